/*
 * Holds one table row as a map from column name to a ColumnValue, which keeps the column's current
 * value, an earlier value and a modified flag, plus a ModifyState for the row as a whole. Each
 * public column accessor first checks the column name against the metadata from the subclass's
 * getTableMeta, and the typed accessors also check the declared column type. Reads then take
 * newValue through getObject, and writes go through the abstract setObject. Positional overloads
 * turn an index into a column name and delegate to the name-based method. setValue and setOldValue
 * pick a cast from the declared type string, old values and modified flags may only be touched
 * once the row is no longer NEW, and mergeState resets every column to an unmodified baseline.
 */
package com.callavel.biz.client.data.impl;

import com.callavel.biz.client.ActionException;
import com.callavel.biz.client.data.ModifyState;
import com.callavel.biz.client.data.Row;
import com.callavel.biz.client.data.Table;
import com.callavel.common.SystemUtils;
import com.callavel.message.ClientMessages;
import com.callavel.message.CommonMessages;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 
 * <p>Row的具体实现类</p>
 *
 */
public abstract class RowImpl implements Row {
    /** 未修改状态 */
    public final static int NONE_STATE = 0;
    
    /** 修改状态 */
    public final static int MODIFY_STATE = 1; 

    /** 行数据<name,ColumnValue> */
    protected HashMap<String, ColumnValue> data = new HashMap<String, ColumnValue>();
    
    /** 行状态 */
    protected ModifyState state = ModifyState.NEW;
    
    /** log4j */
    public Logger logger = Logger.getLogger(RowImpl.class);
    
    /**
     * <p>返回表信息</p>
     * @return TableMetaDataImpl 返回表信息
     */
    public abstract TableMetaDataImpl getTableMeta();
    
    /**
     * <p>检查列名和类型</p>
     * @param name 列名
     * @param type 类型值
     */
    private void check(String name, String type){
        // Problems are reported under CALLAVEL050006 for an empty argument, CALLAVEL120003 for a
        // column the metadata does not know and CALLAVEL120004 for a type mismatch.
        SystemUtils.check(SystemUtils.isNotEmptyString(name), CommonMessages.class, "CALLAVEL050006",new Object[]{"name"});
        SystemUtils.check(SystemUtils.isNotEmptyString(type), CommonMessages.class, "CALLAVEL050006",new Object[]{"type"});
        SystemUtils.check(getTableMeta().containsColumn(name), ClientMessages.class, "CALLAVEL120003",new Object[]{name});
        // The mismatch message gets the column name, its declared type and the requested type; the
        // comparison is an exact, case-sensitive String.equals.
        SystemUtils.check(getTableMeta().getColumnMetaData(name).getType().equals(type), ClientMessages.class, "CALLAVEL120004",new Object[]{
                name, getTableMeta().getColumnMetaData(name).getType(), type
                });
    }
    
    /**
     * <p>检查列名和类型</p>
     * @param name 列名
     * @param type 类型值
     * @param type2 类型值
     */
    private void check(String name, String type, String type2){
        SystemUtils.check(SystemUtils.isNotEmptyString(name), CommonMessages.class, "CALLAVEL050006",new Object[]{"name"});
        SystemUtils.check(SystemUtils.isNotEmptyString(type), CommonMessages.class, "CALLAVEL050006",new Object[]{"type"});
        SystemUtils.check(SystemUtils.isNotEmptyString(type2), CommonMessages.class, "CALLAVEL050006",new Object[]{"type2"});
        SystemUtils.check(getTableMeta().containsColumn(name), ClientMessages.class, "CALLAVEL120003",new Object[]{name});
        // Reads the declared type once so the comparison and the message share it.
        String t = getTableMeta().getColumnMetaData(name).getType();
        // Passes if the declared type equals either name; the expected part of the message joins
        // both with a comma, e.g. "Text,Object".
        SystemUtils.check(type.equals(t)||type2.equals(t), ClientMessages.class, "CALLAVEL120004",new Object[]{
                name, t, type+","+type2
        });
    }
    
