/*
 * Builds request bodies as JSON strings with org.json from the given fields, and builds a fixed
 * user-agent string. A JSONException is only printed, and the returned string then holds whatever
 * keys were put before the failure.
 */
package app.support;

import common.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Request builder
 */
public class RequestJson {
	/**
	 * Evaluated when the class loads, so MyApplication.context must already be set before any
	 * method here is first used.
	 */
	private final static String TAG = MyApplication.context.getClass().getSimpleName();


	public static String initLogin(String hp_num, String auth_num, String sms_auth_seq) {
		JSONObject json = new JSONObject();

		try {
			json.put("hp_num", hp_num);
			json.put("auth_num", auth_num);
			json.put("sms_auth_seq", sms_auth_seq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String initMessageSendPrecheck(String message_type, String receiver_mobile) {
		JSONObject json = new JSONObject();

		try {
			json.put("message_type", message_type);
			json.put("receiver_mobile", receiver_mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	public static String initSendSmsAuthNum(String hp_num, String auth_type) {
		JSONObject json = new JSONObject();

		try {
			json.put("hp_num", hp_num);
			json.put("auth_type", auth_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	/**
	 * Every value is a literal, so the result is identical on each call and each device.
	 */
	public static String initUserAgent() {
		String appName    = "Pickit";
		String bizId      = "BizId0001";
		String osType     = "A";
		String osVersion  = "5.1.1";
		String appVersion = "1.0.1";
		String deviceId   = "1234";
		String deviceType = "P";
		String deviceToken = "3F2A009CDE";
		String deviceModel = "SCH-M200";

		// The format is Name(Key/value;Key/value;...), with pairs separated by semicolons inside
		// one pair of parentheses.
		return appName + "(" + "BizId/" + bizId +
				";OSType/" + osType + ";OSVersion/" + osVersion + ";AppVersion/" + appVersion +
				";DeviceId/" + deviceId + ";DeviceType/" + deviceType + ";DeviceToken/" + deviceToken +
				";DeviceModel/" + deviceModel + ")";
	}
}
