/*
 * Builds and sends system-level protobuf requests and routes each reply back to SystemCallback
 * methods according to the request's command. Request methods wrap a payload, or an empty
 * ByteString, into a RequestItem through genRequestItem and pass it to send. When a reply arrives,
 * onRequestSuccessed or onRequestFailed switches on the original request's command and calls the
 * matching success or fail method. That call goes first to the stored mSystemCallback, if one was
 * set, and then through notifyDataChangedInMainThread. getPackageSettigns puts two reads into a
 * single send call.
 */
package com.dallenia.fozhu.protocol;

import com.google.protobuf.ByteString;
import com.dallenia.basic.CmdProto;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;

import java.util.ArrayList;
import java.util.List;

public class SystemEngine extends BaseEngine<SystemCallback> implements ISystemEngine {
    private static final String TAG = "SystemEngine";
    /**
     * Set by ping, getVirtualUser, getRecommend and GetFoyuriqianReq when they are given a
     * non-null callback, and never cleared here. Once set, it receives the success or fail
     * dispatch for every later reply, whatever command that reply belongs to.
     */
    SystemCallback mSystemCallback;


    /**
     * Dispatches a successful reply along two paths: directly to mSystemCallback when one is
     * stored, then through the base class's notification path. uniqueNo plays no part in the
     * routing.
     */
    @Override
    protected void onRequestSuccessed(final int uniqueNo, final InterfaceProto.RequestItem requestItem, final InterfaceProto.ResponseItem responseItem) {
        if (mSystemCallback != null) {
            successCallback(requestItem, responseItem, mSystemCallback);
        }

        // The lambda applies the same command switch to whatever SystemCallback
        // notifyDataChangedInMainThread calls it with.
        notifyDataChangedInMainThread((CallBack<SystemCallback>) systemCallback ->
                successCallback(requestItem, responseItem, systemCallback)
        );
    }

