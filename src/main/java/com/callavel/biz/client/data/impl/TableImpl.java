/*
 * Keeps an in-memory table whose column layout lives in an inner metadata subclass and whose rows
 * are inner CoreRowImpl objects that track a modify state. Every row sits in rows; live rows
 * (NONE, EDIT, NEW) also sit in normalRows, and rows marked deleted move to deletedRows, so size()
 * and iterator() see only live rows while iterator(states) scans them all. When a key column is
 * set, keySearchIndex maps each key value to its live rows, and insert, delete, key edits in
 * setObject and setKeyColumn update it. Column changes first update the metadata, then add or drop
 * each row's ColumnValue, then renormalize the metadata.
 */
package com.callavel.biz.client.data.impl;

import com.callavel.biz.client.ActionException;
import com.callavel.biz.client.data.ColumnTypes;
import com.callavel.biz.client.data.ModifyState;
import com.callavel.biz.client.data.Row;
import com.callavel.biz.client.data.Table;
import com.callavel.biz.client.data.TableMetaData;
import com.callavel.biz.client.data.UpdateMode;
import com.callavel.common.SystemUtils;
import com.callavel.message.ClientMessages;
import com.callavel.message.CommonMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/*
 * 
 * 类 Table 的的默认实现类 工作流程：通过字段保留删除的行、正常的行、所有行集合 在需要查询表的时候，从所有的行中筛选不同状态的行
 */
public class TableImpl implements Table {

	/**
	 * 用于调试
	 */
	private static Logger logger = Logger.getLogger(TableImpl.class);

	/**
	 * rowIndex 为了保证每一个创建的行都有一个唯一标识的ID
	 */
	private int rowIndex = 0;

	/**
	 * metaData 表的字段信息
	 */
	private TableMetaDataImpl metaData = null;

	/**
	 * deletedRows 已经删除的行
	 */
	private Set<CoreRowImpl> deletedRows = new LinkedHashSet<CoreRowImpl>();

	/**
	 * normalRows 状态为 None 和 Edit 和 New
	 * 
	 */
	private Set<CoreRowImpl> normalRows = new LinkedHashSet<CoreRowImpl>();

	/**
	 * rows 所有行的集合
	 */
	private Set<CoreRowImpl> rows = new LinkedHashSet<CoreRowImpl>();

	/**
	 * keySearchIndex MAP key:为索引项的值 value:行的集合
	 */
	private Map<Object, Set<CoreRowImpl>> keySearchIndex = new HashMap<Object, Set<CoreRowImpl>>();

	/**
	 * updateMode 更新提交的更新模式
	 */
	private UpdateMode updateMode = UpdateMode.WHERE_VERSION;

	/**
	 * recordState 是否记录行的状态
	 */
	private boolean recordState = true;

	/**
	 * userMap 表的用户属性
	 */
	private HashMap<String, Object> userMap = new HashMap<String, Object>();

	/**
	 * model 表的MODEL
	 */
	private String model = null;

	/**
	 * 用于调试
	 */
	public void printDetails() {
		// Writes to standard output rather than the logger, and marked-deleted rows print twice
		// because they stay in rows as well as deletedRows.
		System.out.println();
		System.out.println("-------- Table information -----------");
		System.out.println("--> update=" + this.updateMode + ", recordState="
				+ this.recordState);

		System.out.println("****** metaData ******");
		System.out.println(this.metaData);

		System.out.println("****** deletedRows ******");
		for (CoreRowImpl row : this.deletedRows) {
			System.out.println(row);
		}

		System.out.println("****** normalRows ******");
		for (CoreRowImpl row : this.normalRows) {
			System.out.println(row);
		}

		System.out.println("****** rows ******");
		for (CoreRowImpl row : this.rows) {
			System.out.println(row);
		}

		System.out.println("******  keySearchIndex******");
		for (Object key : this.keySearchIndex.keySet()) {
			System.out.println("  --" + key + "-- " + SystemUtils.getLineSep()
					+ this.keySearchIndex.get(key));
		}
	}

