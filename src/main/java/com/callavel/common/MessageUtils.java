/*
 * Looks up texts in the properties bundle named after a message class. Messages are formatted with
 * their arguments, and reasons are read under a suffixed key.
 */
package com.callavel.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * 读取消息类对应的资源文件（与消息类同名的properties）中的提示信息和原因
 */
public abstract class MessageUtils {

	/**
	 * 原因的键为编码加上此后缀
	 */
	private static final String REASON_SUFFIX = ".reason";

	/**
	 * @return 编码对应的提示信息，{0}、{1}...依次由args填充
	 */
	public static String getMessage(Class<?> messageClass, String code, Object[] args) {
		return MessageFormat.format(getText(messageClass, code), args);
	}

	/**
	 * @return 编码对应的原因
	 */
	public static String getReason(Class<?> messageClass, String code) {
		return getText(messageClass, code + REASON_SUFFIX);
	}

	private static String getText(Class<?> messageClass, String key) {
		// FORMAT_PROPERTIES restricts the lookup to .properties files, and a missing key throws
		// MissingResourceException.
		return ResourceBundle.getBundle(messageClass.getName(),
				ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
	}
}
