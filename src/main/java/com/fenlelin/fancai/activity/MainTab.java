/*
 * Entry screen of the app, built on the ActivityCollection tab host. onCreate sets the bottom tab
 * bar's background image and runs CommonUtil.CheckNetwork. setDrawableCollections returns one
 * IndicatorInfo per tab, each pairing a normal and a pressed drawable, a label string, the value
 * 12, white as the color and an Intent for the activity the tab shows.
 */
package com.fenlelin.fancai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.garteto.ActivityCollection;
import com.garteto.IndicatorInfo;
import com.fenlelin.fancai.until.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * App入口
 * 
 */
public class MainTab extends ActivityCollection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置选项卡背景图片
        setBottomTabBackground(R.drawable.daohanglan_xia);
        // 检查网络状态
        CommonUtil.CheckNetwork(this);
    }

    @Override
    protected boolean isShowWindowFeature() {
        // Returns false to the base class's isShowWindowFeature hook.
        return false;
    }

    @Override
    protected List<IndicatorInfo> setDrawableCollections() {
        // Built on each call: four entries, for Caipufenlei, Sousuo, Yinshizixun and Myfavorite.
        List<IndicatorInfo> IndicatorInfos = new ArrayList<IndicatorInfo>();
        IndicatorInfo indicatorInfo_1 = new IndicatorInfo(R.drawable.caipu_nor, R.drawable.caipu_pressed
                , R.string.caipu, 12, Color.WHITE, new Intent(this, Caipufenlei.class));

        IndicatorInfo indicatorInfo_2 = new IndicatorInfo(R.drawable.sousuo_nor, R.drawable.sousuo_pressed,
                R.string.sousuo, 12, Color.WHITE, new Intent(this, Sousuo.class));

        IndicatorInfo indicatorInfo_3 = new IndicatorInfo(R.drawable.zixun_normal, R.drawable.zixun_pressed,
                R.string.zixun, 12, Color.WHITE, new Intent(this, Yinshizixun.class));

        IndicatorInfo indicatorInfo_4 = new IndicatorInfo(R.drawable.shoucang_nor, R.drawable.shoucang_pressed,
                R.string.favorite, 12, Color.WHITE, new Intent(this, Myfavorite.class));

        // The entries are added in this order: Caipufenlei, Sousuo, Yinshizixun, Myfavorite.
        IndicatorInfos.add(indicatorInfo_1);
        IndicatorInfos.add(indicatorInfo_2);
        IndicatorInfos.add(indicatorInfo_3);
        IndicatorInfos.add(indicatorInfo_4);
        return IndicatorInfos;
    }
}