	/**
	 * 静态方法，创建表的对象
	 * 
	 * @param model
	 *            表的MODEL
	 * @param columnNameAndTypes
	 *            表中列的数据 如 表中有id和name类型是ROW_ID和STRING
	 *            第一个参数：id 第二个参数:ROW_ID 第三个参数：name 第四个参数:STRING
	 * @return
	 */
	public static TableImpl createTable(String model,
			String... columnNameAndTypes) {
		// The metadata must be an inner CoreTableMeta built on this instance so setKeyColumn can
		// rebuild this table's index, and it is assigned before addColumns reads it. Example:
		// createTable("m", "id", "ROW_ID", "name", "STRING") gives id at position 0 and name at
		// position 1.
		TableImpl table = new TableImpl();
		table.model = model;
		table.metaData = table.new CoreTableMeta();
		table.addColumns(columnNameAndTypes);
		return table;
	}

	/**
	 * 用于构建一个空的表对象
	 * 
	 * @param model
	 * @param columnNames
	 * @param columnTypes
	 * @return
	 */
	public static TableImpl createTable(String model, List<String> columnNames,
			List<String> columnTypes) {
		// Same as the varargs form, except the lists must be non-empty and of equal size; columns
		// are added in list order.
		TableImpl table = new TableImpl();
		table.model = model;
		table.metaData = table.new CoreTableMeta();
		table.addColumns(columnNames, columnTypes);
		return table;
	}

	/**
	 * 私有构造函数
	 */
	private TableImpl() {

	}

	/**
	 * Because removal runs before saving, an unchanged key still moves the row to the end of its
	 * bucket, which changes which row getRow(key) returns first.
	 */
	private void changeKeyIndex(Object oldKey, Object newKey, CoreRowImpl row) {
		removeKeyIndex(oldKey, row);
		saveKeyIndex(newKey, row);
	}

	private void removeKeyIndex(Object key, CoreRowImpl row) {
		if (logger.isDebugEnabled()) {
			logger.debug("在索引列" + this.metaData.getKeyColumnName() + "上删除" + key
					+ ", row=" + row);
		}
		// Empty buckets are dropped, so the index never keeps a key that maps to no rows.
		Set<CoreRowImpl> rows = this.keySearchIndex.get(key);
		if (rows != null) {
			rows.remove(row);
			if (rows.isEmpty()) {
				this.keySearchIndex.remove(key);
			}
		}
	}

	private void saveKeyIndex(Object key, CoreRowImpl row) {
		if (logger.isDebugEnabled()) {
			logger.debug("在索引列" + this.metaData.getKeyColumnName() + "上添加" + key
					+ ", row=" + row);
		}
		// HashMap accepts a null key, so rows whose key column is null share one bucket under
		// null.
		Set<CoreRowImpl> rows = this.keySearchIndex.get(key);
		if (rows == null) {
			rows = new LinkedHashSet<CoreRowImpl>();
			this.keySearchIndex.put(key, rows);
		}
		if (!rows.contains(row)) {
			rows.add(row);
		}
	}

	private void innerDeleteRow(CoreRowImpl row) {
		if (logger.isDebugEnabled()) {
			logger.debug("delete row:" + row + SystemUtils.getLineSep()
					+ " --> recordState=" + this.recordState
					+ SystemUtils.getLineSep() + " -->deletedRows"
					+ this.deletedRows);
		}

		// receive gives the successor of the row's current state after a DELETE; null means that
		// transition is not defined from the current state.
		ModifyState state = row.getState().receive(ModifyState.DELETE);
		if (SystemUtils.isNull(state)) {
			if (logger.isDebugEnabled()) {
				logger.debug("删除Row：" + row + "时状态转换为空！");
			}

			// A NEW row has never been stored, so it is taken out of the table instead of being
			// kept as deleted; any other state without a DELETE transition is refused.
			if (row.getState().equals(ModifyState.NEW)) {
				// 内部删除
				innerRemoveRow(row);
			} else {
				throw ActionException.create("CALLAVEL120013", row.getState()
						.toString(), ModifyState.DELETE.toString());
			}

		} else if (!recordState) {
			// 内部删除
			innerRemoveRow(row);
		} else {
			// With recording on, the row leaves the key index and normalRows but stays in rows, so
			// iterator(ModifyState.DELETE) can still reach it.
			if (SystemUtils
					.isNotEmptyString(this.metaData.getKeyColumnName())) {
				Object key = row.getValue(this.metaData.getKeyColumnName());
				this.removeKeyIndex(key, row);
			}
			this.deletedRows.add(row);
			this.normalRows.remove(row);
			// The state is set after the sets change; hashCode depends only on uniqueIndex, so the
			// new state cannot disturb set membership.
			row.setState(state);
		}

	}

