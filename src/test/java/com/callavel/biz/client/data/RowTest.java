/*
 * Exercises a row's typed accessors and the change tracking a table keeps for its rows. Helpers
 * build a keyed table with state recording on or off, and rows already merged as stored. The tests
 * check value conversion and type errors, the ModifyState transition table, old values across
 * merges, and how deletion and iteration treat each state.
 */
package com.callavel.biz.client.data;

import static com.callavel.biz.client.CodedErrors.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callavel.biz.client.data.impl.RowImpl;
import com.callavel.biz.client.data.impl.TableImpl;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.Test;

public class RowTest {

	/**
	 * Builds id, name and f with id as the key. recordState decides whether edits move rows out of
	 * NONE.
	 */
	private static Table keyed(boolean recordState) {
		Table table = TableImpl.createTable("m", "id", "Integer", "name", "String", "f", "Float");
		table.setRecordState(recordState);
		table.getMetaData().setKeyColumn("id");
		return table;
	}

	/** 一行，已提交（NONE状态） */
	private static RowImpl stored(Table table, int id) {
		// mergeState turns the NEW row into NONE, as if it had been saved.
		RowImpl row = (RowImpl) table.appendRow(id);
		row.setString("name", "n" + id);
		row.mergeState();
		return row;
	}

	private static List<Row> rows(Iterator<Row> it) {
		List<Row> list = new ArrayList<Row>();
		it.forEachRemaining(list::add);
		return list;
	}

	@Test
	public void setsAndGetsTypedValues() throws Exception {
		// Each type name gets one column, and indexes follow declaration order, so s is 0 and o is
		// 9.
		Table table = TableImpl.createTable("m", "s", "String", "t", "Text", "i", "Integer", "f", "Float",
				"d", "Decimal", "dt", "Date", "tm", "Time", "ts", "DateTime", "b", "Blob", "o", "Object");
		Row row = table.appendRow();
		Date date = Date.valueOf("2026-12-12");
		Time time = Time.valueOf("10:20:30");
		Timestamp stamp = Timestamp.valueOf("2026-12-12 10:20:30");
		SerialBlob blob = new SerialBlob(new byte[] { 1, 2 });
		row.setString("s", "a");
		row.setText(1, "long");
		row.setInt("i", 3);
		row.setFloat(3, 1.5f);
		row.setDecimal("d", new BigDecimal("2.50"));
		row.setDate(5, date);
		row.setTime("tm", time);
		row.setDateTime(7, stamp);
		row.setBlob("b", blob);
		row.setValue(9, 'x');
		assertEquals("a", row.getString(0));
		assertEquals("long", row.getText("t"));
		assertEquals(3, row.getInt(2));
		assertEquals(Integer.valueOf(3), row.getInteger("i"));
		assertEquals(1.5f, row.getFloat("f"), 0f);
		assertEquals(new BigDecimal("2.50"), row.getDecimal(4));
		assertEquals(date, row.getDate("dt"));
		assertEquals(time, row.getTime(6));
		assertEquals(stamp, row.getDateTime("ts"));
		assertSame(blob, row.getBlob(8));
		assertEquals('x', row.getValue("o"));
		assertSame(table, row.getTable());

		// setValue converts numbers to the column type: an int 7 and a double 2.5 both read back
		// from a Float column as Float.
		row.setValue("f", 7);
		assertEquals(Float.valueOf(7f), row.getFloatObject("f"));
		row.setValue("f", 2.5d);
		assertEquals(Float.valueOf(2.5f), row.getValue(3));
		row.setValue("i", null);
		assertNull(row.getInteger(2));
		row.setString("o", "any");
		assertEquals("any", row.getString("o"));
	}

	@Test
	public void refusesWrongTypesAndNullReads() {
		Table table = TableImpl.createTable("m", "i", "Integer", "f", "Float", "s", "String");
		Row row = table.appendRow();
		// Typed accessors fail with CALLAVEL120004 when the column type differs. setValue with an
		// unconvertible value fails with CALLAVEL120011 and wraps the ClassCastException.
		assertCode("CALLAVEL120004", () -> row.getString("i"));
		assertCode("CALLAVEL120004", () -> row.setInteger("s", 1));
		assertTrue(assertCode("CALLAVEL120011", () -> row.setValue("i", "1")).getCause() instanceof ClassCastException);
		assertCode("CALLAVEL120011", () -> row.setValue("f", "1"));
		// Primitive getters cannot return null, so reading an unset value fails with
		// CALLAVEL120012.
		assertCode("CALLAVEL120012", () -> row.getInt("i"));
		assertCode("CALLAVEL120012", () -> row.getFloat(1));
		assertCode("CALLAVEL120003", () -> row.setValue("x", 1));
		assertCode("CALLAVEL120019", () -> row.getValue(3));
	}

