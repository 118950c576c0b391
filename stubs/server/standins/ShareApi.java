/*
 * Keeps one token per media_type in memory and accepts only those tokens for share, batch share
 * and user info; authorize issues a token and redirects at once, with no login page as a real
 * OAuth flow shows. Calls are synchronized because connection threads share users and next.
 */
package standins;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 分享SDK的登录与分享接口 (https://openapi.baidu.com/social/...) 的替身: authorize 发出 access token,
 * 每个 media_type 记住最新的一个; share、share_batch、user/info 只认记住的 token; 另有 share/back/url、share/back、
 * share/statistics.
 */
final class ShareApi {

	private static final String BASE = "https://openapi.baidu.com";

	// media_type -> {token, media_uid, name}
	private static final Map<String, String[]> users = new HashMap<String, String[]>();
	private static int next = 1000;

	private ShareApi() {
	}

	static synchronized StandInServer.Reply answer(Recorded r) {
		Map<String, String> p = r.params;
		switch (r.path) {
		case "/social/oauth/2.0/authorize": {
			String type = p.get("media_type");
			if (empty(p.get("client_id")) || empty(type))
				return error(100, "missing parameter");
			int uid = next++;
			String token = "21." + UUID.randomUUID().toString().replace("-", "") + "." + uid;
			users.put(type, new String[] { token, String.valueOf(uid), "user" + uid });
			return StandInServer.redirect(BASE + "/social/oauth/2.0/login_success#expires_in=604800&access_token=" + token
					+ "&media_type=" + type + "&name=user" + uid);
		}
		case "/social/oauth/2.0/login_success":
			return StandInServer.html("<html><body>授权成功</body></html>");
		case "/social/api/2.0/share":
		case "/social/api/2.0/share/upload": {
			if (empty(p.get("access_token")) || empty(p.get("content")))
				return error(100, "missing parameter");
			String type = typeOf(p.get("access_token"));
			if (type == null)
				return error(110, "invalid access token");
			return StandInServer.json("{\"media_type\":" + StandInServer.quote(type) + ",\"share_id\":\"" + next++ + "\"}");
		}
		case "/social/api/2.0/share_batch":
		case "/social/api/2.0/share_batch/upload": {
			if (empty(p.get("access_tokens")) || empty(p.get("content")))
				return error(100, "missing parameter");
			List<String> success = new ArrayList<String>();
			for (String token : p.get("access_tokens").split(","))
				if (typeOf(token) != null)
					success.add(typeOf(token));
			if (success.isEmpty())
				return error(110, "invalid access token");
			return StandInServer.json(StandInServer.object("success", String.join(",", success)));
		}
		case "/social/api/2.0/user/info": {
			if (empty(p.get("access_token")))
				return error(100, "missing parameter");
			String type = typeOf(p.get("access_token"));
			if (type == null)
				return error(110, "invalid access token");
			String[] user = users.get(type);
			return StandInServer.json(StandInServer.object("media_type", type, "media_uid", user[1], "name", user[2]));
		}
		case "/social/api/2.0/share/back/url":
			if (empty(p.get("client_id")) || empty(p.get("url")))
				return error(100, "missing parameter");
			return StandInServer.json(StandInServer.object("url", BASE + "/social/api/2.0/share/back?client_id="
					+ p.get("client_id") + "&u=" + URLEncoder.encode(p.get("url"), StandardCharsets.UTF_8)));
		case "/social/api/2.0/share/back":
			if (empty(p.get("u")))
				return error(100, "missing parameter");
			return StandInServer.redirect(p.get("u"));
		case "/social/api/2.0/share/statistics":
			return StandInServer.json("{\"result\":\"ok\"}");
		default:
			return null;
		}
	}

	// token 所属的 media_type; 不认识则 null
	private static String typeOf(String token) {
		for (Map.Entry<String, String[]> e : users.entrySet())
			if (e.getValue()[0].equals(token))
				return e.getKey();
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static StandInServer.Reply error(int code, String message) {
		return StandInServer.json("{\"error_code\":" + code + ",\"error_msg\":" + StandInServer.quote(message) + "}");
	}
}
