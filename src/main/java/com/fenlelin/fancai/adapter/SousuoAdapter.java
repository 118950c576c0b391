/*
 * Shows the same CaixiListBean list as its parent in a grid, with only a picture and a title per
 * cell. It uses the list_yaoyiyao layout and keeps a YaoCache holder as each cell's tag. The grid
 * is passed up as listView, so loadPicture searches the grid for the cell still tagged with a
 * picture URL.
 */
package com.fenlelin.fancai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenlelin.fancai.Bean.CaixiListBean;
import com.fenlelin.fancai.Bean.YaoCache;
import com.fenlelin.fancai.activity.R;

import java.util.List;

/**
 * 摇一摇的菜谱网格: 图片和菜名
 */
public class SousuoAdapter extends CaixiListAdapter {

	public SousuoAdapter(Context context, List<CaixiListBean> list, GridView gridView) {
		super(context, list, gridView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YaoCache yaoCache;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_yaoyiyao, null);
			yaoCache = new YaoCache(convertView);
			convertView.setTag(yaoCache);
		} else {
			yaoCache = (YaoCache) convertView.getTag();
		}
		CaixiListBean bean = list.get(position);
		yaoCache.getTv_caipuname1().setText(bean.getTitle());
		loadPicture(asyncBitmapLoader, listView, yaoCache.getImageView1(), bean.getPictureUrl());
		return convertView;
	}
}
