/*
 * Loads sound resources into a SoundPool under string keys and plays them by key. Call
 * addSoundEffective before playEffect for that key. getSoundEffect makes a new instance each time,
 * and releaseEffect frees the pool and clears the keys.
 */
package com.telnozo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundsEffective {
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSounds;
	private Context context;
	private float streamVolume = 0f;
	@SuppressWarnings("deprecation")
	private SoundsEffective(Context con) {
		context = con;
		mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100); // 最多可同时播放100个
		mSounds = new HashMap<String, Integer>();
		AudioManager amr = (AudioManager)con.getSystemService(Context.AUDIO_SERVICE);
		// Read once here, so later changes to the music volume do not reach playEffect.
		streamVolume = amr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * 播放声音
	 * @param soundKey
	 */
	@SuppressWarnings("deprecation")
	public void playEffect(String soundKey) {
		// A key that was not added gives null, which throws NullPointerException on unboxing.
		// Priority 0, loop 0 plays once, and rate 1 is normal speed.
		mSoundPool.play(mSounds.get(soundKey), streamVolume, streamVolume, 0, 0, 1);
	}
	
	/**
	 * 释放资源声音
	 */
	public void releaseEffect() {
		mSoundPool.release();
		mSounds.clear(); // 清除
	}
	
	/**  
	* 获取SoundsEffect的对象
	* @param con
	* @return SoundsEffective
	*/
	public static final SoundsEffective getSoundEffect(Context con) {
		return new SoundsEffective(con);
	}
	
	/**
	 * 添加一个声音效果
	 * @param soundKey
	 * @param resource 
	 */
	public void addSoundEffective(String soundKey, int resource) {
		// load returns a sound id at once and loads in the background. Adding the same key twice
		// keeps only the newer id.
		mSounds.put(soundKey, mSoundPool.load(context, resource, 1));
	}
}