	private void innerRemoveRow(CoreRowImpl row) {
		// Unindexes the row by its current key value before taking it out of the live and full
		// sets.
		if (SystemUtils.isNotEmptyString(this.metaData.getKeyColumnName())) {
			Object key = row.getValue(this.metaData.getKeyColumnName());
			this.removeKeyIndex(key, row);
		}
		this.deletedRows.remove(row.uniqueIndex);
		this.normalRows.remove(row);
		this.rows.remove(row);
	}

	private CoreRowImpl innerInsertRow(CoreRowImpl row) {
		// Rows are NEW while states are recorded and NONE otherwise, so iterator(ModifyState.NEW)
		// finds only rows inserted while recording was on.
		row.setState(this.recordState ? ModifyState.NEW : ModifyState.NONE);
		if (SystemUtils.isNotEmptyString(this.metaData.getKeyColumnName())) {
			Object key = row.getValue(this.metaData.getKeyColumnName());
			this.saveKeyIndex(key, row);
		}
		this.normalRows.add(row);
		this.rows.add(row);
		return row;
	}

	public boolean isRecordState() {
		return recordState;
	}

	/**
	 * Existing rows keep their states; the flag is read again at each later insert, delete and
	 * value change.
	 */
	public void setRecordState(boolean recordState) {
		this.recordState = recordState;
	}

	ColumnMetaDataImpl createColumnMetaData(String name, String type) {
		// Rejects an empty name or type, and any type ColumnTypes.validType refuses, before the
		// column reaches the metadata.
		SystemUtils
				.check(SystemUtils.isNotEmptyString(name)
						&& SystemUtils.isNotEmptyString(type),
						CommonMessages.class, "CALLAVEL050006", "name, type");

		SystemUtils.check(ColumnTypes.validType(type), ClientMessages.class,
				"CALLAVEL120009", name, type);
		return new CoreColumnMeta(name, type);
	}

	/**
	 * 添加新列，表中所有行对应添加了新列的值 如果已经存在添加一列，那么会抛出异常
	 * 
	 * @param name
	 *            列的名称
	 * @param type
	 *            列的类型
	 */
	public void addColumn(String name, String type) {
		if (logger.isDebugEnabled()) {
			logger.debug("新增列：name=" + name + ", type=" + type + ", 当前列："
					+ this.metaData.getColumnNames());
		}
		// A duplicate name throws inside addColumnMetaData, leaving metadata and rows unchanged;
		// otherwise every row in rows, live or marked deleted, receives a fresh ColumnValue for
		// the new column.
		this.metaData.addColumnMetaData(createColumnMetaData(name, type));
		this.metaData.normalizeMetaData();
		for (CoreRowImpl row : this.rows) {
			row.data.put(name, row.new ColumnValue(name));
		}
	}

	/**
	 * 添加多个列，列由name和type组成
	 * 
	 * @param columnNameAndTypes
	 *            表中列的数据 如 表中有id和name类型是ROW_ID和STRING
	 *            第一个参数：id 第二个参数:ROW_ID 第三个参数：name 第四个参数:STRING
	 */
	public void addColumns(String... columnNameAndTypes) {
		SystemUtils.check(
				SystemUtils.isNotNull((Object[]) columnNameAndTypes),
				CommonMessages.class, "CALLAVEL050006", "nameAndTypes");

		// An odd count, such as three strings, fails here before any column is added.
		SystemUtils.check(columnNameAndTypes.length % 2 == 0,
				ClientMessages.class, "CALLAVEL120014");

		// Each column is added whole, metadata normalized and rows filled, so a failure partway
		// leaves earlier columns in place and consistent.
		for (int i = 0; i < columnNameAndTypes.length; i += 2) {
			this.addColumn(columnNameAndTypes[i], columnNameAndTypes[i + 1]);
		}
	}

