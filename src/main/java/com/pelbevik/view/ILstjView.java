package com.pelbevik.view;

import com.pelbevik.bean.LsTjBean;

import java.util.ArrayList;

/** What LstjPresent needs of a statistics screen. */
public interface ILstjView {

	void showProgress(String message);

	void hideProgress();

	String getClsId();

	String getDate_Time();

	String getGradId();

	void showTjView(ArrayList<LsTjBean> list);
}
