/*
 * Checks the contacts screen for two accounts. A staff account gets an expandable list with one
 * school group; a parent account gets a flat list of the class teachers, with the other list
 * hidden. Tapping a contact's message or phone button opens a dialog of numbers, and pick selects
 * one. The tests then read the started intent, or the numbers a fake phone service recorded. Two
 * tests set up the telephony service in opposite ways, so the test that removes it also clears the
 * cached service.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Binder;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activity.PhoneActivity;
import com.android.internal.telephony.ITelephony;
import com.example.wkevolve.act.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class ContactsTest extends TestSupport {

	/**
	 * Signs in with the shared password and builds the screen from the intent that the 通讯录 menu
	 * entry returns.
	 */
	static PhoneActivity open(String account) throws Exception {
		Intent intent = openFromMenu(signIn(account, "123456"), "通讯录");
		return Robolectric.buildActivity(PhoneActivity.class, intent).setup().get();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String contact(View row) {
		return text(row, R.id.phone_child_nick) + " " + text(row, R.id.phone_child_phones);
	}

	/**
	 * Waits for the expandable adapter before any group or child is read from it.
	 */
	static ExpandableListView groups(PhoneActivity a) throws Exception {
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.phone_group_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	static ListView flat(PhoneActivity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.phone_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Picks the number at position in the dialog the last tap opened; returns its title. */
	static String pick(int position, String number) {
		// The numbers dialog is the latest dialog shown. The item check makes sure the position
		// holds the expected number before it is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView numbers = (ListView) dialog.findViewById(R.id.phone_dialog_list);
		assertEquals(number, numbers.getAdapter().getItem(position));
		numbers.performItemClick(null, position, position);
		// Choosing a number must dismiss the dialog. The title is still read afterwards from the
		// dismissed window's views.
		assertFalse(dialog.isShowing());
		return text(dialog.getWindow().getDecorView(), R.id.phone_dialog_title);
	}

	@Test
	public void staffSeeTheSchoolGroupWithMaskedNumbers() throws Exception {
		PhoneActivity a = open("laoshi");
		ExpandableListView list = groups(a);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		View group = adapter.getGroupView(0, true, null, list);
		assertEquals("阳光幼儿园 3人", text(group, R.id.buddy_listview_group_name) + " "
				+ text(group, R.id.buddy_listview_group_num));
		// The expected rows keep the landline whole, while mobile numbers show only their first
		// three and last four digits.
		String[] shown = { "赵园长 0571-88886666", "钱老师 138****0002", "王小明 139****0101" };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], contact(adapter.getChildView(0, i, false, null, list)));
		}
		assertEquals(View.GONE, a.findViewById(R.id.phone_list).getVisibility());
	}

	@Test
	public void aParentSeesTheFlatListOfTheClassTeachers() throws Exception {
		PhoneActivity a = open("jiazhang");
		ListView list = flat(a);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("赵园长 0571-88886666", contact(list.getAdapter().getView(0, null, list)));
		assertEquals("钱老师 138****0002", contact(list.getAdapter().getView(1, null, list)));
		assertEquals(View.GONE, a.findViewById(R.id.phone_group_list).getVisibility());
	}

	@Test
	public void messagePicksANumberAndOpensMessaging() throws Exception {
		PhoneActivity a = open("jiazhang");
		ListView list = flat(a);
		list.getAdapter().getView(0, null, list).findViewById(R.id.phone_child_message).performClick();
		// Position 1 of 赵园长's numbers is the mobile 13800000001, even though the row shows the
		// landline. The SMS intent carries it in the address extra.
		assertEquals("发送短信", pick(1, "13800000001"));
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("13800000001", sms.getStringExtra("address"));
	}

	@Test
	public void callOpensTheDialerWhereThePhoneServiceFails() throws Exception {
		// No phone service, and none kept from an earlier test in TelephonyManager's cache.
		ShadowServiceManager.setServiceAvailability(Context.TELEPHONY_SERVICE, false);
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);
		PhoneActivity a = open("jiazhang");
		ListView list = flat(a);
		list.getAdapter().getView(0, null, list).findViewById(R.id.phone_child_phone).performClick();
		pick(1, "13800000001");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		// The staff screen takes the same path: with no service, child 2 of the group falls back
		// to the dialer with its second number.
		PhoneActivity staff = open("laoshi");
		ExpandableListView groups = groups(staff);
		groups.getExpandableListAdapter().getChildView(0, 2, false, null, groups).findViewById(R.id.phone_child_phone)
				.performClick();
		pick(1, "13900000102");
		assertEquals("tel:13900000102", shadowOf(staff).getNextStartedActivity().getDataString());
	}

	@Test
	public void callPicksANumberAndDials() throws Exception {
		// Stands in for the phone service (under Robolectric getITelephony gives null): notes the numbers dialled.
		final List<String> dialled = new ArrayList<String>();
		ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class,
				(ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(), new Class<?>[] { ITelephony.class },
						(proxy, method, args) -> {
							// The proxy records the first argument of each dial call. asBinder
							// returns a fresh Binder so the service can be registered, and every
							// other call returns null.
							if (method.getName().equals("dial")) {
								dialled.add((String) args[0]);
							}
							return method.getName().equals("asBinder") ? new Binder() : null;
						}));
		PhoneActivity a = open("laoshi");
		ExpandableListView list = groups(a);
		list.getExpandableListAdapter().getChildView(0, 2, false, null, list).findViewById(R.id.phone_child_phone)
				.performClick();
		assertEquals("拨打电话", pick(1, "13900000102"));
		assertEquals("[13900000102]", dialled.toString());
		// A dial through the service must start no activity, unlike the fallback case.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
