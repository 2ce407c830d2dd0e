/*
 * Binds a flat list of ChildPhone contacts, one row each, showing the name and the first mobile
 * number passed through StringUtil.hidePhone. The message and phone icons both open a PhoneDialog
 * listing all of the contact's numbers. Picking a number either opens the SMS composer addressed
 * to it or tries to place the call through the telephony service reached by reflection, falling
 * back to the dialer.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.ChildPhone;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.dialog.PhoneDialog;
import com.example.wkevolve.act.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PhoneAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initializer with the caller's list, so the adapter reads that
     * list directly.
     */
    private List<ChildPhone> list = new ArrayList<ChildPhone>();
    private LayoutInflater inflater;
    private Context context;

    public PhoneAdapter(List<ChildPhone> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder ch = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder from its tag.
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
        // The listeners below capture this entity, so they are rebound on every call to act on the
        // row now shown.
        final ChildPhone entity = list.get(position);

        ch.nameTv.setText(entity.getUsr_name());
        // getUsr_mobile() must not be null; an empty list leaves the number blank.
        ch.phoneTv
                .setText(entity.getUsr_mobile().size() > 0 ? StringUtil.hidePhone(entity.getUsr_mobile().get(0)) : "");
        ch.message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A contact with no numbers makes the icon do nothing.
                if (entity.getUsr_mobile().size() >= 1) {
                    // Passes 2 as the last argument here, where the call dialog passes 1.
                    PhoneDialog dialog = new PhoneDialog(context, entity.getUsr_mobile(),
                            new PhoneDialog.PhotoDialogCallBack() {

                                @Override
                                public void onItemClick(String phone) {
                                    // The progress indicator covers only the launch of the SMS
                                    // activity and is dismissed as soon as startActivity returns.
                                    HttpUtil.showProgress(context, "", "请稍等...");
                                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                    mIntent.putExtra("address", phone);
                                    mIntent.putExtra("sms_body", "");
                                    // The mms-sms type, the address and an empty sms_body extra
                                    // ask the messaging app to open a blank message to the chosen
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
                if (entity.getUsr_mobile().size() >= 1) {
                    PhoneDialog dialog = new PhoneDialog(context, entity.getUsr_mobile(),
                            new PhoneDialog.PhotoDialogCallBack() {

                                @SuppressWarnings({"rawtypes", "unchecked"})
                                @Override
                                public void onItemClick(String phone) {
                                    Class<TelephonyManager> c = TelephonyManager.class;

                                    Method getITelephonyMethod = null;
                                    // Where that fails (blocked, or no phone service), the
                                    // dialer opens with the number instead.
                                    try {
                                        // getITelephony is not public on TelephonyManager, so it
                                        // is found with getDeclaredMethod and made accessible
                                        // before being invoked on the system TelephonyManager.
                                        getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null); // 获取声明的方法
                                        getITelephonyMethod.setAccessible(true);

                                        // 获取实例
                                        TelephonyManager tManager = (TelephonyManager) context
                                                .getSystemService(Context.TELEPHONY_SERVICE);

                                        Object iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null); // 获取接口信息

                                        // 拨打电话
                                        Method dial = iTelephony.getClass().getDeclaredMethod("dial", new Class[]{String.class});
                                        // Calls dial on the returned telephony interface with the
                                        // chosen number.
                                        dial.invoke(iTelephony, phone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The fallback builds a tel: URI from the number, e.g.
                                        // "tel:" + phone, and ACTION_DIAL only shows it in the
                                        // dialer without placing the call.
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
