/*
 * Shows a list of recommended apps and lets the user download and install one.
 * ZSupport.recommendApps delivers AppInfo items through either callback; both copy them into
 * listApp and post message code 1, which builds MyAdapter over that list. Tapping a row starts a
 * FileDownloader for the app's link into a download folder on external storage, handing it the
 * activity's handler. A message with code 2 carries a file path in obj, and openFile asks the
 * system to install that file as an Android package.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.fancai.until.FileDownloader;
import com.telnozo.utility.AppInfo;
import com.telnozo.utility.ZSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品推荐
 *
 */
public class JingPing extends Activity {
    /**
     * Filled only by the recommendApps callbacks; the adapter and the click handler read from this
     * same list by position.
     */
    private List<AppInfo> listApp;
    private ListView lv_app;
    private String name = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingping);
        lv_app = (ListView) findViewById(R.id.jingping);
        listApp = new ArrayList<AppInfo>();
        // The failure callback also receives a list and is handled the same way as success, so
        // whatever items it passes are still shown.
        ZSupport.recommendApps(this, "YOUR_ZSUPPORT_APP_ID", new ZSupport.RecommendAppListener() {
            @Override
            public void onFailure(ArrayList<AppInfo> infos) {
                for (AppInfo app : infos) {
                    listApp.add(app);
                }
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ArrayList<AppInfo> infos) {
                for (AppInfo app : infos) {
                    listApp.add(app);
                }
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link of the tapped app is used as the download source.
                String urlDownload = listApp.get(position).appLinkedURL;
                Toast.makeText(JingPing.this, "下载中，请稍后", Toast.LENGTH_SHORT).show();
                //下载路径
                String path = Environment.getExternalStorageDirectory() + "/FancaiDownload/";
                //如果目录不存在，创建这个目录
                File f = new File(path);
                if (!f.exists()) {
                    // mkdir creates only this last directory level, and its result is not checked.
                    f.mkdir();
                }
                // The downloader gets the handler so it can post back to the UI thread; code 2
                // there expects the saved file's path in msg.obj.
                FileDownloader ft = new FileDownloader(handler, urlDownload, path);
                ft.start();
            }
        });
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JingPing.this.finish();
            }
        });
    }

    /**
     * Code 1 means the app list is filled, and code 2 means a file path arrived in msg.obj to be
     * opened.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A new adapter is built each time code 1 arrives, wrapping the shared listApp.
                adapter = new MyAdapter(JingPing.this, listApp, lv_app);
                lv_app.setAdapter(adapter);
            } else if (msg.what == 2) {
                String newFilename = (String) msg.obj;
                File file = new File(newFilename);
                openFile(file);
            }
        }
    };

    private MyAdapter adapter;

    /**
     * Binds each AppInfo to a list_jingping row with an icon, name, cost and category; the
     * ListView parameter is not kept.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<AppInfo> listApp;
        private JingPing jingPing;

        public MyAdapter(JingPing jingPing, List<AppInfo> listApp, ListView lv_app) {
            this.jingPing = jingPing;
            this.layoutInflater = LayoutInflater.from(jingPing);
            this.listApp = listApp;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of an exception.
            return listApp != null ? listApp.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listApp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AppInfo app = listApp.get(position);
            // Recycled rows are reused; only a missing view is inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_jingping, null);
            }
            final ImageView img = (ImageView) convertView.findViewById(R.id.picture);
            //复用的行先清掉上一个应用的图标，图标只设到仍属于该应用的行上
            img.setImageBitmap(null);
            img.setTag(app);
            app.getIcon(JingPing.this, new AppInfo.LoadIconListener() {
                @Override
                public void onSuccess(String iconFile) {
                    // Icons load asynchronously, so a recycled row may already show another app:
                    // if row X was reused for app B before A's icon arrived, the tag is B and A's
                    // icon is dropped.
                    if (img.getTag() != app) {
                        return;
                    }
                    // decodeFile returns null for an unreadable file, which leaves the image
                    // empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(iconFile);
                    img.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure() {
                }
            });
            TextView tv1 = (TextView) convertView.findViewById(R.id.appname);
            TextView tv2 = (TextView) convertView.findViewById(R.id.appcost);
            TextView tv3 = (TextView) convertView.findViewById(R.id.appsort);
            tv1.setText(listApp.get(position).appName.toString());
            tv2.setText("价格：" + listApp.get(position).appCost.toString());
            tv3.setText("分类：" + listApp.get(position).appSort.toString());
            return convertView;
        }
    }

    /**
     * Opens a downloaded file with an ACTION_VIEW intent typed as an Android package, which hands
     * it to the system installer.
     */
    private void openFile(File file) {
        Log.e("OpenFile", file.getName());
        Intent intent = new Intent();
        // NEW_TASK starts the viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
