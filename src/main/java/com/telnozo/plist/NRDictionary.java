package com.telnozo.plist;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NRDictionary extends LinkedHashMap<String, Object> {
	

	private static final long serialVersionUID = -6714629228120935738L;

	private float version=1.0f;
	
	private String linkFile=null;

	/**
	 * Constructs an empty <tt>LinkedHashMap</tt> with the specified initial
	 * capacity and the default load factor (0.75).
	 *
	 * @param  initialCapacity the initial capacity.
	 */
	public NRDictionary(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Constructs an empty <tt>LinkedHashMap</tt> instance with the
	 * specified initial capacity and load factor.
	 *
	 * @param  initialCapacity the initial capacity
	 * @param  loadFactor      the load factor
	 */
	public NRDictionary(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}


	/**
	 * Constructs an empty <tt>LinkedHashMap</tt> instance
	 * with the specified initial capacity, load factor and ordering mode.
	 *
	 * @param  initialCapacity the initial capacity
	 * @param  loadFactor      the load factor
	 * @param  accessOrder     the ordering mode - <tt>true</tt> for
	 *         access-order, <tt>false</tt> for insertion-order
	 */
	public NRDictionary(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}


	public NRDictionary(String filename){
		this.linkFile =filename;
	}
	
	

	
	/**
	 * Constructs an empty <tt>LinkedHashMap</tt> with the default initial capacity
	 * (16) and the default load factor (0.75).
	 */
	public NRDictionary() {
		super();
	}
	

	public NRDictionary(Map<? extends String, ? extends Object> m) {
		super(m);
	}


	/**
	 * @param v the new version; ignored if lower than the current one
	 */
	public void setVersion(float v) {
		if (v>=version)
			this.version = v;
	}

	/**
	 * @return version
	 */
	public float getVersion(){
		return this.version;
	}

	/**
	 * @param key
	 * @param value
	 */
	public void setValue(String key, Object value) {
		this.put(key, value);
	}

	/**
	 * @param filename
	 */
	public void writeToFile(String filename) {
		XmlWriter xml=new XmlWriter(filename);
		xml.writeToXml(this,version);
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
	
	public static final NRDictionary dictionaryWithFile(String filename){
		NRDictionary dict= null;
		
		if (filename==null||filename.length()==0)
			throw new IllegalArgumentException("filename must not be null or empty");
		
		if (!(new File(filename)).exists())
			return null;
		
		XmlReader xml =new XmlReader();
		dict = (NRDictionary)xml.getMap(filename);
		if (dict!=null){
			dict.linkFile = filename;
			dict.version =xml.getVersion();
		}
		
		return dict;
	}
	
	private static final NRDictionary update(NRDictionary dict){
		String filename = dict.getLinkedFile();
		if (filename==null||filename.length()==0)
			return dict;
		
		if (!(new File(filename)).exists())
			return dict;
		
		XmlReader xml =new XmlReader();
		NRDictionary dic = (NRDictionary)xml.getMap(filename);
		
		if (dic!=null){
			dict.clear();
			//遍历
			Set<String> keys = dic.keySet();
			for(String key: keys){
				dict.put(key, dic.get(key));
			}
		}
		
		return dict;
	}
	
	/**
	 * Reloads the contents of this dictionary from its linked file.
	 */
	public void refresh(){
		update(this);
	}
}
