/*
 * Tests the growth rating flow. A list screen groups rating items under headings and categories
 * with rated counts; a category tap opens a rating screen for its items, and saving there hands
 * the stars back with result code 3. The list screen tracks changes in AppApplication's shared
 * modify map and count, and its own save writes them to the server's growth_school_stars rows. The
 * helpers read views by position, since innerLayout alternates a heading view and a container of
 * category rows.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wk.activity.ChengzhangItemEditActivity2;
import com.example.wk.activity.ChengzhangItemEditActivityNew;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.RatingBean;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GrowthTest extends TestSupport {

	/** Signs in, opens 成长评价 from the menu and waits for the items. */
	private static ChengzhangItemEditActivity2 open(String account) throws Exception {
		Intent intent = openFromMenu(signIn(account, "123456"), "成长评价");
		final ChengzhangItemEditActivity2 act = Robolectric
				.buildActivity(ChengzhangItemEditActivity2.class, intent).setup().get();
		// Items load after setup, so the wait ends once innerLayout has its first child.
		waitFor(() -> ((LinearLayout) act.findViewById(R.id.innerLayout)).getChildCount() > 0);
		return act;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Headings with their categories and counts, as shown. */
	private static String shown(Activity act) {
		LinearLayout inner = (LinearLayout) act.findViewById(R.id.innerLayout);
		TreeMap<String, TreeSet<String>> shown = new TreeMap<String, TreeSet<String>>();
		// Each even child is a heading, and the odd child after it holds that heading's category
		// rows. The sorted map and sets make the string independent of view order.
		for (int i = 0; i < inner.getChildCount(); i += 2) {
			LinearLayout contain = (LinearLayout) inner.getChildAt(i + 1);
			TreeSet<String> categories = new TreeSet<String>();
			for (int j = 0; j < contain.getChildCount(); j++) {
				categories.add(text(contain.getChildAt(j), R.id.name) + " " + text(contain.getChildAt(j), R.id.count));
			}
			shown.put(text(inner.getChildAt(i), R.id.tvtitle), categories);
		}
		return shown.toString();
	}

	/** The row of that category. */
	private static View category(Activity act, String name) {
		LinearLayout inner = (LinearLayout) act.findViewById(R.id.innerLayout);
		// Starts at 1 and steps by two to visit only the category containers. An unknown name
		// fails the test.
		for (int i = 1; i < inner.getChildCount(); i += 2) {
			LinearLayout contain = (LinearLayout) inner.getChildAt(i);
			for (int j = 0; j < contain.getChildCount(); j++) {
				if (text(contain.getChildAt(j), R.id.name).equals(name)) {
					return contain.getChildAt(j);
				}
			}
		}
		throw new AssertionError("no category " + name);
	}

	/** Taps a category and returns the rating screen's intent. */
	private static Intent tap(Activity act, String name) {
		category(act, name).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(ChengzhangItemEditActivityNew.class.getName(), intent.getComponent().getClassName());
		assertEquals(name, intent.getStringExtra("str"));
		return intent;
	}

	private static String ratings(Intent intent) {
		ArrayList<Integer> ratings = new ArrayList<Integer>();
		// list3 holds the items passed to the rating screen. Their ratings are listed in order,
		// with 0 for an item without stars.
		for (Object rb : intent.getParcelableArrayListExtra("list3")) {
			ratings.add(((RatingBean) rb).getRating());
		}
		return ratings.toString();
	}

	/** Opens the rating screen, sets the stars of its items, saves and hands the result back. */
	private static void rate(Activity act, String name, int... stars) {
		Intent intent = tap(act, name);
		ChengzhangItemEditActivityNew rating = Robolectric.buildActivity(ChengzhangItemEditActivityNew.class, intent)
				.setup().get();
		LinearLayout inner = (LinearLayout) rating.findViewById(R.id.innerLayout);
		// The rating screen must show exactly one row per given star value, in the same order.
		assertEquals(stars.length, inner.getChildCount());
		for (int i = 0; i < stars.length; i++) {
			((RatingBar) inner.getChildAt(i).findViewById(R.id.ratingbar)).setRating(stars[i]);
		}
		rating.findViewById(R.id.rightBtn).performClick();
		assertTrue(rating.isFinishing());
		// The rating screen finishes with result code 3. receiveResult passes that code, with no
		// data, back to the list screen as the answer to the tap's intent.
		assertEquals(3, shadowOf(rating).getResultCode());
		shadowOf(act).receiveResult(intent, 3, null);
	}

	private static int stored(String item) throws Exception {
		for (int i = 0; i < server.db.getJSONArray("growth_school_stars").length(); i++) {
			JSONObject row = server.db.getJSONArray("growth_school_stars").getJSONObject(i);
			// Only rows of term number 1 count; when no row matches, 0 is returned.
			if (row.getString("sss_item_id").equals(item) && row.getString("sss_term_number").equals("1")) {
				return row.getInt("sss_star");
			}
		}
		return 0;
	}

	@Test
	public void teacherSeesItemsByHeadingAndCategoryWithRatedCounts() throws Exception {
		// 爱护图书 has no category: it goes to 自定义; 坚持午睡 is rated only in term number 2
		assertEquals("{系统默认评价=[生活自理 已评2条, 社会交往 已评2条], 自定义评价=[好习惯 已评0条, 自定义 已评1条]}",
				shown(open("laoshi")));
	}

	@Test
	public void parentSeesTheFamilyItems() throws Exception {
		assertEquals("{家庭评价=[家庭劳动 已评1条, 自定义 已评0条]}", shown(open("jiazhang")));
	}

	@Test
	public void serverStarsShowOnThreeSteps() throws Exception {
		// stored 1, 2, 3, 4, 5 and none
		ChengzhangItemEditActivity2 act = open("laoshi");
		assertEquals("[1, 2]", ratings(tap(act, "生活自理")));
		assertEquals("[2, 3]", ratings(tap(act, "社会交往")));
		assertEquals("[3]", ratings(tap(act, "自定义")));
		assertEquals("[0]", ratings(tap(act, "好习惯")));
	}

	@Test
	public void ratingsComeBackCountAndAreSavedOnFiveSteps() throws Exception {
		final ChengzhangItemEditActivity2 act = open("laoshi");
		rate(act, "好习惯", 1);
		// Each returned rating counts once per category: after 好习惯 the count is 1 and the only map
		// key is item 6, and after 社会交往 the count is 2.
		assertEquals(1, AppApplication.getCount());
		assertEquals("[6]", AppApplication.getModifyMap().keySet().toString());
		assertEquals("已评1条", text(category(act, "好习惯"), R.id.count));
		rate(act, "社会交往", 2, 3);
		assertEquals(2, AppApplication.getCount());
		act.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> act.isFinishing());
		assertEquals(3, shadowOf(act).getResultCode());
		// Read against the ratings set above, one star is stored as 1, two as 3 and three as 5.
		// Item 1 still holds the 1 it was seeded with.
		assertEquals("1 3 5 1", stored("6") + " " + stored("3") + " " + stored("4") + " " + stored("1"));
	}

	@Test
	public void parentsHomeRatingsAreSavedAndShowOnReopening() throws Exception {
		final ChengzhangItemEditActivity2 act = open("jiazhang");
		rate(act, "家庭劳动", 3, 1);
		rate(act, "自定义", 2);
		act.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> act.isFinishing());
		// The screen is reopened after the save, and the counts and stars it shows must match what
		// the parent saved.
		ChengzhangItemEditActivity2 again = open("jiazhang");
		assertEquals("{家庭评价=[家庭劳动 已评2条, 自定义 已评1条]}", shown(again));
		assertEquals("[3, 1]", ratings(tap(again, "家庭劳动")));
		assertEquals("[2]", ratings(tap(again, "自定义")));
	}

	@Test
	public void backFromTheRatingScreenReturnsNothing() throws Exception {
		ChengzhangItemEditActivity2 act = open("laoshi");
		// The shared modify map may hold entries from earlier tests, so it is cleared before
		// checking that a cancelled rating adds none.
		AppApplication.getModifyMap().clear();
		Intent intent = tap(act, "好习惯");
		ChengzhangItemEditActivityNew rating = Robolectric.buildActivity(ChengzhangItemEditActivityNew.class, intent)
				.setup().get();
		((RatingBar) rating.findViewById(R.id.ratingbar)).setRating(2);
		// leftBtn leaves with RESULT_CANCELED, and tapping the category again still passes 0
		// stars.
		rating.findViewById(R.id.leftBtn).performClick();
		assertTrue(rating.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(rating).getResultCode());
		assertTrue(AppApplication.getModifyMap().isEmpty());
		assertEquals("[0]", ratings(tap(act, "好习惯")));
	}
}
