/*
 * Holds the look and target of one bottom tab: icon ids for the normal and selected states, a
 * label resource id, label size and color, and an optional Intent. ActivityCollection reads the
 * label fields once when building tabs. It reads the icons and the Intent again on each selection.
 * Instances are plain mutable holders.
 */
package com.garteto;

import android.content.Intent;

import java.io.Serializable;

/**
 * 底部指示器信息类
 */
public class IndicatorInfo implements Serializable {

    private static final long serialVersionUID = -2829142267899279426L;

    private int normalDrawable;//默认Drawable
    private int focusDrawable;//获取焦点drawable
    private int drawableDisc;//底部Tab描述
    private float textSize;//描述文字的大小
    /**
     * A color value passed to setTextColor(int), not a color resource id.
     */
    private int textColor;//描述文字的颜色
    private Intent intent;//显示的Intent

    /**
     * Leaves intent null, so selecting this tab only switches icons and the shown activity stays
     * as it was.
     */
    public IndicatorInfo(int normalDrawable, int focusDrawable, int drawableDisc, float textSize, int textColor){
        this.normalDrawable = normalDrawable;
        this.focusDrawable = focusDrawable;
        this.drawableDisc = drawableDisc;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public IndicatorInfo(int normalDrawable, int focusDrawable, int drawableDisc, float textSize, int textColor, Intent intent){
        this.normalDrawable = normalDrawable;
        this.focusDrawable = focusDrawable;
        this.drawableDisc = drawableDisc;
        this.textSize = textSize;
        this.textColor = textColor;
        this.intent = intent;
    }

    public int getNormalDrawable() {
        return normalDrawable;
    }

    public void setNormalDrawable(int normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public int getFocusDrawable() {
        return focusDrawable;
    }

    public void setFocusDrawable(int focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public int getDrawableDisc() {
        return drawableDisc;
    }

    public void setDrawableDisc(int drawableDisc) {
        this.drawableDisc = drawableDisc;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
