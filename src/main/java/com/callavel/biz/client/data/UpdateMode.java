package com.callavel.biz.client.data;

/**
 * 数据更新模式
 * 
 * 
 */
public enum UpdateMode {

	/**
	 * 基于版本方式更新
	 */
	WHERE_VERSION,

	/**
	 * 基于数据比较方式更新
	 */
	WHERE_ALL;
}
