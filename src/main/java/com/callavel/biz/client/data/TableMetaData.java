package com.callavel.biz.client.data;

import java.util.Collection;

/**
 * 二维数据表元数据
 * 
 * 
 */
public interface TableMetaData {

	/**
	 * @return 列数
	 */
	public int getColumnCount();

	/**
	 * @return 得到主键列的名称
	 */
	public String getKeyColumnName();

	/**
	 * The key column is chosen by name. getKeyColumnName and getKeyColumnMetaData both read this
	 * setting, so they change together when it is reassigned.
	 */
	public void setKeyColumn(String column);

	/**
	 * @return 得到主键列元素
	 */
	public ColumnMetaData getKeyColumnMetaData();

	/**
	 * @param index
	 *            列序号
	 * @return 指定索引的列元素
	 */
	public ColumnMetaData getColumnMetaData(int index);

	/**
	 * @param column
	 * @return 指定名称的列元素
	 */
	public ColumnMetaData getColumnMetaData(String column);

	/**
	 * @return 列名称的集合
	 */
	public Collection<String> getColumnNames();

	/**
	 * @param index
	 *            列序号
	 * @return 指定索引的列名称
	 */
	public String getColumnName(int index);

	/**
	 * @param column
	 *            列名称
	 * @return 是否包含某列
	 */
	public boolean containsColumn(String column);

	/**
	 * @return 所有列类元数据
	 */
	public Collection<ColumnMetaData> getColumnMetaDatas();

	/**
	 * 根据概念设置要提交的列
	 * 
	 * @param concept 概念
	 * @param store 是否需要提交
	 */
	public void setStoreByConcept(String concept, boolean store);

	/**
	 * 根据概念设置要提交的列，支持例如：<display>...</display>
	 * 
	 * @param concepts 概念, 可以有多个
	 */
	public void setStoreByConcepts(String... concepts);

}