	void addColumns(List<String> columnNames, List<String> columnTypes) {
		SystemUtils.check(
				SystemUtils.isNotNull(columnNames)
						&& SystemUtils.isNotNull(columnTypes),
				CommonMessages.class, "CALLAVEL050006", "names, types");
		SystemUtils.check(
				!columnNames.isEmpty() && !columnTypes.isEmpty(),
				CommonMessages.class, "CALLAVEL050006", "names, types");
		SystemUtils.check(columnNames.size() == columnTypes.size(),
				ClientMessages.class, "CALLAVEL120015");

		// Unlike addColumn, normalization runs once after the loop, so positional lookups such as
		// getColumnName(int) show the new columns only after all of them are added.
		for (int i = 0; i < columnNames.size(); i++) {
			this.metaData.addColumnMetaData(createColumnMetaData(
					columnNames.get(i), columnTypes.get(i)));
			for (CoreRowImpl row : this.rows) {
				row.data.put(columnNames.get(i), row.new ColumnValue(
						columnNames.get(i)));
			}
		}
		this.metaData.normalizeMetaData();
	}

	/**
	 * 使用默认的构造函数生成对应的行
	 */
	public RowImpl appendRow() {
		// The new row gets a ColumnValue for each current column and the next uniqueIndex, then
		// innerInsertRow sets its state and indexes it.
		return this.innerInsertRow(new CoreRowImpl());
	}

	/**
	 * Several rows may share one key; the new row joins that key's bucket after the rows already
	 * there.
	 */
	public Row appendRow(Object key) {
		SystemUtils.check(
				SystemUtils.isNotEmptyString(this.metaData.getKeyColumnName()),
				ClientMessages.class, "CALLAVEL120016");
		CoreRowImpl row = new CoreRowImpl();
		// setObject on a fresh row, which is not yet in normalRows, leaves the index alone;
		// innerInsertRow then indexes the row by this key.
		row.setValue(this.metaData.getKeyColumnName(), key);
		this.innerInsertRow(row);
		return row;
	}

	public void deleteColumn(String name) {
		SystemUtils.check(SystemUtils.isNotEmptyString(name),
				CommonMessages.class, "CALLAVEL050006", "colmnName");

		SystemUtils.check(this.metaData.containsColumn(name),
				ClientMessages.class, "CALLAVEL120003", name);
		// removeColumnMetaData refuses the key column before any row loses its value.
		this.metaData.removeColumnMetaData(name);
		for (CoreRowImpl row : this.rows) {
			row.data.remove(name);
		}
		// Renormalizing shifts later columns down: with id, name, age, deleting name moves age
		// from position 2 to 1.
		this.metaData.normalizeMetaData();
	}

	public void deleteColumn(int colIndex) {
		// getColumnName range-checks colIndex and reads the name array, which every column change
		// in this class rebuilds through normalizeMetaData.
		deleteColumn(this.metaData.getColumnName(colIndex));
	}

	public void deleteRows(Object key) {
		SystemUtils.check(
				SystemUtils.isNotEmptyString(this.metaData.getKeyColumnName()),
				ClientMessages.class, "CALLAVEL120016");

		Set<CoreRowImpl> rows = this.keySearchIndex.get(key);
		if (rows != null && !rows.isEmpty()) {
			// The bucket is copied to an array because innerDeleteRow removes each row from this
			// same set, which would break a live iteration over it.
			CoreRowImpl[] array = rows
					.toArray(new CoreRowImpl[rows.size()]);
			for (CoreRowImpl row : array) {
				this.innerDeleteRow(row);
			}
		}
	}

	public int getColumnCount() {
		return this.metaData.getColumnCount();
	}

	public Collection<String> getColumnNames() {
		return this.metaData.getColumnNames();
	}

	public TableMetaData getMetaData() {
		return this.metaData;
	}

