package com.telnozo.plist;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NRSetDictionary extends HashMap<String, Object> {

	private static final long serialVersionUID = -648944741065296747L;
	private String linkFile=null;
	
	
	/**
	 * Constructs an empty <tt>HashMap</tt> with the specified initial
	 * capacity and load factor.
	 *
	 * @param  initialCapacity the initial capacity
	 * @param  loadFactor      the load factor
	 * @throws IllegalArgumentException if the initial capacity is negative
	 *         or the load factor is nonpositive
	 */
	public NRSetDictionary(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Constructs an empty <tt>HashMap</tt> with the default initial capacity
	 * (16) and the default load factor (0.75).
	 *
	 */
	public NRSetDictionary() {
		super();
	}

	/**
	 * Constructs an empty <tt>HashMap</tt> with the specified initial
	 * capacity and the default load factor (0.75).
	 *
	 * @param  initialCapacity the initial capacity.
	 * @throws IllegalArgumentException if the initial capacity is negative.
	 */
	public NRSetDictionary(int initialCapacity) {
		super(initialCapacity);
	}
	

	public NRSetDictionary(String filename){
		this.linkFile =filename;
	}
	
	/**
	 * @param m
	 */
	public NRSetDictionary(Map<? extends String, ? extends Object> m) {
		super(m);
	}

	/**
	 * @param filename
	 */
	public void writeToFile(String filename) {
		XmlWriter xml=new XmlWriter(filename);
		xml.writeToXml(this);
		linkFile=filename;
	}
	
	/**
     * Saves this dictionary to the file associated with the dictionary.
     */
    public void writeToFile(){
    	if (linkFile!=null)
    		this.writeToFile(linkFile);
    }

	/**
	 * @param filename
	 */
	public void setLinkedFile(String filename) {
		linkFile=filename;
	}

	/**
	 * @return the linked file
	 */
	public String getLinkedFile() {
		return linkFile;
	}
	
	private static NRSetDictionary getDict(NRDictionary dict){
		//创建结果字典
		NRSetDictionary mdict = new NRSetDictionary();
		//遍历
		Set<String> keys = dict.keySet();
		for(String key: keys){
			if (dict.get(key) instanceof NRDictionary){
				NRSetDictionary xdic = getDict((NRDictionary)dict.get(key));
				mdict.put(key, xdic);
			}else{
				mdict.put(key, dict.get(key));
			}
		}
		return mdict;
	}
	
	public static final NRSetDictionary dictionaryWithFile(String filename){
		NRDictionary dict = NRDictionary.dictionaryWithFile(filename);
		NRSetDictionary dict1 = null;
		if (dict!=null){
			dict1 = getDict(dict);
			dict1.linkFile = filename;
		}
		
		//返回
		return dict1;
	}
	
}
