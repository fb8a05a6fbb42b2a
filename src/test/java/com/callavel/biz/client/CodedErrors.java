/*
 * Lets tests assert a failure's code, not just its type. The exception is returned so that callers
 * can check its tip, reason or cause as well.
 */
package com.callavel.biz.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.callavel.exception.BaseRuntimeException;

import org.junit.function.ThrowingRunnable;

/**
 * 测试辅助：断言调用以指定编码的异常失败
 */
public final class CodedErrors {

	private CodedErrors() {
	}

	public static BaseRuntimeException assertCode(String code, ThrowingRunnable call) {
		BaseRuntimeException e = assertThrows(BaseRuntimeException.class, call);
		assertEquals(code, e.getCode());
		return e;
	}
}
