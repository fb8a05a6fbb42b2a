/*
 * Checks both directions of the column type mapping: from a type name to a product-specific SQL
 * type, and from a java.sql.Types code back to a type name.
 */
package com.callavel.biz.client.data;

import static com.callavel.biz.client.CodedErrors.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callavel.client.DatabaseProduct;

import java.sql.Types;

import org.junit.Test;

public class ColumnTypesTest {

	@Test
	public void mapsTypesToSqlPerProduct() {
		assertEquals("varchar", ColumnTypes.defaultSqlType(DatabaseProduct.MSSQL, ColumnTypes.STRING));
		assertEquals("image", ColumnTypes.defaultSqlType(DatabaseProduct.SYBASE, ColumnTypes.BLOB));
		assertEquals("clob", ColumnTypes.defaultSqlType(DatabaseProduct.ORACLE, ColumnTypes.TEXT));
		assertEquals("timestamp", ColumnTypes.defaultSqlType(DatabaseProduct.DB2, ColumnTypes.DATETIME));
		assertEquals("time", ColumnTypes.defaultSqlType(DatabaseProduct.KINGBASE, ColumnTypes.TIME));
		// A type with no SQL default maps to null instead of failing. So does a name that differs
		// only in case.
		assertNull(ColumnTypes.defaultSqlType(DatabaseProduct.DB2, ColumnTypes.OBJECT));
		assertNull(ColumnTypes.defaultSqlType(DatabaseProduct.DB2, "string"));
		// A null product fails with CALLAVEL120000, and its tip mentions null. A null or empty
		// type fails with CALLAVEL120001.
		assertTrue(assertCode("CALLAVEL120000", () -> ColumnTypes.defaultSqlType(null, ColumnTypes.STRING))
				.getTip().contains("null"));
		assertCode("CALLAVEL120001", () -> ColumnTypes.defaultSqlType(DatabaseProduct.MSSQL, ""));
		assertCode("CALLAVEL120001", () -> ColumnTypes.defaultSqlType(DatabaseProduct.MSSQL, null));
	}

	@Test
	public void validatesAndTranslatesTypes() {
		assertTrue(ColumnTypes.validType("DateTime"));
		// Type names are case-sensitive, and null is simply invalid.
		assertFalse(ColumnTypes.validType("datetime"));
		assertFalse(ColumnTypes.validType(null));
		// Several SQL codes fold onto one name: BIT reads as INTEGER, DOUBLE as DECIMAL and DATE
		// as DATETIME. LONGVARCHAR ends up as OBJECT, not TEXT.
		assertEquals(ColumnTypes.INTEGER, ColumnTypes.transSqlType(Types.BIT));
		assertEquals(ColumnTypes.STRING, ColumnTypes.transSqlType(Types.CHAR));
		assertEquals(ColumnTypes.DECIMAL, ColumnTypes.transSqlType(Types.DOUBLE));
		assertEquals(ColumnTypes.DATETIME, ColumnTypes.transSqlType(Types.DATE));
		assertEquals(ColumnTypes.TIME, ColumnTypes.transSqlType(Types.TIME));
		assertEquals(ColumnTypes.BLOB, ColumnTypes.transSqlType(Types.BLOB));
		assertEquals(ColumnTypes.TEXT, ColumnTypes.transSqlType(Types.CLOB));
		assertEquals(ColumnTypes.OBJECT, ColumnTypes.transSqlType(Types.LONGVARCHAR));
	}
}
