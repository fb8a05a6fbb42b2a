/*
 * Defines ten logical column type names and checks names against them. It maps each name, per
 * database product, to a default SQL type name, and maps java.sql.Types codes back to a logical
 * name. Two static blocks fill a set of valid names and a name-to-SQL map for each product. After
 * class initialisation the static methods only read these structures.
 */
package com.callavel.biz.client.data;

import com.callavel.client.DatabaseProduct;
import com.callavel.common.SystemUtils;
import com.callavel.message.ClientMessages;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 字段类型
 * 
 * 
 */
public abstract class ColumnTypes {

	/**
	 * 字符串类型
	 */
	public static final String STRING = "String";

	/**
	 * 整数类型
	 */
	public static final String INTEGER = "Integer";

	/**
	 * 浮点类型
	 */
	public static final String FLOAT = "Float";

	/**
	 * 日期类型
	 */
	public static final String DATE = "Date";

	/**
	 * 时间类型
	 */
	public static final String TIME = "Time";

	/**
	 * 日期时间类型
	 */
	public static final String DATETIME = "DateTime";

	/**
	 * 二进制数类型
	 */
	public static final String BLOB = "Blob";

	/**
	 * 定点数类型
	 */
	public static final String DECIMAL = "Decimal";

	/**
	 * 文本类型
	 */
	public static final String TEXT = "Text";

	/**
	 * 对象类
	 */
	public static final String OBJECT = "Object";

	/**
	 * 支持的类型集合
	 */
	private static final Set<String> types = new HashSet<String>();

	/**
	 * Keyed first by product, then by logical type name. Only MSSQL, SYBASE, ORACLE, DB2 and
	 * KINGBASE get a map, and none of the maps has an entry for OBJECT.
	 */
	private static final HashMap<DatabaseProduct, HashMap<String, String>> defaultTypes = new HashMap<DatabaseProduct, HashMap<String, String>>();
	static {
		// validType checks only this set, so a new type constant must be added here as well.
		types.add(STRING);
		types.add(INTEGER);
		types.add(FLOAT);
		types.add(DATE);
		types.add(TIME);
		types.add(DATETIME);
		types.add(BLOB);
		types.add(DECIMAL);
		types.add(TEXT);
		types.add(OBJECT);
	}

	static {
		// MSSQL
		HashMap<String, String> typeMap = new HashMap<String, String>();
		// The SYBASE map below repeats these nine entries value for value.
		typeMap.put(ColumnTypes.STRING, "varchar");
		typeMap.put(ColumnTypes.INTEGER, "int");
		typeMap.put(ColumnTypes.DATE, "datetime");
		typeMap.put(ColumnTypes.DATETIME, "datetime");
		typeMap.put(ColumnTypes.TIME, "datetime");
		typeMap.put(ColumnTypes.FLOAT, "float");
		typeMap.put(ColumnTypes.BLOB, "image");
		typeMap.put(ColumnTypes.DECIMAL, "decimal");
		typeMap.put(ColumnTypes.TEXT, "text");
		defaultTypes.put(DatabaseProduct.MSSQL, typeMap);

		// SYBASE
		typeMap = new HashMap<String, String>();
		typeMap.put(ColumnTypes.STRING, "varchar");
		typeMap.put(ColumnTypes.INTEGER, "int");
		typeMap.put(ColumnTypes.DATE, "datetime");
		typeMap.put(ColumnTypes.DATETIME, "datetime");
		typeMap.put(ColumnTypes.TIME, "datetime");
		typeMap.put(ColumnTypes.FLOAT, "float");
		typeMap.put(ColumnTypes.BLOB, "image");
		typeMap.put(ColumnTypes.DECIMAL, "decimal");
		typeMap.put(ColumnTypes.TEXT, "text");
		defaultTypes.put(DatabaseProduct.SYBASE, typeMap);

		// ORACLE
		typeMap = new HashMap<String, String>();
		typeMap.put(ColumnTypes.STRING, "varchar2");
		typeMap.put(ColumnTypes.INTEGER, "number");
		typeMap.put(ColumnTypes.DATE, "datetime");
		typeMap.put(ColumnTypes.DATETIME, "date");
		typeMap.put(ColumnTypes.TIME, "date");
		typeMap.put(ColumnTypes.FLOAT, "number");
		typeMap.put(ColumnTypes.BLOB, "blob");
		typeMap.put(ColumnTypes.DECIMAL, "number");
		typeMap.put(ColumnTypes.TEXT, "clob");
		defaultTypes.put(DatabaseProduct.ORACLE, typeMap);

		// DB2
		typeMap = new HashMap<String, String>();
		typeMap.put(ColumnTypes.STRING, "varchar");
		typeMap.put(ColumnTypes.INTEGER, "integer");
		typeMap.put(ColumnTypes.DATE, "date");
		typeMap.put(ColumnTypes.DATETIME, "timestamp");
		typeMap.put(ColumnTypes.TIME, "time");
		typeMap.put(ColumnTypes.FLOAT, "real");
		typeMap.put(ColumnTypes.BLOB, "blob");
		typeMap.put(ColumnTypes.DECIMAL, "decimal");
		typeMap.put(ColumnTypes.TEXT, "clob");
		defaultTypes.put(DatabaseProduct.DB2, typeMap);

		// KINGBASE
		typeMap = new HashMap<String, String>();
		typeMap.put(ColumnTypes.STRING, "varchar");
		typeMap.put(ColumnTypes.INTEGER, "integer");
		typeMap.put(ColumnTypes.DATE, "timestamp");
		typeMap.put(ColumnTypes.DATETIME, "timestamp");
		typeMap.put(ColumnTypes.TIME, "time");
		typeMap.put(ColumnTypes.FLOAT, "float");
		typeMap.put(ColumnTypes.BLOB, "blob");
		typeMap.put(ColumnTypes.DECIMAL, "decimal");
		typeMap.put(ColumnTypes.TEXT, "text");
		defaultTypes.put(DatabaseProduct.KINGBASE, typeMap);
	}

