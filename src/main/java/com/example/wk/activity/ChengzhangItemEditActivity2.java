/*
 * Shows a student's rating items for one term as grouped rows and lets the user open each group in
 * an editor, then submits the changed ratings. On create it reads the term number and the user's
 * role, then loads items from either the school or the family endpoint. Each response is parsed
 * into the two-level map hashMap (top label, then parent name, then beans), which initStars turns
 * into header and row views. Row clicks start ChengzhangItemEditActivityNew. onActivityResult
 * merges the returned beans into modifyMapR, and the right button posts exactly those entries back
 * with their stars converted from three-point to five-point.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.RatingBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChengzhangItemEditActivity2 extends BaseActivity implements
        View.OnClickListener {

    /**
     * Term index taken from the launching Intent's "termNum" extra, 0 when absent; sent as
     * "term_number" in every request.
     */
    private int termNum;
    private RatingBean rb;
    /**
     * Role read from config, -1 when unset; 1 selects the school item list, 2 the family list, any
     * other value loads nothing.
     */
    private int root;
    /**
     * Scratch list of map keys, refilled by initStars with hashMap's top-level labels and by
     * initData with map's keys; MyAdapter reads it by position.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Second-level keys of the top-level group initStars is currently drawing; cleared and
     * refilled on each outer pass.
     */
    private List<String> list2 = new ArrayList<String>();
    /**
     * Family-mode groups keyed by parent name; after parsing, this same instance is stored in
     * hashMap under a fixed label, so clearing it also empties that entry.
     */
    private HashMap<String, List<RatingBean>> map = new HashMap<String, List<RatingBean>>();
    /**
     * Render model for initStars: top-level label to (parent name to rating beans). Both load
     * paths write it before initStars runs.
     */
    HashMap<String, HashMap<String, List<RatingBean>>> hashMap = new HashMap<String, HashMap<String, List<RatingBean>>>();
    /**
     * Per-row counter of rated beans; initStars sets it back to 0 after each row so counts don't
     * carry over.
     */
    private int mCount = 0;
    private int mCount1 = 0;
    private int mScreenWidth;
    /**
     * Written in onActivityResult, mapping the title of the last opened row to the beans returned
     * for it.
     */
    HashMap<String, List<RatingBean>> hashMapmy = new HashMap<String, List<RatingBean>>();

    private LinearLayout innerLayout;

    /**
     * Accumulated edits keyed by item id, merged from every editor result; it is both the overlay
     * applied before reopening a row and the full payload of reqForModifyAtSchool.
     */
    HashMap<String, RatingBean> modifyMapR = new HashMap<String, RatingBean>();
    private ArrayList<RelativeLayout> tvs;

    private ImageButton leftBtn;
    private Map.Entry entry;
    private TextView rightBtn;
    String mtitle;
    /**
     * Count label of the row last clicked, kept so onActivityResult can refresh that row only.
     */
    TextView t_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up leftBtn, rightBtn and
        // innerLayout in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chengzhang_menu_edit_new);

        termNum = getIntent().getIntExtra("termNum", 0);
        // Read before initView, which branches on this value to pick the request.
        root = ConfigApp.getConfig().getInt("root", -1);
        // termNum and root are both set by this point, so the request built inside initView
        // includes them.
        initView();
    }

    private void initView() {
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
             /*  获取屏幕大小  start    */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
           /*  获取屏幕大小  end    */

        innerLayout = (LinearLayout) findViewById(R.id.innerLayout);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);


        // The request only starts it; views are filled later in the callback, so innerLayout stays
        // empty until a response with code "0" arrives.
        if (root == 1) {
            reqForItemsAtSchool();
        } else if (root == 2) {
            reqForItemsAtHome();
        }
    }

    private void initNav() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            // Submission always goes to the school modify endpoint, whichever list root loaded.
            case R.id.rightBtn:
                reqForModifyAtSchool();
                break;
        }
    }

    /**
     * 校级的 - 评分项列表 at school ! 查看他的所有分类，分类下的所有小项目
     */
    private void reqForItemsAtSchool() {

        // Request envelope: "biz" names the operation and "data" carries its arguments; the whole
        // object is sent as one form field.
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            // Student id comes from MainLogic here, while the family request takes it from the
            // config "Id" value.
            data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
            data.put("sch_id", ConfigApp.getConfig().getString(
                    "schoolId", ""));
            data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
            data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
            data.put("term_number", termNum);

            param.put("biz", "com.api.v1.grow.school.show.item.all.find");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The JSON goes as a single "params" form field rather than as the request body.
        List<NameValuePair> npList = new ArrayList<NameValuePair>(); // 存放请求参数
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        // onResult passes the raw text through unchanged; onHandlerPost then parses it.
        HttpUtil.httpExecute("http://api.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String object) {
                JSONObject response;
                String returnCode;
                String returnMessage;
                JSONObject data;
                try {
                    // A reply that isn't valid JSON throws here and ends in the generic error
                    // toast in the catch below.
                    response = new JSONObject(object);

                    LogUtil.e("response",response.toString());
                    returnCode = response.optString("code");
                    returnMessage = response.optString("message");
                    data = response.optJSONObject("data");

                    // Only code "0" is a success; any other code shows the server's "message"
                    // text. With code "0" but a missing "data" or empty "items", nothing is
                    // redrawn.
                    if (returnCode.equals("0")) {
                        if (data != null) {
                            JSONArray array0 = data.optJSONArray("items");
                            if (array0 != null && array0.length() > 0) {
                                // Only the first element of "items" is read; any further elements
                                // are ignored.
                                JSONObject o = array0.optJSONObject(0);
                                JSONArray array = o.optJSONArray("show_items");
                                // Cleared before parsing so a reload doesn't mix in old groups;
                                // initStars still runs when "show_items" is empty and then draws
                                // nothing.
                                hashMap.clear();
                                if (array != null && array.length() != 0) {
                                    HashMap<String,List<RatingBean>> hashMapatings = new HashMap<String,List<RatingBean>>();
                                    ArrayList<RatingBean> listratings2 = new ArrayList<RatingBean>();
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject obj = array.optJSONObject(i);
                                        rb = new RatingBean();
                                        rb.setItemId(obj.optString("gsi_id"));
                                        rb.setId(obj.optString("sss_id"));
                                        rb.setName(obj.optString("gsi_name"));
                                        // The server's five-point star is shrunk to three points
                                        // for display, e.g. sss_star 4 becomes 3 via to3.
                                        rb.setRating(to3(obj.optInt("sss_star")));
                                        rb.setCname(obj.optString("gsi_parent_name"));
                                        rb.setItem_type(obj.optInt("sss_item_type"));
                                        // Items with no parent name are grouped under one fixed
                                        // fallback label, so no bean is stored under an empty key.
                                        if (StringUtil.isStringEmpty(rb.getCname())) {
                                            rb.setCname("\u81ea\u5b9a\u4e49");
                                        }

                               // 第一种：如果该评价项第一个分类没有，那么没有就新增呗
                                        if (hashMap.get(rb.getItem_type() == 1 ? "\u81ea\u5b9a\u4e49\u8bc4\u4ef7" : "\u7cfb\u7edf\u9ed8\u8ba4\u8bc4\u4ef7") == null) {
                                            // The top-level key depends only on item_type: 1
                                            // selects one fixed label and any other value the
                                            // other, so at most two top groups exist.
                                            hashMapatings = new HashMap<String,List<RatingBean>>();
                                            listratings2 = new ArrayList<RatingBean>();
                                            listratings2.add(rb);
                                            hashMapatings.put(rb.getCname(), listratings2);
                                            hashMap.put(rb.getItem_type() == 1 ? "\u81ea\u5b9a\u4e49\u8bc4\u4ef7" : "\u7cfb\u7edf\u9ed8\u8ba4\u8bc4\u4ef7",  hashMapatings);
                                        } else {
                                            // 第二种：如果这个分类下已有相同的cname，那就放入到这个cname下
                                            if (hashMap.get(rb.getItem_type() == 1 ? "\u81ea\u5b9a\u4e49\u8bc4\u4ef7" : "\u7cfb\u7edf\u9ed8\u8ba4\u8bc4\u4ef7").get(rb.getCname()) != null) {
                                                // Appends to the list already stored, so beans keep
                                                // their response order within a parent name.
                                                hashMap.get(rb.getItem_type() == 1 ? "\u81ea\u5b9a\u4e49\u8bc4\u4ef7" : "\u7cfb\u7edf\u9ed8\u8ba4\u8bc4\u4ef7").get(rb.getCname()).add(rb);
                                            } else {
                                                // 第三种：如果这个分类下没有，那就新增到这个cname咯
                                                listratings2 = new ArrayList<RatingBean>();
                                                listratings2.add(rb);
                                                hashMap.get(rb.getItem_type() == 1 ? "\u81ea\u5b9a\u4e49\u8bc4\u4ef7" : "\u7cfb\u7edf\u9ed8\u8ba4\u8bc4\u4ef7").put(rb.getCname(),  listratings2);
                                            }
                                        }
                                    }
                                }

                                /**
                                 * 开始正式的将数据填充到页面
                                 */
                                initStars();
                            }
                        }
                    }else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpUtil.showToast(context, context.getString(R.string.othererror));
                }
            }

            // A null exception is allowed; the toast depends on whether the message equals one
            // fixed connection-failure string, falling back to the generic error text.
            @Override
            public void onError(String object, Exception e) {
                if (e!=null){
                    e.printStackTrace();
                }
                if (object.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")){
                    HttpUtil.showToast(context,context.getString(R.string.netwrokerror));
                }else {
                    HttpUtil.showToast(context,context.getString(R.string.othererror));
                }
            }
        });
}

    /**
     * Rebuilds list from map's keys, in HashMap iteration order, which is the order MyAdapter
     * shows its positions in.
     */
    protected void initData() {
        list.clear();
        Iterator<Map.Entry<String, List<RatingBean>>> ite = map.entrySet()
                .iterator();
        while (ite.hasNext()) {
            Map.Entry entry = ite.next();
            list.add(entry.getKey().toString());
        }
    }

    /**
     * 家庭成长的 - 评分项列表 at home
     */
    private void reqForItemsAtHome() {
        // Same envelope as the school request, but with the family biz name and with the student
        // id read from config.
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("student", ConfigApp.getConfig().getString("Id", ""));
            data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
            data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
            data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
            data.put("term_number", termNum);

            param.put("biz", "com.api.v1.grow.family.show.item.all.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        List<NameValuePair> npList = new ArrayList<NameValuePair>(); // 存放请求参数
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        HttpUtil.httpExecute("http://api.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String object) {
                JSONObject response;
                String returnCode;
                String returnMessage;
                JSONObject data;
                try {
                    response = new JSONObject(object);

                    LogUtil.e("response",response.toString());
                    returnCode = response.optString("code");
                    returnMessage = response.optString("message");
                    data = response.optJSONObject("data");

                    if (returnCode.equals("0")) {
                        if (data != null) {
                            JSONArray array0 = data.optJSONArray("items");
                            if (array0 != null && array0.length() > 0) {
                                JSONObject o = array0.optJSONObject(0);
                                JSONArray array = o.optJSONArray("show_items");
                                // Only map is cleared here, not hashMap; because map is the
                                // instance stored under the fixed family label, that entry empties
                                // with it.
                                map.clear();
                                if (array != null && array.length() != 0) {

                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject obj = array.optJSONObject(i);
                                        // A local bean is used here, so the rb field isn't touched
                                        // on this path.
                                        RatingBean rb = new RatingBean();
                                        rb.setItemId(obj.optString("gsi_id"));
                                        rb.setId(obj.optString("fss_id"));
                                        rb.setName(obj.optString("gsi_name"));
                                        // Family responses use "fss_" field names in place of
                                        // "sss_"; the star goes through the same to3 conversion.
                                        rb.setRating(to3(obj.optInt("fss_star")));
                                        rb.setCname(obj.optString("gsi_parent_name"));
                                        rb.setItem_type(obj.optInt("fss_item_type"));

                                        if (StringUtil.isStringEmpty(rb.getCname())) {
                                            rb.setCname("\u81ea\u5b9a\u4e49");
                                        }

                                        // Groups by parent name only; item_type is stored on the
                                        // bean but doesn't split groups here.
                                        if (map.containsKey(rb.getCname())) {
                                            map.get(rb.getCname()).add(rb);
                                        } else {
                                            List<RatingBean> rblist = new ArrayList<RatingBean>();
                                            rblist.add(rb);
                                            map.put(rb.getCname(), rblist);
                                        }
                                    }
                                }
                                // Wraps the single family grouping in one top-level label so
                                // initStars can draw both modes the same way.
                                hashMap.put("\u5bb6\u5ead\u8bc4\u4ef7", map);

                                /**
                                 * 开始正式的将数据填充到页面
                                 */
                                initStars();
                            }
                        }
                    }else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpUtil.showToast(context, context.getString(R.string.othererror));
                }
            }

            @Override
            public void onError(String object, Exception e) {
                if (e!=null){
                    e.printStackTrace();
                }
                if (object.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")){
                    HttpUtil.showToast(context,context.getString(R.string.netwrokerror));
                }else {
                    HttpUtil.showToast(context,context.getString(R.string.othererror));
                }
            }
        });
}

    /**
     * 将5分制改成三分制
     */
    private int to3(int i) {
        // Maps 1→1, 2–3→2, 4–5→3; anything below 1 or above 5 gives 0, which initStars counts as
        // unrated.
        int result = 0;
        if (i >= 1) {
            if (i == 1) {
                result = 1;
            } else if (i <= 3) {
                result = 2;
            } else if (i <= 5) {
                result = 3;
            }
        }
        return result;
    }

    /**
     * 将三分制改成五分制
     */
    private int to5(int i) {
        // Inverse of to3 for 1→1, 2→3, 3→5; other inputs give 0. A round trip is not exact: a
        // server 2 becomes 2 here, then is sent back as 3.
        int result = 0;
        if (i >= 1) {
            if (i == 1) {
                result = 1;
            } else if (i == 2) {
                result = 3;
            } else if (i == 3) {
                result = 5;
            }
        }
        return result;
    }

    /**
     * 填充评价项 start
     */
    private void initStars() {

        // Removes earlier rows so a reload replaces the page instead of adding to it.
        innerLayout.removeAllViews();
        list.clear();
        // Top-level labels come out in HashMap iteration order, which isn't guaranteed to match
        // insertion order.
        Iterator<Map.Entry<String, HashMap<String,List<RatingBean>>>> ite = hashMap.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = ite.next();
            list.add(entry.getKey().toString());
        }

        // For each label: a header view with the title, then a vertical container of rows, added
        // to innerLayout after that header.
        for (int i = 0; i < list.size(); i++) {//此foR层添加一级标签evaluationType

            LinearLayout headerView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.observer_item3, null);
            TextView mTvTitle = (TextView)headerView.findViewById(R.id.tvtitle);
            mTvTitle.setText(list.get(i));
            innerLayout.addView(headerView);

            // A new container per top group; the removeAllViews call on a new layout has no
            // effect.
            final LinearLayout contain = new LinearLayout(context);
            contain.setOrientation(LinearLayout.VERTICAL);
            contain.removeAllViews();

            list2.clear();
            String s = list.get(i);
            // Every key in list came from hashMap just above, so this lookup finds a value.
            final HashMap<String ,List<RatingBean>> list_2 = hashMap.get(s);
            final Iterator<Map.Entry<String, List<RatingBean>>> ite2 = list_2.entrySet()
                    .iterator();
            while (ite2.hasNext()) {
                Map.Entry entry = ite2.next();
                list2.add(entry.getKey().toString());
            }


            // Each row shows a parent name and how many of its beans have a positive rating, e.g.
            // stars 0, 2, 3 give a count of 2.
            for (int j = 0; j < list2.size(); j++) {//此foR层添加二级标签和评价项的内容显示

                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(context)
                            .inflate(R.layout.sticky_listview_item, null);
                    TextView mTvName=(TextView)itemView.findViewById(R.id.name);
                    TextView mTvCount=(TextView)itemView.findViewById(R.id.count);

                    final String str = list2.get(j);
                    final List<RatingBean> list4 = list_2.get(str);
                    for (int k = 0; k < list4.size(); k++) {
                       if(list4.get(k).getRating()>0){//如果评价bean的星级大于0,说明已经被评过了
                            mCount++;
                        }
                    }

                   mTvName.setText(str);
                   mTvCount.setText("\u5df2\u8bc4" + mCount + "\u6761");
                   // Reset here because mCount is a field shared by all rows.
                   mCount = 0;
                   contain.addView(itemView);
                   // The listener captures this row's count label, name and bean list, so each row
                   // opens its own group.
                   itemView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Remembered so the result can update this row's label and store the
                           // returned beans under this title.
                           t_change = mTvCount;
                           mtitle = str;
                           // Applies earlier edits from modifyMapR to the row's beans before
                           // launching, so reopening a row shows changed stars rather than the
                           // server values.
                           for (RatingBean rr : list4) {
                               RatingBean rrr = modifyMapR.get(rr.getItemId());
                               if (rrr != null) {
                                   rr.setRating(rrr.getRating());
                               }
                           }
                           Intent intent = new Intent(ChengzhangItemEditActivity2.this,
                                   ChengzhangItemEditActivityNew.class);
                           intent.putExtra("str", str);
                           // The group's beans go to the editor as a parcelable list; the raw cast
                           // assumes the list is an ArrayList, which both parsers build.
                           intent.putParcelableArrayListExtra("list3", (ArrayList) list4);
                           // Request code 10005 is the one onActivityResult checks for.
                           startActivityForResult(intent, 10005);
                   }
               });
            }//for循环，二级标签显示完毕

         innerLayout.addView(contain);
        }

    }

    /**
     * 返回选择的值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 3 from the row editor counts; other results, such as going back without
        // saving, change nothing.
        if (requestCode==10005&&resultCode==3) {
            // Edited beans come from the application-wide map, not from the result Intent.
            HashMap<String, RatingBean> modifyMap=AppApplication.getModifyMap();
            List<RatingBean> list=new ArrayList<RatingBean>();
            Iterator<HashMap.Entry<String,RatingBean>> ite4 = modifyMap.entrySet()
                    .iterator();
            while (ite4.hasNext()) {
                Map.Entry<String, RatingBean> entry = ite4.next();
                RatingBean rb=entry.getValue();
                list.add(rb);
                // Keyed by item id, so editing the same item twice keeps only the newer bean.
                modifyMapR.put(rb.getItemId(), rb);
            }
            hashMapmy.put(mtitle,list);
            // The count shown comes from AppApplication, not from recounting beans here.
            int count=AppApplication.getCount();
            if(t_change!=null){
                t_change.setText("\u5df2\u8bc4"+count+"\u6761");
            }
        }
    }

    /**
     * 提交到服务器接口 --- 评分项修改 at school
     */
    private void reqForModifyAtSchool() {

               // Builds one "show" entry per edited item; items never changed in the editor aren't
               // sent.
               JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            JSONArray array = new JSONArray();
            HashMap<String, RatingBean> modifyMap = modifyMapR;
            Iterator<Map.Entry<String, RatingBean>> ite4 = modifyMap.entrySet()
                    .iterator();
            while (ite4.hasNext()) {
                Map.Entry<String, RatingBean> entry = ite4.next();
                RatingBean rb = entry.getValue();

                JSONObject obj = new JSONObject();
                obj.put("sss_item_id", rb.getItemId());
                // Stars go back on the five-point scale, e.g. a displayed 2 is sent as 3.
                obj.put("sss_star", to5(rb.getRating()));
                obj.put("sss_item_type", rb.getItem_type());
                array.put(obj);
            }
            // The student comes from MainLogic and the teacher from the config "Id" value, along
            // with class, grade and term context.
            data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
            data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
            data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
            data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
            data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
            data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
            data.put("term_number", termNum);
            // With no edits this array is empty and the request is still sent.
            data.put("show", array);

            param.put("biz", "com.api.v1.grow.school.show.item.modify");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        List<NameValuePair> npList = new ArrayList<NameValuePair>(); // 存放请求参数
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        HttpUtil.httpExecute("http://api.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String object) {
                JSONObject response;
                String returnCode;
                String returnMessage;
                try {
                    response = new JSONObject(object);

                    LogUtil.e("response",response.toString());
                    returnCode = response.optString("code");
                    returnMessage = response.optString("message");

                    if (returnCode.equals("0")) {
                        // Result code 3 tells the caller the save succeeded; the activity then
                        // closes. On failure it stays open with the server message shown.
                        ChengzhangItemEditActivity2.this.setResult(3);
                        finish();
                    }else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpUtil.showToast(context, context.getString(R.string.othererror));
                }

            }

            @Override
            public void onError(String object, Exception e) {
                if (e!=null){
                    e.printStackTrace();
                }
                if (object.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")){
                    HttpUtil.showToast(context,context.getString(R.string.netwrokerror));
                }else {
                    HttpUtil.showToast(context,context.getString(R.string.othererror));
                }
            }
        });
    }


    /**
     * Position-based adapter over list, taking each group's header from map: rows show only the
     * group name, with no count.
     */
    public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Holds the type of the last bean scanned by getHeaderId and is returned as the header id.
         */
        private int type;

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled view and its holder when there is one, inflating and tagging a new
         * row only for the first use.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.sticky_listview_item, null);
                holder = new ViewHolder();
                holder.mTvCount=(TextView)convertView.findViewById(R.id.count);
                holder.mTvName=(TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String str = list.get(position);
            holder.mTvName.setText(str);
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeadViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.sticky_headview_item, null);
                holder = new HeadViewHolder();
                holder.mTvType=(TextView)convertView.findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }

            // Precondition: map must hold every key in list, as initData guarantees; a missing key
            // makes list2 null.
            List<RatingBean> list2 = map.get(list.get(position));
            // Each pass overwrites the text, so the label reflects the last bean's item_type: 0
            // selects one fixed label and any other value the other.
            for (int i = 0; i < list2.size(); i++) {
                RatingBean ratingBean = list2.get(i);
                int type = ratingBean.getItem_type();
                holder.mTvType.setText(type == 0 ? "\u7cfb\u7edf\u9ed8\u8ba4\u8bc4\u4ef7" : "\u81ea\u5b9a\u4e49\u8bc4\u4ef7");
            }

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Groups whose last bean shares an item_type get the same id, so they sit under one
            // sticky header.
            List<RatingBean> list2 = map.get(list.get(position));
            for (int i = 0; i < list2.size(); i++) {
                RatingBean ratingBean = list2.get(i);
                type = ratingBean.getItem_type();
            }
            // For an empty group the loop doesn't run and the type from the previous call is
            // returned.
            return type;
        }

        /**
         * Caches the row's two text views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView mTvName;
            private TextView mTvCount;
        }

        private class HeadViewHolder {
            private TextView mTvType;
        }

    }

}
