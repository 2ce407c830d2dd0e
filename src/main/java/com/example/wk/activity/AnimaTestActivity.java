/*
 * Loads the picture addresses of one punch record, then shows them as a looping slideshow in one
 * ImageView. reqForPictures posts the record id, and on success the addresses fill frames and next
 * runs once. After that, next reposts itself every FRAME_MS. onDestroy removes the pending run so
 * the loop stops with the screen.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.brasazo.utils.ImageLoadUtils;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the pictures of a punch record ("attId") one after another, 300 ms each, looping.
 */
public class AnimaTestActivity extends BaseActivity {

	private static final int FRAME_MS = 300;
	private ImageView animImg;
	private List<String> frames = new ArrayList<String>();
	/**
	 * Index of the picture the next run shows; starts at 0.
	 */
	private int frame;
	private Handler handler = new Handler();
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			String url = frames.get(frame);
			// the tag tells which picture is shown
			animImg.setTag(url);
			ImageLoadUtils.getInstance().loadImage(animImg, url);
			// Wraps to the start: with 3 pictures the index goes 0, 1, 2, 0. frames is not empty
			// here, since next is only started once frames holds at least one address.
			frame = (frame + 1) % frames.size();
			handler.postDelayed(this, FRAME_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anima_test);
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		animImg = (ImageView) findViewById(R.id.animImg);
		reqForPictures(getIntent().getStringExtra("attId"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without removing it, the posted run would keep loading pictures into the views of a
		// destroyed screen.
		handler.removeCallbacks(next);
	}

	// 请求考勤记录的图片
	private void reqForPictures(String attId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("att_id", attId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v4.punch.record.pictures");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				if (!response.optString("code").equals("0") || data == null) {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
					return;
				}
				JSONArray items = data.optJSONArray("items");
				// A missing items array leaves frames empty, which leads to the no-pictures toast
				// below.
				for (int i = 0; items != null && i < items.length(); i++) {
					frames.add(items.optString(i));
				}
				if (frames.isEmpty()) {
					Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT).show();
				} else if (!isFinishing()) {
					next.run();
				}
			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(context, getString(R.string.netwrokerror), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onfinish() {
			}
		});
	}
}
