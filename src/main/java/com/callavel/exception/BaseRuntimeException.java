/*
 * An exception that carries a code. Its message is the formatted tip, and its reason is looked up
 * once, during construction. Both lookups run in the constructor, so a code missing from the
 * bundle makes construction itself throw.
 */
package com.callavel.exception;

import com.callavel.common.MessageUtils;

/**
 * 带编码的运行时异常，提示信息和原因从消息类对应的资源文件中读取
 */
public class BaseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * 提示信息编码
	 */
	private final String code;

	/**
	 * 出错原因
	 */
	private final String reason;

	/**
	 * 提示信息填充参数后作为异常的message
	 * 
	 * @param cause 引起此异常的异常，可以为null
	 * @param messageClass 提示信息所在的消息类
	 * @param code 提示信息编码
	 * @param args 提示信息的参数
	 */
	public BaseRuntimeException(Throwable cause, Class<?> messageClass, String code,
			Object... args) {
		super(MessageUtils.getMessage(messageClass, code, args), cause);
		this.code = code;
		this.reason = MessageUtils.getReason(messageClass, code);
	}

	public String getCode() {
		return code;
	}

	/**
	 * The tip is the message formatted at construction.
	 */
	public String getTip() {
		return getMessage();
	}

	public String getReason() {
		return reason;
	}
}