	@Test
	public void receivesStateChanges() {
		ModifyState[] values = ModifyState.values();
		// expected[i][j] is what values[i].receive(values[j]) returns, with null where no state
		// results. For example, EDIT on a NEW row keeps it NEW, and DELETE on an EDIT row gives
		// DELETE.
		ModifyState[][] expected = {
				// NONE, NEW, EDIT, DELETE 收到的各状态
				{ ModifyState.NONE, ModifyState.NEW, ModifyState.EDIT, ModifyState.DELETE },
				{ null, null, ModifyState.NEW, null },
				{ ModifyState.EDIT, null, ModifyState.EDIT, ModifyState.DELETE },
				{ null, null, ModifyState.DELETE, null } };
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < values.length; j++) {
				assertEquals(values[i] + "<-" + values[j], expected[i][j], values[i].receive(values[j]));
			}
		}
		assertCode("CALLAVEL050006", () -> ModifyState.NONE.receive(null));
	}

	@Test
	public void tracksChangesAndOldValues() {
		Table table = keyed(true);
		// A NEW row has no old values. Reading or writing one is refused, and so is marking a
		// column modified.
		RowImpl row = (RowImpl) table.appendRow(1);
		row.setString("name", "a");
		assertEquals(ModifyState.NEW, row.getState());
		assertCode("CALLAVEL120006", () -> row.getOldValue("name"));
		assertCode("CALLAVEL120007", () -> row.setOldValue("name", "x"));
		assertCode("CALLAVEL120005", () -> row.setModifiedState("name", true));

		row.mergeState();
		assertEquals(ModifyState.NONE, row.getState());
		assertEquals("a", row.getOldValue("name"));
		row.setString("name", "b");
		// Two edits keep the first old value, so the old name stays a, not b, until the next
		// merge.
		row.setString("name", "c");
		assertEquals(ModifyState.EDIT, row.getState());
		assertTrue(row.isModified("name"));
		assertFalse(row.isModified("f"));
		assertEquals("a", row.getOldValue("name"));

		// The old value is converted to the column type too, so int 3 reads back as 3f.
		row.setOldValue("f", 3);
		row.setModifiedState("f", true);
		assertEquals(3f, row.getOldValue("f"));
		assertCode("CALLAVEL120010", () -> row.setOldValue("id", "x"));

		row.mergeState();
		assertFalse(row.isModified("name"));
		assertEquals("c", row.getOldValue("name"));

		// With recording off, edits change neither the state nor the modified flags.
		table.setRecordState(false);
		row.setString("name", "d");
		assertEquals(ModifyState.NONE, row.getState());
		assertFalse(row.isModified("name"));
	}

	@Test
	public void deletesRowsByState() {
		Table table = keyed(true);
		RowImpl fresh = (RowImpl) table.appendRow(1);
		RowImpl kept = stored(table, 2);
		RowImpl edited = stored(table, 3);
		edited.setString("name", "e");
		// Deleting NEW row 1 drops it outright, so it keeps state NEW and is not listed under
		// DELETE. Stored rows 2 and 3 move to DELETE, and key 9 matches nothing and is ignored.
		table.deleteRows(1);
		table.deleteRows(2);
		table.deleteRows(3);
		table.deleteRows(9);
		assertEquals(ModifyState.NEW, fresh.getState());
		assertEquals(ModifyState.DELETE, kept.getState());
		assertEquals(ModifyState.DELETE, edited.getState());
		assertEquals(Arrays.asList(kept, edited), rows(table.iterator(ModifyState.DELETE)));
		assertTrue(rows(table.iterator(ModifyState.NEW)).isEmpty());
		// Deleted rows no longer count in size or in key lookup. This holds even after their key
		// changes or the key column is set again.
		assertEquals(0, table.size());
		assertNull(table.getRow(2));
		kept.setInt("id", 7);
		assertNull(table.getRow(7));

		table.getMetaData().setKeyColumn("id");
		assertNull(table.getRow(3));

		// Without recording, deleting a row removes it outright, so no state filter finds it.
		Table unrecorded = keyed(false);
		Row row = unrecorded.appendRow(1);
		assertEquals(ModifyState.NONE, row.getState());
		unrecorded.deleteRows(1);
		assertTrue(rows(unrecorded.iterator(ModifyState.values())).isEmpty());
	}

	@Test
	public void iteratesByState() {
		Table table = keyed(true);
		Row added = table.appendRow(1);
		RowImpl kept = stored(table, 2);
		RowImpl edited = stored(table, 3);
		edited.setString("name", "e");
		// The plain iterator and the state filters both keep insertion order. The order in which
		// filter states are passed does not matter.
		assertEquals(Arrays.asList(added, kept, edited), rows(table.iterator()));
		assertEquals(Arrays.asList(added, edited), rows(table.iterator(ModifyState.EDIT, ModifyState.NEW)));
		assertEquals(Arrays.asList(kept), rows(table.iterator(ModifyState.NONE)));
		Iterator<Row> it = table.iterator();
		it.next();
		// The iterators do not support removal: remove fails with CALLAVEL120018.
		assertCode("CALLAVEL120018", it::remove);
		assertCode("CALLAVEL050006", () -> table.iterator((ModifyState) null));
		assertCode("CALLAVEL050006", () -> table.iterator((ModifyState[]) null));
	}
}
