/*
 * Fills a list of up to three category rows, each with a fixed icon and title plus up to eight
 * category name cells taken from one map in cxList. Clicking a filled cell starts CaixiList with
 * the row's query prefix, the cell's id and its trimmed name as extras. An empty cell loses any
 * click handler left over from a reused row.
 */
package com.fenlelin.fancai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.fancai.activity.CaixiList;
import com.fenlelin.fancai.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 菜谱分类列表: 菜系、口味、工艺三行, 每行最多8个分类名称
 */
public class CaipufenleiAdapter extends BaseAdapter {

	// 每一行的图片、名称和查询菜谱时用的接口
	private static final int[] IMAGES = { R.drawable.caixi, R.drawable.kouwei, R.drawable.gongyi };
	/**
	 * IMAGES, NAMES and MODULES are indexed by position, so position must stay below 3, and row i
	 * of cxList pairs with entry i of each array.
	 */
	private static final String[] NAMES = { "菜系", "口味", "工艺" };
	private static final String[] MODULES = { "GetCaiXiInfoByID&caixiid=", "GetTasteInfoByTasteID&tasteid=",
			"GetCraftInfoByCraftID&craftid=" };
	/**
	 * Cell i, counting from 0, reads its name from map key "caixi" + (i + 1) and its id from
	 * "caixiID" + (i + 1); for example, cell 0 reads caixi1 and caixiID1.
	 */
	private static final int[] CAIXI_IDS = { R.id.caixi1, R.id.caixi2, R.id.caixi3, R.id.caixi4, R.id.caixi5,
			R.id.caixi6, R.id.caixi7, R.id.caixi8 };

	private Context context;
	private ArrayList<HashMap<String, String>> cxList;

	public CaipufenleiAdapter(Context context, ArrayList<HashMap<String, String>> cxList) {
		this.context = context;
		this.cxList = cxList;
	}

	@Override
	public int getCount() {
		return cxList.size();
	}

	@Override
	public Object getItem(int position) {
		return cxList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_cpfl, null);
		}
		((ImageView) convertView.findViewById(R.id.image_caixifenlei)).setImageResource(IMAGES[position]);
		((TextView) convertView.findViewById(R.id.tv_cxfl)).setText(NAMES[position]);

		final HashMap<String, String> map = cxList.get(position);
		for (int i = 0; i < CAIXI_IDS.length; i++) {
			TextView caixi = (TextView) convertView.findViewById(CAIXI_IDS[i]);
			final String name = map.get("caixi" + (i + 1));
			final String id = map.get("caixiID" + (i + 1));
			caixi.setText(name);
			// A missing name means the cell is empty, and clearing the listener stops a recycled
			// view from opening the category it showed before.
			if (name == null) {
				caixi.setOnClickListener(null);
				continue;
			}
			// 点击分类名称, 打开该分类的菜谱列表
			caixi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CaixiList.class);
					intent.putExtra("extra2", MODULES[position]);
					intent.putExtra("extra", id);
					intent.putExtra("extra3", name.trim());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