	public String getModel() {
		return this.model;
	}

	public Row getRow(Object key) {
		SystemUtils.check(
				SystemUtils.isNotEmptyString(this.metaData.getKeyColumnName()),
				ClientMessages.class, "CALLAVEL120016");

		Set<CoreRowImpl> rows = this.keySearchIndex.get(key);
		if (rows != null && !rows.isEmpty()) {
			// With several rows under one key, the one that entered the bucket first is returned;
			// null when no live row has the key.
			return rows.iterator().next();
		} else {
			return null;
		}
	}

	public Collection<Row> getRows(Object key) {
		SystemUtils.check(
				SystemUtils.isNotEmptyString(this.metaData.getKeyColumnName()),
				ClientMessages.class, "CALLAVEL120016");

		// Returns a new list, empty rather than null when nothing matches, so callers can change
		// it without touching the index.
		List<Row> resultRows = new ArrayList<Row>();
		Set<CoreRowImpl> records = this.keySearchIndex.get(key);
		if (records != null && !records.isEmpty()) {
			resultRows.addAll(records);
			return resultRows;
		}
		return resultRows;
	}

	public Iterator<Row> iterator() {
		// This walks normalRows directly, so inserting or deleting rows during the walk makes the
		// fail-fast LinkedHashSet iterator throw ConcurrentModificationException.
		return new TableIterator(this.normalRows.iterator());
	}

	public Iterator<Row> iterator(ModifyState... states) {
		SystemUtils.check(SystemUtils.isNotNull((Object[]) states),
				CommonMessages.class, "CALLAVEL050006", "states");

		for (ModifyState state : states) {
			SystemUtils.check(SystemUtils.isNotNull(state), CommonMessages.class,
					"CALLAVEL050006", "states");
		}

		// Scans rows, which includes marked-deleted rows, and copies the matches into a list, so
		// the table may change while the result is walked. Example: iterator(ModifyState.NEW,
		// ModifyState.EDIT) yields inserted and edited rows in insertion order.
		List<CoreRowImpl> array = new ArrayList<CoreRowImpl>();
		List<ModifyState> list = Arrays.asList(states);
		for (CoreRowImpl row : this.rows) {
			if (list.contains(row.getState())) {
				array.add(row);
			}
		}

		return new TableIterator(array.iterator());
	}

	public UpdateMode getUpdateMode() {
		return this.updateMode;
	}

	public void setUpdateMode(UpdateMode mode) {
		SystemUtils.check(SystemUtils.isNotNull(mode), CommonMessages.class,
				"CALLAVEL050006", "mode");
		this.updateMode = mode;
	}

	public Map<String, Object> getProperties() {
		// Returns the map itself, so changes made by callers are kept on the table.
		return this.userMap;
	}

	public int size() {
		// Counts only live rows; marked-deleted rows are excluded.
		return this.normalRows.size();
	}

	public void setModel(String model) {
		this.model = model;

	}

	/**
	 * Exposes CoreRowImpl iterators as Row iterators and refuses remove, so callers cannot alter
	 * the table's sets while iterating.
	 */
	private static class TableIterator implements Iterator<Row> {

		private static final Iterator<CoreRowImpl> emptyIter = new ArrayList<CoreRowImpl>()
				.iterator();

		private Iterator<CoreRowImpl> iter = null;

		/**
		 * Shares one static empty iterator, whose hasNext is always false.
		 */
		public TableIterator() {
			this.iter = emptyIter;
		}

		public TableIterator(Iterator<CoreRowImpl> iter) {
			this.iter = iter;
		}

		public boolean hasNext() {
			return iter.hasNext();
		}

		public Row next() {
			return iter.next();
		}

		public void remove() {
			throw ActionException.create("CALLAVEL120018");
		}
	}

	private class CoreRowImpl extends RowImpl {

		/**
		 * Numbers start at 1 and rise for each row this table creates; equals and hashCode use
		 * only this number, so two rows with equal data stay distinct set members.
		 */
		private final Integer uniqueIndex = ++TableImpl.this.rowIndex;

