/*
 * Drives the class attendance screens under Robolectric against the seeded test server and checks
 * what they show. Each screen test signs in as a teacher, opens a menu entry, builds the target
 * activity from the returned intent, and waits until its counts or list rows match the expected
 * strings. The summary's fourteen tiles are read in COUNTS order, so one comma string can be
 * compared per seeded day. The remark test fills the shared MainLogic lists directly and renders
 * the adapters without any screen.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.code.check.utils.TimeUtils;
import com.example.wk.activity.LeaveManageActivityNew;
import com.example.wk.activity.LeaveManageActivityNew2;
import com.example.wk.adapter.AttendanceDialogNewAdapter;
import com.example.wk.adapter.AttendanceListNewAdapter;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.pelbevik.main.AttendanceListActivityNew;
import com.pelbevik.main.XsTjListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends TestSupport {

	// sum, in, out, sick, trouble, intotal, t_wdy, t_wly, arrive, left, scan_in, scanOut, face_in, face_out
	static final int[] COUNTS = { R.id.sum, R.id.in, R.id.out, R.id.sick, R.id.trouble, R.id.intotal, R.id.t_wdy,
			R.id.t_wly, R.id.arrive, R.id.left, R.id.scan_in, R.id.scanOut, R.id.face_in, R.id.face_out };
	// Seed: today 101 到校/离校, 102 病假, 103 nothing; yesterday 101 人脸 in/out, 102 扫码 in/out,
	// 103 事假; two days ago 101 手动签到/签退, 103 到校/离校.
	static final String TODAY = "3,1,1,1,0,1,1,0,0,0,0,0,0,0", YESTERDAY = "3,2,0,0,1,2,0,0,0,0,1,1,1,1",
			TWO_DAYS_AGO = "3,2,1,0,0,2,1,0,1,1,0,0,0,0";

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the tile texts in COUNTS order with commas, so TODAY reads as sum 3, in 1, out 1, sick
	 * 1, trouble 0 and so on. A tile that is not a TextView fails the cast in text.
	 */
	static String counts(Activity a) {
		StringBuilder b = new StringBuilder();
		for (int id : COUNTS) {
			b.append(b.length() > 0 ? "," : "").append(text(a, id));
		}
		return b.toString();
	}

	/**
	 * Returns the summary activity right after setup, so callers wait on counts before reading
	 * tiles.
	 */
	static AttendanceListActivityNew openClass() throws Exception {
		Intent intent = openFromMenu(signIn("laoshi", "123456"), "班级考勤");
		return Robolectric.buildActivity(AttendanceListActivityNew.class, intent).setup().get();
	}

	/**
	 * This is the date text the screen is compared with. It is in the hyphenated form that
	 * beforeday and afterday take and that the picker steps split on.
	 */
	static String today() {
		return TimeUtils.getNoDate(RuntimeEnvironment.getApplication());
	}

	@Test
	public void classAttendanceShowsTodaysCounts() throws Exception {
		final AttendanceListActivityNew a = openClass();
		// The wait is on the whole count string rather than one tile, so every tile must show
		// today's data before the asserts run.
		waitFor(() -> counts(a).equals(TODAY));
		assertEquals("小一班", text(a, R.id.wk));
		assertEquals(today(), text(a, R.id.t_date));
	}

	@Test
	public void daysStepBackAndNeverPastToday() throws Exception {
		final AttendanceListActivityNew a = openClass();
		waitFor(() -> counts(a).equals(TODAY));
		// Each img_pre tap loads the previous day. YESTERDAY differs from TODAY, so matching it
		// proves the new day's data arrived.
		a.findViewById(R.id.img_pre).performClick();
		waitFor(() -> counts(a).equals(YESTERDAY));
		assertEquals(TimeUtils.beforeday(today()), text(a, R.id.t_date));
		a.findViewById(R.id.img_next).performClick();
		waitFor(() -> counts(a).equals(TODAY));
		// A second img_next from today must be refused with the toast, leaving both the date and
		// the counts on today.
		a.findViewById(R.id.img_next).performClick();
		waitForToast("选择日期不能超过当天！");
		assertEquals(today(), text(a, R.id.t_date));
		// the picker: a day after today refused, an earlier one loaded
		ShadowToast.reset();
		// Tapping the date text opens a DatePickerDialog. Its date-set callback is then called
		// directly with a chosen date instead of turning the picker.
		a.findViewById(R.id.t_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// DatePicker months count from 0, so the month part is reduced by one: a month part of 03
		// is passed as 2.
		String[] t = TimeUtils.afterday(today()).split("-");
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null, Integer.parseInt(t[0]),
				Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		waitForToast("选择日期不能超过当天！");
		assertEquals(today(), text(a, R.id.t_date));
		// Two days back is still inside the seed, so TWO_DAYS_AGO must appear after this pick.
		t = TimeUtils.beforeday(TimeUtils.beforeday(today())).split("-");
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null, Integer.parseInt(t[0]),
				Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		waitFor(() -> counts(a).equals(TWO_DAYS_AGO));
	}

	@Test
	public void tilesOpenTheListsOfTheShownDateAndClass() throws Exception {
		final AttendanceListActivityNew a = openClass();
		// Stepping back one day first shows that the tiles pass the date on screen, not today.
		a.findViewById(R.id.img_pre).performClick();
		waitFor(() -> counts(a).equals(YESTERDAY));
		// The four arrays are read by the same index: tile i must start screens[i] with status[i]
		// and titles[i]. The first two tiles send neither extra, so null is expected for them.
		int[] tiles = { R.id.linearLayout2, R.id.layout6, R.id.layoutwdy, R.id.layoutwly };
		Class<?>[] screens = { LeaveManageActivityNew2.class, LeaveManageActivityNew.class, XsTjListActivity.class,
				XsTjListActivity.class };
		String[] status = { null, null, "0", "1" };
		String[] titles = { null, null, "未到园", "未离园" };
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(TimeUtils.beforeday(today()), started.getStringExtra("date"));
			// Every tile passes the class id "11" along with the date.
			assertEquals("11", started.getStringExtra("cls_id"));
			assertEquals(status[i], started.getStringExtra("status"));
			assertEquals(titles[i], started.getStringExtra("title"));
		}
	}

	/**
	 * Builds any list screen and waits for two things: the expected row count and a filled
	 * MainLogic attendance list, since the remark test shows the list adapter reads its rows from
	 * that shared list.
	 */
	static ListView list(Class<? extends Activity> screen, Intent intent, final int rows) throws Exception {
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == rows && !MainLogic.getIns().getAttendanceLists().isEmpty());
		return list;
	}

	/**
	 * Gives one row as time, lasttime and inouot joined by single spaces. A missing value shows as
	 * "--", as in "张小华 -- --".
	 */
	static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.time)).getText() + " " + ((TextView) v.findViewById(R.id.lasttime)).getText()
				+ " " + ((TextView) v.findViewById(R.id.inouot)).getText();
	}

	@Test
	public void sickListShowsTheStudentAndTheirRecordsOfTheDay() throws Exception {
		Intent intent = openFromMenu(signIn("laoshi", "123456"), "病假");
		ListView list = list(LeaveManageActivityNew2.class, intent, 1);
		assertEquals("李小红 08:00 病假", row(list, 0));
		// A row tap opens a dialog titled with the student's name. The wait also checks that
		// title, so a dialog with another title is not taken.
		list.performItemClick(null, 0, 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "李小红".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is itself the records list. One record, with time 08:00 and label 病假,
		// is expected.
		ListView records = (ListView) shadowOf(dialog).getView();
		assertEquals(1, records.getAdapter().getCount());
		View v = records.getAdapter().getView(0, null, records);
		assertEquals("08:00", ((TextView) v.findViewById(R.id.lasttime)).getText().toString());
		assertEquals("病假", ((TextView) v.findViewById(R.id.inouot)).getText().toString());
	}

	@Test
	public void eachListHoldsTheStudentsOfItsState() throws Exception {
		Intent intent = openFromMenu(signIn("laoshi", "123456"), "未到园");
		assertEquals("张小华 -- --", row(list(XsTjListActivity.class, intent, 1), 0));
		String yesterday = TimeUtils.beforeday(today());
		// Opens the 事假 list directly with an explicit intent for yesterday, when the seed gives
		// 103 a 事假 record.
		intent = new Intent(RuntimeEnvironment.getApplication(), LeaveManageActivityNew.class)
				.putExtra("cls_id", "11").putExtra("date", yesterday);
		assertEquals("张小华 08:00 事假", row(list(LeaveManageActivityNew.class, intent, 1), 0));
		// 103 scans in today and does not leave: not arrived no more, not left
		server.db.getJSONArray("punches").put(new JSONObject("{att_id:'99',stu_id:'103',days_ago:0,time:'09:30',remark:7,img:''}"));
		intent = new Intent(RuntimeEnvironment.getApplication(), XsTjListActivity.class).putExtra("cls_id", "11")
				.putExtra("title", "未离园").putExtra("status", "1").putExtra("date", today());
		// With the 09:30 punch, 103 is the single row of the 未离园 list, showing the punch time and
		// "--" as its label.
		ListView list = list(XsTjListActivity.class, intent, 1);
		assertEquals("张小华 09:30 --", row(list, 0));
		assertEquals("未离园", text((Activity) list.getContext(), R.id.wk));
	}

	@Test
	public void remarkLabelsAndFlags() throws Exception {
		Context a = RuntimeEnvironment.getApplication();
		// Both MainLogic lists are shared across tests, so they are emptied before the seven rows
		// are added by index.
		MainLogic.getIns().getAttendanceLists().clear();
		MainLogic.getIns().getAttdetaillist().clear();
		String[] labels = { "到校", "离校", "手动签到", "手动签退", "事假", "病假", "--" };
		for (int i = 0; i < labels.length; i++) {
			AttendanceBean b = new AttendanceBean();
			b.setName("s" + i);
			// Rows 0 to 5 carry remarks "0" to "5", which must map to the first six labels in
			// order. Row 6 has an empty remark and time, and must show "--" in both fields.
			b.setRemark(i < 6 ? "" + i : "");
			b.setLastTime(i < 6 ? "08:0" + i : "");
			MainLogic.getIns().getAttendanceLists().add(b);
			AttendanceDetail d = new AttendanceDetail();
			d.setRemark(b.getRemark());
			d.setClientTime("09:0" + i);
			d.setImg(null);
			MainLogic.getIns().getAttdetaillist().add(d);
		}
		AttendanceListNewAdapter list = new AttendanceListNewAdapter(a);
		// The second constructor argument picks the row layout: 0 gives rows with an image view
		// and 1 gives rows without one, as the later asserts check.
		AttendanceDialogNewAdapter withImages = new AttendanceDialogNewAdapter(a, 0);
		AttendanceDialogNewAdapter plain = new AttendanceDialogNewAdapter(a, 1);
		for (int i = 0; i < labels.length; i++) {
			View v = list.getView(i, null, null);
			assertEquals(labels[i], ((TextView) v.findViewById(R.id.inouot)).getText().toString());
			assertEquals(i < 6 ? "08:0" + i : "--", ((TextView) v.findViewById(R.id.lasttime)).getText().toString());
			v = plain.getView(i, null, null);
			assertEquals(labels[i], ((TextView) v.findViewById(R.id.inouot)).getText().toString());
			assertEquals("09:0" + i, ((TextView) v.findViewById(R.id.lasttime)).getText().toString());
			assertNull(v.findViewById(R.id.image));
			v = withImages.getView(i, null, null);
			assertEquals(labels[i], ((TextView) v.findViewById(R.id.inouot)).getText().toString());
			// The image view is visible even though every detail has a null image.
			assertEquals(View.VISIBLE, v.findViewById(R.id.image).getVisibility());
		}
	}
}
