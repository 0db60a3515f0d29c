/*
 * Stand-in for the store app that the platform SDK's sandbox pay hands its payments to (through
 * PipeDispatcher). No money moves here: the player leaves every payment unpaid (payState 1),
 * unless a test's own call has set paid. A payment that asks for the player's login info and
 * carries no session is answered "MidasPayNeedLogin".
 */
package billing;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class StoreApp {
	private static boolean paid = false;

	private StoreApp() {
	}

	/** For tests only: whether the next payments are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * cmd 256 recharges saveValue game currency, 4096 buys goods; pay_request is the pay info the
	 * platform server verified.
	 */
	public static Map<String, String> request(int cmd, Map<String, String> request) {
		Map<String, String> answer = new HashMap<String, String>();
		try {
			JSONObject pay = new JSONObject(request.get("pay_request")).getJSONObject("payInfo");
			if ("true".equals(request.get("need_login_info")) && pay.optString("sessionId").isEmpty()) {
				answer.put("callback_cmd", "MidasPayNeedLogin");
				return answer;
			}
			String original = new JSONObject().put("payid", request.get("payid")).put("openid", request.get("openid"))
					.put("offerid", request.get("offerid")).put("paid", paid).toString();
			JSONObject purchase = new JSONObject().put("", cmd == 256 ? request.get("offerid") : pay.optString("prodcutId"))
					.put("mOriginalJson", original).put("mSignature", md5(original + request.get("appid")));
			JSONObject response = new JSONObject().put("resultCode", 0).put("resultInerCode", 0)
					.put("payState", paid ? 0 : 1).put("provideState", paid ? 0 : -1)
					.put("realSaveNum", paid && cmd == 256 ? Integer.parseInt(pay.optString("saveValue")) : 0)
					.put("resultMsg", paid ? "paid" : "left unpaid").put("mAPPurchase", purchase);
			answer.put("callback_cmd", "MidasPayCallBack");
			answer.put("APMidasResponse", response.toString());
		} catch (Exception e) {
			answer.put("callback_cmd", "MidasPayCallBack");
			answer.put("APMidasResponse", "{\"resultCode\":-1,\"payState\":2,\"resultMsg\":" + JSONObject.quote(String.valueOf(e))
					+ ",\"mAPPurchase\":{}}");
		}
		return answer;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