    /**
     * <p>检查列名和类型</p>
     * @param name 列名
     * @param type 类型值
     * @param type2 类型值
     * @param type3 类型值
     */
    private void check(String name, String type, String type2, String type3){
        SystemUtils.check(SystemUtils.isNotEmptyString(name), CommonMessages.class, "CALLAVEL050006",new Object[]{"name"});
        SystemUtils.check(SystemUtils.isNotEmptyString(type), CommonMessages.class, "CALLAVEL050006",new Object[]{"type"});
        SystemUtils.check(SystemUtils.isNotEmptyString(type2), CommonMessages.class, "CALLAVEL050006",new Object[]{"type2"});
        SystemUtils.check(SystemUtils.isNotEmptyString(type3), CommonMessages.class, "CALLAVEL050006",new Object[]{"type3"});
        SystemUtils.check(getTableMeta().containsColumn(name), ClientMessages.class, "CALLAVEL120003",new Object[]{name});
        String t = getTableMeta().getColumnMetaData(name).getType();
        // Example: check("amount", "String", "Text", "Object") on a column declared "Decimal"
        // fails, with the message arguments "amount", "Decimal" and "String,Text,Object".
        SystemUtils.check(type.equals(t)||type2.equals(t)||type3.equals(t), ClientMessages.class, "CALLAVEL120004",new Object[]{
                name, t, type+","+type2+","+type3
        });
    }

    /**
     * Name-only guard used by the untyped accessors; it confirms the name is non-empty and known
     * to the metadata but says nothing about its type.
     */
    public void checkName(String name){
        SystemUtils.check(SystemUtils.isNotEmptyString(name), CommonMessages.class, "CALLAVEL050006",new Object[]{"name"});
        SystemUtils.check(getTableMeta().containsColumn(name), ClientMessages.class, "CALLAVEL120003",new Object[]{name});        
    }
    
    
    /**
     * Flips only the per-column flag and leaves the stored old and new values as they are, so
     * marking a column modified does not record an old value by itself.
     */
    public void setModifiedState(String name, boolean modifiedState) {
        checkName(name);
        // A NEW row is rejected here, because modified flags apply only to rows that are no longer
        // NEW.
        SystemUtils.check(!ModifyState.NEW.equals(state), ClientMessages.class, "CALLAVEL120005",new Object[]{});
        ColumnValue cv = data.get(name);
        cv.state = modifiedState ? MODIFY_STATE : NONE_STATE; 
    }

    /**
     * True only when the column flag equals MODIFY_STATE; the state of the row as a whole is not
     * consulted.
     */
    public boolean isModified(String name) {
        checkName(name);
        ColumnValue cv = data.get(name);
        return cv.state == MODIFY_STATE;
    }

    /**
     * <p>返回数据</p>
     * @param name 列名
     * @return Object
     */
    protected Object getObject(String name) {
        // Returns the current value only; the earlier value lives in oldValue and is reached
        // through getOldValue.
        ColumnValue cv = data.get(name);
        return cv.newValue;
    }
    
    /**
     * <p>设置数据</p>
     * @param name 列名
     * @param value Object
     * @return 返回值
     */
    protected abstract Object setObject(String name, Object value);
    
    /**
     * Index overloads resolve the position to a column name through the metadata and delegate, so
     * all checks happen in the name-based method.
     */
    public Object getValue(int i) {
        return getValue(getTableMeta().getColumnName(i));
    }

    public Object getValue(String name) {
        checkName(name);
        // No type check and no cast, so a column of any type can be read this way.
        return getObject(name);
    }

    public Object setValue(int i, Object obj) {
        return setValue(getTableMeta().getColumnName(i), obj);
    }

    public Object getOldValue(String name) {
        checkName(name);
        // Old values are refused while the row is still NEW.
        SystemUtils.check(!ModifyState.NEW.equals(state), ClientMessages.class, "CALLAVEL120006",new Object[]{});
        // An unflagged column is treated as unchanged, so its current value doubles as its old
        // value; e.g. a column changed from 5 to 7 and flagged modified returns 5, while an
        // unflagged one returns its newValue.
        if (isModified(name)){
            return data.get(name).oldValue;
        }else 
            return data.get(name).newValue;
    }

