/*
 * Abstract base that implements b with pull callbacks for a CoolRefreshView, and all of them
 * except onRefreshing only write log lines. onRefreshing asks RecommendManager to refresh, and
 * every shown path of its callback ends by calling setRefreshing(false). toSearch records an
 * analytics event and then opens SearchActivity.
 */
package com.dallenia.fozhu.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.b;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.activity.SearchActivity;
import com.dallenia.fozhu.manager.RecommendManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.SystemCallback;

public abstract class RecommedFragment extends BaseLazyFragment implements b {

    @Override
    public void onPullBegin(CoolRefreshView coolRefreshView) {
        ULog.d(tag(), "onPullBegin");
    }

    @Override
    public void onPositionChange(CoolRefreshView coolRefreshView, int status, int touchSlop, int currentY) {
        ULog.d(tag(), "status:" + status + ";dy:" + touchSlop + ";currentDistance:" + currentY);
    }

    public void toSearch(){
        // The event is recorded before the search activity is started.
        MobclickAgent.onEvent(mActivity, GConstants.Event.E_Search);
        startActivity(new Intent(mActivity, SearchActivity.class));
    }

    @Override
    public void onRefreshing(final CoolRefreshView coolRefreshView) {
        ULog.d(tag(), "onRefreshing");
        RecommendManager.getInstance().refresh(new SystemCallback.Stub() {
            @Override
            public void onGetRecommendFail(int errCode) {
                super.onGetRecommendFail(errCode);
                ULog.d("RecommendManager", "errCode:" + errCode);
                coolRefreshView.setRefreshing(false);
                // Network-kind errors pass icon -1; all other errors use common_alert_icon.
                int icon = ResultMessage.isKindOfNetWork(errCode) ? -1 : R.drawable.common_alert_icon;
                CustomToast.makeText(mActivity, icon, ResultMessage.getErrorCodeMessageForToast(getContext(), errCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGetRecommendSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onGetRecommendSuccess(responseItem);
                ULog.d("RecommendManager", String.valueOf(responseItem));
                UserResponse.GetRecommendRsp rsp = null;
                // On AEC_SUCCESS the body is parsed and saved. A parse failure leaves rsp null,
                // which stops refreshing without saving anything. Any other code shows the
                // server's message on BaseActivity.sTopActivity, and errors from that toast are
                // caught.
                if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        rsp = UserResponse.GetRecommendRsp.parseFrom(responseItem.getBinBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(rsp==null){
                        coolRefreshView.setRefreshing(false);
                        return;
                    }
                    RecommendManager.getInstance().save(rsp);
                }else {
                    try {
                        CustomToast.makeText(BaseActivity.sTopActivity, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after a save or after the error toast, so the refreshing state is turned
                // off in both cases.
                coolRefreshView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onReset(CoolRefreshView coolRefreshView, boolean pullRelease) {
        ULog.d(tag(), "onReset.pullRelease" + pullRelease);
    }

    @Override
    public void onPullRefreshComplete(CoolRefreshView coolRefreshView) {
        ULog.d(tag(), "onPullRefreshComplete");
    }
}
