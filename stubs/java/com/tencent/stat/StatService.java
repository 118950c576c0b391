/*
 * Only keeps records in memory; the real SDK sends page events to its server.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 统计分析SDK (StatService) 的替身: 只记下每次 onResume/onPause 的页面 (Context 的类名) 和时间.
 */
public class StatService {

	/** 记下的每一条, 先来的在前 */
	public static final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());

	public static void onResume(Context context) {
		records.add(new Record("onResume", context.getClass().getName()));
	}

	public static void onPause(Context context) {
		records.add(new Record("onPause", context.getClass().getName()));
	}

	public static class Record {
		public final String event;
		public final String page;
		public final long time = System.currentTimeMillis();

		Record(String event, String page) {
			this.event = event;
			this.page = page;
		}
	}
}