	/**
	 * Looks up the product's map, then the logical name inside it. For example, (DB2, DATETIME)
	 * gives "timestamp" and (ORACLE, DECIMAL) gives "number".
	 */
	public static String defaultSqlType(DatabaseProduct dbProduct, String type) {
		// Checks, with message CALLAVEL120000, that the product has a map before the map is
		// dereferenced below.
		SystemUtils.check(defaultTypes.containsKey(dbProduct), ClientMessages.class,
				"CALLAVEL120000", dbProduct);
		SystemUtils.check(SystemUtils.isNotEmptyString(type), ClientMessages.class, "CALLAVEL120001");
		// A name missing from the map, such as OBJECT or a misspelt type, gives null here rather
		// than failing a check.
		return defaultTypes.get(dbProduct).get(type);
	}

	public static boolean validType(String type) {
		// Matching is exact and case-sensitive, so "String" is valid but "string" is not. Null
		// gives false.
		return type != null ? types.contains(type) : false;
	}

	/**
	 * 将Java.sql.Types映射为ColumnTypes
	 * 
	 * @param type
	 * @return 如果找不到对应的类型，返回Object类型
	 */
	public static String transSqlType(int type) {
		// No case returns FLOAT or DATE. Types.FLOAT and Types.REAL give DECIMAL, and Types.DATE
		// gives DATETIME.
		switch (type) {
		case Types.INTEGER:
		case Types.BIGINT:
		// BIT and BIGINT are grouped with the integer codes, so a BIGINT column is reported as
		// INTEGER.
		case Types.BIT:
		case Types.SMALLINT:
		case Types.TINYINT:
			return INTEGER;
		case Types.VARCHAR:
		case Types.CHAR:
			return STRING;
		case Types.REAL:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
			return DECIMAL;
		case Types.DATE:
		case Types.TIMESTAMP:
			return DATETIME;
		case Types.TIME:
			return TIME;
		case Types.BLOB:
			return BLOB;
		case Types.CLOB:
			return TEXT;
		// These two codes share the default branch and give OBJECT, like any unlisted code such as
		// Types.NCHAR.
		case Types.LONGVARCHAR:
		case Types.VARBINARY:
		default:
			return OBJECT;
		}

	}

	/**
	 * The class is abstract and has only static members. The protected constructor means it can be
	 * extended but not created directly.
	 */
	protected ColumnTypes() {
		super();
	}

}