    /**
     * Picks the callback method from requestItem.getCommand() alone and passes responseItem on
     * undecoded. A command not listed here matches no branch, so no callback method is called.
     * Example: a GetSetting request whose reply succeeds ends in
     * onGetSettingSuccess(responseItem).
     */
    private void successCallback(InterfaceProto.RequestItem requestItem, InterfaceProto.ResponseItem responseItem, SystemCallback systemCallback) {

        if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetUpgradeConfig) {
            systemCallback.onGetUpgradeConfigSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetSetting) {
            systemCallback.onGetSettingSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetHardwareUpgradeConfig) {
            systemCallback.onHardwareUpgradeConfigSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.StatReport) {

            systemCallback.onStatReportSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetUserConfig) {

            systemCallback.onGetUserConfigSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.UpdateUserConfig) {
            systemCallback.onUpdateUserConfigSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetVirtualUser) {
            systemCallback.onGetVirtualUserSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetBuddhistCalendar) {

            systemCallback.onGetBuddhistCalendarSuccess(responseItem);

        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetBuddhistCalendarEventList) {
            // GetBuddhistCalendarEventList replies go to onGetBuddhistInJsonSuccess, the
            // counterpart of getBuddhistInJson. The names differ, so keep the two in step when
            // editing.
            systemCallback.onGetBuddhistInJsonSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetRecommend) {
            systemCallback.onGetRecommendSuccess(responseItem);
        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.GetFoyuriqian) {
            systemCallback.onGetFoyuriqianReqSuccess(responseItem);

        } else if (requestItem.getCommand() == CmdProto.APP_COMMAND.Ping) {

            systemCallback.onPingSuccess(responseItem);
        }
    }



    /**
     * Mirrors onRequestSuccessed, but only resultCode reaches the callbacks; the failed
     * responseItem is not passed on.
     */
    @Override
    protected
    void onRequestFailed(int uniqueNo, int resultCode, final InterfaceProto.RequestItem requestItem, final InterfaceProto.ResponseItem responseItem) {

        if (mSystemCallback != null) {
            failCallback(resultCode, requestItem, mSystemCallback);
        }

        notifyDataChangedInMainThread((CallBack<SystemCallback>) accountcallback ->
                failCallback(resultCode, requestItem, accountcallback)
        );
    }

    /**
     * Uses the same command-to-method table as successCallback, with Fail methods that take only
     * the result code. A new command must be added to both switches, or its failures go
     * unreported.
     */
    private void failCallback(int resultCode, InterfaceProto.RequestItem request, SystemCallback callback) {
        if (request.getCommand() == CmdProto.APP_COMMAND.GetUpgradeConfig) {
            callback.onGetUpgradeConfigFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetSetting) {
            callback.onGetSettingFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetHardwareUpgradeConfig) {
            callback.onHardwareUpgradeConfigFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.StatReport) {
            callback.onStatReportFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetUserConfig) {
            callback.onGetUserConfigFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.UpdateUserConfig) {
            callback.onUpdateUserConfigFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetVirtualUser) {
            callback.onGetVirtualUserFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetBuddhistCalendar) {
            callback.onGetBuddhistCalendarFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetBuddhistCalendarEventList) {
            callback.onGetBuddhistInJsonFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetRecommend) {
            callback.onGetRecommendFail(resultCode);
        } else if (request.getCommand() == CmdProto.APP_COMMAND.GetFoyuriqian) {
            callback.onGetFoyuriqianReqFail(resultCode);

        } else if (request.getCommand() == CmdProto.APP_COMMAND.Ping) {
            callback.onPingFail(resultCode);
        }
    }

    /**
     * Sends one StatReport request with one item per byte array, each tagged with the same
     * statType. An empty list sends a request with no items. A null list or a null element throws
     * before anything is sent.
     */
    @Override
    public void statReport(CommProto.STAT_TYPE statType, List<byte[]> models) {
        InterfaceProto.StatReportReq.Builder builder = InterfaceProto.StatReportReq.newBuilder();
        for (byte[] model : models) {
            CommProto.StatReportItem.Builder itemBuilder = CommProto.StatReportItem.newBuilder();
            itemBuilder.setType(statType);
            // ByteString.copyFrom copies the bytes, so the caller may reuse the array after this
            // call.
            itemBuilder.setData(ByteString.copyFrom(model));
            builder.addItems(itemBuilder);
        }
        InterfaceProto.StatReportReq req = builder.build();
        // The serialized StatReportReq becomes the RequestItem payload. The other request methods
        // follow the same genRequestItem-then-send pattern with their own command.
        InterfaceProto.RequestItem requestItem = genRequestItem(req.toByteString(), 1, CmdProto.APP_COMMAND.StatReport);
        send(requestItem);
    }

    @Override
    public void ping(ActionCallback actionCallback) {
        // A null callback leaves any previously stored callback in place. A non-null one that is
        // not a SystemCallback throws ClassCastException here, before the request is sent.
        if (actionCallback != null)
            mSystemCallback = (SystemCallback) actionCallback;
        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.Ping);
        send(requestItem);
    }

    @Override
    public void getUpgradeConfig() {
        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetUpgradeConfig);
        send(requestItem);
    }

    @Override
    public void getSetting() {
        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetSetting);
        send(requestItem);
    }

    @Override
    public void getHardwareUpgrade() {
        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetHardwareUpgradeConfig);
        send(requestItem);
    }

    @Override
    public void getUserConfig() {
        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetUserConfig);
        send(requestItem);
    }

    /**
     * Wraps the whole UserConfig in an UpdateUserConfigReq. The reply comes back through
     * onUpdateUserConfigSuccess or onUpdateUserConfigFail.
     */
    @Override
    public void updateUserConfig(ModelProto.UserConfig config) {
        UserRequest.UpdateUserConfigReq.Builder builder = UserRequest.UpdateUserConfigReq.newBuilder();
        builder.setConfig(config);
        InterfaceProto.RequestItem requestItem = genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.UpdateUserConfig);
        send(requestItem);
    }

    @Override
    public void getVirtualUser(ActionCallback actionCallback) {
        if (actionCallback != null)
            mSystemCallback = (SystemCallback) actionCallback;
        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetVirtualUser);
        send(requestItem);
    }

    @Override
    public void getBuddhistCalendar(String startDate, String endDate) {
        // The date strings go into the request as given, with no format or order check here.
        // Protobuf string setters throw NullPointerException on null.
        UserRequest.GetBuddhistCalendarReq.Builder builder = UserRequest.GetBuddhistCalendarReq.newBuilder();
        builder.setStartDate(startDate);
        builder.setEndDate(endDate);
        InterfaceProto.RequestItem requestItem = genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetBuddhistCalendar);
        send(requestItem);
    }

    @Override
    public void getBuddhistInJson() {

        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetBuddhistCalendarEventList);
        send(requestItem);
    }

    @Override
    public void getRecommend(CommProto.Recommend_Type type,ActionCallback actionCallback) {
        if (actionCallback != null)
            mSystemCallback = (SystemCallback) actionCallback;
        UserRequest.GetRecommendReq.Builder builder = UserRequest.GetRecommendReq.newBuilder();
        builder.setType(type);

        InterfaceProto.RequestItem requestItem = genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetRecommend);
        send(requestItem);

    }

    @Override
    public void GetFoyuriqianReq(String deviceId, String model, ActionCallback actionCallback) {
        if (actionCallback != null)
            mSystemCallback = (SystemCallback) actionCallback;
        InterfaceProto.RequestItem requestItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetFoyuriqian);
        send(requestItem);
    }


    /**
     * 一次性获取设置参数值和用户配置
     */
    public void getPackageSettigns() {
        // Builds the GetSetting and GetUserConfig items separately, then hands both to send in one
        // call, in that order. Replies that reach onRequestSuccessed are dispatched by each item's
        // own command.
        List<InterfaceProto.RequestItem> items = new ArrayList<>();
        InterfaceProto.RequestItem getSettingItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetSetting);
        InterfaceProto.RequestItem getUserConfigItem = genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetUserConfig);
        items.add(getSettingItem);
        items.add(getUserConfigItem);
        send(0, items);
    }
}
