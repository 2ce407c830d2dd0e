/*
 * Backs an expandable attendance list in which each group row is one AttendanceBean and only the
 * group at nowPosition has child rows, all drawn from the single detail list attdentDetailList.
 * Group and child views both turn a numeric remark string into a status label, and show the time
 * or "--" when the time is empty. The flag given at construction decides what the action area
 * beside each detail row shows and does on tap: photo browsing, nothing, or a video screen keyed
 * by attendance id. setDetial swaps in the details of another group and moves nowPosition, while
 * addList appends more groups; both refresh the list.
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

public class AttendanceListNewAdapter3 extends BaseExpandableListAdapter {

    LayoutInflater inflater;
    /**
     * Group rows in display order. The constructor replaces this initializer with the caller's
     * list, so later appends land in the caller's list object.
     */
    List<AttendanceBean> attdentList = new ArrayList<AttendanceBean>();
    /**
     * Detail rows for the single expanded group at nowPosition; child positions index this list
     * directly, with no group offset.
     */
    List<AttendanceDetail> attdentDetailList = new ArrayList<AttendanceDetail>();
    private Context context;
    /**
     * Scratch holder for the status label last computed by either view method; every bind
     * overwrites it.
     */
    private String str;
    private Intent intent;
    /**
     * Index of the only group that reports children; every other group reports zero.
     */
    private int nowPosition;
    /**
     * Picks the detail-row action: 0 shows a picture icon that opens the photo viewer, 1 hides the
     * action area, and 2 shows a play icon that opens the video screen. Any other value leaves the
     * area's visibility and icon as they were on the reused view.
     */
    private int flag;


    /**
     * Stores both lists by reference, along with the initial expanded index and mode.
     */
    public AttendanceListNewAdapter3(Context context, List<AttendanceBean> attdentList,
                                     List<AttendanceDetail> attdentDetailList, int nowPesition, int flag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.attdentList = attdentList;
        this.attdentDetailList = attdentDetailList;
        this.nowPosition = nowPesition;
        this.flag = flag;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are not exposed as objects; detail data is read from attdentDetailList inside
        // getChildView instead.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder ch = null;
        // A recycled row brings its cached view lookups in the tag, so only a freshly inflated row
        // pays for findViewById.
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
        // groupPosition is not needed to pick the entry, because only the group at nowPosition has
        // children, so childPosition alone indexes the detail list.
        final AttendanceDetail entity = attdentDetailList.get(childPosition);
        String remark = entity.getRemark();
        // -1 marks a missing or empty remark and falls through to the "--" label. A non-empty
        // remark must parse as an integer: for example, "4" gives code 4.
        int remarkCode = -1;
        if (null != remark && !remark.equals("")) {
            remarkCode = Integer.valueOf(remark);
        }
        // Unlike the group row, codes 6 and 7 here reuse the labels of codes 1 and 0.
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
                str = "离校";
                break;
            case 7:
                str = "到校";
                break;
            default:
                str = "--";
                break;
        }
        // The status label is set in both branches; only the time falls back to "--" when the
        // client time is empty.
        if (!StringUtil.isStringEmpty(entity.getClientTime())) {
            ch.timeTv.setText(entity.getClientTime());
            ch.stateTv.setText(str);
        } else {
            ch.timeTv.setText("--");
            ch.stateTv.setText(str);
        }
        switch (flag) {
            case 0:
                ch.imgRel.setVisibility(View.VISIBLE);
                ch.img.setImageResource(R.drawable.ico_img);
                break;
            case 1:
                ch.imgRel.setVisibility(View.GONE);
                break;
            case 2:
                ch.imgRel.setVisibility(View.VISIBLE);
                ch.img.setImageResource(R.drawable.icon_play);
                break;
        }
        // A new listener is attached on every bind so that the captured entity and childPosition
        // belong to the row now shown, not to the row the recycled view held before.
        ch.imgRel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (flag) {
                    case 0:
                        // The viewer receives every detail's image in list order, so childPosition
                        // is also the index of the tapped image. The list is passed through the
                        // MainLogic singleton rather than through the intent.
                        List<ImageEntity> imgList = new ArrayList<ImageEntity>();
                        for (int i = 0; i < attdentDetailList.size(); i++) {
                            ImageEntity imgEntity = new ImageEntity(attdentDetailList.get(i).getImg());
                            imgList.add(imgEntity);
                        }
                        MainLogic.getIns().setBigImageEntites(imgList);
                        intent = new Intent(context, PictureShowActivity.class);
                        intent.putExtra("index", childPosition);
                        context.startActivity(intent);
                        break;
                    case 2:
                        // Without an attendance id there is no video to open, so a short toast is
                        // shown instead.
                        if (!StringUtil.isStringEmpty(entity.getAttId())) {
                            intent = new Intent(context, AnimaTestActivity.class);
                            intent.putExtra("attId", entity.getAttId());
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the group at nowPosition can expand to show rows. A null detail list also counts as
        // empty.
        if (groupPosition == nowPosition) {
            if (attdentDetailList == null) {
                return 0;
            } else {
                return attdentDetailList.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public AttendanceBean getGroup(int groupPosition) {
        // Throws if groupPosition is outside attdentList.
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder ph = null;
        if (convertView == null) {
            ph = new ParentHolder();
            convertView = inflater.inflate(R.layout.attendance_new_parent_item, null);
            ph.img = (ImageView) convertView.findViewById(R.id.img);
            ph.stateTv = (TextView) convertView.findViewById(R.id.content);
            ph.timeTv = (TextView) convertView.findViewById(R.id.time);
            ph.nameTv = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(ph);
        } else {
            ph = (ParentHolder) convertView.getTag();
        }
        final AttendanceBean entity = attdentList.get(groupPosition);
        String remark = entity.getRemark();
        int remarkCode = -1;
        if (null != remark && !remark.equals("")) {
            remarkCode = Integer.valueOf(remark);
        }
        // Group labels cover codes 0 to 5. Any other value, including 6 and 7, shows "--".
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

        ph.nameTv.setText(entity.getName());
        if (!StringUtil.isStringEmpty(entity.getLastTime())) {
            ph.timeTv.setText(entity.getLastTime());
            ph.stateTv.setText(str);
        } else {
            ph.timeTv.setText("--");
            ph.stateTv.setText(str);
        }
        // The indicator icon follows the expansion state the list passes in on every bind.
        if (isExpanded) {
            ph.img.setImageResource(R.drawable.icon_b2);
        } else {
            ph.img.setImageResource(R.drawable.ico_a);
        }
        // Tapping the time sends message 1001 with this group's id to
        // HeadAttendanceTeacherAcitivity, then asks the host screen to open this group's history.
        // The cast needs the context to be an AttendanceListActivity2; if the cast fails, or any
        // throwable is raised, the rest of the action is skipped.
        ph.timeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    HeadAttendanceTeacherAcitivity.sendHandlerMessage(1001, attdentList.get(groupPosition).getId());
                    ((AttendanceListActivity2) context).toHistory(groupPosition);
                } catch (Error e) {
                    // failures are silently ignored
                } catch (Exception e) {
                    // failures are silently ignored
                }

            }
        });
        // Same action as the time label, so either text opens the group's history.
        ph.stateTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    HeadAttendanceTeacherAcitivity.sendHandlerMessage(1001, attdentList.get(groupPosition).getId());
                    ((AttendanceListActivity2) context).toHistory(groupPosition);
                } catch (Error e) {
                    // failures are silently ignored
                } catch (Exception e) {
                    // failures are silently ignored
                }

            }
        });
        return convertView;
    }

    /**
     * Replaces the detail list and moves the expanded index together, so getChildrenCount and
     * getChildView agree on which group owns the rows. For example, setDetial(list, 3) makes group
     * 3 report list.size() children and every other group zero.
     */
    public void setDetial(List<AttendanceDetail> attdentDetailList, int nowPesition) {
        this.attdentDetailList = attdentDetailList;
        this.nowPosition = nowPesition;
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing group list rather than replacing it, so repeated calls accumulate
     * batches of groups.
     */
    public void addList(List<AttendanceBean> attdentList) {
        this.attdentList.addAll(attdentList);
        notifyDataSetChanged();
    }

    /**
     * Ids are plain positions, as returned by getGroupId and getChildId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the four views of a group row in its tag.
     */
    class ParentHolder {
        private ImageView img;
        private TextView stateTv;
        private TextView timeTv;
        private TextView nameTv;
    }

    /**
     * Caches the views of a detail row, including the tappable action area imgRel.
     */
    class ChildHolder {
        private ImageView img;
        private TextView stateTv;
        private TextView timeTv;
        private RelativeLayout imgRel;
    }
}
