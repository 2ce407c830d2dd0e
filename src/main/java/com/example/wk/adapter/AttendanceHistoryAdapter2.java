/*
 * Backs an expandable attendance list. Each group is one day's AttendanceNewHistoryBean headed by
 * its day text, and each child is an AttendanceDetail showing its client time and a label for its
 * remark code. The flag passed to the constructor, fixed for the adapter, decides the child's
 * image area. With 0 it shows a photo marker that opens the group's photos in PictureShowActivity;
 * with 1 the area is hidden; with 2 it shows a play icon that opens AnimaTestActivity for the
 * entry's attId. Group and child ids are their positions.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.ToastUtil;
import com.example.wk.activity.AnimaTestActivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.AttendanceNewHistoryBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤记录适配器
 */
public class AttendanceHistoryAdapter2 extends BaseExpandableListAdapter {
	/**
	 * Replaced by the constructor's list. Only getGroupCount tolerates null; the other accessors
	 * index into it directly.
	 */
	List<AttendanceNewHistoryBean> attdentList = new ArrayList<AttendanceNewHistoryBean>();
	private Context context;
	LayoutInflater inflater;
	private Intent intent;
	private String str;
	private int flag; // 0 考勤图片，1 不显示图片，2 动画

	public AttendanceHistoryAdapter2(Context context, List<AttendanceNewHistoryBean> AttdentList,
			int flag) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.attdentList = AttdentList;
		this.flag = flag;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return attdentList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds one entry by reusing the holder from a recycled view, setting the label and time, and
	 * styling the image area by flag. It also attaches a fresh click listener, so the captured
	 * positions and entity match this row.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildHolder ch;
		if (convertView == null) {
			ch = new ChildHolder();
			convertView = inflater.inflate(R.layout.attendance_new_son_item, null);
			ch.img = (ImageView) convertView.findViewById(R.id.img);
			ch.stateTv = (TextView) convertView.findViewById(R.id.content);
			ch.timeTv = (TextView) convertView.findViewById(R.id.time);
			ch.imgRel = (RelativeLayout) convertView.findViewById(R.id.imgRel);
			convertView.setTag(ch);
		} else {
			ch = (ChildHolder) convertView.getTag();
		}
		final AttendanceDetail entity = attdentList.get(groupPosition).getList()
				.get(childPosition);

		String remark = entity.getRemark();
		// Codes 0–9 are mapped. A null or empty remark gives -1 and the "--" label, and
		// non-numeric text makes Integer.valueOf throw NumberFormatException.
		int remarkCode = -1;
		if (remark != null && !remark.equals("")) {
			remarkCode = Integer.valueOf(remark);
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
		case 6:
			str = "扫码离校";
			break;
		case 7:
			str = "扫码到校";
			break;
		case 8:
			str = "人脸到校";
			break;
		case 9:
			str = "人脸离校";
			break;
		default:
			str = "--";
			break;
		}

		// An empty client time shows "--" in its place; the label is set either way.
		if (!StringUtil.isStringEmpty(entity.getClientTime())) {
			ch.timeTv.setText(entity.getClientTime());
			ch.stateTv.setText(str);
		} else {
			ch.timeTv.setText("--");
			ch.stateTv.setText(str);
		}

		switch (flag) {
		case 0:// 考勤
			// An image equal to the fixed API URL shows no bitmap, and anything else shows the
			// generic photo icon. The area stays clickable in both cases, and the click handler
			// decides whether photos exist.
			if("http://admin.example/api".equals(attdentList.get(groupPosition).getList().get(childPosition).getImg())) {
			    ch.img.setImageBitmap(null);
				ch.imgRel.setClickable(true);
			} else {
				ch.img.setImageResource(R.drawable.ico_img);
				ch.imgRel.setClickable(true);
			}
			break;
		case 1:// 不显示图片
			ch.imgRel.setVisibility(View.GONE);
			break;
		case 2:// 动画
			ch.imgRel.setVisibility(View.VISIBLE);
			ch.img.setImageResource(R.drawable.icon_play);
			break;
		default:
			break;
		}

		ch.imgRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (flag) {
				case 0:
					// Opens the viewer only when the tapped entry's image is neither that URL nor
					// empty.
					if(!("http://admin.example/api").equals(attdentList.get(groupPosition)
							.getList().get(childPosition).getImg()) && !StringUtil.isStringEmpty(attdentList.get(groupPosition)
							.getList().get(childPosition).getImg())) {
						List<ImageEntity> imgList = new ArrayList<ImageEntity>();
						// Collects every child's image in the group, not only the tapped one, so
						// the index extra equals childPosition and the viewer starts on the tapped
						// photo. The list is handed over through MainLogic rather than the intent.
						for (int i = 0; i < attdentList.get(groupPosition).getList()
								.size(); i++) {
							ImageEntity imgEntity = new ImageEntity(attdentList
									.get(groupPosition).getList().get(i).getImg());
							imgList.add(imgEntity);
						}
						if (imgList.size() > 0) {
							MainLogic.getIns().setBigImageEntites(imgList);
							intent = new Intent(context, PictureShowActivity.class);
							intent.putExtra("index", childPosition);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "没有考勤照片", Toast.LENGTH_LONG).show();
						}
					} else {
						ToastUtil.showToast(context, "没有考勤图片");
					}
					break;
				case 2:
					// Playback needs an attId; without one a short toast is shown.
					if (!StringUtil.isStringEmpty(entity.getAttId())) {
						intent = new Intent(context, AnimaTestActivity.class);
						intent.putExtra("attId", entity.getAttId());
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT)
								.show();
					}

					break;
				default:
					break;
				}

			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group needs a non-null child list, since counts and binds call getList without
		// checks.
		return attdentList.get(groupPosition).getList().size();
	}

	@Override
	public AttendanceNewHistoryBean getGroup(int groupPosition) {
		return attdentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return attdentList != null ? attdentList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentHolder ph;
		if (convertView == null) {
			ph = new ParentHolder();
			convertView = inflater.inflate(R.layout.attendance_history_parent_item,
					null);
			ph.dateTv = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(ph);
		} else {
			ph = (ParentHolder) convertView.getTag();
		}
		AttendanceNewHistoryBean ab = attdentList.get(groupPosition);
		ph.dateTv.setText(ab.getDay());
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

	class ChildHolder {
		private ImageView img;
		private TextView stateTv;
		private TextView timeTv;
		private RelativeLayout imgRel;
	}

	class ParentHolder {
		private TextView dateTv;
	}


}
