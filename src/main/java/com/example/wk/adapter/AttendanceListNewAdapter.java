/*
 * Turns the attendance list held by the MainLogic singleton into list rows, reading each entry
 * live from MainLogic.getIns().getAttendanceLists(). It reuses the history row layout: the
 * person's name goes into the view whose id is time, then the last time and a label decoded from
 * the numeric remark.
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

/**
 * 考勤列表适配器
 * 
 */
public class AttendanceListNewAdapter extends BaseAdapter {
	/**
	 * Scratch label, rewritten in every getView before it is read.
	 */
	private String str;
	private LayoutInflater inflater = null;
	Context context;

	public AttendanceListNewAdapter(Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getAttendanceLists().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getAttendanceLists().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder ih = null;
		// A row is inflated and its views cached in the tag only when no recycled view is given.
		if (convertView == null) {
			ih = new ItemHolder();
			convertView = this.inflater.inflate(R.layout.attendancehistory_new_item, null);
			ih.name = (TextView) convertView.findViewById(R.id.time);
			ih.lastTime = (TextView) convertView.findViewById(R.id.lasttime);
			ih.inout = (TextView) convertView.findViewById(R.id.inouot);
			convertView.setTag(ih);
		} else {
			ih = (ItemHolder) convertView.getTag();
		}
		ih.name.setText(MainLogic.getIns().getAttendanceLists().get(position).getName());
		// 获取备注标识
		String remark = MainLogic.getIns().getAttendanceLists().get(position).getRemark();
		// An empty or missing remark keeps -1 and shows "--"; codes 0 to 5 map to the labels below
		// and any other number shows "--". Example: "1" yields 离校.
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
		// An empty last time shows "--"; the label is written on both paths, so a recycled row is
		// fully refreshed.
		if (!StringUtil.isStringEmpty(MainLogic.getIns().getAttendanceLists().get(position).getLastTime())) {
			ih.lastTime.setText(MainLogic.getIns().getAttendanceLists().get(position).getLastTime());
			ih.inout.setText(str);
		} else {
			ih.lastTime.setText("--");
			ih.inout.setText(str);
		}

		return convertView;
	}

	public final class ItemHolder {
		public TextView name;
		public TextView lastTime;
		public TextView inout;
	}
}
