/*
 * Describes one column: its name, type and index, plus a define string and a store flag that
 * callers can change.
 */
package com.callavel.biz.client.data;

/**
 * 列元数据
 * 
 */
public interface ColumnMetaData {

	public String getName();

	public String getType();

	public int getIndex();
	
	public boolean isStore();
	
	public void setStore(boolean store);

	public void setDefine(String define);

	public String getDefine();
}
