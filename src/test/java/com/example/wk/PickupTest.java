/*
 * Tests the pickup-person screens. JiesongSActivity is the parent's grid: an add tile, a sample
 * tile, then the parent's entries, each marked by a status icon. AddJieFragment is its add form,
 * and JiesongHActivity is the teacher's grid of students. The helpers sign in, open a screen from
 * the menu and wait until the grid holds the expected number of cells. They then inflate single
 * cells straight from the adapter. A gallery pick is answered by registering an 8x8 PNG under a
 * content URI and returning that URI as the result of the pending pick request. Results are
 * checked against the server's versaces table and its stored files.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.activity.JiesongHActivity;
import com.example.wk.activity.JiesongSActivity;
import com.example.wk.activity.showResultActivity;
import com.example.wk.fragment.AddJieFragment;
import com.example.wkevolve.act.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

public class PickupTest extends TestSupport {

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.listview);
	}

	static View cell(Activity a, int pos) {
		// Inflates a fresh view from the adapter with no recycled view, so it works for any
		// position whether laid out or not. Each call builds a new view, so a test that waits for
		// a later change to a cell must keep the same view.
		return grid(a).getAdapter().getView(pos, null, grid(a));
	}

	static ImageView head(View cell) {
		return (ImageView) cell.findViewById(R.id.head);
	}

	static int image(View cell) {
		// Gives the resource id the drawable was created from. A drawable not made from a
		// resource, such as a loaded bitmap, gives -1.
		return shadowOf(head(cell).getDrawable()).getCreatedFromResId();
	}

	static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.content)).getText().toString();
	}

	static <T extends Activity> T open(String account, String label, Class<T> type, final int cells) throws Exception {
		// The activity is built from the intent the menu entry produced, so extras set by the menu
		// reach the screen.
		final T a = Robolectric.buildActivity(type, openFromMenu(signIn(account, "123456"), label)).setup().get();
		// For the parent, 5 cells are the add tile, the sample tile and three seeded entries.
		waitFor(() -> grid(a).getAdapter().getCount() == cells);
		return a;
	}

	/** Answers the gallery pick the screen just asked for with an 8x8 PNG. */
	static void pickPhoto(Activity a) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// The bytes are registered under this URI before the result is delivered, so the screen's
		// read of the URI finds them.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Consumes the request the screen started and checks that it was a pick before answering
		// it.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static JSONObject entry(String id) throws Exception {
		// Looks up a versaces row by its ver_id. The result is null once the row is deleted.
		return server.find("versaces", "ver_id", id);
	}

	@Test
	public void parentSeesTheTilesThenEntriesWithTheirStatus() throws Exception {
		JiesongSActivity a = open("jiazhang", "接送人", JiesongSActivity.class, 5);
		assertEquals(R.drawable.img_add, image(cell(a, 0)));
		assertEquals("新增头像", name(cell(a, 0)));
		assertEquals(View.GONE, cell(a, 0).findViewById(R.id.close).getVisibility());
		assertEquals(R.drawable.img_exuser, image(cell(a, 1)));
		assertEquals("样例", name(cell(a, 1)));
		assertEquals("奶奶", name(cell(a, 2)));
		assertEquals(R.drawable.shing, image(cell(a, 2)));
		assertEquals(R.drawable.shfaied, image(cell(a, 4)));
		// The photo of a passed entry loads asynchronously into this very view, so the reference
		// is kept for the wait below.
		final View passed = cell(a, 3);
		assertEquals("爸爸", name(passed));
		waitFor(() -> head(passed).getDrawable() != null);
		assertTrue(head(passed).getDrawable() instanceof BitmapDrawable);
		// -1 confirms the shown image is the loaded bitmap and not a resource.
		assertEquals(-1, image(passed));
	}

	@Test
	public void parentAddsAnEntryWithPhotoAndRelation() throws Exception {
		final JiesongSActivity a = open("jiazhang", "接送人", JiesongSActivity.class, 5);
		head(cell(a, 0)).performClick();
		// Runs the main looper so the fragment transaction has committed before the lookup by tag.
		shadowOf(a.getMainLooper()).idle();
		AddJieFragment form = (AddJieFragment) a.getSupportFragmentManager().findFragmentByTag(AddJieFragment.class.getName());
		View v = form.getView();
		v.findViewById(R.id.loginin).performClick();
		// Submitting checks the photo first. Each missing field gives its toast and leaves the
		// form open.
		waitForToast("请选择头像");
		v.findViewById(R.id.img_add).performClick();
		pickPhoto(a);
		assertEquals(8, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.img_add)).getDrawable()).getBitmap().getWidth());
		v.findViewById(R.id.loginin).performClick();
		waitForToast("请输入接送人关系");
		((EditText) v.findViewById(R.id.edt_text)).setText("爷爷");
		v.findViewById(R.id.loginin).performClick();
		// After saving, the grid reloads to six cells with the new entry last and marked pending,
		// and the form is removed.
		waitFor(() -> grid(a).getAdapter().getCount() == 6);
		assertEquals("爷爷", name(cell(a, 5)));
		assertEquals(R.drawable.shing, image(cell(a, 5)));
		assertNull(a.getSupportFragmentManager().findFragmentByTag(AddJieFragment.class.getName()));
		JSONObject added = server.find("versaces", "ver_name", "爷爷");
		// The new row belongs to user 101, the id of the jiazhang account.
		assertEquals("101", added.optString("ver_user_id"));
		// The row's avatar key must name a file that was uploaded to the server.
		assertNotNull(server.files.get(added.optString("ver_avatar")));
	}

	@Test
	public void leavingTheFormBeforeTheAnswerStillReloadsTheList() throws Exception {
		final JiesongSActivity a = open("jiazhang", "接送人", JiesongSActivity.class, 5);
		head(cell(a, 0)).performClick();
		shadowOf(a.getMainLooper()).idle();
		View v = a.getSupportFragmentManager().findFragmentByTag(AddJieFragment.class.getName()).getView();
		v.findViewById(R.id.img_add).performClick();
		pickPhoto(a);
		((EditText) v.findViewById(R.id.edt_text)).setText("爷爷");
		v.findViewById(R.id.loginin).performClick();
		// The form is left right after submitting, before the answer is handled; the list must
		// still grow to six cells.
		v.findViewById(R.id.leftBtn).performClick();
		waitFor(() -> grid(a).getAdapter().getCount() == 6);
		assertNull(a.getSupportFragmentManager().findFragmentByTag(AddJieFragment.class.getName()));
	}

	@Test
	public void anAnswerWithoutItemsEmptiesTheList() throws Exception {
		final JiesongHActivity h = open("laoshi", "接送人照片", JiesongHActivity.class, 5);
		final JiesongSActivity s = open("jiazhang", "接送人", JiesongSActivity.class, 5);
		// on() returns the previous handler, which is restored in finally so other tests get the
		// normal answers. Both find calls now answer an object with no list of items.
		StubServer.Api teacher = server.on("com.api.v1.versace.find.teacher", r -> new JSONObject());
		StubServer.Api parent = server.on("com.api.v1.versace.find", r -> new JSONObject());
		try {
			cell(h, 0).findViewById(R.id.close).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// With no items in the answer, the teacher grid drops to zero cells.
			waitFor(() -> grid(h).getAdapter().getCount() == 0);
			cell(s, 3).findViewById(R.id.close).performClick();
			// The parent grid keeps its add and sample tiles, so it drops to two cells, not zero.
			waitFor(() -> grid(s).getAdapter().getCount() == 2);
		} finally {
			server.on("com.api.v1.versace.find.teacher", teacher);
			server.on("com.api.v1.versace.find", parent);
		}
	}

	@Test
	public void addIsRefusedAtTenEntries() throws Exception {
		JSONArray all = server.db.optJSONArray("versaces");
		// Seven extra rows for user 101 plus the three seeded ones make ten entries. Adding the
		// two fixed tiles gives the 12 cells waited for below.
		for (int i = 0; i < 7; i++) {
			all.put(new JSONObject().put("ver_id", "9" + i).put("ver_user_id", "101").put("ver_school_id", "1")
					.put("ver_name", "亲戚" + i).put("ufp_if_issue", 0));
		}
		FragmentActivity a = open("jiazhang", "接送人", JiesongSActivity.class, 12);
		head(cell(a, 0)).performClick();
		// At ten entries the add tile only shows the limit toast and no form is opened.
		waitForToast("最多只能添加10个接送人");
		assertNull(a.getSupportFragmentManager().findFragmentByTag(AddJieFragment.class.getName()));
	}

	@Test
	public void parentDeletesAnEntry() throws Exception {
		final JiesongSActivity a = open("jiazhang", "接送人", JiesongSActivity.class, 5);
		// Unlike the teacher's delete, the parent's close button removes entry 51 without asking
		// first.
		cell(a, 2).findViewById(R.id.close).performClick();
		waitFor(() -> grid(a).getAdapter().getCount() == 4);
		assertEquals("爸爸", name(cell(a, 2)));
		assertNull(entry("51"));
	}

	@Test
	public void failedEntryOpensTheResultWithNameCauseAndPicture() throws Exception {
		JiesongSActivity a = open("jiazhang", "接送人", JiesongSActivity.class, 5);
		head(cell(a, 2)).performClick();
		// Tapping a pending entry starts nothing. Only the failed entry in cell 4 opens the result
		// screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		head(cell(a, 4)).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(showResultActivity.class.getName(), intent.getComponent().getClassName());
		// The head extra is a full file address ending in the entry's image name.
		assertTrue(intent.getStringExtra("head").endsWith("/files/versace53.png"));
		Activity result = Robolectric.buildActivity(showResultActivity.class, intent).setup().get();
		assertEquals("妈妈", ((TextView) result.findViewById(R.id.wk)).getText().toString());
		assertEquals("照片不清晰，请重新上传", ((TextView) result.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void teacherUploadsAPhotoForAStudentWithoutEntries() throws Exception {
		final JiesongHActivity a = open("laoshi", "接送人照片", JiesongHActivity.class, 5);
		// Student 张小华 has no entries, so the cell shows the add icon and no close button. Tapping
		// the head goes straight to the gallery pick, with no form.
		View empty = cell(a, 4);
		assertEquals("张小华", name(empty));
		assertEquals(R.drawable.img_add, image(empty));
		assertEquals(View.GONE, empty.findViewById(R.id.close).getVisibility());
		head(empty).performClick();
		pickPhoto(a);
		waitFor(() -> image(cell(a, 4)) == R.drawable.shing);
		// 103 is this student's id; the new row takes the student's name.
		JSONObject added = server.find("versaces", "ver_user_id", "103");
		assertEquals("张小华", added.optString("ver_name"));
		assertNotNull(server.files.get(added.optString("ver_avatar")));
	}

	@Test
	public void teacherDeleteAsksFirst() throws Exception {
		final JiesongHActivity a = open("laoshi", "接送人照片", JiesongHActivity.class, 5);
		cell(a, 0).findViewById(R.id.close).performClick();
		// The close button only opens a confirmation. Entry 51 stays until the positive button is
		// pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定删除？", shadowOf(dialog).getMessage().toString());
		assertNotNull(entry("51"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> grid(a).getAdapter().getCount() == 4);
		assertNull(entry("51"));
	}
}
