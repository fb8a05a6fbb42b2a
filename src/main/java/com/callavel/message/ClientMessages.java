/*
 * Never instantiated; only its class name is used to find the client messages.
 */
package com.callavel.message;

/**
 * 数据表客户端的消息类，提示信息和原因在同名的ClientMessages.properties中
 */
public final class ClientMessages {

	private ClientMessages() {
	}
}