    /**
     * Writes oldValue directly instead of going through setObject, so neither the column flag nor
     * the row state changes here.
     */
    public Object setOldValue(String name, Object value) {
        checkName(name);
        SystemUtils.check(!ModifyState.NEW.equals(state), ClientMessages.class, "CALLAVEL120007",new Object[]{});
        if (this.logger.isDebugEnabled()) {
            logger.debug("将value=" + value + "赋旧值给列：" + getTableMeta().getColumnMetaData(name));
        }
        // A value that SystemUtils.isNull treats as null is stored as given, with no type check.
        if (SystemUtils.isNull(value)) {
            data.get(name).oldValue = value;
            return value;
        } else {
            // The declared type string selects the cast below; here "Object" is a column type of
            // its own, while the typed setters also accept it as an alternative type.
            String type = getTableMeta().getColumnMetaData(name).getType();
            SystemUtils.check(SystemUtils.isNotEmptyString(type), ClientMessages.class, "CALLAVEL120008",new Object[]{name});
    
            // A cast that does not match the column type throws ClassCastException. The catch
            // below rethrows it as CALLAVEL120010 along with the name, type and offending value.
            try {
                if (type.equals("Blob")) {
                    return data.get(name).oldValue = (Blob) value;
                } else if (type.equals("Date")) {
                    return data.get(name).oldValue = (Date) value;
                } else if (type.equals("DateTime")) {
                    return data.get(name).oldValue = (Timestamp) value;
                } else if (type.equals("Decimal")) {
                    return data.get(name).oldValue = (BigDecimal) value;
                } else if (type.equals("Float")) {
                    // Any Number is narrowed to float, so an Integer 3 is stored as the Float 3.0.
                    return data.get(name).oldValue = (value == null) ? null : (((Number) value).floatValue());
                } else if (type.equals("Integer")) {
                    return data.get(name).oldValue = (Integer) value;
                } else if (type.equals("String")) {
                    return data.get(name).oldValue = (String) value;
                } else if (type.equals("Text")) {
                    return data.get(name).oldValue = (String) value;
                } else if (type.equals("Time")) {
                    return data.get(name).oldValue = (Time) value;
                } else if (type.equals("Object")) {
                    // Object columns accept any value without a cast.
                    data.get(name).oldValue = value;                    
                    return value;
                } else {
                    // An unknown declared type also ends in the catch below. It is re-wrapped as
                    // CALLAVEL120010, with this exception as the cause.
                    throw ActionException.create("CALLAVEL120009",name,type);
                }
            } catch (Exception e) {
                throw ActionException.create(e, "CALLAVEL120010",name,type,value);
            }
        }
    }

    /**
     * Dispatches on the declared column type to the matching typed setter, so the stored value
     * keeps the Java class that the typed getters later cast to.
     */
    public Object setValue(String name, Object value) {
        checkName(name);
        // A value that SystemUtils.isNull treats as null skips the type switch and goes straight
        // to setObject.
        if (SystemUtils.isNull(value)) {
            return setObject(name, value);
        } else {
            String type = getTableMeta().getColumnMetaData(name).getType();
            SystemUtils.check(SystemUtils.isNotEmptyString(type), ClientMessages.class, "CALLAVEL120008",new Object[]{name});
    
            try {
                if (type.equals("Blob")) {
                    return setBlob(name, (Blob) value);
                } else if (type.equals("Date")) {
                    return setDate(name, (Date) value);
                } else if (type.equals("DateTime")) {
                    return setDateTime(name, (Timestamp) value);
                } else if (type.equals("Decimal")) {
                    return setDecimal(name, (BigDecimal) value);
                } else if (type.equals("Float")) {
                    // As with old values, any Number becomes a Float, e.g. a BigDecimal 1.5 is
                    // passed on as 1.5f.
                    return setFloatObject(name, (value == null) ? null : (((Number) value).floatValue()));
                } else if (type.equals("Integer")) {
                    return setInteger(name, (Integer) value);
                } else if (type.equals("String")) {
                    return setString(name, (String) value);
                } else if (type.equals("Text")) {
                    // Text columns take String values through setText, whose own check accepts
                    // only "Text" or "Object".
                    return setText(name, (String) value);
                } else if (type.equals("Time")) {
                    return setTime(name, (Time) value);
                } else if (type.equals("Object")) {                 
                    // setObject's return value is passed back unchanged, as in every branch here.
                    return setObject(name, value);
                } else {
                    throw ActionException.create("CALLAVEL120009",name,type);
                }
            } catch (Exception e) {
                // Cast failures and unknown types both surface as CALLAVEL120011 here, which keeps
                // them distinct from the old-value error CALLAVEL120010.
                throw ActionException.create(e, "CALLAVEL120011",name,type,value);
            }
        }
    }

