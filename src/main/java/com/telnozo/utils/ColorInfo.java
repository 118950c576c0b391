/*
 * Wraps one 32-bit ARGB int and reads or replaces its four 8-bit channels through shift constants:
 * alpha at bit 24, red 16, green 8, blue 0. The channel setters go through setBitWay, silently
 * ignore values outside 0..255 and return this for chaining. getMaxColorWay and getMinColorWay
 * keep only the largest or smallest channels, dropping alpha. Parceling writes and reads that
 * single int.
 */
package com.telnozo.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 整型表示颜色的工具类,提供get/set RGBA四个分量的快速接口！
 * 
 */
public class ColorInfo implements Parcelable{

	private static final String TAG = "ColorInfo";
    
    private  static final  int A = 24;
    private  static final  int R = 16;
    private  static final  int G = 8;
    private  static final  int B = 0;
    
    private static final int W = 255;
    
    private int color;
    
    public ColorInfo(){
    	this.color = android.graphics.Color.BLACK;//初始化颜色
    };
    
    /**
     * argb int 数组,范围0~255
     * @param colorArray
     */
    public ColorInfo(int[] colorArray){
    	// setColorFromArray starts from color 0 here, so any out-of-range entry leaves its channel
    	// at zero: {300, 10, 20, 30} gives 0x000A141E.
    	if(!setColorFromArray(colorArray)){
    		this.color = android.graphics.Color.BLACK;
    	}
    }
    /**
     * 组合RGBA 范围 0~255
     * @param alpha
     * @param red
     * @param blue
     * @param green
     */
    public ColorInfo(int alpha,int red ,int blue,int green){
    	// Arguments arrive as alpha, red, blue, green and are not masked, so values outside 0..255
    	// spill into neighbouring channels; ColorInfo(255, 1, 2, 3) gives 0xFF010302, and a blue
    	// of 256 becomes green 1.
    	this.color = (alpha << A) |(blue<<B)|(green<<G)|(red<<R);
    }
    
	public ColorInfo(ColorInfo colorInfo){
		this.color = colorInfo.color;
    }
	
	
	/**
	 * 标准32位 ARGB 类型
	 * @param color
	 */
	public ColorInfo(int color){
		this.color = color;
	}
    
    /**
     * 设置红色分量
     * @param red
     * @return
     */
    public ColorInfo setRed(int red){
    	if(red>=0&&red<=W){
			this.color = setBitWay(red, R);
		}
    	return this;
    }
    /**
     * 获得红色分量
     * @return
     */
    public int getRed(){
    	return getBitWay(R);
    }
    
    /**
     * 设置蓝色分量
     * @param blue
     * @return
     */
    public ColorInfo setBlue(int blue){
    	if(blue>=0&&blue<=W){
			this.color = setBitWay(blue, B);
		}
    	return this;
    }
    /**
     * 获得蓝色分量
     * @return
     */
    public int getBlue(){
    	return getBitWay(B);
    }
    
    
    /**
     * 设置绿色分量
     * @param green
     * @return
     */
    public ColorInfo setGreen(int green){
    	if(green>=0&&green<=W){
			this.color = setBitWay(green, G);
		}
    	return this;
    }
    /**
     * 获得绿色分量
     * @return
     */
    public int getGreen(){
    	return getBitWay(G);
    }
    /**
     * 设置透明分量
     * @param alpha
     * @return
     */
    public ColorInfo setAlpha(int alpha){
    	if(alpha>=0&&alpha<=W){
			this.color = setBitWay(alpha, A);
		}
    	return this;
    }
    /**
     * 获得透明分量
     * @return
     */
    public int getAlpha(){
    	return getBitWay(A);
    }
    /**
     * 将ColorInfo 的 RGBA四个值写进数组
     * @return
     */
    public int[] getColorArray(){
    	// The order alpha, red, green, blue matches what setColorFromArray expects, so the array
    	// round-trips.
    	int[] colorArray = new int[]{getBitWay(A),getBitWay(R),getBitWay(G),getBitWay(B)};
    	return colorArray;
    }
    
