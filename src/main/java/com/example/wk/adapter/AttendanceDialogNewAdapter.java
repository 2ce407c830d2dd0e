/*
 * Lists attendance entries held in MainLogic's shared detail list. Each row shows the entry's time
 * and a label for its remark code, plus a rounded Picasso thumbnail when isImage is 0. The adapter
 * keeps no copy of the rows: every count and bind reads the singleton list, so changes to it
 * appear once the list is notified.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.AttendanceDetail;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.RoundedTransformation;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class AttendanceDialogNewAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	Date nowDate = new Date();
	private String str;
	private Context context;
	/**
	 * A value of 0 selects the image layout and thumbnail loading; any other value uses the
	 * text-only layout. The value is fixed for the adapter, so a recycled view always has the
	 * layout this adapter inflates.
	 */
	private int  isImage;

	public AttendanceDialogNewAdapter(Context context,int isImage) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.isImage = isImage;		
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getAttdetaillist().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getAttdetaillist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			if (isImage == 0) {
				convertView = inflater.inflate(
						R.layout.attendancedialog_new_img_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
			} else {
				convertView = inflater.inflate(
						R.layout.attendancedialog_new_item, null);
			}
			holder.lasttime = (TextView) convertView
					.findViewById(R.id.lasttime);
			holder.inout = (TextView) convertView.findViewById(R.id.inouot);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		String remark = MainLogic.getIns().getAttdetaillist().get(position)
				.getRemark();
		// Remarks 0–5 map to arrival, leaving, manual sign-in, manual sign-out, personal leave and
		// sick leave. A null or empty remark gives -1 and so "--". Non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		int  remarkCode = -1;
		if(remark != null && !remark.equals("")){
			remarkCode =Integer.valueOf(remark);
		}
		
		switch (remarkCode) {
		case 0:
			str = "到校";
			break;
		case 1:
			str = "离校";
			break;
		case 2:
			str = "手动签到";
			break;
		case 3:
			str = "手动签退";
			break;
		case 4:
			str = "事假";
			break;
		case 5:
			str = "病假";
			break;
		default:
			str = "--";
			break;
		}
		holder.lasttime.setText(MainLogic.getIns().getAttdetaillist().get(position)
				.getClientTime());
		holder.inout.setText(str);
		if(isImage == 0) {
			// Loads the entry's image at 200×200, with the loading icon shown while fetching and
			// on error.
			Picasso.with(context)
			.load(MainLogic.getIns().getAttdetaillist().get(position)
					.getImg()).placeholder(R.drawable.icon_loading)
			        .error(R.drawable.icon_loading)
			        .resize(200, 200)
					.transform(new RoundedTransformation(20, 0))
					.into(holder.image);
		}
		return convertView;

	}

	public final class ItemHolder {
		public TextView lasttime, inout;
		public ImageView image;

	}
}
