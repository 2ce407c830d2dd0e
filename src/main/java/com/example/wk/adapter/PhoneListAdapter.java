/*
 * Backs an expandable contact book whose groups are PhoneGroup entries and whose children are each
 * group's ChildPhone list. Each group header shows its school name, an arrow for its fold state
 * and a member count. Child rows show the name and the first masked mobile number, and their
 * message and phone icons open a PhoneDialog of all numbers to send an SMS or place a call, as
 * PhoneAdapter does. The child click handlers look the contact up again by position when tapped,
 * rather than keeping the contact that was bound.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.ChildPhone;
import com.example.wk.bean.PhoneGroup;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.dialog.PhoneDialog;
import com.example.wkevolve.act.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PhoneListAdapter extends BaseExpandableListAdapter {
    LayoutInflater inflater;
    /**
     * Held by reference; each group's getChildPhones list supplies both its children and their
     * count.
     */
    ArrayList<PhoneGroup> phoneGroups = new ArrayList<PhoneGroup>();//传递过来的group List
    private Context context;

    public PhoneListAdapter(Context context, ArrayList<PhoneGroup> phoneGroups) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.phoneGroups = phoneGroups;
    }

    @Override
    public ChildPhone getChild(int groupPosition, int childPosition) {
        // Two-level lookup that throws if either position is out of range, and it needs
        // getChildPhones to be non-null.
        return phoneGroups.get(groupPosition).getChildPhones().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // A recycled child row keeps its holder in the tag, so only new rows pay for findViewById.
        ChildHolder ch = null;
        if (convertView == null) {
            ch = new ChildHolder();
            convertView = inflater.inflate(R.layout.phone_child_item, null);
            ch.nameTv = (TextView) convertView.findViewById(R.id.phone_child_nick);
            ch.phoneTv = (TextView) convertView.findViewById(R.id.phone_child_phones);
            ch.message = (ImageView) convertView.findViewById(R.id.phone_child_message);
            ch.phone = (ImageView) convertView.findViewById(R.id.phone_child_phone);

            convertView.setTag(ch);
        } else {
            ch = (ChildHolder) convertView.getTag();
        }
        // getChild is called again for each field rather than once into a local; every call
        // resolves the same contact.
        ch.nameTv.setText(getChild(groupPosition, childPosition).getUsr_name().toString());
        // An empty number list leaves the number text blank.
        if (getChild(groupPosition, childPosition).getUsr_mobile().size() > 0) {
            ch.phoneTv.setText(StringUtil.hidePhone(getChild(groupPosition, childPosition).getUsr_mobile().get(0)));
        } else {
            ch.phoneTv.setText("");
        }
        // The listener captures positions, not the contact, so it resolves getChild only when
        // tapped. If the groups change before the view is rebound, the tap acts on whichever
        // contact now sits at those positions.
        ch.message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getChild(groupPosition, childPosition).getUsr_mobile().size() >= 1) {
                    PhoneDialog dialog = new PhoneDialog(context, getChild(groupPosition, childPosition).getUsr_mobile(), new PhoneDialog.PhotoDialogCallBack() {

                        @Override
                        public void onItemClick(final String phone) {
                            // The progress indicator spans only the startActivity call and is
                            // dismissed as soon as it returns.
                            HttpUtil.showProgress(context, "", "请稍等...");
                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.putExtra("address", phone);
                            mIntent.putExtra("sms_body", "");
                            // Opens the messaging app with a blank body addressed to the chosen
                            // number.
                            mIntent.setType("vnd.android-dir/mms-sms");
                            context.startActivity(mIntent);
                            HttpUtil.disProgress();
                        }
                    }, 2);
                    dialog.show();
                }
            }
        });
        ch.phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getChild(groupPosition, childPosition).getUsr_mobile().size() >= 1) {
                    // Passes 1 as the last argument here, where the message dialog passes 2.
                    PhoneDialog dialog = new PhoneDialog(context, getChild(groupPosition, childPosition).getUsr_mobile(), new PhoneDialog.PhotoDialogCallBack() {

                        @SuppressWarnings({"rawtypes", "unchecked"})
                        @Override
                        public void onItemClick(String phone) {
                            Class<TelephonyManager> c = TelephonyManager.class;

                            Method getITelephonyMethod = null;
                            // Where that fails (blocked, or no phone service), the dialer opens
                            // with the number instead.
                            try {
                                // Reaches getITelephony by reflection, then calls dial with the
                                // picked number on the interface it returns.
                                getITelephonyMethod = c.getDeclaredMethod(
                                        "getITelephony", (Class[]) null); // 获取声明的方法
                                getITelephonyMethod.setAccessible(true);

                                // 获取实例
                                TelephonyManager tManager = (TelephonyManager) context
                                        .getSystemService(Context.TELEPHONY_SERVICE);

                                Object iTelephony = getITelephonyMethod
                                        .invoke(tManager, (Object[]) null); // 获取接口信息

                                // 拨打电话
                                Method dial = iTelephony.getClass()
                                        .getDeclaredMethod("dial",
                                                new Class[]{String.class});
                                dial.invoke(iTelephony, phone);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The fallback opens the dialer prefilled through a tel: URI, so
                                // the user still has to press call.
                                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                            }

                        }
                    }, 1);
                    dialog.show();
                }
            }
        });
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes straight from the group's child list, so it stays in step with what
        // getChild can return.
        return phoneGroups.get(groupPosition).getChildPhones().size();
    }

    @Override
    public PhoneGroup getGroup(int groupPosition) {
        return phoneGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return phoneGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Group headers are inflated anew on every call and never reuse convertView.
        View view = inflater.inflate(R.layout.phone_group_item, null);
        TextView groupNameTextView = (TextView) view.findViewById(R.id.buddy_listview_group_name);

        groupNameTextView.setText(getGroup(groupPosition).getSch_name());
        ImageView image = (ImageView) view.findViewById(R.id.buddy_listview_image);
        // The unfold arrow is set first and replaced by the fold arrow when the group is
        // collapsed, so only expanded groups keep the unfold arrow.
        image.setBackgroundResource(R.drawable.group_unfold_arrow);

        if (!isExpanded) {
            image.setBackgroundResource(R.drawable.group_fold_arrow);
        }
        TextView groupNumTextView = (TextView) view
                .findViewById(R.id.buddy_listview_group_num);

        // Shows the group's getNumber value followed by a unit suffix: for example, 12 becomes
        // "12人".
        groupNumTextView.setText(getGroup(groupPosition).getNumber() + "人");
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, as returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the four views of a contact row in its tag.
     */
    class ChildHolder {
        private TextView nameTv;
        private TextView phoneTv;
        private ImageView message;
        private ImageView phone;
    }
}
