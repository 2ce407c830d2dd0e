/*
 * Shows the server's phone book in one of two views, chosen by the role stored at sign-in under
 * "root". Any value other than 2, including -1 when none was stored, counts as staff. Staff get an
 * expandable list grouped by school, and others get a flat list, while the other view stays hidden
 * and empty. The request carries only the user token. The answer is read from "groups" or from
 * "items" depending on the same staff flag, and both paths turn each entry into a ChildPhone
 * through contacts.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.example.wk.adapter.PhoneAdapter;
import com.example.wk.adapter.PhoneListAdapter;
import com.example.wk.bean.ChildPhone;
import com.example.wk.bean.PhoneGroup;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录: the server's phone book. Staff (root 0 and 1) see it grouped by school, a parent the flat
 * list of the class's teachers.
 */
public class PhoneActivity extends BaseActivity {

	private ExpandableListView groupList;
	private ListView list;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		groupList = (ExpandableListView) findViewById(R.id.phone_group_list);
		list = (ListView) findViewById(R.id.phone_list);
		// root 0 and 1 both count as staff here, and so does a missing value, since it reads as
		// -1.
		boolean staff = ConfigApp.getConfig().getInt("root", -1) != 2;
		groupList.setVisibility(staff ? View.VISIBLE : View.GONE);
		list.setVisibility(staff ? View.GONE : View.VISIBLE);
		findViewById(R.id.phone_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reqForPhoneBook(staff);
	}

	/**
	 * Turns a JSON items array into contacts. A null array gives an empty list, and an entry
	 * without usr_mobile gets an empty number list. For example
	 * {"usr_name":"A","usr_mobile":["1","2"]} becomes contact A with the numbers "1" and "2".
	 */
	private static List<ChildPhone> contacts(JSONArray items) {
		List<ChildPhone> phones = new ArrayList<ChildPhone>();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			List<String> numbers = new ArrayList<String>();
			JSONArray mobiles = item.optJSONArray("usr_mobile");
			for (int j = 0; mobiles != null && j < mobiles.length(); j++) {
				numbers.add(mobiles.optString(j));
			}
			phones.add(new ChildPhone(item.optString("usr_name"), numbers));
		}
		return phones;
	}

	/**
	 * staff is final so the callback can use it. It is the same value that chose the visible view,
	 * so the answer always fills the view that is shown.
	 */
	private void reqForPhoneBook(final boolean staff) {
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.phone.book");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// On failure neither list gets an adapter, so the visible view stays empty apart
				// from the message.
				if (!response.optString("code").equals("0") || data == null) {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
				} else if (staff) {
					ArrayList<PhoneGroup> groups = new ArrayList<PhoneGroup>();
					JSONArray array = data.optJSONArray("groups");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject g = array.optJSONObject(i);
						// The group's count is the server's number field. It is not worked out
						// from the items added below.
						PhoneGroup group = new PhoneGroup(g.optString("sch_name"), g.optInt("number"));
						group.getChildPhones().addAll(contacts(g.optJSONArray("items")));
						groups.add(group);
					}
					groupList.setAdapter(new PhoneListAdapter(context, groups));
					// Every school group is opened, so all contacts are visible without tapping.
					for (int i = 0; i < groups.size(); i++) {
						groupList.expandGroup(i);
					}
				} else {
					list.setAdapter(new PhoneAdapter(contacts(data.optJSONArray("items")), context));
				}
			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(context, getString(R.string.netwrokerror), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onfinish() {
				// Dismisses the dialog opened at the start of reqForPhoneBook.
				pd.dismiss();
			}
		});
	}
}
