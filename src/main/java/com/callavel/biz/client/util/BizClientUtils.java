/*
 * Builds the text body of a call result, as a JSON object when the content type mentions
 * application/json and otherwise as a UTF-8 XML document under a root element. doError turns a
 * throwable into a failed result. It collects the non-null messages along the cause chain and
 * takes code, tip and reason from a BaseRuntimeException, or from a fixed message code for any
 * other throwable. It adds the printed stack trace and passes everything to generateResult.
 */
package com.callavel.biz.client.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.callavel.common.MessageUtils;
import com.callavel.exception.BaseRuntimeException;
import com.callavel.message.ClientMessages;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class BizClientUtils {
	/**
	 * Walks the cause chain from the outer throwable inward, so the array lists messages outermost
	 * first; a null throwable yields "[]".
	 */
	private static String getMessages(Throwable e) {
		JSONArray array = new JSONArray();
		while(e != null) {
			if(e.getMessage() != null) {
				array.add(e.getMessage());
			}
			e = e.getCause();
		}
		return array.toString();
	}

	private static String getStack(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
	public static boolean isJson(String contentType) {
		// This is a substring test, so "application/json; charset=UTF-8" also counts as JSON,
		// while a null type falls through to XML.
		return null != contentType && 0 <= contentType.indexOf("application/json");
	}
	
	public static String generateResult(boolean flag, String code, String message, String reason, String stack,
			String data, String messages, String contentType) {
		code = code == null ? "" : code;
		message = message == null ? "" : message;
		reason = reason == null ? "" : reason;
		stack = stack == null ? "" : stack;
		data = data == null ? "" : data;
		// Null or empty messages become "[]" in both formats; in JSON the value is stored as a
		// string, not as a nested array.
		messages = messages == null || messages.equals("") ? "[]" : messages;
		
		if(isJson(contentType)) {
			try {
				JSONObject res = new JSONObject();
				res.put("flag", flag);
				res.put("code", code);
				res.put("message", message);
				res.put("reason", reason);
				res.put("stack", stack);
				// JSON nests the data under data.value, while XML puts it directly as the text of
				// the data element.
				JSONObject d = new JSONObject();
				d.put("value", data);
				res.put("data", d);
				res.put("messages", messages);
				return res.toString();
			} catch (JSONException e) {
				throw new RuntimeException(e.getMessage() + "", e);
			}
		} else {
			Document doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("UTF-8");
			Element root = DocumentHelper.createElement("root");
			doc.add(root);
			Element flagElem = root.addElement("flag");
			flagElem.addText(flag+"");
			
			Element msgElem = root.addElement("message");
			msgElem.addText(message);
			
			Element codeElem = root.addElement("code");
			codeElem.addText(code);
			
			Element reasonElem = root.addElement("reason");
			reasonElem.addText(reason);
			
			Element st = root.addElement("stack");
			st.addText(stack);

			Element d = root.addElement("data");
			d.addText(data);

			Element m = root.addElement("messages");
			m.addText(messages);
			
			return doc.asXML();
		}
	}
	
	public static String doError(Throwable e, String contentType) {
		String code = "";
		String message = "";
		String reason = "";
		String stack = "";
		String data = "";
		String messages = getMessages(e);
		
		if(e instanceof BaseRuntimeException) {
			BaseRuntimeException bre = (BaseRuntimeException)e;
			code = bre.getCode();
			message = bre.getTip();
			reason = bre.getReason();
			stack = getStack(bre);
		} else {
			code = "CALLAVEL120037";
			// Appending "" turns a null message into the text "null" before it is formatted into
			// the message.
			message = MessageUtils.getMessage(ClientMessages.class, code, new Object[] {e.getMessage() + ""});
			reason = MessageUtils.getReason(ClientMessages.class, code);
			stack = getStack(e);
		}
		return generateResult(false, code, message, reason, stack, data, messages, contentType);
	}
}