    /**
     * 从数组里面 提取argb色值，数组长度必须为4 ,顺序为：alpha,red,green,blue
     * @param colorArray
     * @return
     */
    public boolean setColorFromArray(int[] colorArray){
    	// Any length other than 4 throws IllegalArgumentException; entries outside 0..255 are
    	// skipped, keeping that channel's previous value, and every call that does not throw
    	// returns true.
    	if(colorArray.length != 4){
    		throw new IllegalArgumentException("参数错误!");
    	}
    	for (int i = 0; i < colorArray.length; i++) {
    		if(colorArray[i]>=0&&colorArray[i]<=W){
    			switch (i) {
				case 0:
					this.color = setBitWay(colorArray[0], A);
					break;
				case 1:
					this.color = setBitWay(colorArray[1], R);
					break;
				case 2:
					this.color = setBitWay(colorArray[2], G);
					break;
				case 3:
					this.color = setBitWay(colorArray[3], B);
					break;
				default:
					break;
				}
    		}
		}
    	return true;
    }
    
    
    /**
     * Clears the eight bits at the shift, then ORs in the new value masked to eight bits: setting
     * 0xAB at G on 0xFF112233 gives 0xFF11AB33.
     */
    private int setBitWay(int sc, int way){
    	int c = color & (~(W<<way));
    	c = c|((sc&W)<<way);
    	return c;
    }
    private int getBitWay(int way){
    	// The shift binds before the mask, so this is (color >> way) & 255; the mask also strips
    	// the sign bits that an arithmetic shift of the alpha byte brings in.
    	return color>>way&W;
    }
    /**
     * 获得int型的ARGB颜色值
     * @return
     */
    public int getARGB(){
    	return color;
    }
    /**
     * 获得int型的RGB颜色（透明度位FF）
     * @return
     */
    public int getRGB(){
    	// Color.BLACK is 0xFF000000, so the three colour channels come back with alpha forced to
    	// 255.
    	return android.graphics.Color.BLACK|getBitWay(R)<<R|getBitWay(G)<<G|getBitWay(B)<<B;
    }
    /**
     * 获得int型的PRGB颜色（透明度位00）
     * @return
     */
    public int getPRGB(){
    	return getBitWay(R)<<R|getBitWay(G)<<G|getBitWay(B)<<B;
    }
    /**
     *  获得最大值的值 取ARGB值
     * @return
     */
    public  int  getMaxColorWay(){
    	int c = this.color;
    	// Strict maxima are tested first, so a tie only reaches the later branches: for R=200,
    	// G=200, B=10 neither strict test passes, R==G matches and the mask 0xFFFF00 gives
    	// 0x00C8C800; when all three are equal, all RGB bits stay.
    	if(getBitWay(R) > getBitWay(G) && getBitWay(R) > getBitWay(B)){
    		c=c&0x00FF0000;
    	}else if(getBitWay(B) > getBitWay(G) && getBitWay(B) > getBitWay(R)){
    		c=c&0xFF;
    	} else if(getBitWay(R) == getBitWay(G) && getBitWay(R) == getBitWay(B)){
    		c=c&0xFFFFFF;
    	} else if(getBitWay(R) == getBitWay(G)){//R和G最大为R与G的颜色的混合
    		c=c&0xFFFF00;
    	}else if(getBitWay(R) == getBitWay(B) && getBitWay(R) > getBitWay(G)){//R和B最大为R与B的颜色的混合
    		c=c&0xFF00FF;
    	}else if(getBitWay(B) == getBitWay(G)){//B和G最大为B与G的颜色的混合
    		c=c&0xFFFF;
    	}else {
    		c=c&0xFF00;
    	}
    	return c;
    }
    /**
     * 获得最小值的ARGB值
     * @return
     */
    public int getMinColorWay(){
    	int c = this.color;
    	// Mirrors getMaxColorWay for the smallest values; e.g. R=10, G=200, B=10 fails the strict
    	// tests and R==G, then R==B with R below G matches, and 0xFF00FF gives 0x000A000A.
    	if(getBitWay(R) < getBitWay(B) && getBitWay(R) < getBitWay(G)){
    		c=c&0x00FF0000;
    	}else if(getBitWay(B) < getBitWay(G) && getBitWay(B) < getBitWay(R)){
    		c=c&0xFF;
    	} else if(getBitWay(R) == getBitWay(G) && getBitWay(R) == getBitWay(B)){
    		c=c&0xFFFFFF;
    	} else if(getBitWay(R) == getBitWay(G)){//R和G最小为R与G的颜色的混合
    		c=c&0xFFFF00;
    	}else if(getBitWay(R) == getBitWay(B) && getBitWay(R) < getBitWay(G)){//R和B最小为R与B的颜色的混合
    		c=c&0xFF00FF;
    	}else if(getBitWay(B) == getBitWay(G)){//B和G最小为B与G的颜色的混合
    		c=c&0xFFFF;
    	}else {
    		c=c&0x0000FF00;
    	}
    	return c;
    }
    
    
    /**
     * 换颜色
     * @param colorInfo
     * @return
     */
    public ColorInfo replace(ColorInfo colorInfo){
    	this.color = colorInfo.getARGB();
   	return this;
    }
    
    /**
     * 去掉点透明度
     * @param colorInfo
     * @return
     */
    public ColorInfo removeAlpha(ColorInfo colorInfo){
    	// Copies the argument into this object and then sets alpha to 255; the argument itself is
    	// unchanged and this is returned.
    	return replace(colorInfo).setAlpha(W);
    }
    
    /**
     * 通过ARGB色值修改颜色 
     * @param color ARGB 32位形式，可通过 #argb 读取格式
     */
    public void setColor(int color) {
		this.color = color;
	}

    
    public static final Parcelable.Creator<ColorInfo> CREATOR = new Creator<ColorInfo>() {
		
		@Override
		public ColorInfo[] newArray(int size) {
			return new ColorInfo[size];
		}
		
		@Override
		public ColorInfo createFromParcel(Parcel source) {
			// Reads the single int that writeToParcel wrote, so the two must stay in step.
			int c = source.readInt();
			return new ColorInfo(c);
		}
	};
	
    public void colorLog(String TAG){
    	// The parameter shadows the TAG field, so the line is logged at debug level under the
    	// caller's tag.
    	Log.d(TAG, "==========================================================================\n"+ 
    			"| alpha = "+getBitWay(A)+" <> red = "+getBitWay(R)+" <> green = "+getBitWay(G)+" <> blue = "+getBitWay(B)+" <> color = "+color+  "\t |\n" + 
    			"==========================================================================");
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(color);
	}
    
}
