/*
 * Holds one column's name and type, fixed at construction, plus a store flag, a define string and
 * an index. Because the class is abstract and package-private, its subclasses must live in this
 * package.
 */
package com.callavel.biz.client.data.impl;

import com.callavel.biz.client.data.ColumnMetaData;
import com.callavel.common.SystemUtils;
import com.callavel.message.CommonMessages;

/**
 * 列元数据
 * 
 * 
 */
abstract class ColumnMetaDataImpl implements ColumnMetaData {

	/**
	 * 字段定义
	 */
	String define = null;

	/**
	 * 列序号
	 */
	int index = 0;

	/**
	 * 字段名
	 */
	private String name = null;

	/**
	 * 字段类型
	 */
	private String type = null;

	/**
	 * 指定一个对应概念是否需要提交
	 */
	private boolean store = false;


	/**
	 * Both name and type must be non-empty. The type is not checked against ColumnTypes.validType
	 * here. The store flag starts false and the index starts at 0.
	 */
	public ColumnMetaDataImpl(String name, String type) {
		super();
		SystemUtils.check(SystemUtils.isNotEmptyString(name) && SystemUtils.isNotEmptyString(type),
				CommonMessages.class, "CALLAVEL050006", "name, type");
		this.name = name;
		this.type = type;
	}

	public boolean isStore() {
		return store;
	}

	public void setStore(boolean store) {
		this.store = store;
	}

	public String getDefine() {
		return define;
	}

	/**
	 * The index has no setter. Because it is package-visible, only code in this package can change
	 * it, and it reads 0 until then.
	 */
	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setDefine(String define) {
		this.define = define;
	}

	@Override
	public String toString() {
		return "<CMetaData name=" + name + ", type=" + type + ", index="
				+ index + ", define=" + define + ", store=" + store + ">";
	}
	
}
