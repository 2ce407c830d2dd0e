package com.example.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasazo.utils.ImageLoadUtils;
import com.c.util.SystemUtil;
import com.example.wk.adapter.PictureListAdapter2;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.util.List;

/**
 * MainLogic's big-image list: the picture at "index" large, and the grid of all below it; a
 * tapped cell shows that picture large.
 */
public class PictureShowActivity extends BaseActivity {

	private ImageView bigImg;
	private List<ImageEntity> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_show);
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		imageList = MainLogic.getIns().getBigImageEntites();
		bigImg = (ImageView) findViewById(R.id.bigImg);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		// 4 columns, each cell a square of a quarter of the screen width
		gridView.setAdapter(new PictureListAdapter2(this, imageList, SystemUtil.getWindowWidth(this) / 4));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showBig(position);
			}
		});
		showBig(getIntent().getIntExtra("index", 0));
	}

	private void showBig(int index) {
		String url = imageList.get(index).getImg();
		// the tag tells which picture is shown
		bigImg.setTag(url);
		ImageLoadUtils.getInstance().loadImage(bigImg, url);
	}
}
