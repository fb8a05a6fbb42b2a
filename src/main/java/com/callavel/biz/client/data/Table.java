package com.callavel.biz.client.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 二维数据表
 * 
 * 
 */
public interface Table {

    /**
     * RowID，在计算公式中用 sys.rowid的方式访问RowID
     */
    public static final String PROP_NAME_ROWID = "sys.rowid";

    /**
     * 在计算公式中用 sys.count的方式访问，代表检索服务器端的满足条件的记录数
     */
    public static final String PROP_DB_COUNT = "sys.count";
    
    /**
     * The property map alongside the rows. PROP_NAME_ROWID and PROP_DB_COUNT above name entries
     * that formulas reach as sys.rowid and sys.count.
     */
    public Map<String, Object> getProperties(); 
    
    /**
     * 取得表的元数据
     * @return
     */
    public TableMetaData getMetaData();

    /**
     * 得到所有列的名称
     * @return
     */
    public Collection<String> getColumnNames();
    
    /**
     * 得到列总数
     * @return
     */
    public int getColumnCount();

    /**
     * 得到主键行
     * @param key
     * @return 当前修改状态不处于ModifyState.DELETE的行
     */
    public Row getRow(Object key);

    /**
     * 得到主键行（主要是支持联合主键）
     * @param keys 主键的值有先后顺序，依据主键字段而定
     * @return 当前修改状态不处于ModifyState.DELETE的行
     */
    public Collection<Row> getRows(Object keys);

    /**
     * 得到column字段值为filterValue的某行
     * @param column
     * @param filterValue
     * @return
     */
    public Row getRow(String column, Object filterValue);
    
    /**
     * 得到column字段值为filterValue的行
     * @param column
     * @param filterValue 检索的相关的值
     * @return
     */
    public Collection<Row> getRows(String column, Object filterValue);

    /**
     * 遍历DataSet的行
     * @return
     */
    public Iterator<Row> iterator();

    /**
     * 返回符合修改状态的行
     * @param states 对应的Row的修改状态，可以填多个
     * @return
     */
    public Iterator<Row> iterator(ModifyState... states);

    /**
     * 创建一张DataSet的一个列
     * @param column
     * @param type
     */
    public void addColumn(String column, String type);

    /**
     * 增加columns中的名字列
     * @param columns
     */
    void addColumns(String... columns);

    /**
     * 删除某列
     * @param column
     */
    public void deleteColumn(String column);

    /**
     * 删除索引为columnIndex的列
     * @param columnIndex
     */
    public void deleteColumn(int columnIndex);

    /**
     * @return 创建一行，主键保持为null
     */
    public Row appendRow();

    /**
     * 创建一行，主键根据给定的key 
     * @param key 可以为null
     */
    public Row appendRow(Object key);

    /**
     * @param key 主键的值有先后顺序，依据主建字段而定
     */
    public void deleteRows(Object key);

    /**
     * 获取当前更新模式
     * @return UpdateMode
     */
    public UpdateMode getUpdateMode();

    /**
     * 设置当前表的更新模式
     * @param mode
     */
    public void setUpdateMode(UpdateMode mode);

    /**
     * @return 是否开启记录修改状态
     */
    public boolean isRecordState();

    /**
     * @param recordState 是否开启记录修改状态
     */
    public void setRecordState(boolean recordState);

    /**
     * 例如<display>...</display>
     * @return 对应的概念模型的元素字符串
     */
    public String getModel();

    /**
     * 例如<display>...</display>
     * @param model 对应的概念模型的元素字符串
     */
    public void setModel(String model);

    /**
     * getColumnCount gives the number of columns. This is the other count the interface exposes.
     */
    public int size();
    
	/** UpdateMode设置为where 表达式 */
    public static final String EXPRESS_TYPE = "EXPRESS";

    /**
     * These string forms differ in case from the UpdateMode names WHERE_ALL and WHERE_VERSION.
     * UpdateMode.valueOf would throw on "whereAll" or "whereVersion", so any conversion must map
     * them explicitly.
     */
    public static final String WHERE_ALL_TYPE = "whereAll";
    public static final String WHERE_VERSION_TYPE = "whereVersion";
}
