/*
 * Feeds an expandable list where each group is one person's attendance entry and the children are
 * that person's detailed records. Only the group at nowPosition has children; setDetial swaps in a
 * new detail list and index and refreshes, while addList appends more groups. The flag given at
 * construction decides whether each child shows an image icon, no icon or a play icon, and what
 * tapping it opens. Tapping a group's time or state text hands that person's id to the teacher
 * screen and asks the hosting activity for the history.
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
import com.example.wk.activity.AttendanceListActivity2;
import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤列表适配器
 * 
 */
public class AttendanceListNewAdapter2 extends BaseExpandableListAdapter {

	private String str;
	private Context context;
	LayoutInflater inflater;
	/**
	 * Groups. addList appends to this same list object, so the list the caller passed in grows
	 * too.
	 */
	List<AttendanceBean> attdentList = new ArrayList<AttendanceBean>();
	/**
	 * Details for the single group at nowPosition; null is allowed and counts as no children.
	 */
	List<AttendanceDetail> attdentDetailList = new ArrayList<AttendanceDetail>();
	private int nowPosition;
	private int flag;// 0为图片 1为不显示 2为视频

	public AttendanceListNewAdapter2(Context ctx, List<AttendanceBean> attdentList, List<AttendanceDetail> attdentDetailList,
			int nowPesition, int flag) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.attdentList = attdentList;
		this.attdentDetailList = attdentDetailList;
		this.nowPosition = nowPesition;
		this.flag = flag;
	}

	/**
	 * Call after loading one group's details: the new index moves the children to that group,
	 * because getChildrenCount reports them only there.
	 */
	public void setDetial(List<AttendanceDetail> attdentDetailList, int nowPesition) {
		this.attdentDetailList = attdentDetailList;
		this.nowPosition = nowPesition;
		notifyDataSetChanged();
	}

	public void addList(List<AttendanceBean> attdentList) {
		this.attdentList.addAll(attdentList);
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder ch = null;
		if (convertView == null) {
			ch = new ChildHolder();
			convertView = this.inflater.inflate(R.layout.attendance_new_son_item, null);
			ch.img = (ImageView) convertView.findViewById(R.id.img);
			ch.stateTv = (TextView) convertView.findViewById(R.id.content);
			ch.timeTv = (TextView) convertView.findViewById(R.id.time);
			ch.imgRel = (RelativeLayout) convertView.findViewById(R.id.imgRel);
			convertView.setTag(ch);
		} else {
			ch = (ChildHolder) convertView.getTag();
		}

		// childPosition indexes attdentDetailList directly, since only one group ever has
		// children.
		final AttendanceDetail entity = attdentDetailList.get(childPosition);
		// 获取备注标识
		String remark = entity.getRemark();
		// -1 marks an absent remark and shows "--"; codes 0 to 9 have labels, including the scan
		// and face codes 6 to 9 that the group rows also use. A non-numeric remark makes
		// Integer.valueOf throw.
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
		case 6: {
			str = "扫码离校";
			break;
		}
		case 7: {
			str = "扫码到校";
			break;
		}
		case 8: {
			str = "人脸到校";
			break;
		}
		case 9: {
			str = "人脸离校";
			break;
		}

		default: {
			str = "--";
			break;
		}
		}
		if (!StringUtil.isStringEmpty(entity.getClientTime())) {
			ch.timeTv.setText(entity.getClientTime());
			ch.stateTv.setText(str);
		} else {
			ch.timeTv.setText("--");
			ch.stateTv.setText(str);
		}

		// In image mode the icon appears only when the record's image value is neither empty nor
		// equal to the fixed sentinel string. INVISIBLE keeps the icon's space, while mode 1 uses
		// GONE to collapse it.
		switch (flag) {
		case 0:
			if ("http://server.example/api".equals(attdentDetailList.get(childPosition).getImg())
					|| StringUtil.isStringEmpty(attdentDetailList.get(childPosition).getImg())) {
				ch.imgRel.setVisibility(View.INVISIBLE);
			} else {
				ch.imgRel.setVisibility(View.VISIBLE);
				ch.img.setImageResource(R.drawable.ico_img);
			}

			break;
		case 1:
			ch.imgRel.setVisibility(View.GONE);
			break;

		case 2:
			ch.imgRel.setVisibility(View.VISIBLE);
			ch.img.setImageResource(R.drawable.icon_play);
			break;

		// For any other flag the visibility is not set, so it stays as the layout or a recycled
		// row left it.
		default:
			break;
		}

		// A new listener is set on each bind so that it captures this row's childPosition and
		// entity.
		ch.imgRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (flag) {
				case 0:
					if ("http://server.example/api".equals(attdentDetailList.get(childPosition).getImg())
							|| StringUtil.isStringEmpty(attdentDetailList.get(childPosition).getImg())) {
						ToastUtil.showToast(context, "没有考勤图片");
					} else {
						// Every detail's image goes into the list in order, even ones without an
						// image, so the indices match the children. Example: tapping the third of
						// five children stores five entries and passes index 2.
						List<ImageEntity> imgList = new ArrayList<ImageEntity>();
						for (int i = 0; i < attdentDetailList.size(); i++) {
							ImageEntity imgEntity = new ImageEntity(attdentDetailList.get(i).getImg());
							imgList.add(imgEntity);
						}
						MainLogic.getIns().setBigImageEntites(imgList);
						intent = new Intent(context, PictureShowActivity.class);
						intent.putExtra("index", childPosition);
						context.startActivity(intent);
					}
					break;
				case 2:
					// Video mode needs an attId; without one it only shows a toast.
					if (StringUtil.isStringEmpty(entity.getAttId())) {
						Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT).show();
					} else {

						intent = new Intent(context, AnimaTestActivity.class);
						intent.putExtra("attId", entity.getAttId());
						context.startActivity(intent);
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
		// Example: with nowPosition 2 and four details, group 2 reports four children and every
		// other group reports none.
		return groupPosition == nowPosition ? (attdentDetailList == null ? 0 : attdentDetailList.size()) : 0;
	}

	@Override
	public AttendanceBean getGroup(int groupPosition) {
		return attdentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return attdentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Shared by both click branches; each tap overwrites it before starting an activity.
	 */
	private Intent intent;

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentHolder ph = null;
		if (convertView == null) {
			ph = new ParentHolder();
			convertView = this.inflater.inflate(R.layout.attendance_new_parent_item, null);
			ph.img = (ImageView) convertView.findViewById(R.id.img);
			ph.stateTv = (TextView) convertView.findViewById(R.id.content);
			ph.timeTv = (TextView) convertView.findViewById(R.id.time);
			ph.nameTv = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(ph);
		} else {
			ph = (ParentHolder) convertView.getTag();
		}

		AttendanceBean entity = attdentList.get(groupPosition);
		// 获取备注标识
		String remark = entity.getRemark();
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
		case 6: {
			str = "扫码离校";
			break;
		}
		case 7: {
			str = "扫码到校";
			break;
		}
		case 8: {
			str = "人脸到校";
			break;
		}
		case 9: {
			str = "人脸离校";
			break;
		}

		default: {
			str = "--";
			break;
		}
		}

		ph.nameTv.setText(entity.getName());
		if (!StringUtil.isStringEmpty(entity.getLastTime())) {
			ph.timeTv.setText(entity.getLastTime());
			ph.stateTv.setText(str);
		} else {
			ph.timeTv.setText("--");
			ph.stateTv.setText(str);
		}

		// The arrow icon follows the group's expanded state, which is rebound whenever the list
		// redraws this group.
		if (isExpanded) {
			ph.img.setImageResource(R.drawable.icon_b2);
		} else {
			ph.img.setImageResource(R.drawable.ico_a);
		}

		// Both the time and state cells send message 1001 with the person's id, then call
		// toHistory on the host, which must be an AttendanceListActivity2. Any Error or Exception
		// is caught and ignored, so a wrong host type or a failed send ends silently.
		ph.timeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					HeadAttendanceTeacherAcitivity.sendHandlerMessage(1001, attdentList.get(groupPosition).getId());
					((AttendanceListActivity2) context).toHistory(groupPosition);
				} catch (Error error) {
				} catch (Exception e) {
				}
			}
		});

		ph.stateTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					HeadAttendanceTeacherAcitivity.sendHandlerMessage(1001, attdentList.get(groupPosition).getId());
					((AttendanceListActivity2) context).toHistory(groupPosition);
				} catch (Error error) {
				} catch (Exception e) {
				}
			}
		});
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

	class ParentHolder {
		private ImageView img;
		private TextView nameTv;
		private TextView timeTv;
		private TextView stateTv;
	}

	class ChildHolder {
		private ImageView img;
		private TextView timeTv;
		private TextView stateTv;

		private RelativeLayout imgRel;
	}
}
