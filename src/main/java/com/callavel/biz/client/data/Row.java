/*
 * Declares access to one row of a Table. Values can be read and written by column index or by
 * name, with typed accessors for each logical type in ColumnTypes. Each row also has a
 * ModifyState, and per-column old values and modified flags. Primitive and boxed variants exist
 * side by side for int and float, and the other typed setters return a value of their own type.
 */
package com.callavel.biz.client.data;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 数据元素
 * 
 * 
 */
public interface Row {

	public Table getTable();

	/**
	 * @param columnIndex
	 *            列必须存在
	 */
	public Object setValue(int columnIndex, Object obj);

	/**
	 * @param column
	 *            column必须存在
	 */
	public Object setValue(String column, Object obj);

	public Object getValue(int columnIndex);

	public Object getValue(String column);

	/**
	 * The primitive int pair has void setters. setInteger and getInteger below use Integer, so
	 * they can carry null.
	 */
	public void setInt(int columnIndex, int value);

	public void setInt(String column, int value);

	public int getInt(int columnIndex);

	public int getInt(String column);

	public Integer setInteger(int columnIndex, Integer value);

	public Integer setInteger(String column, Integer value);

	public Integer getInteger(int columnIndex);

	public Integer getInteger(String column);

	public String setString(int columnIndex, String value);

	public String setString(String column, String value);

	public String getString(int columnIndex);

	public String getString(String column);

	public void setFloat(int columnIndex, float value);

	public void setFloat(String column, float value);

	public float getFloat(int columnIndex);

	public float getFloat(String column);

	public Float setFloatObject(int columnIndex, Float value);

	public Float setFloatObject(String column, Float value);

	public Float getFloatObject(int columnIndex);

	public Float getFloatObject(String column);

	public Date setDate(int columnIndex, Date date);

	public Date setDate(String column, Date date);

	public Date getDate(int columnIndex);

	public Date getDate(String column);

	public Time setTime(int columnIndex, Time time);

	public Time setTime(String column, Time time);

	public Time getTime(int columnIndex);

	public Time getTime(String column);

	/**
	 * DateTime values use java.sql.Timestamp, while Date and Time use java.sql.Date and
	 * java.sql.Time.
	 */
	public Timestamp setDateTime(int columnIndex, Timestamp dateTime);

	public Timestamp setDateTime(String column, Timestamp dateTime);

	public Timestamp getDateTime(int columnIndex);

	public Timestamp getDateTime(String column);

	public Blob setBlob(int columnIndex, Blob blob);

	public Blob setBlob(String column, Blob blob);

	public Blob getBlob(int columnIndex);

	public Blob getBlob(String column);

	/**
	 * Text accessors take a String, just like setString, but are separate methods that match the
	 * TEXT logical type.
	 */
	public String setText(int columnIndex, String text);

	public String setText(String column, String text);

	public String getText(int columnIndex);

	public String getText(String column);

	public BigDecimal setDecimal(int columnIndex, BigDecimal value);

	public BigDecimal setDecimal(String column, BigDecimal value);

	public BigDecimal getDecimal(int columnIndex);

	public BigDecimal getDecimal(String column);

	/**
	 * The state is a ModifyState, and ModifyState.receive can combine a new state with it.
	 */
	public ModifyState getState();

	public void setState(ModifyState state);

	/**
	 * Old values and modified flags are addressed by column name only; no index overloads are
	 * declared.
	 */
	public Object getOldValue(String column);

	public Object setOldValue(String column, Object value);

	public boolean isModified(String column);

	public void setModifiedState(String column, boolean modifiedState);

}
