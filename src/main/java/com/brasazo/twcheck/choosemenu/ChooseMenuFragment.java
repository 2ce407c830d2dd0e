/*
 * Shows a six-level grade menu with up to six module tiles, plays a two-phase intro animation with
 * a sound, and opens a web page when a tile is tapped. The tabs ask ChooseMenuPresent for a level,
 * and the answer arrives in onSucess. onSucess stores the level and purchase flags, highlights the
 * tab and fills the tiles from the list held by the ChooseMenuMode singleton. A tile click reads
 * its URL from that same list and forwards the stored values, plus a free flag worked out from the
 * tile's month label. A stored root value of 2 moves the first request from initData to onResume.
 * Every result writes into views bound in initView, so initView has to run first.
 */
package com.brasazo.twcheck.choosemenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.util.SystemUtil;
import com.example.wk.util.BitmapUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.WindowUtil;
import com.example.wk.view.GifView;
import com.example.wk.view.RoundImageView;
import com.example.wkevolve.act.R;
import com.brasazo.bean.ModuleBean;
import com.brasazo.twcheck.commom.baseview.BaseFragment;
import com.brasazo.twcheck.web.WebActivity;
import com.brasazo.twcheck.web.WebProActivity;
import com.brasazo.utils.ImageLoadUtils;

import java.util.Calendar;

public class ChooseMenuFragment extends BaseFragment implements ChooseMenuContract.IPageView {

