/*
 * Shows a grid of recipes fetched from a fixed web query and reloads it when the device is shaken
 * or the shake icon is tapped. onCreate starts the first request. The HTTP callback passes the
 * body to showMessage, which parses rows into cxlist_List and posts message 1, so the handler
 * builds a new SousuoAdapter over that list. Accelerometer spikes and icon taps both post
 * SENSOR_SHAKE, and the handler lets a shake reload through only when two seconds have passed
 * since the last one, tracked in shakeTime. The sensor listener is registered in onResume and
 * removed in onStop. Grid taps, the search field and the more icon open other activities.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlelin.fancai.Bean.CaixiListBean;
import com.fenlelin.fancai.adapter.SousuoAdapter;
import com.fenlelin.fancai.http.AsyncHttpClient;
import com.fenlelin.fancai.http.AsyncHttpResponseHandler;
import com.fenlelin.fancai.until.ShowProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sousuo extends Activity {
    /**
     * Shared by the parser, the adapter and the item click handler. A grid position indexes
     * straight into it, so rows must be added in display order.
     */
    List<CaixiListBean> cxlist_List = new ArrayList<CaixiListBean>();
    private SousuoAdapter adapter;
    private GridView cxlist_listView = null;
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    private String url;

    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Message code for a shake request. It must stay distinct from 1, which the handler treats as
     * 'data ready'.
     */
    private static final int SENSOR_SHAKE = 10;
    private static final String TAG = "TestSensorActivity";
    
    
    //退出程序 
  	private long firstTime = 0;  //双击事件操作
  	/**
  	 * Time of the last shake that actually triggered a reload. It starts at 0, so the first shake
  	 * always passes the two-second check.
  	 */
  	private long shakeTime = 0;  //摇一摇时间戳
  	
  	/**
  	 * Back is consumed on the first press and exits only when pressed again within 2000 ms. With
  	 * firstTime at 0, a press at t=10000 shows the toast and stores 10000; a second press at
  	 * t=11500 gives a gap of 1500 and exits. Other keys get the default handling.
  	 */
  	@Override
  	public boolean onKeyUp(int keyCode, KeyEvent event) {
  		//双击退出
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			long secondTime = System.currentTimeMillis();
  			if (secondTime - firstTime > 2000) { //如果两次按键时间间隔大于2000毫秒，则不退出
  				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
  				firstTime = secondTime;        //更新时间戳后返回
  				return true;
  			} else {                              //两次按键小于2秒时退出应用
  				System.exit(0);
  			}
  		}
  		return super.onKeyUp(keyCode, event);
  	}
  	 
  	//进度条
  	Thread th = new Thread();
  	
  	
  	
  	
  	
  	/** Called when the activity is first created. */
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  	    super.onCreate(savedInstanceState);
  	    setContentView(R.layout.activity_sousuo);
  	    
  	    cxlist_listView = (GridView) findViewById(R.id.lv_yaoyiyao);
  	    
  	    // Asks for 21 rows. The same url is reused unchanged for every shake reload, so each
  	    // reload sends the same query.
  	    url="http://www.recipes.example/index.php?module=App_Interface&action=GetCaipuYaoYiYao&limit=21&offset=1";
  	    // Started before the sensor and vibrator services are looked up; nothing in the request
  	    // path uses them.
  	    getPDAServerData(url);
  	    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
  	    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
  	    
  	    //搜索
  	    EditText ed=(EditText) findViewById(R.id.sousuo_edit);
  	    ed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Sousuo.this,Sousuo2.class);
		        startActivity(intent);	
				
			}
		});
  	    
  	   
  	    
  	    
  	    // Position is used as a direct index into cxlist_List, which works because the adapter is
  	    // built over that same list. The keys extra, extra2 and extra4 carry the id, title and
  	    // picture URL to the details screen.
  	    cxlist_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  	  		

  	  		@Override
  	  		public void onItemClick(AdapterView<?> parent, View view, int position,
  	  				long id) {
  	  			Intent intent = new Intent(Sousuo.this,Meishixiangqing.class);
  	  			 String meishiID = cxlist_List.get(position).getMeishiId();
  	  			 String title = cxlist_List.get(position).getTitle();
  	  			 String pic = cxlist_List.get(position).getPictureUrl();
  	  			intent.putExtra("extra", meishiID);
  	  			intent.putExtra("extra2", title);
  	  			intent.putExtra("extra4", pic);
  	  			startActivity(intent);
  	  			
  	  		}
  	  	});
  	    
  	    
  	  //更多
  	    ImageView gengduo = (ImageView) findViewById(R.id.gengduo);
		gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Sousuo.this, More.class);
				startActivity(intent);
			}
		});
  	    
  	    //摇一摇
  		ImageView yaoyiyao = (ImageView) findViewById(R.id.yaoyiyao); 
		yaoyiyao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap goes through the same SENSOR_SHAKE message as a physical shake, so it
				// shares the two-second throttle.
				Message msg=new Message();
	  			msg.what=SENSOR_SHAKE;
	  			handler.sendMessage(msg);
				 
			}
		});
		 
  	}
	 
	/**
	 * Shows the progress dialog, then empties the list and refreshes any existing adapter before
	 * requesting, so the old grid disappears while the new data loads. If the request fails, the
	 * grid stays empty.
	 */
	private void getPDAServerData(String url ){
		 ShowProgressDialog.show(Sousuo.this , "正在加载", th); 
		 cxlist_List.clear();
		 if (adapter != null)
		     adapter.notifyDataSetChanged();   //网格随之清空, 不再显示旧的菜谱
	       
	        // Five-second timeout, set on the shared client before each request.
	        asyncHttpClient.setTimeout(5000);
	        asyncHttpClient.get(url, new AsyncHttpResponseHandler(){
	            @Override
	            public void onSuccess(int statusCode, String content) {
	                super.onSuccess(statusCode, content);
	                Log.d("CONTENT",content);
	                if(content!=null){
	                    ShowProgressDialog.wait.dismiss();
	                   showMessage(content);
	                   Toast.makeText(Sousuo.this, "摇一摇，看一看吧！", Toast.LENGTH_SHORT).show();
	                }else
	                    Toast.makeText(Sousuo.this,"服务器内部错误！",Toast.LENGTH_SHORT).show();
			  		 
	            }

	            @Override
	            public void onFailure(Throwable error, String content) {
	                super.onFailure(error, content);
	                ShowProgressDialog.wait.dismiss();
	                Toast.makeText(Sousuo.this, "网络更新异常!", Toast.LENGTH_SHORT).show();
	            }
	        });
	 } 
	 
	  /**
	   * Parses the body into beans appended to cxlist_List, then posts message 1 rather than
	   * touching the grid directly. A parse error shows the network-error toast and skips the
	   * post. Rows added before the failing one stay in the list, but the grid is not rebound.
	   */
	  private void showMessage(String data){
	         JSONObject jsonObject = null;
	        Log.i("DATA_SOUSUO",data) ;
	        if(data == null || data.length() == 0)
	            return;

	        // 跳过响应的第一个字符再解析
	        try {
	            // Example: a body of "x{...}" becomes "{...}". A one-character body becomes an
	            // empty string, which fails to parse and lands in the catch.
	            jsonObject = new JSONObject(data.substring(1,data.length()));
	        } catch (Exception e1) {
	            e1.printStackTrace();
	            Toast.makeText(this, "网络更新异常!", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        JSONArray rowsJsonArray;
	        try {
	            rowsJsonArray = jsonObject.getJSONArray("data");
	            if(rowsJsonArray != null){
	                int length = rowsJsonArray.length();
	              for(int i=0;i<length;i++){
	               
	                   JSONObject rowsJsonObject = rowsJsonArray.getJSONObject(i);
	                   String id = rowsJsonObject.getString("MeiShiID");
	                   // No separator is added when joining, so a Picture value of "/a.jpg"
	                   // becomes the host prefix followed by "/a.jpg".
	                   String fancai = "http://www.recipes.example";
	                   String pic = rowsJsonObject.getString("Picture");
	                   String pic1 = fancai+pic;
	                   String mainmaterial = rowsJsonObject.getString("MainMaterials2");
	                   
	                   String title = rowsJsonObject.getString("Title");
	                   
	                   CaixiListBean bean = new CaixiListBean(id,pic1,
	                 		  title,
	                 		mainmaterial
	                 		  );
	                   cxlist_List.add(bean);
	                    }

	                // Posted only after the whole array has parsed, so the grid is rebound once
	                // per load.
	                Message msg=new Message();
	                msg.what=1;
	                handler.sendMessage(msg);
	                
	              }else
	                  Toast.makeText(this, "网络更新异常!", Toast.LENGTH_SHORT).show();
	            
	           	            
	          
	              } catch (JSONException e) {
	            e.printStackTrace();
	            Toast.makeText(this, "网络更新异常!", Toast.LENGTH_SHORT).show();
	        }
	    }
	  
	 
	  
	    /**
	     * Created with no explicit looper during activity construction, so messages are handled on
	     * the main thread. Both the parser and the sensor listener can safely post to it from
	     * there.
	     */
	    Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case SENSOR_SHAKE :
	            	   long secondTime2 = System.currentTimeMillis();
	    	  			// Example: with shakeTime at 5000, a shake at 6500 gives a gap of 1500 and
	    	  			// is ignored. A shake at 7200 gives 2200 and reloads. The sensor reports
	    	  			// many readings during one shake, and this keeps them to a single request.
	    	  			if (secondTime2 - shakeTime > 2000) { 
	    	  			getPDAServerData(url);
	    	  			shakeTime = secondTime2;        //更新时间戳
	    	  			}
	    				break;
	            case 1:
	            	// A new adapter is created over the same list on every load instead of reusing
	            	// the old one.
	            	adapter = new SousuoAdapter(Sousuo.this, cxlist_List,cxlist_listView);
	            	cxlist_listView.setAdapter(adapter);
	    		    break;
	            }
	        }
	      
	    };
	
	  @Override
		public void onResume() {
			super.onResume();
			// 注册加速度传感器的监听
			if (sensorManager != null) {
				// Registered on each resume and paired with the unregister in onStop, so readings
				// stop while the activity is not visible.
				sensorManager.registerListener(sensorEventListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		  
		@Override
		public void onStop() {
			super.onStop();
			// 当结束Activity时，移除加速度检测 的listener
			if (sensorManager != null) {
				// 取消listener
				sensorManager.unregisterListener(sensorEventListener);
			}
		}

		@Override
		public void onPause() {
			super.onPause();
		     
		}

		@Override
		protected void onDestroy() {
			Log.e("message", "onDestroy()");
			super.onDestroy();
		}

		/**
		 * 传感器事件监听器
		 */
		private SensorEventListener sensorEventListener = new SensorEventListener() {

			/**
			 * android重力感应：当传感器的值改变的时候系统不断调用的方法
			 */
			@Override
			public void onSensorChanged(SensorEvent event) {
				float[] values = event.values;
				float x = values[0]; // x轴方向的重力加速度，向右为正
				float y = values[1]; // y轴方向的重力加速度，向前为正
				float z = values[2]; // z轴方向的重力加速度，向上为正
				// Threshold in m/s² on any single axis. At rest, gravity gives about 9.8 on one
				// axis, so only a jolt of roughly twice that counts.
				int medumValue = 19;
				
				// 为了避免经常接收到传感器变化的值，这里设置最小变化值才进行处理
				if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
						|| Math.abs(z) > medumValue) {
					// Vibrates for every reading over the threshold, including readings the
					// handler then ignores within the two-second window.
					vibrator.vibrate(200);
					
					Message msg = new Message();
					msg.what=SENSOR_SHAKE;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

}
