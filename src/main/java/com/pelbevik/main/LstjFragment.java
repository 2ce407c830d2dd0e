/*
 * Shows a per-day attendance list split into expandable sections, with loading delegated to
 * LstjPresent. onCreateView builds the views, creates the presenter with this fragment as its
 * ILstjView, and asks it to load through reqDatas with the date in t_date. The previous and next
 * arrows, the date picker and pull-to-refresh all reload through that same call. The fragment also
 * exposes the class id, grade id and date through getters. showTjView, the ILstjView callback for
 * results, rebuilds the adapter, while showProgress and hideProgress coordinate the swipe spinner
 * with the dialog.
 */
package com.pelbevik.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.util.ToastUtil;
import com.code.check.BaseProgressFragment;
import com.code.check.utils.TimeUtils;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.pelbevik.bean.LsTjBean;
import com.pelbevik.present.LstjPresent;
import com.pelbevik.view.ILstjView;

import java.util.ArrayList;

public class LstjFragment extends BaseProgressFragment implements ILstjView {
	SwipeRefreshLayout swipeRefreshLayout;
	ExpandableListView expandableListView;
	TjAdapter tjAdapter;
	TextView t_date;
	ImageView img_pre;
	ImageView img_next;
	/**
	 * Created near the end of onCreateView; the click and refresh listeners set up earlier use it
	 * only when triggered, which is after it exists.
	 */
	LstjPresent lspresent;
	TjAdapter adapter;
	/**
	 * Returned by getClsId and getGradId; both start as empty strings.
	 */
	String mclassid = "";
	String mgradId = "";
	boolean isinit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lstj, container, false);
		img_pre = (ImageView) v.findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the date to TimeUtils.beforeday of the shown text and reloads; t_date is
				// updated before it is read back for the request.
				t_date.setText(
						TimeUtils.beforeday(t_date.getText().toString()));
				lspresent.reqDatas(getActivity(), t_date.getText().toString());

			}
		});
		img_next = (ImageView) v.findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same after-today guard as the picker: when the following day is after today,
				// only a toast is shown and the date stays.
				if (TimeUtils.isaftoday(getActivity(),
						TimeUtils
								.afterday(t_date.getText().toString()))) {
					ToastUtil.showToast(getActivity(), "选择日期不能超过当天！");
				} else {

					t_date.setText(
							TimeUtils.afterday(t_date.getText().toString()));

					lspresent.reqDatas(getActivity(),
							t_date.getText().toString());
				}

			}
		});

		v.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MouthTjActivity with an int extra named type set to 1.
				Intent t = new Intent(getActivity(), MouthTjActivity.class);
				t.putExtra("type", 1);
				startActivity(t);

			}
		});

		t_date = (TextView) v.findViewById(R.id.t_date);
		// Starts at TimeUtils.getNoDate, the same value istody compares against, so istody holds
		// right after creation.
		t_date.setText(TimeUtils.getNoDate(getActivity()));

		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
		swipeRefreshLayout
				.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
				R.color.colorPrimary, R.color.colorPrimaryDark);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				lspresent.reqDatas(getActivity(), t_date.getText().toString());
			}
		});

		expandableListView = (ExpandableListView) v
				.findViewById(R.id.expandblelist);

		expandableListView.setDivider(null);
		// An empty adapter is attached first so the list has an adapter before any data arrives;
		// showTjView later replaces it.
		tjAdapter = new TjAdapter();
		expandableListView.setAdapter(tjAdapter);

		lspresent = new LstjPresent(this);

		v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		t_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerUtil.showDatePicker2(getActivity(), t_date,
						t_date.getText().toString(),
						new TimePickerUtil.TimePickerCallBack() {

							@Override
							public void callback(String date) {

								if (TimeUtils.isaftoday(getActivity(), date)) {
									ToastUtil.showToast(getActivity(), "选择日期不能超过当天！");
								} else {
									t_date.setText(date);
									lspresent.reqDatas(getActivity(),
											t_date.getText().toString());
								}

							}
						});
			}
		});

		// Initial load; it runs after lspresent exists and after t_date holds its starting date.
		lspresent.reqDatas(getActivity(), t_date.getText().toString());
		return v;
	}

	@Override
	public void showProgress(String message) {
		// During pull-to-refresh the swipe spinner already shows progress, so the dialog is
		// skipped to avoid showing two indicators.
		if (!swipeRefreshLayout.isRefreshing())
			showDialog(message);
	}

	@Override
	public void hideProgress() {
		// Clears both indicators, whichever one showProgress used.
		swipeRefreshLayout.setRefreshing(false);
		missDialog();
	}

	@Override
	public String getClsId() {
		return mclassid;

	}

	@Override
	public String getDate_Time() {
		return t_date.getText().toString();
	}

	@Override
	public String getGradId() {
		return mgradId;
	}

	/**
	 * True when the shown date text equals the text returned by TimeUtils.getNoDate.
	 */
	public boolean istody() {
		return getDate_Time().equals(TimeUtils.getNoDate(getActivity()));
	}

	@Override
	public void showTjView(ArrayList<LsTjBean> list) {
		// A fresh adapter is built for each result. Groups start collapsed on a new adapter, so
		// the loop expands every one of them.
		adapter = new TjAdapter();
		adapter.setArrayList(list);
		expandableListView.setAdapter(adapter);

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * Two-level adapter in which each LsTjBean is a group with a title and count, and its getList
	 * items are the rows. getChild and getGroup return positions, not beans; the views read beans
	 * straight from arrayList.
	 */
	public class TjAdapter extends BaseExpandableListAdapter {

		ArrayList<LsTjBean> arrayList = new ArrayList<LsTjBean>();

		public ArrayList<LsTjBean> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<LsTjBean> arrayList) {
			// Keeps a reference to the list that was passed in, so later changes to that list show
			// up on the next redraw.
			this.arrayList = arrayList;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holderChild;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.lstj_c_item, null);
				holderChild = new ViewHolderChild();

				holderChild.t_name = (TextView) convertView
						.findViewById(R.id.t_name);
				holderChild.t_time1 = (TextView) convertView
						.findViewById(R.id.t_time1);
				holderChild.t_time2 = (TextView) convertView
						.findViewById(R.id.t_time2);
				holderChild.btn_ok = (LinearLayout) convertView
						.findViewById(R.id.btn_ok);
				convertView.setTag(holderChild);
			} else {
				holderChild = (ViewHolderChild) convertView.getTag();
			}

			LsTjBean.Item bean = arrayList.get(groupPosition).getList()
					.get(childPosition);
			holderChild.t_name.setText(bean.getName());
			holderChild.t_time1.setText(bean.getTime());
			holderChild.t_time2.setText(bean.getTime2());

			// Colors are set in every branch because convertView may be recycled from a row with
			// different colors. For example, result "1" makes t_time1 red and t_time2 black, "2"
			// does the reverse, and any other value makes both black.
			if (bean.getResult().equals("1")) {
				holderChild.t_time1.setTextColor(Color.RED);
				holderChild.t_time2.setTextColor(Color.BLACK);
			} else if (bean.getResult().equals("2")) {
				holderChild.t_time2.setTextColor(Color.RED);
				holderChild.t_time1.setTextColor(Color.BLACK);
			} else {
				holderChild.t_time1.setTextColor(Color.BLACK);
				holderChild.t_time2.setTextColor(Color.BLACK);
			}

			// For a group titled "未到", both time cells are cleared after being filled, so only
			// names show; a group with a null title skips this check.
			if (arrayList.get(groupPosition) != null) {

				boolean hasTitle = arrayList.get(groupPosition)
						.getTitle() != null;
				if (hasTitle && arrayList.get(groupPosition)
						.getTitle().equals("未到")) {

					holderChild.t_time1.setText("");
					holderChild.t_time2.setText("");

				}

			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The row count for a group is the size of that group's item list.
			return arrayList.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return arrayList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup holderGroup;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.lstj_list_item, null);
				holderGroup = new ViewHolderGroup();
				holderGroup.t_title = (TextView) convertView
						.findViewById(R.id.t_title);
				holderGroup.t_count = (TextView) convertView
						.findViewById(R.id.t_count);
				convertView.setTag(holderGroup);
			} else {
				holderGroup = (ViewHolderGroup) convertView.getTag();
			}
			LsTjBean bean = arrayList.get(groupPosition);
			holderGroup.t_title.setText(bean.getTitle());
			// The count is followed by "人"; for example, a count of 12 shows as "12人".
			holderGroup.t_count.setText(bean.getCount() + "人");
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Holders cache a row's views in its tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolderGroup {
			TextView t_title;
			TextView t_count;
		}

		class ViewHolderChild {
			TextView t_name;
			TextView t_time1;
			TextView t_time2;
			LinearLayout btn_ok;

		}

	}

}
