/*
 * Never instantiated; only its class name selects the shared message bundle.
 */
package com.callavel.message;

/**
 * 公共消息类，提示信息和原因在同名的CommonMessages.properties中
 */
public final class CommonMessages {

	private CommonMessages() {
	}
}
