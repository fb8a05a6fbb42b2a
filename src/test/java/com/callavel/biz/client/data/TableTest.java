/*
 * Covers table-level behaviour: adding and removing columns while existing rows follow along,
 * argument checks, lookups by key and by any column, concept-based store flags, and plain
 * settings. Most failures are checked by code through assertCode. One test confirms that a refused
 * delete leaves the table as it was.
 */
package com.callavel.biz.client.data;

import static com.callavel.biz.client.CodedErrors.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callavel.biz.client.data.impl.TableImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TableTest {

	/**
	 * getColumnNames is copied into a list so that column order can be compared.
	 */
	private static List<String> names(Table table) {
		return Arrays.asList(table.getColumnNames().toArray(new String[0]));
	}

	@Test
	public void buildsAndChangesColumns() {
		Table table = TableImpl.createTable("m", "id", "Integer", "name", "String");
		Row row = table.appendRow();
		// A row that already exists reads the columns added later as null.
		table.addColumn("age", "Integer");
		table.addColumns("a", "Float", "b", "Date");
		assertEquals(Arrays.asList("id", "name", "age", "a", "b"), names(table));
		assertEquals(5, table.getColumnCount());
		assertEquals("age", table.getMetaData().getColumnMetaData(2).getName());
		assertEquals("Date", table.getMetaData().getColumnMetaData("b").getType());
		assertNull(row.getValue("age"));

		// Deleting a column shifts later indexes down, so age moves from 2 to 1.
		table.deleteColumn("name");
		assertEquals(1, table.getMetaData().getColumnMetaData("age").getIndex());
		table.deleteColumn(0);
		assertEquals(Arrays.asList("age", "a", "b"), names(table));
		assertFalse(table.getMetaData().containsColumn("id"));
		// The row follows the table's columns, so the deleted name is now unknown to it.
		assertCode("CALLAVEL120003", () -> row.getValue("id"));

		Table listed = TableImpl.createTable("m", Arrays.asList("x", "y"), Arrays.asList("Text", "Blob"));
		assertEquals(Arrays.asList("x", "y"), names(listed));
		assertEquals("Blob", listed.getMetaData().getColumnMetaData(1).getType());
	}

	@Test
	public void refusesBadColumns() {
		Table table = TableImpl.createTable("m", "id", "Integer", "name", "String");
		// Name and type pairs must be complete, and the two list forms must have the same size.
		assertCode("CALLAVEL120014", () -> TableImpl.createTable("m", "id", "Integer", "name"));
		assertCode("CALLAVEL120015", () -> TableImpl.createTable("m", Arrays.asList("x", "y"), Arrays.asList("Text")));
		// Type names are case-sensitive.
		assertCode("CALLAVEL120009", () -> table.addColumn("x", "string"));
		// The duplicate name fails only when it is reached. x, listed before it, has already been
		// added at index 2 and stays.
		assertCode("CALLAVEL120020", () -> table.addColumns("x", "Text", "name", "Text"));
		assertEquals("x", table.getMetaData().getColumnMetaData(2).getName());
		assertEquals(2, table.getMetaData().getColumnMetaData("x").getIndex());
		assertCode("CALLAVEL120003", () -> table.deleteColumn("nothing"));
		// After x was added there are three columns, so index 3 is out of range.
		assertCode("CALLAVEL120019", () -> table.deleteColumn(3));
		assertCode("CALLAVEL120019", () -> table.getMetaData().getColumnMetaData(-1));
		assertCode("CALLAVEL050006", () -> table.addColumn("", "Text"));
	}

	@Test
	public void refusedKeyColumnDeleteChangesNothing() {
		Table table = TableImpl.createTable("m", "id", "Integer", "name", "String");
		table.getMetaData().setKeyColumn("id");
		table.appendRow(1).setString("name", "a");
		// Deleting the key column is refused before anything changes: the columns, key lookup and
		// row values all stay as they were.
		assertCode("CALLAVEL120022", () -> table.deleteColumn("id"));
		assertEquals(2, table.getColumnCount());
		assertEquals(1, table.getRow(1).getValue("id"));
		assertEquals("a", table.getRow(1).getString("name"));
	}

	@Test
	public void looksRowsUpByKeyAndColumn() {
		Table table = TableImpl.createTable("m", "id", "Integer", "name", "String");
		// The key column can be set after rows exist, and the existing row is then found by its
		// id.
		Row first = table.appendRow();
		first.setInt("id", 1);
		first.setString("name", "a");
		table.getMetaData().setKeyColumn("id");
		assertSame(first, table.getRow(1));
		assertEquals("id", table.getMetaData().getKeyColumnMetaData().getName());

		// Keys need not be unique. getRow returns the first match, and getRows returns every match
		// in insertion order.
		Row second = table.appendRow(2);
		Row third = table.appendRow(2);
		third.setString("name", "a");
		assertEquals(Arrays.asList(second, third), table.getRows(2));
		assertEquals(Arrays.asList(second, third), table.getRows("id", 2));
		assertSame(first, table.getRow("name", "a"));
		assertEquals(Arrays.asList(first, third), table.getRows("name", "a"));
		assertNull(table.getRow("name", "z"));

		// Lookups read current values, so changing third's id moves it from key 2 to key 5.
		third.setInt("id", 5);
		assertEquals(Arrays.asList(second), table.getRows(2));
		assertSame(third, table.getRow("id", 5));
		assertTrue(table.getRows(9).isEmpty());
		assertCode("CALLAVEL120003", () -> table.getRow("nothing", 1));
	}

	@Test
	public void refusesKeyCallsWithoutKeyColumn() {
		Table table = TableImpl.createTable("m", "id", "Integer");
		// Every key-based call, including appendRow with a key, needs a key column first.
		assertCode("CALLAVEL120016", () -> table.getRow(1));
		assertCode("CALLAVEL120016", () -> table.getRows(1));
		assertCode("CALLAVEL120016", () -> table.appendRow(1));
		assertCode("CALLAVEL120016", () -> table.deleteRows(1));
		assertCode("CALLAVEL120003", () -> table.getMetaData().setKeyColumn("nothing"));
	}

	@Test
	public void storesColumnsByConcept() {
		Table table = TableImpl.createTable("m", "a", "String", "b", "String", "c", "String", "d", "String");
		TableMetaData meta = table.getMetaData();
		// setStoreByConcept marks columns whose define equals the concept or starts with it
		// followed by a dot. So user.name matches user, but username does not.
		meta.getColumnMetaData("a").setDefine("user");
		meta.getColumnMetaData("b").setDefine("user.name");
		meta.getColumnMetaData("c").setDefine("username");
		meta.setStoreByConcept("user", true);
		assertTrue(meta.getColumnMetaData("a").isStore());
		assertTrue(meta.getColumnMetaData("b").isStore());
		assertFalse(meta.getColumnMetaData("c").isStore());

		// setStoreByConcepts resets the flags: only columns matching a listed concept stay marked,
		// which clears a and b. Passing no concepts is refused.
		meta.setStoreByConcepts("username");
		assertFalse(meta.getColumnMetaData("a").isStore());
		assertFalse(meta.getColumnMetaData("b").isStore());
		assertTrue(meta.getColumnMetaData("c").isStore());
		assertFalse(meta.getColumnMetaData("d").isStore());
		assertCode("CALLAVEL050006", () -> meta.setStoreByConcepts());
	}

	@Test
	public void keepsTableSettings() {
		Table table = TableImpl.createTable("<display>a</display>", "id", "Integer");
		assertEquals("<display>a</display>", table.getModel());
		table.setModel("<display>b</display>");
		assertEquals("<display>b</display>", table.getModel());
		table.getProperties().put(Table.PROP_DB_COUNT, 7);
		assertEquals(7, table.getProperties().get(Table.PROP_DB_COUNT));
		// A new table starts with WHERE_VERSION, and a null mode is refused.
		assertEquals(UpdateMode.WHERE_VERSION, table.getUpdateMode());
		table.setUpdateMode(UpdateMode.WHERE_ALL);
		assertEquals(UpdateMode.WHERE_ALL, table.getUpdateMode());
		assertCode("CALLAVEL050006", () -> table.setUpdateMode(null));

		table.getMetaData().setKeyColumn("id");
		table.appendRow(1);
		table.appendRow(2);
		assertEquals(2, table.size());
	}
}
