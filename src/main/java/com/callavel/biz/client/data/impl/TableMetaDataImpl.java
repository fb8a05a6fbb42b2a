/*
 * Holds a table's column definitions in an insertion-ordered map, alongside a name array and a
 * per-column index used for positional lookup, plus the key column name. addColumnMetaData and
 * removeColumnMetaData change only the map, so normalizeMetaData must follow them to rebuild the
 * array and renumber columns; it also checks that the key column still exists. Lookups by name go
 * straight to the map, while getColumnName(int) and getColumnMetaData(int) read the array.
 * indexColumnName is protected so a subclass can assign the key column.
 */
package com.callavel.biz.client.data.impl;

import com.callavel.biz.client.ActionException;
import com.callavel.biz.client.data.ColumnMetaData;
import com.callavel.biz.client.data.TableMetaData;
import com.callavel.common.SystemUtils;
import com.callavel.message.ClientMessages;
import com.callavel.message.CommonMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

abstract class TableMetaDataImpl implements TableMetaData {

	/**
	 * Map--> key:字段名称，value:字段复杂类型 即Map对象 包含了表中所有字段的信息
	 */
	private Map<String, ColumnMetaDataImpl> columnMetas = new LinkedHashMap<String, ColumnMetaDataImpl>();

	/**
	 * 存放表中所有字段的名称的数组
	 */
	private String[] columnNames = null;

	protected String indexColumnName = null;

	/**
	 * 用于查看日志信息
	 */
	private Logger logger = Logger.getLogger(TableMetaDataImpl.class);

	public int getColumnCount() {
		return this.columnMetas.size();
	}

	/**
	 * 通过索引获取字段的信息Meta对象
	 */
	public ColumnMetaData getColumnMetaData(int colIndex) {
		// The bound uses the map size but the lookup uses columnNames, so this relies on
		// normalizeMetaData having run since the last column change.
		SystemUtils.check(colIndex >= 0 && colIndex < this.columnMetas.size(),
				ClientMessages.class, "CALLAVEL120019", colIndex, this.columnMetas.size());

		return this.columnMetas.get(this.columnNames[colIndex]);

	}

	public ColumnMetaData getColumnMetaData(String columnName) {
		SystemUtils.check(SystemUtils.isNotEmptyString(columnName),
				CommonMessages.class, "CALLAVEL050006", "name");

		SystemUtils.check(this.columnMetas.containsKey(columnName),
				ClientMessages.class, "CALLAVEL120003", columnName);

		return this.columnMetas.get(columnName);
	}

	/**
	 * 获取字段的MetaData数组
	 */
	public Collection<ColumnMetaData> getColumnMetaDatas() {
		List<ColumnMetaData> datas = new ArrayList<ColumnMetaData>();
		datas.addAll(this.columnMetas.values());
		return datas;
	}

	public String getColumnName(int index) {
		SystemUtils.check(index >= 0 && index < this.columnMetas.size(),
				ClientMessages.class, "CALLAVEL120019", index, this.columnMetas.size());
		return this.columnNames[index];
	}

	/**
	 * 获取表的所有字段的名称
	 */
	public Collection<String> getColumnNames() {
		// Returns the map's live key view in insertion order, so later column additions and
		// removals show through it.
		return this.columnMetas.keySet();
	}

	/**
	 * 设置存储字段信息
	 */
	public void setStoreByConcept(String concept, boolean store) {
		SystemUtils.check(SystemUtils.isNotEmptyString(concept),
				CommonMessages.class, "CALLAVEL050006", "concept");

		// The dot in the prefix keeps near-miss names out: concept order matches defines order and
		// order.amount but not orders.id.
		String prefix = concept + ".";
		Iterator<ColumnMetaDataImpl> it = this.columnMetas.values().iterator();
		for (; it.hasNext();) {
			ColumnMetaDataImpl metaData = it.next();
			// Columns with an empty define are left unchanged.
			if (SystemUtils.isNotEmptyString(metaData.getDefine())) {
				if (metaData.getDefine().equals(concept)
						|| metaData.getDefine().startsWith(prefix)) {
					metaData.setStore(store);
				}
			}
		}
	}

