/*
 * Turns the attendance history records held by the MainLogic singleton into rows for an Android
 * list. The count and every row are read live from MainLogic.getIns().getAttendanceHistorys(), so
 * the rows follow that shared list at the moment of each call. Each row shows the day, the last
 * time and a label decoded from the numeric remark.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 历史考勤记录适配器
 * 
 */
public class AttendanceHistoryNewAdapter extends BaseAdapter {
	/**
	 * Label for the current row; every getView call overwrites it before it is read, so it carries
	 * nothing between rows.
	 */
	private String str;
	private LayoutInflater inflater = null;
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	Date nowDate = new Date();
	private Context context;

	public AttendanceHistoryNewAdapter(Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getAttendanceHistorys().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getAttendanceHistorys().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated and its three TextViews cached in the tag only when no recycled view
		// is offered, so the view lookups run once per row view.
		ItemHolder ih = null;
		if (convertView == null) {
			ih = new ItemHolder();
			convertView = this.inflater.inflate(
					R.layout.attendancehistory_new_item, null);
			ih.time = (TextView) convertView.findViewById(R.id.time);
			ih.lasttime = (TextView) convertView.findViewById(R.id.lasttime);
			ih.inout = (TextView) convertView.findViewById(R.id.inouot);
			convertView.setTag(ih);
		} else {
			ih = (ItemHolder) convertView.getTag();
		}
		ih.time.setText(MainLogic.getIns().getAttendanceHistorys().get(position)
				.getDay());
		// 获取备注标识
		String remark = MainLogic.getIns().getAttendanceHistorys().get(position)
				.getRemark();
		// -1 marks an absent remark and falls to the default "--"; a non-numeric remark makes
		// Integer.valueOf throw NumberFormatException, which is not caught. Example: "4" gives 4,
		// labelled 事假.
		int remarkCode = -1;
		if (remark != null && !remark.equals("")) {
			remarkCode = Integer.valueOf(remark);
		}
		switch (remarkCode) {
		case 0: {
			str = "到校";
			break;
		}
		case 1: {
			str = "离校";
			break;
		}
		case 2: {
			str = "手动签到";
			break;
		}
		case 3: {
			str = "手动签退";
			break;
		}
		case 4: {
			str = "事假";
			break;
		}
		case 5: {
			str = "病假";
			break;
		}

		default: {
			str = "--";
			break;
		}
		}
		// The label is set on both branches, so a recycled row never keeps an older one.
		if (!StringUtil.isStringEmpty(MainLogic.getIns().getAttendanceHistorys()
				.get(position).getLastTime())) {
			ih.lasttime.setText(MainLogic.getIns().getAttendanceHistorys()
					.get(position).getLastTime());
			ih.inout.setText(str);
		} else {
			ih.lasttime.setText("--");
			ih.inout.setText(str);
		}

		return convertView;
	}

	public final class ItemHolder {
		public TextView time;
		public TextView lasttime;
		public TextView inout;
	}
}