    public Blob getBlob(int i) {
        return getBlob(getTableMeta().getColumnName(i));
    }

    public Blob getBlob(String name) {
        // Unlike every setter, this getter and the Date, DateTime, Decimal, float and int getters
        // accept only their own declared type, not "Object".
        check(name, "Blob");
        return (Blob) getObject(name);
    }

    public Date getDate(int i) {
        return getDate(getTableMeta().getColumnName(i));
    }

    public Date getDate(String name) {
        check(name, "Date");
        return (Date) getObject(name);
    }

    public Timestamp getDateTime(int i) {
        return getDateTime(getTableMeta().getColumnName(i));
    }

    public Timestamp getDateTime(String name) {
        check(name, "DateTime");
        return (Timestamp) getObject(name);
    }

    public BigDecimal getDecimal(int i) {
        return getDecimal(getTableMeta().getColumnName(i));
    }

    public BigDecimal getDecimal(String name) {
        check(name, "Decimal");
        return (BigDecimal) getObject(name);
    }

    public float getFloat(int i) {
        return this.getFloat(getTableMeta().getColumnName(i));
    }

    public float getFloat(String name) {
        check(name, "Float");
        Float f = (Float) getObject(name); 
        // Null is checked before the return unboxes the Float into a float; the message arguments
        // name the method and the column.
        SystemUtils.check(SystemUtils.isNotNull(f), ClientMessages.class, "CALLAVEL120012",
                new Object[]{"getFloat", name});
        return f;
    }

    public int getInt(int i) {
        return getInt(getTableMeta().getColumnName(i));
    }

    public int getInt(String name) {
        check(name, "Integer");
        // Only "Integer" columns are accepted. Null is rejected before unboxing, so callers get
        // CALLAVEL120012 instead of a NullPointerException.
        Integer it = (Integer) getObject(name) ; 
        SystemUtils.check(SystemUtils.isNotNull(it), ClientMessages.class, "CALLAVEL120012",
                new Object[]{"getInt", name});
        return it;
    }

    public ModifyState getState() {
        return this.state;
    }

    public void setState(ModifyState st){
        // A null state is refused; any other ModifyState, NEW included, is taken as is, and the
        // column flags are left untouched.
        SystemUtils.check(SystemUtils.isNotNull(st), CommonMessages.class, "CALLAVEL050006",new Object[]{"st"});
        this.state = st;
    }
    
    public String getString(int i) {
        return getString(getTableMeta().getColumnName(i));
    }

    public String getString(String name) {
        // Reads String, Text and Object columns, while getText accepts only Text and Object.
        check(name, "String", "Text", "Object");
        return (String) getObject(name);
    }

    public abstract Table getTable();

    public String getText(int i) {
        return getText(getTableMeta().getColumnName(i));
    }

    public String getText(String name) {
        check(name, "Text", "Object");
        return (String) getObject(name);
    }

    public Time getTime(int i) {
        return getTime(getTableMeta().getColumnName(i));
    }

    public Time getTime(String name) {
        // Accepts Time and Object columns; the cast assumes the stored value is a Time.
        check(name, "Time", "Object");
        return (Time) getObject(name);
    }

    public Blob setBlob(int i, Blob b) {
        return setBlob(getTableMeta().getColumnName(i), b);
    }

    public Blob setBlob(String name, Blob b) {
        // Setters accept their own type or an "Object" column and return whatever setObject
        // returns, cast back to the setter's type.
        check(name, "Blob", "Object");
        return (Blob) setObject(name, b);
    }

    public Date setDate(int i, Date d) {
        return setDate(getTableMeta().getColumnName(i), d);
    }

    public Date setDate(String name, Date value) {
        check(name, "Date", "Object");
        return (Date) setObject(name, value);
    }

    public Timestamp setDateTime(int i, Timestamp d) {
        return setDateTime(getTableMeta().getColumnName(i), d);
    }

    public Timestamp setDateTime(String name, Timestamp value) {
        check(name, "DateTime", "Object");
        return (Timestamp) setObject(name, value);
    }

