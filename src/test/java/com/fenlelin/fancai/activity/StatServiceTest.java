/*
 * Checks that a tab screen reports resume and pause to StatService through its static records
 * list. Clearing the list first and copying it afterwards lets the test assert exactly two
 * entries: onResume, then onPause. Both name Caipufenlei, and their times do not decrease.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J14: 标签页的 onResume/onPause 把页面报给统计SDK
 */
@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {

	@Test
	public void tabScreenReportsResumeAndPause() {
		StatService.records.clear();
		// setup() runs the activity through resume, and pause then adds the second record.
		Robolectric.buildActivity(Caipufenlei.class).setup().pause();

		List<StatService.Record> records = new ArrayList<StatService.Record>(StatService.records);
		assertEquals(2, records.size());
		assertEquals("onResume", records.get(0).event);
		assertEquals("onPause", records.get(1).event);
		assertEquals(Caipufenlei.class.getName(), records.get(0).page);
		assertEquals(Caipufenlei.class.getName(), records.get(1).page);
		assertTrue(records.get(0).time <= records.get(1).time);
	}
}
