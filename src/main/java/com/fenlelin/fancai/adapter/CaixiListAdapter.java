/*
 * Turns a list of CaixiListBean items into rows showing a title, main materials and a picture,
 * keeping each row's child views in a ViewCache stored as the row's tag. Pictures go through
 * loadPicture, which tags each ImageView with its URL so that a late download lands only on a row
 * still showing that URL. SousuoAdapter reuses these fields and loadPicture with another layout.
 */
package com.fenlelin.fancai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlelin.fancai.Bean.CaixiListBean;
import com.fenlelin.fancai.Bean.ViewCache;
import com.fenlelin.fancai.activity.R;
import com.telnozo.utils.AsyncBitmapLoader;

import java.util.List;

/**
 * 菜谱列表: 图片、菜名和主料
 */
public class CaixiListAdapter extends BaseAdapter {

	protected Context context;
	protected List<CaixiListBean> list;
	/**
	 * The list or grid that owns the rows; loadPicture searches it by tag, not the parent passed
	 * to getView.
	 */
	protected AbsListView listView;
	protected AsyncBitmapLoader asyncBitmapLoader;

	public CaixiListAdapter(Context context, List<CaixiListBean> list, AbsListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.asyncBitmapLoader = new AsyncBitmapLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		// A new row builds its ViewCache once, while a recycled row already carries one as its
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_cxlist, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		CaixiListBean bean = list.get(position);
		viewCache.getTv_caipuname().setText(bean.getTitle());
		viewCache.getTv_zhuliao().setText(bean.getMainmaterials2());

		loadPicture(asyncBitmapLoader, listView, viewCache.getImageView(), bean.getPictureUrl());
		return convertView;
	}

	/**
	 * 显示列表项的图片: 缓存中有就直接显示, 否则先显示加载中的图片, 下载完成后再设置
	 * 
	 * @param parent 列表, 用于找到仍显示这张图片的列表项(列表项会被复用)
	 */
	public static void loadPicture(AsyncBitmapLoader asyncBitmapLoader, final ViewGroup parent, ImageView imageView,
			final String imageUrl) {
		// Tagging before the load lets a later getView that reuses this view for another URL
		// replace the tag, so the old callback no longer finds it.
		imageView.setTag(imageUrl);
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(imageView, imageUrl, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
				// Null here means no row currently shows this URL, for example because it was
				// scrolled off and reused, so the bitmap is dropped.
				if (imageViewByTag != null && bitmap != null) {
					imageViewByTag.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.loading);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
