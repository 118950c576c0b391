/*
 * Answers recipe-site requests from tables: picture paths listed in the table are served from the
 * pictures folder, and index.php actions filter recipes by column or keyword and page them by
 * limit and page (1-based), or shuffle and take limit rows; news for an alias is sorted newest
 * first and paged. Replies are hand-built JSON, and two actions prefix it with a parenthesis.
 */
package standins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 菜谱站点的替身 (四个主机共用): index.php?module=App_Interface&action=... 的菜谱列表、搜索、摇一摇、详情和资讯,
 * 以及菜谱图片. 数据在 stubs/data/recipes.tsv, names.tsv, news.tsv, pictures/.
 */
final class RecipeSite {

	// recipes.tsv 的列
	private static final int ID = 0, CAIXI = 1, TASTE = 2, CRAFT = 3, TITLE = 4, PICTURE = 5, MAIN2 = 6;

	private static final List<String[]> recipes = StandInServer.table("recipes.tsv");
	private static final List<String[]> names = StandInServer.table("names.tsv");
	private static final List<String[]> news = StandInServer.table("news.tsv");

	private RecipeSite() {
	}

	static StandInServer.Reply answer(Recorded r) {
		if (!r.path.equals("/index.php")) {
			// 菜谱图片
			for (String[] row : recipes)
				if (row[PICTURE].equals(r.path))
					return StandInServer.file("pictures/" + r.path.substring(r.path.lastIndexOf('/') + 1));
			return null;
		}
		Map<String, String> p = r.params;
		if (!"App_Interface".equals(p.get("module")))
			return null;
		switch (p.getOrDefault("action", "")) {
		case "GetCaiXiInfoByID":
			return StandInServer.json(data("Data", page(byColumn(CAIXI, p.get("caixiid")), p), false));
		case "GetTasteInfoByTasteID":
			return StandInServer.json(data("Data", page(byColumn(TASTE, p.get("tasteid")), p), false));
		case "GetCraftInfoByCraftID":
			return StandInServer.json(data("Data", page(byColumn(CRAFT, p.get("craftid")), p), false));
		case "GetMeiShiInfoByID":
			return StandInServer.json(data("Data", byColumn(ID, p.get("meishiid")), true));
		case "Search": {
			String keywords = p.getOrDefault("keywords", "");
			List<String[]> found = new ArrayList<String[]>();
			for (String[] row : recipes)
				if (!keywords.isEmpty() && (row[TITLE].contains(keywords) || row[MAIN2].contains(keywords)))
					found.add(row);
			return StandInServer.json(data("Data", page(found, p), false));
		}
		case "GetCaipuYaoYiYao": {
			// 随机挑 limit 个; 这个接口和资讯在 JSON 前多一个字符
			List<String[]> all = new ArrayList<String[]>(recipes);
			Collections.shuffle(all);
			int limit = Math.max(0, Math.min(all.size(), StandInServer.number(p, "limit", 0)));
			return StandInServer.json("(" + data("data", all.subList(0, limit), false));
		}
		case "zxbyali":
			return StandInServer.json("(" + news(p));
		default:
			return null;
		}
	}

	private static List<String[]> byColumn(int column, String value) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : recipes)
			if (row[column].equals(value))
				rows.add(row);
		return rows;
	}

	// 第 page 页 (从 1 起), 每页 limit 条; 越界时为空
	private static <T> List<T> page(List<T> rows, Map<String, String> p) {
		int limit = StandInServer.number(p, "limit", 10), page = StandInServer.number(p, "page", 1);
		int from = (page - 1) * limit;
		if (limit <= 0 || from < 0 || from >= rows.size())
			return new ArrayList<T>();
		return rows.subList(from, Math.min(rows.size(), from + limit));
	}

	private static String data(String key, List<String[]> rows, boolean detail) {
		List<String> items = new ArrayList<String>();
		for (String[] row : rows) {
			if (detail)
				items.add(StandInServer.object("MeiShiID", row[ID], "Title", row[TITLE], "Picture", row[PICTURE],
						"MainMaterials2", row[MAIN2], "CategoryName", name(0, row[CAIXI]), "GongXiaoName", row[7],
						"ReadyTime", row[8], "TasteInfo", name(1, row[TASTE]), "CraftInfo", name(2, row[CRAFT]),
						"MainMaterials", row[9], "Adminicle", row[10], "Spice", row[11], "Content", row[12]));
			else
				items.add(StandInServer.object("MeiShiID", row[ID], "Title", row[TITLE], "Picture", row[PICTURE],
						"MainMaterials2", row[MAIN2]));
		}
		return "{\"" + key + "\":[" + String.join(",", items) + "]}";
	}

	// names.tsv 第 kind 行中 id 对应的名称
	private static String name(int kind, String id) {
		return names.get(kind)[Integer.parseInt(id)];
	}

	// 某类资讯, 新的在前, 分页
	private static String news(Map<String, String> p) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : news)
			if (row[0].equals(p.get("alias")))
				rows.add(row);
		rows.sort(Comparator.comparing((String[] row) -> row[2]).thenComparing(row -> Integer.parseInt(row[1])).reversed());
		List<String> items = new ArrayList<String>();
		for (String[] row : page(rows, p))
			items.add(StandInServer.object("ArticleID", row[1], "Title", row[3], "Content", row[4], "Updated", row[2]));
		return "{\"data\":[" + String.join(",", items) + "]}";
	}
}