	/**
	 * Level currently shown, 0 to 5 once a result arrives; -1 means none yet.
	 */
	int citem=-1;
	TextView t_prod;
    /**
     * Root layout whose background refView swaps for each level.
     */
    RelativeLayout bg;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_memu;
	}
    /**
     * The bundle is attached as given; the no-argument overload passes null.
     */
    public static ChooseMenuFragment newInstance(Bundle bundle) {
	    ChooseMenuFragment fragment = new ChooseMenuFragment();
	    fragment.setArguments(bundle);
        return fragment;
	}
    public static ChooseMenuFragment newInstance() {
        return newInstance(null);
    }
    /**
     * Set in initData; onResume and every tab click call it, so they need initData to have run.
     */
    private ChooseMenuPresent mainPresent;
	@Override
	public void initData() {
		mainPresent=new ChooseMenuPresent(this);
		// Any other root value, including the -1 default when none is stored, makes the request
		// here, with citem raised to at least 0.
		if(ConfigApp.getConfig().getInt("root",-1)!=2) {
			if (citem <= 0) citem = 0;
			mainPresent.requestData(citem);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// citem is passed here without the clamp used in initData, so before any result it is
		// still -1. This runs on every resume, not just the first.
		if(ConfigApp.getConfig().getInt("root",-1)==2) {
			mainPresent.requestDatastud(citem);
		}
	}

	/**
	 * Clears all six tab backgrounds before highlighting one, so exactly one tab is marked for 0
	 * to 5 and none for any other value.
	 */
	public void select(int positon){
		t_class1.setBackground(null);
		t_class2.setBackground(null);
		t_class3.setBackground(null);
		t_class4.setBackground(null);
		t_class5.setBackground(null);
		t_class6.setBackground(null);
		if(positon==0){
			t_class1.setBackgroundResource(R.drawable.nav_bt3x);
		}else if(positon==1){
			t_class2.setBackgroundResource(R.drawable.nav_bt3x);
		}else if(positon==2){
			t_class3.setBackgroundResource(R.drawable.nav_bt3x);
		}else if(positon==3){
			t_class4.setBackgroundResource(R.drawable.nav_bt3x);
		}else if(positon==4){
			t_class5.setBackgroundResource(R.drawable.nav_bt3x);
		}else if(positon==5){
			t_class6.setBackgroundResource(R.drawable.nav_bt3x);
		}
	}
	
	/**
	 * gif plays the first intro clip and gif2 the sliding clip; startEnd hides both.
	 */
	GifView gif,gif2;
	/**
	 * Second phase of the intro. It unpauses gif and runs a 1-to-1 alpha, which changes nothing
	 * visible but acts as a 2000 ms timer. When the timer ends, both gif views are set to GONE so
	 * they no longer take space in the layout.
	 */
	private void startEnd(){
		AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 1f);
		alphaAnimation2.setDuration(2000);
		alphaAnimation2.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			gif.setVisibility(View.GONE);
			gif2.setVisibility(View.GONE);

			}
		});
		gif.setPaused(false);
		gif.setAnimation(alphaAnimation2);
		alphaAnimation2.start();
	}

	private Bitmap icon_loading;
	LinearLayout l_back;
	@SuppressWarnings("deprecation")
	@Override
	public void initView(View view) {
		icon_loading= BitmapUtil.getBitmapById(getContext(),R.drawable.icon_loading, -1
				, WindowUtil.getScreenSize(getActivity()));
		bg=(RelativeLayout) view.findViewById(R.id.bg);
		l_back=(LinearLayout) view.findViewById(R.id.l_back);
		t_name= (TextView) view.findViewById(R.id.t_name);
		t_prod=(TextView) view.findViewById(R.id.t_prod);
		t_prod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), WebProActivity.class));
			}
		});
		gif=(GifView) view.findViewById(R.id.gif1);
		gif2=(GifView) view.findViewById(R.id.gif2);
		// gif starts paused on its clip and is only unpaused in startEnd, after the first 1500 ms
		// phase.
		gif.setMovieResource(R.raw.a123);
		gif.setPaused(true);
		gif.setEndpauce(true);
		gif2.setMovieResource(R.raw.a3);
		// A 0-to-0 alpha keeps gif fully transparent while gif2 slides in; when it ends, it starts
		// startEnd.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 0f);
		alphaAnimation.setDuration(1500);
		int w=SystemUtil.getWindowWidth(getActivity());int h=SystemUtil.getWindowHeight(getActivity());
		// gif2 slides from up and to the left back to its laid-out place. The x offset is computed
		// in double and the y offset with integer division. For a 1080 x 1920 window, x =
		// -(1080*3.5/4.5/2)+80 = -420+80 = -340 and y = -(1920/2)+80 = -880.
		TranslateAnimation animation =new TranslateAnimation
				(-(float)(w*3.5/4.5/2)+80,0, -(h/2)+80, 0);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			// A new player is created each time the slide starts, and released when its sound ends.
			MediaPlayer	 mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.m9613);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the slide ends, gif2 switches from the a3 clip to a2.
				gif2.setMovieResource(R.raw.a2);
			}
		});

		alphaAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				startEnd();
			}
		});
		// Both animations last 1500 ms and are started together, so gif2's slide and gif's
		// transparent phase end at about the same time.
		animation.setDuration(1500);
		gif2.setAnimation(animation);
		gif.setAnimation(alphaAnimation);
		animation.start();
		alphaAnimation.start();

		img_item1 = (ImageView) view.findViewById(R.id.img_item1);
		img_item2 = (ImageView) view.findViewById(R.id.img_item2);
		img_item3 = (ImageView) view.findViewById(R.id.img_item3);
		img_item4 = (ImageView) view.findViewById(R.id.img_item4);
		img_item5 = (ImageView) view.findViewById(R.id.img_item5);
		img_item6 = (ImageView) view.findViewById(R.id.img_item6);

		t_title_item1 = (TextView) view.findViewById(R.id.t_title_item1);
		t_title_item2 = (TextView) view.findViewById(R.id.t_title_item2);
		t_title_item3 = (TextView) view.findViewById(R.id.t_title_item3);
		t_title_item4 = (TextView) view.findViewById(R.id.t_title_item4);
		t_title_item5 = (TextView) view.findViewById(R.id.t_title_item5);
		t_title_item6 = (TextView) view.findViewById(R.id.t_title_item6);

		t_item1 = (TextView) view.findViewById(R.id.t_item1);
		t_item2 = (TextView) view.findViewById(R.id.t_item2);
		t_item3 = (TextView) view.findViewById(R.id.t_item3);
		t_item4 = (TextView) view.findViewById(R.id.t_item4);
		t_item5 = (TextView) view.findViewById(R.id.t_item5);
		t_item6 = (TextView) view.findViewById(R.id.t_item6);

		headImg = (RoundImageView) view.findViewById(R.id.headImg);
		t_class1 = (TextView) view.findViewById(R.id.t_class1);
		t_class2 = (TextView) view.findViewById(R.id.t_class2);
		t_class3 = (TextView) view.findViewById(R.id.t_class3);
		t_class4 = (TextView) view.findViewById(R.id.t_class4);
		t_class5 = (TextView) view.findViewById(R.id.t_class5);
		t_class6 = (TextView) view.findViewById(R.id.t_class6);

		// Each tab asks for its level, 0 to 5 in order. The highlight and tiles only change when
		// the result comes back through onSucess.
		t_class1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 mainPresent.requestData(0);
			}
		});
		t_class2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainPresent.requestData(1);
			}
		});
		t_class3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainPresent.requestData(2);
			}
		});
		t_class4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainPresent.requestData(3);
			}
		});
		t_class5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainPresent.requestData(4);
			}
		});
		t_class6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainPresent.requestData(5);
			}
		});

		l_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
		// Each tile sends its module URL plus the level, purchase flags and semester label saved
		// by the last onSucess. Before any result, these are the field defaults: false, 0 and "".
		img_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tile n reads list index n-1; a tile with no module behind it does nothing.
				if (ChooseMenuMode.getIns().getList().size() < 1) return;
				String ht =ChooseMenuMode.getIns().getList().get(0).getUrl();
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("num",citem);
				intent.putExtra("data",ht);
				intent.putExtra("buy_method",buy_method);
				intent.putExtra("buy",buy);
				intent.putExtra("content",content);
				intent.putExtra("free",isNowMouth(t_item1));
				startActivity(intent);
			}
		});
		img_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChooseMenuMode.getIns().getList().size() < 2) return;
				String ht =ChooseMenuMode.getIns().getList().get(1).getUrl();
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("data",ht);
				intent.putExtra("num",citem);
				intent.putExtra("buy_method",buy_method);
				intent.putExtra("buy",buy);
				intent.putExtra("content",content);
				intent.putExtra("free",isNowMouth(t_item2));
				startActivity(intent);
			}
		});
		img_item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChooseMenuMode.getIns().getList().size() < 3) return;
				String ht =ChooseMenuMode.getIns().getList().get(2).getUrl();
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("data",ht);
				intent.putExtra("num",citem);
				intent.putExtra("buy_method",buy_method);
				intent.putExtra("buy",buy);
				intent.putExtra("content",content);
				intent.putExtra("free",isNowMouth(t_item3));
				startActivity(intent);
			}
		});
		img_item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChooseMenuMode.getIns().getList().size() < 4) return;
				String ht =ChooseMenuMode.getIns().getList().get(3).getUrl();
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("data",ht);
				intent.putExtra("num",citem);
				intent.putExtra("buy_method",buy_method);
				intent.putExtra("buy",buy);
				intent.putExtra("content",content);
				intent.putExtra("free",isNowMouth(t_item4));
				startActivity(intent);
			}
		});
		img_item5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChooseMenuMode.getIns().getList().size() < 5) return;
				String ht =ChooseMenuMode.getIns().getList().get(4).getUrl();
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("data",ht);
				intent.putExtra("num",citem);
				intent.putExtra("buy_method",buy_method);
				intent.putExtra("buy",buy);
                intent.putExtra("content",content);
				intent.putExtra("free",isNowMouth(t_item5));
                startActivity(intent);
			}
		});
		img_item6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChooseMenuMode.getIns().getList().size() < 6) return;
				String ht =ChooseMenuMode.getIns().getList().get(5).getUrl();
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("data",ht);
				intent.putExtra("num",citem);
				intent.putExtra("buy_method",buy_method);
				intent.putExtra("buy",buy);
                intent.putExtra("content",content);
                intent.putExtra("free",isNowMouth(t_item6));
                startActivity(intent);
			}
		});
		// The saved name is shown followed by a comma; with no saved name only the comma appears.
		t_name.setText(ConfigApp.getConfig().getString("Name","")+",");
		ImageLoadUtils.getInstance().loadImage(headImg,ConfigApp.getConfig().getString("avatar",""));
	}

    /**
     * Purchase method from the last result, forwarded unchanged to WebActivity.
     */
    int buy_method;
    // True when the current grade applies and the item's month label matches the current month
    private boolean isNowMouth(TextView titem){
	    // The check is the model's isGetSdudent for the current level; when it is false, the label
	    // is never looked at.
	    if(mainPresent.isCurent(citem)) {
            // Calendar.MONTH counts from 0, hence the +1. In March it gives 2, so mMonth is 3, and
            // a label "3月" becomes "3" after the replace and matches.
            int mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            String m =titem.getText().toString().replace("月","");
            if (m.equals(mMonth+"")) {
                return true;
            }
        }
        return false;
    }
	/**
	 * List index n-1 fills img_itemn with the picture, t_title_itemn with the name and t_itemn
	 * with the month label.
	 */
	ImageView img_item1,img_item2,img_item3,img_item4,img_item5,img_item6;
	TextView t_title_item1,t_title_item2,t_title_item3,t_title_item4,t_title_item5,t_title_item6;
	TextView t_item1,t_item2,t_item3,t_item4,t_item5,t_item6;
	TextView t_name,t_class1,t_class2,t_class3,t_class4,t_class5,t_class6;
	RoundImageView headImg;

	/**
	 * Sets the background for the level, and any other level keeps the current one. It then fills
	 * the tiles in list order. Modules past the sixth are skipped, and tiles with no module keep
	 * whatever text and image they showed before.
	 */
	private void refView(int leve){
		if(leve==0) bg.setBackgroundResource(R.drawable.img_bg1);
		else if(leve==1) bg.setBackgroundResource(R.drawable.img_bg2);
        else if(leve==2) bg.setBackgroundResource(R.drawable.img_bg3);
        else if(leve==3) bg.setBackgroundResource(R.drawable.img_bg4);
        else if(leve==4) bg.setBackgroundResource(R.drawable.img_bg5);
        else if(leve==5) bg.setBackgroundResource(R.drawable.img_bg6);
	    int i=0;
		ImageLoadUtils imageLoadUtils=ImageLoadUtils.getInstance();
	    for(ModuleBean m:ChooseMenuMode.getIns().getList()) {
		    if(i==0){
		    		t_title_item1.setText(m.getName());
		    		// The month is written as a number plus 月; isNowMouth strips that suffix to
		    		// compare it with today's month.
		    		t_item1.setText(m.getMonth()+"月");
			    imageLoadUtils.loadImage(img_item1, m.getPicture());
		    } else if(i==1){
		    		t_title_item2.setText(m.getName());
		    		t_item2.setText(m.getMonth()+"月");
			    imageLoadUtils.loadImage(img_item2, m.getPicture());
		    }else if(i==2){
		    		t_title_item3.setText(m.getName());
		    		t_item3.setText(m.getMonth()+"月");
			    imageLoadUtils.loadImage(img_item3, m.getPicture());
		    }else if(i==3){
		    		t_title_item4.setText(m.getName());
		    		t_item4.setText(m.getMonth()+"月");
			    imageLoadUtils.loadImage(img_item4, m.getPicture());
		    }else if(i==4){
		    		t_title_item5.setText(m.getName());
		    		t_item5.setText(m.getMonth()+"月");
			    imageLoadUtils.loadImage(img_item5, m.getPicture());
		    }else if(i==5){
		    		t_title_item6.setText(m.getName());
		    		t_item6.setText(m.getMonth()+"月");
			    imageLoadUtils.loadImage(img_item6, m.getPicture());
		    }
		    i++;
	    }
    }

	@Override
	public void onBack() {

	}

	/**
	 * Semester label for the current level, sent to WebActivity with each tile click.
	 */
	String content="";
	boolean buy;
	@Override
	public void onSucess(int citem,boolean buy,int buy_method) {
		if(citem==0){
			content="小班上学期";
		}
		else if(citem==1){
			content="小班下学期";
		}
		else if(citem==2){
			content="中班上学期";
		}
		else if(citem==3){
			content="中班下学期";
		}
		else if(citem==4){
			content="大班上学期";
		}
		else if(citem==5){
			content="大班下学期";
		}
		this.buy=buy;
		this.buy_method=buy_method;
		this.citem=citem;
		select(citem);
		refView(citem);
	}

	/**
	 * A failure leaves the current level, flags and tiles as they were.
	 */
	@Override
	public void onFailed() {

	}
}
