/*
 * Binds a phone number to the signed-in account. The user types a phone number and taps t_num to
 * ask the server for a verification code; on success a 90-second countdown runs on a Timer and
 * redraws t_num through the main-thread Handler. Tapping t_getuser sends the phone number, the
 * code and two ids read from ConfigApp's stored config. On success the number is saved under
 * "mobile" and the screen closes. The fields num, timer, handler and pd are shared by the
 * countdown and the two request callbacks.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.YonghuBean;
import com.example.wk.fragment.ChooseYonghuFragment;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BingPhoneActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout top;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    EditText edit_name;
    EditText edit_num;
    TextView t_getuser;
    /**
     * Created up front, but cancleTime nulls it, so startTime must create a new one before
     * scheduling again.
     */
    Timer timer = new Timer();
    /**
     * Built on the main thread with the activity, so runnables posted from the timer thread run on
     * the UI thread, where views may be touched.
     */
    Handler handler = new Handler();
    /**
     * Seconds left. It is decremented on the timer thread and read on the UI thread, and is reset
     * to 90 by cancleTime, startTime and the code-request callback.
     */
    int num = 90;// 倒计时时间

    TextView t_num;
    /** 加载提示 */
    private ProgressDialog pd;
    ChooseYonghuFragment chooseYonghuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindp);
        initView();
    }

    /**
     * A cancelled java.util.Timer rejects new tasks, so the timer is cancelled and dropped here
     * and rebuilt in startTime. t_num is re-enabled so the user can ask for another code.
     */
    public void cancleTime() {
        num = 90;
        if (t_num != null) {

            t_num.setEnabled(true);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Disables t_num so no second request can start while counting, shows 90 at once, then ticks
     * every 1000 ms after a first delay of 1000 ms.
     */
    public void startTime() {
        t_num.setEnabled(false);
        num = 90;
        t_num.setText("(" + num + getString(R.string.miao)
                + ")");
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Decremented off the UI thread before posting, so the posted runnable sees the
                // value at the moment it runs.
                num--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: after 90 ticks num is 0 and "(0…)" is shown. On the 91st
                        // tick num is -1, so the retry text appears and cancleTime resets num to
                        // 90 and re-enables t_num.
                        if (num >= 0) {

                            if (t_num != null) {
                                t_num.setText("(" + num
                                        + getString(R.string.miao)
                                        + ")");
                            }
                        } else {

                            if (t_num != null) {
                                t_num.setText(getString(R.string.chongxinhuoqv));
                            }
                            cancleTime();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views of the bindp
     * layout.
     */
    private void initView() {

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_num = (EditText) findViewById(R.id.edit_num);

        t_num = (TextView) findViewById(R.id.t_num);
        t_num.setOnClickListener(this);
        top = ((RelativeLayout) findViewById(R.id.top));
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        // The hidden left button still gets the shared listener, which routes it to onBackPressed.
        leftBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(this);
        t_getuser = (TextView) findViewById(R.id.t_getuser);
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        t_getuser.setOnClickListener(this);
    }

    /**
     * The empty body makes the back key do nothing, so this screen closes only by finish() after a
     * successful bind or a 111 result.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:

                onBackPressed();
                break;
            case R.id.rightBtn:
                Intent intent0 = new Intent(this, HelpActivity.class);
                startActivity(intent0);
                break;
            case R.id.t_num:
                reqForNum();
                break;
            case R.id.t_getuser:
                requser();
                break;

            default:
                break;
        }

    }

    /**
     * Rejects an empty name, then opens the password-change screen with request code 111, which
     * onActivityResult checks for.
     */
    private void test() {
        final String name = edit_name.getText().toString();

        if (name.equals("")) {

            Toast.makeText(this, getString(R.string.yonghumingbunengweikong),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ForgetChangePasswordActivity.class);
            intent.putExtra("usr_username", name);
            startActivityForResult(intent, 111);
        }

    }

    /**
     * The tag lookup stops a second copy being added while one is already attached.
     * commitAllowingStateLoss lets the add go through even after the activity state has been
     * saved.
     */
    private void showSingleChoiceDialog(String num, ArrayList<YonghuBean> list) {
        String tag = ChooseYonghuFragment.class.getName();
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            chooseYonghuFragment = new ChooseYonghuFragment();
            chooseYonghuFragment.setList(list);
            chooseYonghuFragment.setCallBack(new ChooseYonghuFragment.CallBack() {
                @Override
                public void getSelect(YonghuBean h) {

                    // The chosen entry's mobile is passed as usr_username, with the same 111
                    // request code as test().
                    Intent intent = new Intent(BingPhoneActivity.this, ForgetChangePasswordActivity.class);
                    intent.putExtra("usr_username", h.getMobile());
                    startActivityForResult(intent, 111);

                }
            });
            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(android.R.id.content, chooseYonghuFragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Checks the phone field first and the code field second, so only one toast shows. Then it
     * posts the binding request with a progress dialog open until onfinish.
     */
    private void requser() {
        final String name = edit_name.getText().toString();
        String num = edit_num.getText().toString();
        if (StringUtil.isStringEmpty(name)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isStringEmpty(num)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            pd = ProgressDialog.show(this, "", "正在绑定...");


            JSONObject param = new JSONObject();

            JSONObject data = new JSONObject();

            try {
                data.put("uac_mobile", name);
                // Both ids default to an empty string when the config has no such key, and the
                // request is still sent.
                data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
                data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
                data.put("pft_content", num);

                param.put("biz", "com.api.v1.binding.user.mobile");
                param.put("data", data);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiManage.getApiManage().postHttpJson(BingPhoneActivity.this, param, new IApiResponseJson() {
                @Override
                public void onResponse(JSONObject response) {
                    String returnCode = response.optString("code");
                    String returnMessage = response.optString("message");

                    // optString gives "" when code is absent, so a reply without a code counts as
                    // a failure and shows the message instead.
                    if (returnCode.equals("0")) {
                        // commit() writes the preference synchronously before the screen finishes.
                        ConfigApp.getConfig().edit().putString("mobile", name).commit();
                        Toast.makeText(BingPhoneActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(BingPhoneActivity.this, returnMessage, Toast.LENGTH_LONG).show();
                    }
                }

                // No toast on a transport error here; the progress dialog is still dismissed in
                // onfinish.
                @Override
                public void onErrorResponse() {

                }

                @Override
                public void onfinish() {
                    pd.dismiss();
                }
            });
        }

    }

    /**
     * Asks the server to send a code to the entered number. The countdown starts only when the
     * reply code is "0", so t_num stays enabled after a failed request.
     */
    private void reqForNum() {

        String name = edit_name.getText().toString();
        if (name.equals("")) {

            Toast.makeText(this, getString(R.string.yonghumingbunengweikong),
                    Toast.LENGTH_SHORT).show();
        } else {
            pd = ProgressDialog.show(BingPhoneActivity.this, "",
                    getString(R.string.zhengzaiyanzhengyonghuming));

            JSONObject param = new JSONObject();

            JSONObject data = new JSONObject();

            try {
                data.put("mobile", name);
                data.put("captcha", "twzhyj");

                param.put("biz", "com.api.v3.password.forgot.create");
                param.put("data", data);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiManage.getApiManage().postHttpJson(BingPhoneActivity.this, param, new IApiResponseJson() {
                @Override
                public void onResponse(JSONObject response) {
                    String returnCode = response.optString("code");
                    String returnMessage = response.optString("message");

                    if (returnCode.equals("0")) {
                        num = 90;
                        startTime();
                    } else {
                        Toast.makeText(BingPhoneActivity.this, returnMessage, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onErrorResponse() {
                    Toast.makeText(BingPhoneActivity.this, getString(R.string.othererror), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onfinish() {
                    pd.dismiss();
                }
            });

        }
    }

    /**
     * Stops the timer first so no tick posts updates to views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        cancleTime();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when a screen started with request code 111 also returns result code 111.
        // Any other result leaves this screen open.
        if (requestCode == 111 && resultCode == 111)
            finish();
    }
}
