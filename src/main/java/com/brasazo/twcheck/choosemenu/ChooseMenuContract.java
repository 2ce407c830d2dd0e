/*
 * Declares the pieces of the grade-menu screen. The presenter asks the model for a level's data.
 * The model answers through IPageResultCallBack with the chosen item, a module list and purchase
 * flags. The presenter then passes them to the view through onSucess or onFailed.
 */
package com.brasazo.twcheck.choosemenu;

import android.content.Context;

import com.brasazo.bean.ModuleBean;
import com.brasazo.twcheck.commom.baseview.IBaseView;

import java.util.ArrayList;

public class ChooseMenuContract {
    public interface IPageResultCallBack{
        void onResult(int citem,ArrayList<ModuleBean> lS,boolean buy,int buy_method);
        void onFaied();
    }
    public interface IPagePresenter{
        void requestData(int leve);
        boolean isCurent(int leve);
    }
    public interface IPageView extends IBaseView {
        @Override
        void onBack();
        void onSucess(int citem,boolean buy,int buy_method);
        void onFailed();
    }
    public interface IPageMode{
        void init();
        void requestResult(Context mContext,String leve,IPageResultCallBack iMainResultCallBack);
        void requestResultT(Context mContext,String leve,IPageResultCallBack iMainResultCallBack);
        boolean isGetSdudent(int leve);

    }

}
