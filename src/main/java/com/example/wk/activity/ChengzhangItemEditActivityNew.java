/*
 * Builds one rating row per item into innerLayout. On save it copies the stars back into the items
 * before passing the rated ones on. The back button closes without setting a result.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.RatingBean;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The items of one growth category (extras "str" the category, "list3" its RatingBeans), each
 * rated 1–3 stars; save puts the rated ones into AppApplication's modify map and count (result 3).
 */
public class ChengzhangItemEditActivityNew extends BaseActivity implements View.OnClickListener {

	private ArrayList<RatingBean> list;
	/**
	 * bars.get(i) is the bar of list.get(i). Both are filled in the same loop, and saving relies
	 * on that order.
	 */
	private ArrayList<RatingBar> bars = new ArrayList<RatingBar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_menu_edit_new);
		((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("str"));
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.rightBtn).setOnClickListener(this);

		LinearLayout innerLayout = (LinearLayout) findViewById(R.id.innerLayout);
		list = getIntent().getParcelableArrayListExtra("list3");
		for (RatingBean rb : list) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.chengzhang_item_rating, null);
			((TextView) itemView.findViewById(R.id.name)).setText(rb.getName());
			RatingBar bar = (RatingBar) itemView.findViewById(R.id.ratingbar);
			bar.setRating(rb.getRating());
			bars.add(bar);
			innerLayout.addView(itemView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.rightBtn:
				HashMap<String, RatingBean> modifyMap = AppApplication.getModifyMap();
				// Cleared first, so the map holds only what this save rated.
				modifyMap.clear();
				for (int i = 0; i < list.size(); i++) {
					RatingBean rb = list.get(i);
					// The cast drops any fraction: a rating of 2.5 becomes 2.
					rb.setRating((int) bars.get(i).getRating());
					// Unrated items are left out: ratings 3, 0 and 1 put two items in the map and
					// set the count to 2.
					if (rb.getRating() > 0) {
						// Keyed by item id, so when two items share an id the later one stays.
						modifyMap.put(rb.getItemId(), rb);
					}
				}
				AppApplication.setCount(modifyMap.size());
				setResult(3);
				finish();
				break;
		}
	}
}
