/*
 * Declares the result callbacks for system-level requests as one pair per operation. Each pair has
 * a Success method that receives the ResponseItem and a Fail method that receives only an int
 * error code. The interface extends ActionCallback, so implementers take on that contract as well.
 * The nested Stub gives every method declared here an empty body, so a caller can subclass it and
 * override just the pairs it cares about.
 */
package com.dallenia.fozhu.protocol;

import com.dallenia.basic.InterfaceProto;

public interface SystemCallback extends ActionCallback {

    /**
     * Callbacks that are not overridden do nothing, so a result for a pair the subclass ignores is
     * dropped without any sign.
     */
    public class Stub implements SystemCallback {

        /**
         * Overriding only one half of a pair, say onPingSuccess, leaves its Fail counterpart
         * silent unless it is overridden too.
         */
        @Override
        public void onPingSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPingFail(int errorCode) {

        }

        @Override
        public void onStatReportSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onStatReportFail(int errorCode) {

        }

        @Override
        public void onGetUpgradeConfigSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetUpgradeConfigFail(int errorCode) {

        }

        @Override
        public void onGetUserConfigSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetUserConfigFail(int errorCode) {

        }

        @Override
        public void onUpdateUserConfigSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onUpdateUserConfigFail(int errorCode) {

        }

        @Override
        public void onGetBuddhistCalendarSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetBuddhistCalendarFail(int errorCode) {

        }

        @Override
        public void onGetFoyuriqianReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetFoyuriqianReqFail(int errorCode) {

        }

        @Override
        public void onGetBuddhistInJsonSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetBuddhistInJsonFail(int errorCode) {

        }

        @Override
        public void onGetRecommendSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetRecommendFail(int errorCode) {

        }

        @Override
        public void onGetSettingSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetSettingFail(int errorCode) {

        }

        @Override
        public void onGetVirtualUserSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetVirtualUserFail(int errorCode) {

        }

        @Override
        public void onHardwareUpgradeConfigSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onHardwareUpgradeConfigFail(int errorCode) {

        }
    }

    /**
     * Each Success method receives the whole ResponseItem undecoded; reading its body is up to the
     * implementer.
     */
    void onPingSuccess(InterfaceProto.ResponseItem response);

    /**
     * Each Fail method carries only the code, with no message or body;
     * ResultMessage.getErrorCodeMessageForToast can turn such a code into text.
     */
    void onPingFail(int errorCode);

    void onStatReportSuccess(InterfaceProto.ResponseItem response);

    void onStatReportFail(int errorCode);

    void onGetUpgradeConfigSuccess(InterfaceProto.ResponseItem response);

    void onGetUpgradeConfigFail(int errorCode);

    void onGetUserConfigSuccess(InterfaceProto.ResponseItem response);

    void onGetUserConfigFail(int errorCode);

    void onUpdateUserConfigSuccess(InterfaceProto.ResponseItem response);

    void onUpdateUserConfigFail(int errorCode);

    void onGetBuddhistCalendarSuccess(InterfaceProto.ResponseItem response);

    void onGetBuddhistCalendarFail(int errorCode);

    void onGetFoyuriqianReqSuccess(InterfaceProto.ResponseItem response);

    void onGetFoyuriqianReqFail(int errorCode);

    void onGetBuddhistInJsonSuccess(InterfaceProto.ResponseItem response);

    void onGetBuddhistInJsonFail(int errorCode);

    void onGetRecommendSuccess(InterfaceProto.ResponseItem response);

    void onGetRecommendFail(int errorCode);

    void onGetSettingSuccess(InterfaceProto.ResponseItem response);

    void onGetSettingFail(int errorCode);

    void onGetVirtualUserSuccess(InterfaceProto.ResponseItem response);

    void onGetVirtualUserFail(int errorCode);

    void onHardwareUpgradeConfigSuccess(InterfaceProto.ResponseItem response);

    void onHardwareUpgradeConfigFail(int errorCode);

}