		CoreRowImpl() {
			// Creates a ColumnValue for each column existing now; columns added later reach this
			// row through the loops over rows in addColumn and addColumns.
			for (String name : TableImpl.this.getColumnNames()) {
				this.data.put(name, this.new ColumnValue(name));
			}
		}

		@Override
		public boolean equals(Object other) {
			if (other == null) {
				return false;
			} else if (other instanceof CoreRowImpl) {
				return this.uniqueIndex.equals(((CoreRowImpl) other).uniqueIndex);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return uniqueIndex.hashCode();
		}

		@Override
		public Table getTable() {
			return TableImpl.this;
		}

		@Override
		public TableMetaDataImpl getTableMeta() {
			return TableImpl.this.metaData;
		}

		@Override
		protected Object setObject(String name, Object value) {
			// 如果表记录行状态, 在编辑状态下记录修改前的历史值
			if (this.getTable().isRecordState() && !ModifyState.NEW.equals(this.state)
					&& !this.isModified(name)) {
				// isModified guards this block, so oldValue is captured once per column: setting a
				// column from 5 to 6 and then to 7 leaves oldValue 5 and newValue 7.
				this.setModifiedState(name, true);
				this.data.get(name).oldValue = this.data.get(name).newValue;

				ModifyState newState = this.getState().receive(ModifyState.EDIT);
				if (logger.isDebugEnabled()) {
					logger.debug("将value=" + value + "赋值给列："
							+ this.getTableMeta().getColumnMetaData(name)
							+ ", 状态：" + this.getState() + " -> " + newState);
				}
				// A null EDIT transition means the current state refuses edits.
				SystemUtils.check(SystemUtils.isNotNull(newState),
						ClientMessages.class, "CALLAVEL120017", name, this
								.getState().toString(), ModifyState.EDIT.toString());
				this.setState(newState);
			}
			// The old key is read before newValue is written, so the index moves the row from its
			// old bucket into the new one; a deleted or removed row, outside normalRows, stays out.
			if (name.equals(TableImpl.this.metaData.getKeyColumnName())
					&& TableImpl.this.normalRows.contains(this)) {
				TableImpl.this.changeKeyIndex(this.getValue(TableImpl.this.metaData
						.getKeyColumnName()), value, this);
			}

			this.data.get(name).newValue = value;
			return value;
		}

	}

	private class CoreTableMeta extends TableMetaDataImpl {

		/**
		 * Validates the column, then rebuilds the whole index from normalRows, so marked-deleted
		 * rows stay out of it.
		 */
		public void setKeyColumn(String keyColumnName) {
			super.checkColumnName(keyColumnName);
			super.indexColumnName = keyColumnName;
			TableImpl.this.keySearchIndex.clear();
			for (CoreRowImpl row : TableImpl.this.normalRows) {
				Object key = row.getValue(keyColumnName);
				TableImpl.this.saveKeyIndex(key, row);
			}
		}
	}

	private class CoreColumnMeta extends ColumnMetaDataImpl {

		public CoreColumnMeta(String name, String type) {
			super(name, type);
		}

	}

	/**
	 * The key column goes through the hash index; any other column is a linear scan over live rows
	 * in insertion order, returning the first row that match accepts, or null.
	 */
	public Row getRow(String column, Object filterValue) {
		this.metaData.checkColumnName(column);
		if (column.equals(this.metaData.indexColumnName)) {
			return this.getRow(filterValue);
		}

		for (CoreRowImpl row : this.normalRows) {
			if (row.match(column, filterValue)) {
				return row;
			}
		}

		return null;
	}

	@Override
	public Collection<Row> getRows(String column, Object filterValue) {
		this.metaData.checkColumnName(column);
		// Same split as getRow(String, Object): the index for the key column, otherwise a scan
		// that collects every matching live row into a new list.
		if (column.equals(this.metaData.indexColumnName)) {
			return this.getRows(filterValue);
		}

		List<Row> result = new ArrayList<Row>();
		for (CoreRowImpl row : this.normalRows) {
			if (row.match(column, filterValue)) {
				result.add(row);
			}
		}
		return result;
	}

}
