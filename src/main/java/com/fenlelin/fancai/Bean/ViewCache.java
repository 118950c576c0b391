/*
 * Wraps one row view and finds its caipuname, zhuliao and picture children lazily. findViewById
 * runs on the first request for each, and the stored reference is reused afterwards.
 */
package com.fenlelin.fancai.Bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.fancai.activity.R;

public class ViewCache{
	private View baseView;
	private TextView caipuname;
	private TextView zhuliao;
	private ImageView picture;

	public ViewCache(View baseView){
		this.baseView = baseView;
	}

	public TextView getTv_caipuname(){
		// A lookup that returns null is not stored, so it is tried again on the next call.
		if(caipuname == null){
			caipuname = (TextView)baseView.findViewById(R.id.caipuname);
		}
		return caipuname;
	}
	
	public TextView getTv_zhuliao(){
		if(zhuliao == null){
			zhuliao = (TextView)baseView.findViewById(R.id.zhuliao);
		}
		return zhuliao;
	}

	public ImageView getImageView(){
		if(picture == null){
			picture = (ImageView)baseView.findViewById(R.id.picture);
		}
		return picture;
	}
}
