/*
 * Grid adapter with one cell per supported platform, in the order of Utility.getSupportPlatforms.
 * Each cell is a 48 dip icon above the platform's display name. Both are looked up through
 * DrawableUtils using the platform identifier as the resource name. getItem returns the display
 * name, which Utility.getTypeByDisplayName can map back to the identifier.
 */
package com.baidu.sharesdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.Utility;

/**
 * 分享菜单的平台格子 (图标及名称), 顺序与 Utility.getSupportPlatforms 相同; getItem 为平台的显示名称
 */
public class MenuImageAdapter extends BaseAdapter {

	private Context mContext;

	private String[] platforms = Utility.getSupportPlatforms();

	public MenuImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return platforms.length;
	}

	@Override
	public Object getItem(int position) {
		return DrawableUtils.getString(mContext, platforms[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new cell.
		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		// 48 dip is turned into pixels for this screen and used as both the icon's width and its
		// height.
		int size = Utility.dip2px(mContext, 48);
		ImageView icon = new ImageView(mContext);
		icon.setImageDrawable(DrawableUtils.getDrawable(mContext, platforms[position]));
		item.addView(icon, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(mContext);
		// The label uses getItem, so it always equals the value a click handler reads back from
		// the adapter.
		name.setText((String) getItem(position));
		name.setGravity(Gravity.CENTER);
		item.addView(name);
		return item;
	}
}
