/*
 * Builds the home list as a ListView of three rows: up to eight caixi, up to eight two-character
 * tastes and up to eight crafts. Each group is read from the local database and flattened into one
 * map with numbered keys "caixi1", "caixiID1" and so on. The three maps go into cxList in that
 * order and then to CaipufenleiAdapter. Tapping row 0, 1 or 2 opens CaipuList with that index as
 * "extra10", which picks the same group there. A second back press within two seconds ends the
 * process.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.fenlelin.fancai.Bean.CaixiBean;
import com.fenlelin.fancai.Bean.CraftBean;
import com.fenlelin.fancai.Bean.TasteBean;
import com.fenlelin.fancai.adapter.CaipufenleiAdapter;
import com.fenlelin.fancai.until.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Caipufenlei extends Activity 
{
    /**
     * Each element is one list row. Its index is the position sent to CaipuList, so the add order
     * caixi, taste, craft must match that screen's 0, 1, 2.
     */
    private ArrayList<HashMap<String, String>> cxList = new ArrayList<HashMap<String,String>>();
	private SQLiteDatabase database;
	private CaipufenleiAdapter adapter;
	private ListView listView = null;
	/**
	 * Holds the time of the last back press that showed the toast. It starts at 0, so the first
	 * press always shows it.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {//监听物理键盘事件
		//KeyEvent.KEYCODE_BACK 就是物理键盘中返回键
		if(keyCode == KeyEvent.KEYCODE_BACK){
			long secondTime = System.currentTimeMillis();
			// Example: a press at 5000 ms shows the toast and stores 5000. A press at 6500 is 1500
			// apart and exits. One at 7500 is 2500 apart and shows the toast again.
			if(secondTime - firstTime > 2000)
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				// Returning true consumes the event, so default back handling does not finish the
				// activity.
				return true;
			}else{
				System.exit(0);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caipufenlei);
        
        listView = (ListView)findViewById(R.id.caixifenlei);
		
        DBManager dbManager = new DBManager(this);
        database=dbManager.openDatabase();
        // limit 0, 8 skips no rows and returns at most eight, matching the keys numbered 1 to 8.
        Cursor cur = database.rawQuery("SELECT * from fc_meishi_caixi ORDER BY categoryid limit 0, 8;", null);
        
        // All caixi entries go into this single map, so the adapter gets them as one row.
        HashMap<String, String> map = new HashMap<String, String>();
        
        List<CaixiBean> myList=new ArrayList<CaixiBean>();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Caipufenlei.this,CaipuList.class);
				// The position goes out as a string; CaipuList turns it back into an int with
				// Integer.parseInt.
				String pos = String.valueOf(position);  
				intent.putExtra("extra10", pos);
				startActivity(intent);
				
			}});
        
        ImageView gengduo = (ImageView)findViewById(R.id.gengduo);
        gengduo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Caipufenlei.this,More.class);
				startActivity(intent);
			}});
        
		if (cur!=null && cur.moveToFirst()) 
        {
        	do 
        	{
        		CaixiBean caixiBean = new CaixiBean();
        		int id = cur.getInt(0);
        		caixiBean.setCategoryid(id);
        		String name = cur.getString(1);
        		caixiBean.setCategoryname(name);
        		myList.add(caixiBean);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
        // Numbering starts at 1: the first category's name lands under "caixi1" and its id under
        // "caixiID1".
        int i = 1;
        for(CaixiBean caixiBean : myList)
        {
		    String categoryname = caixiBean.getCategoryname();
		    map.put("caixi" + i, categoryname);
		    map.put("caixiID" + i, String.valueOf(caixiBean.getCategoryid()));
		    i++;
        }
        cxList.add(map);
        
		// This adapter is rebuilt after each group. Only the last one, made once all three maps
		// are in cxList, is set on the list.
		adapter = new CaipufenleiAdapter(this, cxList);
		dbManager.closeDatabase();
		
        // The same DBManager is reopened for each query, after the previous close.
        database=dbManager.openDatabase();
        // LIKE '__' again keeps only two-character names, as in CaipuList's taste query.
        Cursor cur2 = database.rawQuery("SELECT * from fc_meishi_taste WHERE name LIKE '__' ORDER BY tasteid limit 0, 8;", null);
        
        HashMap<String, String> map2 = new HashMap<String, String>();
        
        List<TasteBean> myList2 = new ArrayList<TasteBean>();
        
    	if (cur2!=null && cur2.moveToFirst()) 
        {
        	do 
        	{
        		TasteBean tasteBean = new TasteBean();
        		int tasteid = cur2.getInt(0);
        		tasteBean.setTasteid(tasteid);
        		String name = cur2.getString(1);
        		tasteBean.setName(name);
        		myList2.add(tasteBean);
			} while (cur2.moveToNext());
		}
		if (cur2 != null) {
			cur2.close();
		}
    	
        int m = 1;
        for(TasteBean tasteBean : myList2)
        {
        	String name = tasteBean.getName();
		    map2.put("caixi" + m, name);
		    map2.put("caixiID" + m, String.valueOf(tasteBean.getTasteid()));
		    m++;
        }
        cxList.add(map2);
        
		adapter = new CaipufenleiAdapter(this, cxList);
		dbManager.closeDatabase();
		
        database=dbManager.openDatabase();
        // carftid*1 sorts numerically, so "10" follows "9", the same order CaipuList uses.
        Cursor cur3 = database.rawQuery("SELECT * FROM fc_meishi_craft ORDER BY carftid*1 limit 0, 8;", null);
        
        HashMap<String, String> map3 = new HashMap<String, String>();
        
        List<CraftBean> myList3 = new ArrayList<CraftBean>();
        
    	if (cur3!=null && cur3.moveToFirst()) 
        {
        	do 
        	{
        		CraftBean craftBean = new CraftBean();
        		int carftid = cur3.getInt(0);
        		craftBean.setCarftid(carftid);
        		String name = cur3.getString(1);
        		craftBean.setName(name);
        		myList3.add(craftBean);
			} while (cur3.moveToNext());
		}
		if (cur3 != null) {
			cur3.close();
		}
		// The database closes before the map is filled, since every row is already copied into
		// myList3.
		dbManager.closeDatabase();
    	
        int n = 1;
        
        for(CraftBean craftBean : myList3)
        {
        	String name = craftBean.getName();
        	// 单字名称两侧补空格
        	if(name.toCharArray().length == 1){
        		map3.put("caixi" + n, "  " + name + "  ");
        		map3.put("caixiID" + n, String.valueOf(craftBean.getCarftid()));
        	}else{
        		map3.put("caixi" + n, name);
        		map3.put("caixiID" + n, String.valueOf(craftBean.getCarftid()));
        	}
        	n++;
        	
        }

        cxList.add(map3);
        adapter = new CaipufenleiAdapter(this, cxList);

		listView.setAdapter(adapter);
	}
   
    @Override
    protected void onRestart() {
    	// Logs at error level under tag "message" each time the activity restarts after being
    	// stopped.
    	Log.e("message", "onRestart()");
    	super.onRestart();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to StatService and pairs with onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		 super.onStop();
	}
}
