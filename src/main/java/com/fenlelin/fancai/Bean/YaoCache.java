/*
 * Uses the same lazy lookup for a row with one text view and one image view. Each getter searches
 * the wrapped view once and then returns the stored reference.
 */
package com.fenlelin.fancai.Bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.fancai.activity.R;

public class YaoCache{
	private View baseView;
	private TextView caipuname1;
	private ImageView picture1;

	public YaoCache(View baseView){
		this.baseView = baseView;
	}

	public TextView getTv_caipuname1(){
		if(caipuname1 == null){
			caipuname1 = (TextView)baseView.findViewById(R.id.tv_yao1);
		}
		return caipuname1;
	}

	public ImageView getImageView1(){
		if(picture1 == null){
			picture1 = (ImageView)baseView.findViewById(R.id.img_yao1);
		}
		return picture1;
	}
}
