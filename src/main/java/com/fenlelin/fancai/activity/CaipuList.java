/*
 * Shows a grid of names for one of three groups, chosen by the "extra10" string extra. The value
 * 0, 1 or 2 selects the caixi, taste or craft table, sets the heading text and installs a matching
 * click handler. onCreate then runs the chosen query and copies column 0 and column 1 of each row
 * into maps keyed "caixiID" and "caixi". Those maps are bound to the grid. Tapping a cell starts
 * CaixiList with a request prefix in "extra2", the cell's id in "extra" and its name in "extra3".
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.fenlelin.fancai.Bean.CaixiBean;
import com.fenlelin.fancai.until.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaipuList extends Activity{

	/**
	 * Backs the adapter; click handlers index it by grid position, so its order is the query's
	 * ORDER BY order, one map per row.
	 */
	private ArrayList<HashMap<String, String>> cxList = new ArrayList<HashMap<String,String>>();
	private SQLiteDatabase database;
	private SimpleAdapter adapter;
	private String sql;
	private GridView gridView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caipulist);
        gridView = (GridView)findViewById(R.id.gv_caipulist);
        
        
		Intent intent = this.getIntent();
		String position = intent.getStringExtra("extra10");
		
		// Caipufenlei sends the tapped row index as this string, so the value is expected to be 0,
		// 1 or 2. It must be a decimal string for parseInt.
		final int pos = Integer.parseInt(position);
		if(pos == 0)
		{
			sql = "SELECT * from fc_meishi_caixi ORDER BY categoryid;";
			
			TextView textView = (TextView)findViewById(R.id.tv_cplist);
			textView.setText("菜系");
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(CaipuList.this,CaixiList.class);
					// The prefix ends in an id parameter name, and "extra" carries the id value,
					// so CaixiList receives the two parts separately.
					intent.putExtra("extra2", "GetCaiXiInfoByID&caixiid=");
					intent.putExtra("extra",  cxList.get(position).get("caixiID"));
					intent.putExtra("extra3", cxList.get(position).get("caixi"));
					
					startActivity(intent);
					
				}});
		}
		
		if(pos == 1)
		{
			// Each underscore in LIKE matches exactly one character, so only names of length two
			// are listed.
			sql = "SELECT * from fc_meishi_taste WHERE name LIKE '__' ORDER BY tasteid;";
			
			TextView textView = (TextView)findViewById(R.id.tv_cplist);
			textView.setText("口味");
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(CaipuList.this,CaixiList.class);
					intent.putExtra("extra2", "GetTasteInfoByTasteID&tasteid=");
					intent.putExtra("extra",  cxList.get(position).get("caixiID"));
					intent.putExtra("extra3", cxList.get(position).get("caixi"));
					
					startActivity(intent);
					
				}});
		}
		
		if(pos == 2)
		{
			// Multiplying by 1 makes SQLite compare carftid as a number. Text id "10" then sorts
			// after "9", not before "2".
			sql = "SELECT * FROM fc_meishi_craft ORDER BY carftid*1;";
			
			TextView textView = (TextView)findViewById(R.id.tv_cplist);
			textView.setText("工艺");
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(CaipuList.this,CaixiList.class);
					intent.putExtra("extra2", "GetCraftInfoByCraftID&craftid=");
					intent.putExtra("extra",  cxList.get(position).get("caixiID"));
					intent.putExtra("extra3", cxList.get(position).get("caixi"));
					
					startActivity(intent);
					
				}});
		}
    	
    	ImageView img_back = (ImageView)findViewById(R.id.img_back);
    	img_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
    	
        DBManager dbManager = new DBManager(this);
        database=dbManager.openDatabase();
        Cursor cur = database.rawQuery(sql, null);
        
        List<CaixiBean> myList=new ArrayList<CaixiBean>();
        
        // moveToFirst returns false on an empty result, so myList stays empty and the grid shows
        // no cells.
        if (cur!=null && cur.moveToFirst()) 
        {
        	do 
        	{
        		CaixiBean caixiBean = new CaixiBean();
        		// Columns are read by position, so in each of the three tables the id must be
        		// column 0 and the name column 1.
        		int id = cur.getInt(0);
        		caixiBean.setCategoryid(id);
        		String name = cur.getString(1);
        		caixiBean.setCategoryname(name);
        		myList.add(caixiBean);
			} while (cur.moveToNext());
		}
		// Every value is already copied into myList, so the cursor and database can be closed
		// before the grid is built.
		if (cur != null) {
			cur.close();
		}
        dbManager.closeDatabase();
        
        for(CaixiBean caixiBean : myList)
        {
        	HashMap<String, String> map = new HashMap<String, String>();
		    String categoryname = caixiBean.getCategoryname();
		    map.put("caixi", categoryname);
		    // The map holds only strings, so the int id is converted here and passed unchanged as
		    // the "extra" value on click.
		    map.put("caixiID", String.valueOf(caixiBean.getCategoryid()));
	    	cxList.add(map);
        }
        
		// Only "caixi" is bound, to caipumore in each grid_cpfl cell; "caixiID" stays in the map
		// for the click handlers.
		adapter = new SimpleAdapter(this,
				cxList,
				R.layout.grid_cpfl,
				new String[]{"caixi"},
				new int[]{R.id.caipumore});
		
		gridView.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume to StatService and pairs with the onPause call below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	 @Override
	 protected void onDestroy() 
	 {
	  super.onDestroy();
	 }
	
}
