package standins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 技术支持服务器 (port.vendor.example) 的替身: 推荐应用 (a=recommend) 及其图标和 APK 文件, 设备注册 (a=receive),
 * 意见反馈 (a=advice). 数据在 stubs/data/apps.tsv 和 apps/.
 */
final class SupportSite {

	// apps.tsv 的列: appkey, name, cost, sort, apk, icon
	private static final List<String[]> apps = StandInServer.table("apps.tsv");

	private SupportSite() {
	}

	static StandInServer.Reply answer(Recorded r) {
		Map<String, String> p = r.params;
		if (r.path.startsWith("/files/")) {
			String name = r.path.substring("/files/".length());
			for (String[] app : apps)
				if (app[4].equals(name) || app[5].equals(name))
					return StandInServer.file("apps/" + name);
			return null;
		}
		if (!r.path.equals("/") || !"Client".equals(p.get("m")))
			return null;
		switch (p.getOrDefault("a", "")) {
		case "recommend": {
			// 该 appkey 的应用, 至多 num 个; 没有则回答空内容
			String files = "http://" + r.host + "/files/";
			List<String> items = new ArrayList<String>();
			for (String[] app : apps)
				if (app[0].equals(p.get("appkey")) && items.size() < StandInServer.number(p, "num", apps.size()))
					items.add(StandInServer.object("name", app[1], "cost", app[2], "sort", app[3],
							"url", files + app[4], "icon", files + app[5]));
			return StandInServer.json(items.isEmpty() ? "" : "[" + String.join(",", items) + "]");
		}
		case "receive":
			return StandInServer.json("{\"status\":1}");
		case "advice":
			return StandInServer.json(p.getOrDefault("message", "").isEmpty() ? "{\"status\":0}" : "{\"status\":1}");
		default:
			return null;
		}
	}
}
