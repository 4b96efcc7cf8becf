/*
 * Stand-in for the ad server's /sys/<name>.php endpoints (not the real server), used by AdServer.
 * State in memory: issued init tokens and points per user. Data: stubs/data/ads.json (the ad reply
 * per request type "t"), stubs/data/apps.json (settings and sign-in counts per app id, "default" for
 * any other). Reports (click, d, video_pl) are kept in AdServer's request log.
 */
package adserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SysApi {

	/** token -> "appid/uid" */
	static final Map<String, String> tokens = new HashMap<String, String>();
	/** "appid/uid" -> points */
	static final Map<String, Double> points = new HashMap<String, Double>();
	static int issued;

	/** The reply body of /sys/<name>.php, or null when the endpoint is unknown or the token is not. */
	static synchronized String answer(String name, Map<String, String> form) throws IOException, JSONException {
		if (name.equals("init")) {
			String token = "tk" + (++issued) + Long.toHexString(System.nanoTime() & 0xffffff);
			tokens.put(token, form.get("appid") + "/" + form.get("uid"));
			return token;
		} else if (name.equals("config") || name.equals("sign_job")) {
			JSONObject apps = read("apps.json");
			JSONObject app = apps.optJSONObject(String.valueOf(form.get("appid")));
			app = app != null ? app : apps.getJSONObject("default");
			return app.getJSONObject(name.equals("config") ? "config" : "sign").toString();
		} else if (name.equals("v_ver3")) {
			Object ad = read("ads.json").opt(String.valueOf(form.get("t")));
			if (ad instanceof JSONArray) {
				// a list (the score wall's apps, t=3) is served in pages of 4, page number l
				JSONArray all = (JSONArray) ad, page = new JSONArray();
				int l = Integer.parseInt(form.get("l"));
				for (int i = l * 4; i >= 0 && i < Math.min(all.length(), l * 4 + 4); i++) {
					page.put(all.get(i));
				}
				return page.toString();
			}
			return ad == null ? "ERR:8" : ad.toString();
		} else if (name.equals("click") || name.equals("d") || name.equals("video_pl")) {
			return "1";
		}
		String user = tokens.get(form.get("s"));
		if (user == null) {
			return null;
		}
		double now = points.containsKey(user) ? points.get(user) : 0;
		if (name.equals("score_query")) {
			return String.valueOf(now);
		} else if (name.equals("score_reset")) {
			points.put(user, 0d);
			return "1";
		} else if (name.equals("score_set")) {
			// v is signed: a positive amount adds, a negative one spends
			double v = Double.parseDouble(form.get("v"));
			if (now + v < 0) {
				return "0";
			}
			points.put(user, now + v);
			return "1";
		}
		return null;
	}

	static JSONObject read(String name) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(new File(AdServer.STUBS, "data"), name).toPath()), "UTF-8"));
	}
}