	/**
	 * 设置存储字段的信息 对于不包含在参数默认的不存储
	 */
	public void setStoreByConcepts(String... concepts) {
		SystemUtils.check(concepts != null && concepts.length > 0,
				CommonMessages.class, "CALLAVEL050006", "concepts");

		// Every store flag is cleared first, so only columns matched by one of the given concepts
		// end up stored.
		for (ColumnMetaDataImpl metaData : this.columnMetas.values()) {
			metaData.setStore(false);
		}

		for (String concept : concepts) {
			this.setStoreByConcept(concept, true);
		}
	}

	public String getKeyColumnName() {
		return this.indexColumnName;
	}

	public ColumnMetaData getKeyColumnMetaData() {
		if (SystemUtils.isNotEmptyString(indexColumnName))
			return this.columnMetas.get(indexColumnName);
		else
			return null;
	}

	void addColumnMetaData(ColumnMetaData meta) {
		if (logger.isDebugEnabled()) {
			logger.debug("添加列meta信息:" + meta);
		}
		SystemUtils.check(SystemUtils.isNotNull(meta), CommonMessages.class,
				"CALLAVEL050006", "meta");

		// Duplicates are rejected before insertion, so an existing column's metadata is never
		// replaced.
		if (this.columnMetas.keySet().contains(meta.getName())) {
			throw ActionException.create("CALLAVEL120020", meta.getName());
		}
		// Only ColumnMetaDataImpl instances are kept, since normalizeMetaData writes their index
		// field.
		if (!(meta instanceof ColumnMetaDataImpl)) {
			throw ActionException.create("CALLAVEL120021", meta.getName());
		}
		this.columnMetas.put(meta.getName(), (ColumnMetaDataImpl) meta);
	}

	void removeColumnMetaData(String columnName) {
		SystemUtils.check(SystemUtils.isNotEmptyString(columnName),
				CommonMessages.class, "CALLAVEL050006", "metaName");

		if (logger.isDebugEnabled()) {
			logger.debug("remove ColumnMetaData:" + columnName + ", 当前包含列:"
					+ Arrays.toString(this.columnNames));
		}

		SystemUtils.check(this.columnMetas.containsKey(columnName),
				ClientMessages.class, "CALLAVEL120003", columnName);
		// Refusing the key column keeps indexColumnName pointing at a column in the map.
		SystemUtils.check(!columnName.equals(this.indexColumnName),
				ClientMessages.class, "CALLAVEL120022");

		this.columnMetas.remove(columnName);
	}

	public boolean containsColumn(String columnName) {
		SystemUtils.check(SystemUtils.isNotEmptyString(columnName),
				CommonMessages.class, "CALLAVEL050006", "name");
		return this.columnMetas.containsKey(columnName);
	}

	/**
	 * 执行normalize之前，必须保证keyColumnName存在 无论何时，都要求indexColumnName要么是null要么是columns
	 */
	void normalizeMetaData() {
		// An empty key name skips the check, so a table without a key column always passes.
		if (SystemUtils.isNotEmptyString(this.indexColumnName)) {
			SystemUtils.check(this.columnMetas.containsKey(this.indexColumnName),
					ClientMessages.class, "CALLAVEL120003", this.indexColumnName);
		}
		// Positions follow insertion order: columns id, name, age get 0, 1, 2 both in columnNames
		// and in each metadata's index field.
		this.columnNames = this.columnMetas.keySet().toArray(
				new String[this.columnMetas.size()]);
		int i = 0;
		Iterator<ColumnMetaDataImpl> it = this.columnMetas.values().iterator();
		while (it.hasNext()) {
			it.next().index = i++;
		}
	}

	void checkColumnName(String name) {
		// Throws unless the name is non-empty and already in the map; the TableImpl filters call
		// this before choosing index or scan.
		SystemUtils.check(SystemUtils.isNotEmptyString(name), CommonMessages.class,
				"CALLAVEL050006", "columnName");
		SystemUtils.check(containsColumn(name), ClientMessages.class, "CALLAVEL120003",
				name);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("<CMetaData keyColumnName=" + this.indexColumnName);
		buf.append(SystemUtils.getLineSep());
		buf.append("  --> columnNames: " + Arrays.toString(this.columnNames));
		buf.append(SystemUtils.getLineSep());
		buf.append("  --> ColumnMetaDatas:");
		buf.append(SystemUtils.getLineSep());
		for (ColumnMetaDataImpl meta : this.columnMetas.values()) {
			buf.append("      " + meta);
			buf.append(SystemUtils.getLineSep());
		}
		return buf.toString();
	}
}
