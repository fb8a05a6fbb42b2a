/*
 * Factories build coded exceptions whose text is read from the ClientMessages resources. The
 * private constructor sends every creation through them, with or without a cause.
 */
package com.callavel.biz.client;

import com.callavel.exception.BaseRuntimeException;
import com.callavel.message.ClientMessages;

/**
 * 数据表操作的异常，提示信息取自ClientMessages
 */
public class ActionException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	private ActionException(Throwable cause, String code, Object[] args) {
		super(cause, ClientMessages.class, code, args);
	}

	public static ActionException create(String code, Object... args) {
		return new ActionException(null, code, args);
	}

	public static ActionException create(Throwable cause, String code, Object... args) {
		return new ActionException(cause, code, args);
	}
}
