package com.callavel.biz.client.data.impl;

/**
 * 数据相关的常量
 */
public interface DataConstants {

	// 系统函数的路径
	public String systemFunction = "/system/logic/fn";

}
