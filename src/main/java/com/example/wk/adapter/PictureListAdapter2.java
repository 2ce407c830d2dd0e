/*
 * A grid adapter that draws each ImageEntity as a square thumbnail whose side is the pixel size
 * given to the constructor, with its like and message counts and an edit-mode overlay. getView
 * reuses recycled cells through a Holder kept in the view tag, loads the picture with Picasso, and
 * shows the choose mark only when the entity is both in edit mode and chosen.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.bean.ImageEntity;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PictureListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	List<ImageEntity> imageList;
	private int size;
	/**
	 * The list is kept by reference, so later changes to it show after the adapter is refreshed;
	 * size is used for both width and height of every thumbnail.
	 */
	public PictureListAdapter2(Context context, List<ImageEntity> imageList,int size) {
		super();
		this.context = context;
		this.imageList = imageList;
		inflater = LayoutInflater.from(context);
		this.size=size;
	}

	@Override
	public int getCount() {
			// A null list is treated as empty, so the grid shows no cells instead of failing.
			return imageList == null ? 0 : imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold;
		// Only a fresh cell is inflated and looked up; a recycled one carries its Holder in the
		// tag, so views are found once per cell.
		if (convertView == null) {
			hold = new Holder();
			convertView = inflater.inflate(R.layout.picture_grid_item2, null);
			hold.headPhoto = (ImageView) convertView.findViewById(R.id.headPhoto);
			hold.chooceImg = (ImageView) convertView.findViewById(R.id.chooceImg);
			hold.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			hold.zanTv = (TextView) convertView.findViewById(R.id.zanTv);
			hold.mesTv = (TextView) convertView.findViewById(R.id.mesTv);
			hold.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		
		ImageEntity entity = imageList.get(position);
		
		if (!StringUtil.isStringEmpty(entity.getImg())) {// 加载头像
			// Branch choice by aspect ratio, for example 1600x1000 gives 1.6 and takes this
			// branch, 500x1000 gives 2.0 and takes the next, 800x800 gives 1.0 and takes the last;
			// each branch sizes the view to size by size.
			if(((double)entity.getWidth()) / entity.getHeight()>1.5){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hold.headPhoto.getLayoutParams();
				params.width = size;
				params.height = size;
				hold.headPhoto.setLayoutParams(params);
				// Every "0." in the URL is replaced with "1." before loading, and the loading icon
				// shows until the image arrives.
				Picasso.with(context).load(entity.getImg().replace("0.", "1.")).placeholder(R.drawable.icon_loading).into(hold.headPhoto);
			}else if(((double)entity.getHeight()) / entity.getWidth() >= 2){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hold.headPhoto.getLayoutParams();
				params.width = size;
				params.height = size;
				hold.headPhoto.setLayoutParams(params);
				Picasso.with(context).load(entity.getImg().replace("0.", "1.")).placeholder(R.drawable.icon_loading).into(hold.headPhoto);
			}else{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hold.headPhoto.getLayoutParams();
				params.width = size;
				params.height = size;
				hold.headPhoto.setLayoutParams(params);
				Picasso.with(context).load(entity.getImg().replace("0.", "1.")).placeholder(R.drawable.icon_loading).into(hold.headPhoto);
			}
			
		} else {
			// Entries without an image URL show the loading icon itself, which also clears any
			// picture left in a recycled cell.
			Picasso.with(context).load(R.drawable.icon_loading).into(hold.headPhoto);
		}
		// Appending "" makes a String, since setText with a bare int would be read as a resource
		// id.
		hold.zanTv.setText(entity.getZanCount()+"");
		hold.mesTv.setText(entity.getMesCount()+"");
		// Every branch sets bottom, background and choose mark, so a recycled cell never keeps the
		// state of its previous entity.
		if(entity.isEdit()){//进入编辑模式
			//设置显影
			hold.bottom.setVisibility(View.GONE);
			hold.bg.setBackgroundColor(Color.parseColor("#AAAAAA"));
			if(entity.getIsChoose()){
				hold.chooceImg.setVisibility(View.VISIBLE);
			}else{
				hold.chooceImg.setVisibility(View.GONE);
			}
		}else{
			hold.bottom.setVisibility(View.GONE);
			hold.bg.setBackgroundColor(Color.TRANSPARENT);
			hold.chooceImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the cell's child views so getView does not search for them on every bind.
	 */
	class Holder {
		private ImageView headPhoto,chooceImg;
		private TextView zanTv,mesTv;
		private RelativeLayout bg,bottom;
	}

	
}
