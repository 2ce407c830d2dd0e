/*
 * Exercises the course menu. A signed-in account opens 课程, the menu loads one level's tiles from
 * the test server, and either a tab or the parent's child level chooses which level is shown. Tile
 * taps start WebActivity with the module's URL, level, purchase state and free flag as extras;
 * WebActivity then shows either the page or a purchase notice. Tests change server rows or the
 * shared config before opening the menu. The last test calls the presenter's isCurent directly.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasazo.twcheck.choosemenu.ChooseMenuActivity;
import com.brasazo.twcheck.choosemenu.ChooseMenuMode;
import com.brasazo.twcheck.choosemenu.ChooseMenuPresent;
import com.brasazo.twcheck.choosemenu.ChooseMenuFragment;
import com.brasazo.twcheck.web.WebActivity;
import com.brasazo.twcheck.web.WebProActivity;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class CourseTest extends TestSupport {

	@Before
	public void sound() {
		// Registers a 200 ms duration with no preparation delay for the raw sound, so
		// Robolectric's player shadow can play it. The release test idles past that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.m9613),
				new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** Signs in, opens 课程 from the menu and waits until the first tile shows that name. */
	private static ActivityController<ChooseMenuActivity> open(String account, String firstTile) throws Exception {
		// setup drives the activity to resumed. The controller is returned so a test can pause and
		// resume it later.
		ActivityController<ChooseMenuActivity> c = Robolectric.buildActivity(ChooseMenuActivity.class,
				openFromMenu(signIn(account, "123456"), "课程")).setup();
		waitForTile(c.get(), firstTile);
		return c;
	}

	private static void waitForTile(final Activity a, final String name) throws Exception {
		// Tiles load asynchronously, so matching the first tile's title shows which level has
		// arrived.
		waitFor(() -> name.equals(text(a, R.id.t_title_item1)));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a tile and returns the intent it started for WebActivity. */
	private static Intent tap(Activity a, int tile) {
		// Every tapped tile must start WebActivity. A tap that starts nothing leaves a null
		// intent, which fails at getComponent.
		a.findViewById(tile).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static JSONObject module(String name) throws Exception {
		return server.find("course_modules", "name", name);
	}

	@Test
	public void teacherSeesTheFirstLevel() throws Exception {
		ChooseMenuActivity a = open("laoshi", "我上幼儿园了").get();
		assertEquals("9月", text(a, R.id.t_item1));
		assertEquals("元宵灯笼", text(a, R.id.t_title_item6));
		assertEquals("2月", text(a, R.id.t_item6));
		assertEquals("钱老师,", text(a, R.id.t_name));
		// The selected tab is the one with a background: the teacher opens on level 0, which is
		// tab t_class1.
		assertNotNull(a.findViewById(R.id.t_class1).getBackground());
		assertNull(a.findViewById(R.id.t_class2).getBackground());
	}

	@Test
	public void tappingATabLoadsThatLevel() throws Exception {
		ChooseMenuActivity a = open("laoshi", "我上幼儿园了").get();
		a.findViewById(R.id.t_class5).performClick();
		waitForTile(a, "我是哥哥姐姐");
		assertNotNull(a.findViewById(R.id.t_class5).getBackground());
		assertNull(a.findViewById(R.id.t_class1).getBackground());
	}

	@Test
	public void parentLearnsTheChildsLevelOnEveryResume() throws Exception {
		// The child starts on the level shown by t_class2. After course_level is set to 2 on the
		// server, a pause and resume must reload and select t_class3, one tab past the level
		// number.
		ActivityController<ChooseMenuActivity> c = open("jiazhang", "春天来了");
		assertNotNull(c.get().findViewById(R.id.t_class2).getBackground());
		assertEquals("3月", text(c.get(), R.id.t_item1));
		server.find("students", "stu_id", "101").put("course_level", 2);
		c.pause().resume();
		waitForTile(c.get(), "好朋友");
		assertNotNull(c.get().findViewById(R.id.t_class3).getBackground());
	}

	@Test
	public void theSlidesSoundIsReleasedWhenItEnds() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		open("laoshi", "我上幼儿园了");
		waitFor(() -> !players.isEmpty());
		// Advancing the main looper one second passes the 200 ms length, so the player must have
		// finished and reached END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void aTileWithoutAModuleDoesNothing() throws Exception {
		JSONArray modules = server.db.getJSONArray("course_modules");
		// Walks backwards so that removing an entry does not shift the ones not yet visited. The
		// loop stops before index 0, so the first entry stays: img_item1 still starts a page while
		// img_item2 starts nothing.
		for (int i = modules.length() - 1; i > 0; i--) {
			if (modules.getJSONObject(i).getInt("level") == 0) {
				modules.remove(i);
			}
		}
		ChooseMenuActivity a = open("laoshi", "我上幼儿园了").get();
		a.findViewById(R.id.img_item2).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, R.id.img_item1);
	}

	@Test
	public void aTileOpensItsPageWithLevelPurchaseAndContent() throws Exception {
		Intent intent = tap(open("laoshi", "我上幼儿园了").get(), R.id.img_item2);
		// For level 0's m10 module, the extras carry its URL, num 0, not bought with method 0, the
		// level's content text, and free false.
		assertEquals("http://course.example/leve0/m10.html", intent.getStringExtra("data"));
		assertEquals(0, intent.getIntExtra("num", -1));
		assertFalse(intent.getBooleanExtra("buy", true));
		assertEquals(0, intent.getIntExtra("buy_method", -1));
		assertEquals("小班上学期", intent.getStringExtra("content"));
		assertFalse(intent.getBooleanExtra("free", true));
	}

	@Test
	public void unpaidShowsTheNoticeWhoseButtonOpensTheProductPage() throws Exception {
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				tap(open("laoshi", "我上幼儿园了").get(), R.id.img_item1)).setup().get();
		assertEquals(View.GONE, web.findViewById(R.id.webview).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.l_buy).getVisibility());
		assertEquals("小班上学期课程尚未购买，购买后即可观看。", text(web, R.id.t_notice));
		web.findViewById(R.id.btn_buy).performClick();
		Intent pro = shadowOf(web).getNextStartedActivity();
		assertEquals(WebProActivity.class.getName(), pro.getComponent().getClassName());
		Robolectric.buildActivity(WebProActivity.class, pro).setup();
		// Opening the product page must not add a purchase on the server.
		assertEquals(0, server.db.getJSONArray("purchases").length());
	}

	@Test
	public void boughtShowsThePage() throws Exception {
		// A purchase row for user 2 at level 0 with method 1 makes the tile report bought with
		// that method, so the page loads instead of the notice.
		server.db.getJSONArray("purchases").put(new JSONObject().put("usr_id", "2").put("level", 0).put("buy_method", 1));
		Intent intent = tap(open("laoshi", "我上幼儿园了").get(), R.id.img_item1);
		assertTrue(intent.getBooleanExtra("buy", false));
		assertEquals(1, intent.getIntExtra("buy_method", 0));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(View.GONE, web.findViewById(R.id.l_buy).getVisibility());
		assertEquals("http://course.example/leve0/m9.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void freeOnlyAtTheChildsLevelInThisMonth() throws Exception {
		// Calendar months count from 0, so one is added.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		module("春天来了").put("month", month);
		// month % 12 + 1 is the next month with wrap-around (3 gives 4, 12 gives 1), so this
		// module is never in the current month.
		module("可爱的小动物").put("month", month % 12 + 1);
		module("我上幼儿园了").put("month", month);
		ChooseMenuActivity a = open("jiazhang", "春天来了").get();
		Intent free = tap(a, R.id.img_item1);
		assertTrue(free.getBooleanExtra("free", false));
		assertFalse(tap(a, R.id.img_item2).getBooleanExtra("free", true));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, free).setup().get();
		assertEquals(View.VISIBLE, web.findViewById(R.id.webview).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.l_buy).getVisibility());
		// Another level in this month is not free.
		a.findViewById(R.id.t_class1).performClick();
		waitForTile(a, "我上幼儿园了");
		assertFalse(tap(a, R.id.img_item1).getBooleanExtra("free", true));
	}

	@Test
	public void theStudentIsAskedForOnlyByAParentAtItsLevelOrWhileUnknown() throws Exception {
		ChooseMenuActivity a = open("jiazhang", "春天来了").get();
		ChooseMenuPresent p = new ChooseMenuPresent((ChooseMenuFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.container));
		// Before requestData has run, both -1 and 4 count as current.
		assertTrue(p.isCurent(-1));
		assertTrue(p.isCurent(4));
		// After requestData(4) has filled the list, only level 1 counts as current, and
		// isGetSdudent(1) agrees.
		p.requestData(4);
		waitFor(() -> !ChooseMenuMode.getIns().getList().isEmpty());
		assertEquals("春天来了", ChooseMenuMode.getIns().getList().get(0).getName());
		assertTrue(p.isCurent(1));
		assertTrue(ChooseMenuMode.getIns().isGetSdudent(1));
		assertFalse(p.isCurent(0));
		assertFalse(p.isCurent(-1));
		// Writing root as 1, and then as 0, into the shared config makes isCurent(1) false as
		// well. The test leaves root at 0.
		ConfigApp.getConfig().edit().putInt("root", 1).commit();
		assertFalse(p.isCurent(1));
		ConfigApp.getConfig().edit().putInt("root", 0).commit();
		assertFalse(p.isCurent(1));
	}
}
