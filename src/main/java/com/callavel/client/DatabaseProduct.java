/*
 * Products for which ColumnTypes picks a default SQL type.
 */
package com.callavel.client;

/**
 * 数据库产品
 */
public enum DatabaseProduct {

	MSSQL, SYBASE, ORACLE, DB2, KINGBASE;
}
