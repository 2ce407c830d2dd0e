/*
 * Tests the teacher's attendance screens. AttendanceListActivity2 is the class list, with one
 * group per student and punch records as its children. It opens the picture viewer and a frame
 * animation. HeadAttendanceTeacherAcitivity is the history screen, driven by a static handler
 * message. The child rows of AttendanceListNewAdapter2 are rendered for flags 0 to 2.
 * openListWithRecords is the shared start: it waits for three groups, checks the first student's
 * latest record and expands that group by tapping its time. Several waits advance the main looper
 * clock, since image loads and animation frames only move on as virtual time passes.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.code.check.utils.TimeUtils;
import com.example.wk.activity.AnimaTestActivity;
import com.example.wk.activity.AttendanceListActivity2;
import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.adapter.AttendanceListNewAdapter2;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PunchTest extends TestSupport {

	private static String url(String name) {
		// Builds the address of a file served under /files/ from the api.server system property.
		// The equality checks need it to match exactly what the app puts into tags and MainLogic.
		return System.getProperty("api.server") + "/files/" + name;
	}

	/** The class list opened from that menu entry, with group 0's records of today (王小明) shown. */
	private static AttendanceListActivity2 openListWithRecords(String label) throws Exception {
		Intent intent = openFromMenu(signIn("laoshi", "123456"), label);
		final AttendanceListActivity2 list = Robolectric.buildActivity(AttendanceListActivity2.class, intent)
				.setup().get();
		final ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.listView);
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 3);
		// Advances the clock before reading rows with getChildAt, which only returns views already
		// laid out in the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View group = lv.getChildAt(0);
		assertEquals("王小明", ((TextView) group.findViewById(R.id.name)).getText().toString());
		assertEquals("16:35", ((TextView) group.findViewById(R.id.time)).getText().toString());
		assertEquals("离校", ((TextView) group.findViewById(R.id.content)).getText().toString());
		// Tapping the time expands group 0, which holds that student's two records of the day.
		group.findViewById(R.id.time).performClick();
		waitFor(() -> lv.isGroupExpanded(0) && lv.getExpandableListAdapter().getChildrenCount(0) == 2);
		return list;
	}

	private static View child(AttendanceListActivity2 list, int group, int child) {
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.listView);
		// Inflates the child row straight from the adapter, so it works whether the row is on
		// screen or not.
		return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
	}

	@Test
	public void classListShowsRecordsAndPictures() throws Exception {
		AttendanceListActivity2 list = openListWithRecords("考勤名单");
		// The date header starts at today, as given by TimeUtils.getNoDate.
		assertEquals(TimeUtils.getNoDate(list), ((TextView) list.findViewById(R.id.t_date)).getText().toString());
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.listView);
		View g1 = lv.getExpandableListAdapter().getGroupView(1, false, null, lv);
		assertEquals("病假", ((TextView) g1.findViewById(R.id.content)).getText().toString());
		View g2 = lv.getExpandableListAdapter().getGroupView(2, false, null, lv);
		// A student with no record shows -- as the time.
		assertEquals("--", ((TextView) g2.findViewById(R.id.time)).getText().toString());
		View record = child(list, 0, 1);
		assertEquals("16:35", ((TextView) record.findViewById(R.id.time)).getText().toString());
		record.findViewById(R.id.imgRel).performClick();
		Intent show = shadowOf(list).getNextStartedActivity();
		assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());
		// Tapping the second record opens the viewer at index 1. The images themselves are read
		// back from MainLogic in record order.
		assertEquals(1, show.getIntExtra("index", -1));
		assertEquals(url("punch1.png"), MainLogic.getIns().getBigImageEntites().get(0).getImg());
		assertEquals(url("punch2.png"), MainLogic.getIns().getBigImageEntites().get(1).getImg());

		PictureShowActivity pictures = Robolectric.buildActivity(PictureShowActivity.class, show).setup().get();
		View big = pictures.findViewById(R.id.bigImg);
		// The big image's tag holds the address being shown; index 1 gives punch2.
		assertEquals(url("punch2.png"), big.getTag());
		GridView grid = (GridView) pictures.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// the thumbnail is loaded from the stub, not left on the loading icon (Picasso batches on the clock)
		final ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.headPhoto);
		waitFor(() -> {
			// Each poll advances the clock 50 ms until the thumbnail is no longer the loading
			// icon.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.icon_loading;
		});
		// Tapping thumbnail 0 switches the big image to punch1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(url("punch1.png"), big.getTag());

		// 李小红's record has no picture
		((TextView) lv.getExpandableListAdapter().getGroupView(1, false, null, lv).findViewById(R.id.content))
				.performClick();
		// Expanding group 1 collapses group 0, so at most one group is open here.
		waitFor(() -> lv.isGroupExpanded(1) && !lv.isGroupExpanded(0));
		child(list, 1, 0).findViewById(R.id.imgRel).performClick();
		// A record with no picture gives this toast instead of opening a viewer.
		waitForToast("没有考勤图片");
	}

	@Test
	public void videoEntryPlaysTheRecordsPictures() throws Exception {
		AttendanceListActivity2 list = openListWithRecords("考勤视频");
		child(list, 0, 0).findViewById(R.id.imgRel).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// From the video entry, a record opens AnimaTestActivity with its attId instead of the
		// picture viewer.
		assertEquals(AnimaTestActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("attId"));
		ActivityController<AnimaTestActivity> anim = Robolectric.buildActivity(AnimaTestActivity.class, intent).setup();
		final View img = anim.get().findViewById(R.id.animImg);
		waitFor(() -> img.getTag() != null);
		// The first frame is punch1a. After 300 ms it is punch1b, and after 600 ms more it is back
		// at punch1a.
		assertEquals(url("punch1a.png"), img.getTag());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(url("punch1b.png"), img.getTag());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(url("punch1a.png"), img.getTag());
		// Once the activity is destroyed, advancing the clock no longer changes the frame.
		anim.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(url("punch1a.png"), img.getTag());
	}

	@Test
	public void recordsScreenOpensTheListAndShowsHistoryByDay() throws Exception {
		// Sent before the screen exists; nothing is asserted about it, so the call only has to
		// return.
		HeadAttendanceTeacherAcitivity.sendHandlerMessage(1001, "101");
		Intent intent = openFromMenu(signIn("laoshi", "123456"), "考勤记录");
		ActivityController<HeadAttendanceTeacherAcitivity> head = Robolectric
				.buildActivity(HeadAttendanceTeacherAcitivity.class, intent).setup();
		head.get().findViewById(R.id.btn_list).performClick();
		Intent open = shadowOf(head.get()).getNextStartedActivity();
		// The list button opens the class list for class 11 on today's date.
		assertEquals(AttendanceListActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals("11", open.getStringExtra("cls_id"));
		assertEquals(TimeUtils.getNoDate(head.get()), open.getStringExtra("date"));

		final ExpandableListView lv = (ExpandableListView) head.get().findViewById(R.id.listView);
		// The message for student 101 loads that student's history. It shows three days, newest
		// first, each with two records and expanded.
		HeadAttendanceTeacherAcitivity.sendHandlerMessage(1001, "101");
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 3);
		String[] days = { LocalDate.now().toString(), LocalDate.now().minusDays(1).toString(),
				LocalDate.now().minusDays(2).toString() };
		for (int i = 0; i < 3; i++) {
			View g = lv.getExpandableListAdapter().getGroupView(i, true, null, lv);
			assertEquals(days[i], ((TextView) g.findViewById(R.id.date)).getText().toString());
			assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(i));
			assertTrue(lv.isGroupExpanded(i));
		}
		View c = lv.getExpandableListAdapter().getChildView(1, 0, false, null, lv);
		// Yesterday's first record is the 08:42 arrival by face.
		assertEquals("08:42", ((TextView) c.findViewById(R.id.time)).getText().toString());
		assertEquals("人脸到校", ((TextView) c.findViewById(R.id.content)).getText().toString());

		head.pause().stop().destroy();
		// After the screen is destroyed, a message for student 103 leaves the list at its three
		// groups.
		HeadAttendanceTeacherAcitivity.sendHandlerMessage(1001, "103");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, lv.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void childRowsShowRemarkLabelsAndFlagBranches() {
		List<AttendanceDetail> details = new ArrayList<AttendanceDetail>();
		// Remark codes 6 to 9 map in order to the four labels below. Only code 9 has an empty
		// picture.
		for (int code = 6; code <= 9; code++) {
			AttendanceDetail d = new AttendanceDetail();
			d.setRemark("" + code);
			d.setClientTime("08:0" + code);
			d.setImg(code == 9 ? "" : "http://x/p.png");
			d.setAttId("" + code);
			details.add(d);
		}
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		String[] labels = { "扫码离校", "扫码到校", "人脸到校", "人脸离校" };
		// flag 0: the picture icon only for records with a picture; 1: none; 2: always the play icon
		int[][] visibility = { { View.VISIBLE, View.INVISIBLE }, { View.GONE, View.GONE },
				{ View.VISIBLE, View.VISIBLE } };
		// The row's visibility is read from the table by flag and by whether the row has a
		// picture. Row 3 is the one without. For example, flag 0 on row 3 gives INVISIBLE.
		for (int flag = 0; flag <= 2; flag++) {
			AttendanceListNewAdapter2 adapter = new AttendanceListNewAdapter2(RuntimeEnvironment.getApplication(),
					new ArrayList<AttendanceBean>(), details, 0, flag);
			for (int i = 0; i < 4; i++) {
				View row = adapter.getChildView(0, i, false, null, parent);
				assertEquals(labels[i], ((TextView) row.findViewById(R.id.content)).getText().toString());
				assertEquals(visibility[flag][i == 3 ? 1 : 0], row.findViewById(R.id.imgRel).getVisibility());
			}
		}
	}
}