    public BigDecimal setDecimal(int i, BigDecimal d) {
        return setDecimal(getTableMeta().getColumnName(i), d);
    }
    public BigDecimal setDecimal(String name, BigDecimal value) {
        check(name, "Decimal", "Object");
        return (BigDecimal) setObject(name, value);
    }

    public void setFloat(int i, float value) {
        setFloat(getTableMeta().getColumnName(i), value);
    }

    public void setFloat(String name, float f) {
        check(name, "Float", "Object");
        // The float is boxed to a Float before setObject, and the result is discarded because this
        // setter returns void.
        setObject(name, f);
    }

    public void setInt(int i, int value) {
        setInt(getTableMeta().getColumnName(i), value);
    }

    public void setInt(String name, int it) {
        check(name, "Integer", "Object");
        // The int is boxed to an Integer; as with setFloat, setObject's result is dropped.
        setObject(name, it);
    }

    public String setString(int i, String value) {
        return setString(getTableMeta().getColumnName(i), value);
    }

    public String setString(String name, String value) {
        // String setters accept Text columns as well, mirroring getString.
        check(name, "String", "Text", "Object");
        return (String) setObject(name, value);
    }

    public String setText(int i, String value) {
        return setText(getTableMeta().getColumnName(i), value);
    }

    public String setText(String name, String value) {
        check(name, "Text", "Object");
        return (String) setObject(name, value);
    }

    public Time setTime(int i, Time t) {
        return setTime(getTableMeta().getColumnName(i), t);
    }

    public Time setTime(String name, Time value) {
        check(name, "Time", "Object");
        return (Time) setObject(name, value);
    }

    public Float getFloatObject(int i) {
        return this.getFloatObject(getTableMeta().getColumnName(i));
    }
    
    public Float getFloatObject(String name) {
        // Unlike getFloat and getInt, the boxed getters return null for an empty column instead of
        // rejecting it.
        check(name, "Float", "Object");
        return (Float) getObject(name);
    }
    
    public Integer getInteger(int i) {
        return this.getInteger(getTableMeta().getColumnName(i));
    }

    public Integer getInteger(String name) {
        check(name, "Integer", "Object");
        return (Integer) getObject(name);
    }

    public Float setFloatObject(int i, Float value) {
        return this.setFloatObject(getTableMeta().getColumnName(i), value);
    }

    public Float setFloatObject(String name, Float f) {
        check(name, "Float", "Object");
        return (Float) setObject(name, f);
    }

    public Integer setInteger(int i, Integer value) {
        return this.setInteger(getTableMeta().getColumnName(i), value);
    }

    public Integer setInteger(String name, Integer value) {
        check(name, "Integer", "Object");
        return (Integer) setObject(name, value);
    }

    /**
     * Takes the current values as the new baseline: the row becomes NONE and each column is
     * unflagged and loses its old value, so getOldValue afterwards returns newValue for every
     * column.
     */
    public void mergeState(){
        state = ModifyState.NONE;
        for (ColumnValue cv : data.values()){
            cv.state = NONE_STATE;
            cv.oldValue = null;
        }
    }
    
    boolean match(String name, Object value){
        // getValue runs checkName, so an unknown column fails here instead of counting as a
        // mismatch.
        Object o = getValue(name);
        if (SystemUtils.isNull(o))
            return value==null;
        else{
            // Otherwise equality follows the stored value's equals, so an Integer 1 does not match
            // a Long 1.
            return o.equals(value);
        }
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The text holds the row state, then the ColumnValue strings, each part split by the
        // platform line separator and closed by ">".
        sb.append("<RowImpl state="+this.state);
        sb.append(SystemUtils.getLineSep());
        sb.append(data.values());
        sb.append(SystemUtils.getLineSep());
        sb.append(">");
        return sb.toString();
    }

    /**
     * 
     * <p>列数据的实现</p>
     *
     */
    class ColumnValue {
        /**
         * The state field holds NONE_STATE or MODIFY_STATE, oldValue the value from before a
         * change and newValue the current one.
         */
        String name = null;
        int state = NONE_STATE;
        Object oldValue = null;
        Object newValue = null;

        /**
         * Only the name is set here; both values start null and the flag starts at NONE_STATE.
         */
        public ColumnValue(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "<column name=" + this.name + ", state=" + this.state + ", oldValue=" + this.oldValue + ", newValue=" + this.newValue + ">";
        }
    }
}
