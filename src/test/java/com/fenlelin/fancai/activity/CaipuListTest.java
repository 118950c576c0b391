/*
 * Checks CaipuList for each of the three groups chosen by extra10. For each group it checks the
 * title and all ten names in the grid. Tapping the last cell must start CaixiList with that
 * group's query module, the one-based id and the name.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaipuListTest {

	/** J3: 每组的全部分类 (多于首页的8个; 工艺按数字排序), 点名称打开该分类的菜谱列表 */
	@Test
	public void eachGroupShowsItsFullListAndOpensTheTappedCategory() {
		String[] titles = { "菜系", "口味", "工艺" };
		String[] modules = { "GetCaiXiInfoByID&caixiid=", "GetTasteInfoByTasteID&tasteid=",
				"GetCraftInfoByCraftID&craftid=" };
		String[][] names = { { "川菜", "鲁菜", "粤菜", "苏菜", "浙菜", "闽菜", "湘菜", "徽菜", "东北菜", "京菜" },
				{ "麻辣", "酸甜", "咸鲜", "香辣", "五香", "蒜香", "酱香", "鱼香", "怪味", "酸辣" },
				{ "炒", "蒸", "煮", "炖", "红烧", "炸", "煎", "烤", "凉拌", "焖" } };
		for (int group = 0; group < 3; group++) {
			// extra10 is the group index as a string, 0 to 2, in the same order as titles, modules
			// and names.
			Intent intent = new Intent().putExtra("extra10", String.valueOf(group));
			CaipuList screen = Robolectric.buildActivity(CaipuList.class, intent).setup().get();
			assertEquals(titles[group], ((TextView) screen.findViewById(R.id.tv_cplist)).getText().toString());
			GridView grid = (GridView) screen.findViewById(R.id.gv_caipulist);
			assertEquals(10, grid.getChildCount());
			for (int i = 0; i < 10; i++) {
				assertEquals(names[group][i], ((TextView) grid.getChildAt(i)).getText().toString());
			}

			// Position 9 is the tenth cell; its intent carries id "10", one more than the
			// position.
			grid.performItemClick(grid.getChildAt(9), 9, 9);
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(CaixiList.class.getName(), started.getComponent().getClassName());
			assertEquals(modules[group], started.getStringExtra("extra2"));
			assertEquals("10", started.getStringExtra("extra"));
			assertEquals(names[group][9], started.getStringExtra("extra3"));
		}
	}
}
