package com.telnozo.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.telnozo.plist.NRDictionary;

import java.util.List;
import java.util.Map;

public class ConfigInfo {
	
	private NRDictionary dict = null;
	
	/**
	 * 从文件读取配置，文件不存在时新建
	 * @param filename
	 */
	private ConfigInfo(String filename) {
		dict = NRDictionary.dictionaryWithFile(filename);
		if (dict == null) {
			dict = new NRDictionary(filename);
			setVersion(1);
		}
	}
	
	/**
	 * 
	 * @param dic
	 */
	private ConfigInfo (NRDictionary dic) {
		dict = dic;
	}
	
	/**
	 * 保存数据
	 */
	public void commit () {
		dict.writeToFile();
	}
	
	/**
	 * 取出子内容
	 * @param key
	 * @param info
	 * @return
	 */
	public ConfigInfo getConfigInfo (String key, ConfigInfo info) {
		Object obj = dict.get(key);
		if (obj != null && obj instanceof NRDictionary) {
			return new ConfigInfo((NRDictionary) obj);
		}
		
		return info;
	}
	
	/**
	 * 在配置内容中存放子配置
	 * @param key
	 * @param info
	 */
	public ConfigInfo putConfigInfo (String key, ConfigInfo info) {
		dict.put(key, info.dict);
		return this;
	}
	
	/**
	 * 取出字符串
	 * @param key
	 * @param defval
	 * @return
	 */
	public String getString (String key, String defval) {
		Object obj = dict.get(key);
		if (obj != null && obj instanceof String) {
			return (String) obj;
		}
		return defval;
	}
	
	/**
	 * 存放字符串
	 * @param key
	 * @param info
	 * @return
	 */
	public ConfigInfo putString (String key, String info) {
		dict.put(key, info);
		return this;
	}
	
	/**
	 * 取出整数
	 * @param key
	 * @param defval
	 * @return
	 */
	public Integer getInt (String key, Integer defval) {
		Object obj = dict.get(key);
		if (obj != null && obj instanceof Integer) {
			return (Integer) obj;
		}
		return defval;
	}
	
	/**
	 * 存放一个整数
	 * @param key
	 * @param info
	 * @return
	 */
	public ConfigInfo putInt (String key, Integer info) {
		dict.put(key, info);
		return this;
	}
	
	/**
	 * 取出一个浮点数
	 * @param key
	 * @param defalutValue
	 * @return
	 */
	public Float getFloat (String key, Float defalutValue) {
		Object obj = dict.get(key);
		if (obj != null && obj instanceof Float) {
			return (Float) obj;
		}
		return defalutValue;
	}
	
	/**
	 * 存放一个浮点数
	 * @param key
	 * @param info
	 * @return
	 */
	public ConfigInfo putFloat (String key, Float info) {
		dict.put(key, info);
		return this;
	}
	
	/**
	 * 取出一个Map 存放 的一个字字内容
	 * @param key
	 * @param dic
	 * @return
	 */
	public NRDictionary getDictionary (String key, NRDictionary dic) {
		Object obj = dict.get(key);
		if (obj != null && obj instanceof NRDictionary) {
			return (NRDictionary) obj;
		}
		return dic;
	}
	
	/**
	 * 存放一个Map 的信息
	 * @param key
	 * @param dic
	 * @return
	 */
	public ConfigInfo putDictionary (String key, NRDictionary dic) {
		dict.put(key, dic);
		return this;
	}
	
	/**
	 * 取出一个列表
	 * @param key
	 * @param array
	 * @return
	 */
	public List<?> getList(String key, List<?> array) {
		Object obj = dict.get(key);
		if (obj != null && obj instanceof List) {
			return (List<?>) obj;
		}
		return array;
	}
	
	/**
	 * 存放一个列表
	 * @param key
	 * @param array
	 * @return
	 */
	public ConfigInfo putList (String key, List<?> array) {
		dict.put(key, array);
		return this;
	}
	
	/**
	 * getMap 
	 * @param key
	 * @param map
	 * @return
	 */
	public Map getMap(String key, Map<String, ?> map) {
		Object obj = dict.get(key);
		if (obj != null && obj instanceof Map) {
			return (Map) obj;
		}
		return map;
	}
	
	public ConfigInfo putMap(String key,  Map<String, ?> map) {
		dict.put(key, map);
		return this;
	}
	
	public Object getObject (String key, Object obj) {
		Object tmp = dict.get(key);
		if (tmp == null) {
			tmp = obj;
		}
		
		return tmp;
	}
	
	public ConfigInfo putObject (String key, Object obj) {
		if (obj != null && !TextUtils.isEmpty(key)) {
			dict.put(key, obj);
		}
		return this;
	}
	
	/**
	 * 取出版本
	 * @return
	 */
	public float getVersion() {
		return dict.getVersion();
	}
	
	/**
	 * 设置版本
	 * @param version
	 * @return
	 */
	public ConfigInfo setVersion(float version) {
		dict.setVersion(version);
		return this;
	}
	
	/**
	 * 删除指定项
	 * @param key
	 */
	public void removeObject(String key) {
		if (!TextUtils.isEmpty(key)) {
			dict.remove(key);
		}
 	}
	
	/**
	 * 创建一个配置文件
	 * @param context
	 * @param filename
	 * @return
	 */
	public static ConfigInfo getSharedConfig(Context context, String filename) {
		if (context == null || filename == null || filename.trim().length() == 0) {
			throw new IllegalArgumentException("context and filename must be not null or empty");
		}
		String fname = filename;
		if (!filename.endsWith(".xml")) {
			fname += ".xml";
		}
		String file = Environment.getDataDirectory().getAbsolutePath()+"/data/"+Utility.getApplicationPakageName(context)+"/"+fname;
		return getSharedConfig(file);
	}
	
	public static ConfigInfo getSharedConfig(String filepath) {
		if (filepath == null || filepath.length() < 2) {
			throw new IllegalArgumentException("filename must be full path");
		}
		
		return new ConfigInfo(filepath);
	}
	
	@Override
	public String toString() {
		return dict.toString();
	}
}
