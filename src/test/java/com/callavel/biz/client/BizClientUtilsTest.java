/*
 * Checks the result documents that BizClientUtils builds. The content type chooses JSON or XML,
 * null message and reason fields render empty, and an absent messages list renders as "[]".
 * Further tests cover error reports for coded and plain exceptions, placeholder filling in coded
 * tips, and the code RowsConfig validation fails with.
 */
package com.callavel.biz.client;

import static com.callavel.biz.client.CodedErrors.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callavel.biz.client.data.ModifyState;
import com.callavel.biz.client.data.Row;
import com.callavel.biz.client.data.impl.TableImpl;
import com.callavel.biz.client.transform.RowsConfig;
import com.callavel.biz.client.util.BizClientUtils;
import com.callavel.exception.BaseRuntimeException;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

public class BizClientUtilsTest {

	private static final String JSON = "application/json; charset=UTF-8";

	@Test
	public void generatesJsonOrXmlResult() throws Exception {
		assertTrue(BizClientUtils.isJson(JSON));
		assertFalse(BizClientUtils.isJson("text/xml"));
		assertFalse(BizClientUtils.isJson(null));

		// A null message becomes an empty string, and the data sits under value in a JSON object.
		// An empty messages argument still gives "[]".
		JSONObject json = JSONObject.parseObject(BizClientUtils.generateResult(true, "c", null, "r", null, "d", "", JSON));
		assertEquals(true, json.getBooleanValue("flag"));
		assertEquals("c", json.getString("code"));
		assertEquals("", json.getString("message"));
		assertEquals("d", json.getJSONObject("data").getString("value"));
		assertEquals("[]", json.getString("messages"));

		// In XML each field is a child of root. The null reason becomes empty text, and a null
		// messages argument also gives "[]".
		Element root = DocumentHelper.parseText(
				BizClientUtils.generateResult(false, "c", "m", null, "s", "d", null, "text/xml")).getRootElement();
		assertEquals("root", root.getName());
		assertEquals("false", root.elementText("flag"));
		assertEquals("m", root.elementText("message"));
		assertEquals("", root.elementText("reason"));
		assertEquals("d", root.elementText("data"));
		assertEquals("[]", root.elementText("messages"));
	}

	@Test
	public void reportsCodedAndOtherErrors() throws Exception {
		Row row = TableImpl.createTable("m", "i", "Integer").appendRow();
		// Storing a string in an Integer column yields a coded error, so the report can be
		// compared with that error's own tip and reason.
		BaseRuntimeException coded = assertCode("CALLAVEL120011", () -> row.setValue("i", "v1"));
		JSONObject json = JSONObject.parseObject(BizClientUtils.doError(coded, JSON));
		assertEquals(false, json.getBooleanValue("flag"));
		assertEquals("CALLAVEL120011", json.getString("code"));
		assertEquals(coded.getTip(), json.getString("message"));
		assertEquals(coded.getReason(), json.getString("reason"));
		assertTrue(json.getString("stack").contains("setValue"));
		JSONArray messages = JSONArray.parseArray(json.getString("messages"));
		assertEquals(2, messages.size());
		assertEquals(coded.getTip(), messages.get(0));

		// A non-coded exception is reported under CALLAVEL120037. Its text appears inside the tip
		// and as the only messages entry, and a reason is still filled in.
		Element root = DocumentHelper.parseText(
				BizClientUtils.doError(new IllegalStateException("boom"), "text/xml")).getRootElement();
		assertEquals("CALLAVEL120037", root.elementText("code"));
		assertTrue(root.elementText("message").contains("boom"));
		assertFalse(root.elementText("reason").isEmpty());
		assertEquals("[\"boom\"]", root.elementText("messages"));
	}

	@Test
	public void fillsCodedMessagesFromTheirClass() {
		// The tip of this argument check names the rejected parameter, newState.
		BaseRuntimeException common = assertCode("CALLAVEL050006", () -> ModifyState.EDIT.receive(null));
		assertTrue(common.getTip().contains("newState"));
		assertFalse(common.getReason().isEmpty());

		BaseRuntimeException client = assertCode("CALLAVEL120004",
				() -> TableImpl.createTable("m", "when", "Date").appendRow().getTime("when"));
		assertTrue(client.getTip().contains("when") && client.getTip().contains("Date")
				&& client.getTip().contains("Time"));
		// No leftover brace shows that every placeholder was filled from the arguments.
		assertFalse(client.getTip().contains("{"));
		assertFalse(client.getReason().isEmpty());

		// ActionException uses the same coded lookup as its base class, so its code and tip behave
		// the same way.
		ActionException action = assertThrows(ActionException.class,
				() -> TableImpl.createTable("m", "when", "Date", "when", "Text"));
		assertEquals("CALLAVEL120020", action.getCode());
		assertTrue(action.getTip().contains("when"));
	}

	@Test
	public void validatesRowsConfig() {
		// Setting only the concept fails validation, and adding a sequence makes it pass. That
		// pass shows dataType starts non-null, and clearing it fails validation again.
		RowsConfig config = new RowsConfig();
		config.setConcept("user");
		assertCode("CALLAVEL120034", config::validate);
		config.setSequence("id");
		config.validate();
		config.setDataType(null);
		assertCode("CALLAVEL120034", config::validate);
	}
}
