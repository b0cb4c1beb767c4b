// Stand-in for the analytics SDK's game events: each one event to AppLog with the values it was given.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
	public static void onEventRegister(String method, boolean isSuccess) {
		send("register", "method", method, "is_success", isSuccess);
	}

	public static void onEventPurchase(String contentName, String contentType, String currency, int amount,
			String orderId, String paymentChannel, boolean isSuccess, int quantity) {
		send("purchase", "content_name", contentName, "content_type", contentType, "currency", currency,
				"amount", amount, "order_id", orderId, "payment_channel", paymentChannel,
				"is_success", isSuccess, "quantity", quantity);
	}

	public static void onEventLogin(String method, boolean isSuccess) {
		send("login", "method", method, "is_success", isSuccess);
	}

	private static void send(String event, Object... keysAndValues) {
		JSONObject params = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				params.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		AppLog.onEventV3(event, params);
	}
}
