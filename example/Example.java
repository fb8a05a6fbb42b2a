/*
 * Fills a keyed table so that each of the four row states holds at least one row. Merging a filled
 * row marks it as stored, and later edits and deletes move stored rows on to EDIT and DELETE. Each
 * state is then read through its own filtered iterator, and the last call is meant to fail so that
 * its error report can be printed.
 */
import com.callavel.biz.client.data.ColumnTypes;
import com.callavel.biz.client.data.ModifyState;
import com.callavel.biz.client.data.Row;
import com.callavel.biz.client.data.impl.RowImpl;
import com.callavel.biz.client.data.impl.TableImpl;
import com.callavel.biz.client.util.BizClientUtils;
import com.callavel.client.DatabaseProduct;

import java.util.Iterator;

/**
 * 示例：建表、设主键、追加行、修改和删除行，按状态列出行及其旧值，求SQL类型，输出出错时的JSON结果
 */
public class Example {

	public static void main(String[] args) {
		TableImpl table = TableImpl.createTable("<display>user</display>", "id", "Integer", "name",
				"String", "score", "Float");
		table.getMetaData().setKeyColumn("id");
		for (int id = 1; id <= 3; id++) {
			RowImpl row = (RowImpl) table.appendRow(id);
			row.setString("name", "user" + id);
			row.setValue("score", id * 10);
			// 视为已提交到数据库的行
			row.mergeState();
		}
		// Row 4 stays NEW and never gets a score. Row 3 was already stored, so deleting it marks
		// it DELETE instead of dropping it.
		table.appendRow(4).setString("name", "user4");
		table.getRow(2).setString("name", "renamed");
		table.deleteRows(3);

		for (ModifyState state : ModifyState.values()) {
			Iterator<Row> it = table.iterator(state);
			while (it.hasNext()) {
				Row row = it.next();
				// getOldValue throws for NEW rows, so they print no old name.
				String old = state == ModifyState.NEW ? "" : ", old name=" + row.getOldValue("name");
				// The primitive getFloat throws CALLAVEL120012 on a null value, and row 4 has no
				// score.
				System.out.println(state + ": id=" + row.getInteger("id") + ", name="
						+ row.getString("name") + ", score=" + row.getFloatObject("score") + old);
			}
		}
		// Rows in DELETE state are not counted. Rows 1, 2 and 4 remain, so this prints 3.
		System.out.println("rows: " + table.size());
		System.out.println("ORACLE " + ColumnTypes.STRING + " -> "
				+ ColumnTypes.defaultSqlType(DatabaseProduct.ORACLE, ColumnTypes.STRING));

		try {
			// Refused with CALLAVEL120022 because id is the key column, and the table is left
			// unchanged.
			table.deleteColumn("id");
		} catch (RuntimeException e) {
			System.out.println(BizClientUtils.doError(e, "application/json"));
		}
	}
}
