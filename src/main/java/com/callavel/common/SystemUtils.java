package com.callavel.common;

import com.callavel.exception.BaseRuntimeException;

/**
 * 系统工具方法
 */
public abstract class SystemUtils {

	/**
	 * 条件不成立时抛出带编码的异常
	 * 
	 * @param condition 要求成立的条件
	 * @param messageClass 提示信息所在的消息类
	 * @param code 提示信息编码
	 * @param args 提示信息的参数
	 */
	public static void check(boolean condition, Class<?> messageClass, String code,
			Object... args) {
		// The message is looked up only on failure, but callers still evaluate args on every call.
		if (!condition) {
			throw new BaseRuntimeException(null, messageClass, code, args);
		}
	}

	/**
	 * @return 字符串不为null且不为空串
	 */
	public static boolean isNotEmptyString(String str) {
		// A whitespace-only string counts as not empty.
		return str != null && str.length() > 0;
	}

	/**
	 * @return 数组本身及其中每个元素都不为null
	 */
	public static boolean isNotNull(Object... objs) {
		// A null array gives false, while an empty array gives true.
		if (objs == null) {
			return false;
		}
		for (Object obj : objs) {
			if (obj == null) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/**
	 * @return 系统的行分隔符
	 */
	public static String getLineSep() {
		return System.lineSeparator();
	}
}
