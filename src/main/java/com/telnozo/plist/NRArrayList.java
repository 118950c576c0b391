package com.telnozo.plist;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class NRArrayList extends ArrayList<Object> {

	private static final long serialVersionUID = -6594378743433884282L;
	
	private String linkFile=null;
	private float version=1.0f; 

	/**
	 * Constructs an empty list with the specified initial capacity.
	 *
	 * @param   initialCapacity   the initial capacity of the list
	 * @throws IllegalArgumentException if the specified initial capacity
	 *         is negative
	 */
	public NRArrayList(int initialCapacity) {
		super(initialCapacity);
	}


	/**
	 * Constructs an empty list with an initial capacity of ten.
	 */
	public NRArrayList() {
		super();
	}

	
	public NRArrayList(String filename){
		this.linkFile =filename;
	}


	/**
	 * Constructs a list containing the elements of the specified
	 * collection, in the order they are returned by the collection's
	 * iterator.
	 *
	 * @param c the collection whose elements are to be placed into this list
	 * @throws NullPointerException if the specified collection is null
	 */
	public NRArrayList(Collection<? extends Object> c) {
		super(c);
	}


	/**
	 * Saves this array to the given file and links the array to it.
	 *
	 * @param filename the file to write to
	 */
	public void writeToFile(String filename) {
		XmlWriter xml= new XmlWriter(filename);
		xml.writeToXml(this,version);
		linkFile=filename;
	}
	
	public void setVersion(float v){
		if (v>=version){
			version = v;
		}
	}
	
	public float getVersion(){
		return version;
	}
		

	public void setLinkedFile(String filename){
		linkFile=filename;
	}
	
	public String getLinkedFile(){
		return linkFile;
	}
	
	 /**
     * Saves this array to the file associated with the array.
     */
    public void writeToFile(){
    	if (linkFile!=null)
    		this.writeToFile(linkFile);
    }

	public static final NRArrayList arrayListWithFile(String filename){
		NRArrayList arr = null;
		
		if (filename==null||filename.length()==0)
			throw new IllegalArgumentException("filename must not be null or empty");
		
		if (!(new File(filename)).exists())
			return null;
		
		XmlReader xml =new XmlReader();
		arr = (NRArrayList)xml.getList(filename);
		if (arr!=null){
			arr.linkFile = filename;
			arr.version =xml.getVersion();
		}
		
		return arr;
	}
	
	private static final void update(NRArrayList arr){
		String filename = arr.getLinkedFile();
		if (filename==null||filename.length()==0)
			return ;
		
		if (!(new File(filename)).exists())
			return ;
		
		XmlReader xml =new XmlReader();
		NRArrayList ar = (NRArrayList)xml.getList(filename);
		if (ar==null)
			return ;
		arr.clear();
		for(Object o : ar){
			arr.add(o);
		}
	}
	
	/**
	 * Reloads the contents of this array from its linked file.
	 */
	public void refresh(){
		update(this);
	}
	
}
