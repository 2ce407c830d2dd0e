/*
 * Tests the day statistics screen (LstjActivity) and the month screen (MouthTjActivity), both
 * opened from the teacher's menu. shown renders each group header and its child rows into one text
 * line per group, so a whole screen is compared as one string against TODAY or YESTERDAY.
 * waitForGroups polls until the text matches. addPunch appends a record for today to the server's
 * punches table, and the screens see it on their next load.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.code.check.utils.TimeUtils;
import com.example.wkevolve.act.R;
import com.pelbevik.main.LstjActivity;
import com.pelbevik.main.MouthTjActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

public class StatsTest extends TestSupport {

	// Seed, school times 08:30 / 16:30: today 101 08:01-16:35, 102 病假, 103 nothing; yesterday
	// 101 08:42-16:40, 102 07:55-16:10, 103 事假.
	static final String TODAY = "正常 1人: 王小明/08:01/16:35\n迟到 0人:\n早退 0人:\n请假 1人: 李小红//\n未到 1人: 张小华//\n";
	/**
	 * Yesterday 08:42 is after 08:30, so 王小明 is late; 16:10 is before 16:30, so 李小红 left early.
	 */
	static final String YESTERDAY = "正常 0人:\n迟到 1人: 王小明/08:42/16:40\n早退 1人: 李小红/07:55/16:10\n"
			+ "请假 1人: 张小华//\n未到 0人:\n";

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View child(ExpandableListView list, int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** The groups as shown: "title count: name/arrival/leaving ..." a line each. */
	static String shown(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			View v = a.getGroupView(g, true, null, list);
			b.append(text(v, R.id.t_title)).append(' ').append(text(v, R.id.t_count)).append(':');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = child(list, g, c);
				b.append(' ').append(text(row, R.id.t_name)).append('/').append(text(row, R.id.t_time1)).append('/')
						.append(text(row, R.id.t_time2));
			}
			b.append('\n');
		}
		return b.toString();
	}

	static String today() {
		return TimeUtils.getNoDate(RuntimeEnvironment.getApplication());
	}

	static void addPunch(String stuId, String time, int remark) throws Exception {
		// The append holds the lock on server, so it cannot interleave with other code that
		// synchronizes on it.
		synchronized (server) {
			// days_ago 0 places the record on today, and newId gives it a fresh att_id.
			server.db.getJSONArray("punches").put(new JSONObject().put("att_id", server.newId()).put("stu_id", stuId)
					.put("days_ago", 0).put("time", time).put("remark", remark).put("img", ""));
		}
	}

	static LstjActivity open() throws Exception {
		Intent intent = openFromMenu(signIn("laoshi", "123456"), "考勤统计");
		return Robolectric.buildActivity(LstjActivity.class, intent).setup().get();
	}

	static ExpandableListView waitForGroups(Activity a, final String groups) throws Exception {
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandblelist);
		waitFor(() -> shown(list).equals(groups));
		return list;
	}

	@Test
	public void dayStatisticsFromTheMenu() throws Exception {
		LstjActivity a = open();
		ExpandableListView list = waitForGroups(a, TODAY);
		assertEquals(today(), text(a.getWindow().getDecorView(), R.id.t_date));
		// The first and last of the five groups are both expanded on load.
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(4));
	}

	@Test
	public void lateArrivalAndEarlyLeavingShowRedAndTheAbsentShowNoTimes() throws Exception {
		// A leaving punch at 17:00 with no arrival still counts as absent, so TODAY must match
		// unchanged.
		addPunch("103", "17:00", 1); // a leaving with no arrival: 未到, its time not shown
		LstjActivity a = open();
		ExpandableListView list = waitForGroups(a, TODAY);
		// An on-time arrival is black.
		assertEquals(Color.BLACK, ((TextView) child(list, 0, 0).findViewById(R.id.t_time1)).getCurrentTextColor());
		a.findViewById(R.id.img_pre).performClick();
		waitForGroups(a, YESTERDAY);
		// The previous-day arrow moves the header back one day, as TimeUtils.beforeday computes.
		assertEquals(TimeUtils.beforeday(today()), text(a.getWindow().getDecorView(), R.id.t_date));
		View late = child(list, 1, 0), early = child(list, 2, 0);
		// A late arrival colours only the arrival time red. An early leaving colours only the
		// leaving time red.
		assertEquals(Color.RED, ((TextView) late.findViewById(R.id.t_time1)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) late.findViewById(R.id.t_time2)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) early.findViewById(R.id.t_time1)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) early.findViewById(R.id.t_time2)).getCurrentTextColor());
	}

	@Test
	public void aDayAfterTodayIsRefused() throws Exception {
		LstjActivity a = open();
		waitForGroups(a, TODAY);
		a.findViewById(R.id.img_next).performClick();
		waitForToast("选择日期不能超过当天！");
		// Clearing the toasts makes the second wait need a new toast rather than the first.
		ShadowToast.reset();
		a.findViewById(R.id.t_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		String[] t = TimeUtils.afterday(today()).split("-");
		// DatePickerDialog months are zero-based, hence the -1. Picking tomorrow is refused, just
		// like the next arrow, and the date stays today.
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null, Integer.parseInt(t[0]),
				Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		waitForToast("选择日期不能超过当天！");
		assertEquals(today(), text(a.getWindow().getDecorView(), R.id.t_date));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the spinner's animation has to run to call the listener
	public void pullToRefreshReloadsTheShownDay() throws Exception {
		// Real draw traversals are switched on for the pull gesture and switched off again in
		// finally so other tests are unaffected.
		ShadowView.setUseRealDrawTraversals(true);
		try {
			LstjActivity a = open();
			final ExpandableListView list = waitForGroups(a, TODAY);
			addPunch("103", "08:50", 0);
			final SwipeRefreshLayout swip = (SwipeRefreshLayout) a.findViewById(R.id.swip);
			long t = SystemClock.uptimeMillis();
			// Pulls down from y=10 to 800 in 40-pixel steps, then releases.
			swip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 10; y <= 800; y += 40) {
				swip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			swip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				// The new 08:50 punch is after 08:30, so 张小华 must appear as late, and the spinner
				// must have stopped.
				return shown(list).contains("迟到 1人: 张小华/08:50/") && !swip.isRefreshing();
			});
		} finally {
			ShadowView.setUseRealDrawTraversals(false);
		}
	}

	@Test
	public void backClosesAndTheRightButtonOpensTheMonth() throws Exception {
		LstjActivity a = open();
		a.findViewById(R.id.right).performClick();
		Intent month = shadowOf(a).getNextStartedActivity();
		assertEquals(MouthTjActivity.class.getName(), month.getComponent().getClassName());
		assertEquals(1, month.getIntExtra("type", 0));
		a.findViewById(R.id.img_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void monthStatisticsFromTheMenu() throws Exception {
		Intent intent = openFromMenu(signIn("laoshi", "123456"), "月统计");
		MouthTjActivity a = Robolectric.buildActivity(MouthTjActivity.class, intent).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandblelist);
		// The adapter is null until the month's data arrives, so it is checked before the group
		// count.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 4);
		// Only today is sure to be in this month: 李小红 on leave, 张小华 absent.
		String[] lines = shown(list).split("\n");
		// Other days of the month may add counts, so only names and one-day totals are checked.
		assertTrue(lines[2], lines[2].startsWith("请假 ") && lines[2].contains(" 李小红/1天/"));
		assertTrue(lines[3], lines[3].startsWith("缺勤 ") && lines[3].contains(" 张小华/1天/"));
		// The month header equals the first seven characters of today's date.
		assertEquals(today().substring(0, 7), text(a.getWindow().getDecorView(), R.id.t_date));
	}
}
