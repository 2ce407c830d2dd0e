/*
 * Turns the menu view's level requests into calls on the shared ChooseMenuMode model and relays
 * each outcome back to the view. For each request it asks the model whether the level is a student
 * level, using requestResult if so and requestResultT if not. Success goes to onSucess and failure
 * to onFailed. The module list in each result is not passed on; the view reads the list from the
 * model instead.
 */
package com.brasazo.twcheck.choosemenu;

import android.content.Context;

import com.brasazo.bean.ModuleBean;

import java.util.ArrayList;

public class ChooseMenuPresent implements ChooseMenuContract.IPagePresenter{

    Context mContext;
    ChooseMenuContract.IPageView iPageView;
    ChooseMenuContract.IPageMode pageModel;
    /**
     * Takes the singleton model and calls init on it each time a presenter is built.
     */
    public ChooseMenuPresent(ChooseMenuContract.IPageView v){
        this.iPageView=v;
        pageModel=ChooseMenuMode.getIns();
        pageModel.init();
    }
    @Override
    public void requestData(final int leve) {
        // Student levels report the level chosen by the model's result. Other levels report the
        // requested leve and ignore the callback's citem, so requestData(3) on the second path
        // always reports 3.
        if(pageModel.isGetSdudent(leve)) {
            pageModel.requestResult(iPageView.getThisFragment().getContext(), leve + "", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int citem,ArrayList<ModuleBean> lS,boolean buy,int buy_method) {
                    iPageView.onSucess(citem,buy,buy_method);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }
        else{
            pageModel.requestResultT(iPageView.getThisFragment().getContext(), leve + "", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int citem,ArrayList<ModuleBean> lS,boolean buy,int buy_method) {
                    iPageView.onSucess(leve,buy,buy_method);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }

    }
    /**
     * Same two-way branch as requestData; the fragment calls it from onResume when the stored root
     * value is 2.
     */
    public void requestDatastud(final int leve) {
        if(pageModel.isGetSdudent(leve)) {
            pageModel.requestResult(iPageView.getThisFragment().getContext(), leve + "", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int citem,ArrayList<ModuleBean> lS,boolean buy,int buy_method) {
                    iPageView.onSucess(citem,buy,buy_method);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }
        else{
            pageModel.requestResultT(iPageView.getThisFragment().getContext(), leve + "", new ChooseMenuContract.IPageResultCallBack() {
                @Override
                public void onResult(int citem,ArrayList<ModuleBean> lS,boolean buy,int buy_method) {
                    iPageView.onSucess(leve,buy,buy_method);
                }

                @Override
                public void onFaied() {
                    iPageView.onFailed();
                }
            });
        }

    }

    @Override
    public boolean isCurent(int leve) {
       return pageModel.isGetSdudent(leve);
    }
}
