/*
 * Turns the app's account, content, order, sharing and community calls into protobuf request
 * items, and routes the server results back to UserCallback listeners. Each request method fills a
 * generated request builder from its arguments, serializes it with toByteString, and wraps it with
 * genRequestItem together with a CmdProto command. It then hands the item to the inherited send,
 * and most methods first store the passed ActionCallback in mSystemCallback. When BaseEngine
 * reports a result through onRequestSuccessed or onRequestFailed, the request's command selects
 * one UserCallback method. That method is called on mSystemCallback directly and on the listeners
 * reached through notifyDataChangedInMainThread. Because mSystemCallback is a single shared slot,
 * whichever callback was stored last receives every result that arrives while it stays stored,
 * whatever command the result belongs to.
 */
package com.dallenia.fozhu.protocol;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.CmdProto;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.SMS;
import com.dallenia.basic.UserRequest;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统相关接口
 */
public class UserEngine extends BaseEngine<UserCallback> implements IUserEngine {
    /**
     * Log tag passed to every ULog call in this class that names a tag; the few ULog.v calls in
     * syncReq log without it.
     */
    private static final String TAG = "UserEngine";

    /**
     * Single shared callback slot, overwritten by any request method that receives a non-null
     * ActionCallback; a null argument keeps the previous value. The slot is not tied to one
     * request, so a callback registered for one call also hears the success and failure of every
     * other command handled here until another caller replaces it. Stored values must implement
     * UserCallback: every store casts, and any other ActionCallback type throws ClassCastException
     * at the call site before the request is built.
     */
    UserCallback mSystemCallback;

    /**
     * Delivers a success to two audiences in a fixed order: first straight to mSystemCallback on
     * the thread that calls this method, then to the listeners through
     * notifyDataChangedInMainThread. Only the command inside req decides which callback method
     * runs. rsp is passed on untouched, and each callback parses its own payload.
     */
    @Override
    protected void onRequestSuccessed(int flag, InterfaceProto.RequestItem req,
                                      InterfaceProto.ResponseItem rsp) {
        // Guarded because nothing may have registered yet; methods that take no callback can
        // finish before any screen has stored one.
        if (mSystemCallback != null) {
            successCallback(req, rsp, mSystemCallback);
        }
        notifyDataChangedInMainThread(callback -> successCallback(req, rsp, callback));
    }

    /**
     * Maps the request's command to its UserCallback success method by comparing enum constants in
     * turn; at most one branch runs, because each command appears once. A command with no branch
     * is dropped silently. A new command added to a request method therefore also needs a branch
     * here, one in failCallback, and the matching methods on UserCallback. For example, a response
     * to the item built in GetFahuiReq carries GetFahui and ends in onGetFahuiReqSuccess.
     */
    private void successCallback(InterfaceProto.RequestItem req, InterfaceProto.ResponseItem rsp, UserCallback cbk) {
        CmdProto.APP_COMMAND command = req.getCommand();
        if (command == CmdProto.APP_COMMAND.GetSMSCode) {
            cbk.onGetSmsCodeSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.Login) {
            cbk.onLoginSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.BindDevice) {
            cbk.onBindDeviceSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetUserProfile) {
            cbk.onGetUserSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetWork) {
            cbk.onGetWorksSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetOffWork2) {
            cbk.onGetOfficalWorksSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.AddUserWork) {
            cbk.onAddUserWorkSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.UpdateUserWork) {
            cbk.onUpdateUserWorkSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.UpdateUserProfile) {
            cbk.onUpdateUserProfileSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.UserSync) {
            cbk.onUserSyncSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ChangeWork) {
            cbk.onChangeWorkSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.Sync) {
            cbk.onSyncSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.DelUserWork) {
            cbk.onDelWorkSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ChangePhone) {
            cbk.onChangePhoneSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetProduct) {
            cbk.onGetProductSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.UpdateFozhu) {
            cbk.onUpdateFozhuSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetRongCloudToken) {
            cbk.onGetRongTokenSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.SearchWork) {
            cbk.onSearchWorkSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.UserLogin) {
            cbk.onUserLoginSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.UserRegister) {
            cbk.onUserRegisterSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.MergeUser) {
            cbk.onMergeUserSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetKeywords) {
            cbk.onGetKeywordsSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.Search) {
            cbk.onSearchSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetChantingAlbum) {
            cbk.onGetChantingAlbumSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetChantingCategory) {
            cbk.onGetChantingCategorySuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetChantingSingle) {
            cbk.onGetChantingSinglesSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ChangeUserWorkSort) {
            cbk.onChangeUserWorkSortSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetOffWorkFromCategory) {
            cbk.onGetOffWorkFromCategorySuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetChantingPlayRecord) {
            cbk.onGetChantingPlayRecordSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.DeleteChantingRecord) {
            cbk.onDeleteChantingRecordReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PlayChanting) {
            cbk.onPlayChantingSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetChantingAlbumFromWork) {
            cbk.onGetChantingAlbumByWorkSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.RegisterSms) {
            cbk.onRegisterSmsReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ForgetPassSms) {
            cbk.onForgetPassSmsReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ChangePhoneSms) {
            cbk.onChangePhoneSmsReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ChantingShare) {
            cbk.onChantingShareReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetUserCount) {
            cbk.onGetUserCountReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetUserProfileFromThirdparty) {
            cbk.onGetUserProfileFromThirdpartyReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ThirdBindOnRegister) {
            cbk.onThirdBindOnRegisterReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ThirdBindSms) {
            cbk.onThirdBindSmsReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ThirdBindOnLogged) {
            cbk.onThirdBindOnLoggedReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetOrder) {
            cbk.onGetOrderReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PayOrder) {
            cbk.onPayOrderReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.DelOrder) {
            cbk.onDelOrderReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetSingleOrder) {
            cbk.onGetSingleOrderReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetTempleEvent) {
            cbk.onGetTempleEventReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetArticle) {
            cbk.onGetArticleReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetWish) {
            cbk.onGetWishReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetTempleEventItems) {
            cbk.onGetTempleEventItemsReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PayTempleEvent) {
            cbk.onPayTempleEventReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PayFoshi) {
            cbk.onPayFoshiReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ShareWork) {
            cbk.onShareWorkReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ShareH5) {
            cbk.onShareH5ReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ShareApp) {
            cbk.onShareAppReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetMsgCenter) {
            cbk.onGetMsgCenterRspSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetWish2) {
            cbk.onGetWish2ReqSuccess(rsp);
        } else if(command == CmdProto.APP_COMMAND.GetFoshiSet) {
            cbk.onGetFoshiSetReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetFoshi) {
            cbk.onGetFoshiReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetSplash) {
            cbk.onGetSplashReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetAd) {
            cbk.onGetAdReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetTrumpetNotice) {
            cbk.onGetTrumpetNoticeReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetBaseWork) {
            cbk.onGetBaseWorkReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetBaseWorkType) {
            cbk.onGetBaseWorkTypeReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.Collect) {
            cbk.onCollectReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetCollection) {
            cbk.onGetCollectionReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.CheckCollectionStatus) {
            cbk.onCheckCollectionStatusReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetTemple) {
            cbk.onGetTempleReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetArticleType) {
            cbk.onGetArticleTypeReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetGongxiuList) {
            cbk.onGetGongxiuListReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetGongxiu) {
            cbk.onGetGongxiuReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.JoinGongxiu) {
            cbk.onJoinGongxiuReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.DoLesson) {
            cbk.onDoLessonReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetLessonRanking) {
            cbk.onGetLessonRankingReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetLessonRecord) {
            cbk.onGetLessonRecordReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetLessonUser) {
            cbk.onGetLessonUserReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetGongxiuMoment) {
            cbk.onGetGongxiuMomentReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PostGongxiuHx) {
            cbk.onPostGongxiuHxReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GongxiuLeaveMsg) {
            cbk.onGongxiuLeaveMsgReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ShareGongxiuHx) {
            cbk.onShareGongxiuHxReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.ShareGongxiuInvite) {
            cbk.onShareGongxiuInviteReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PostQuanZi) {
            cbk.onPostQuanZiReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PostCommentTables) {
            cbk.onPostCommentTablesReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PostArticlePraise) {
            cbk.onPostArticlePraiseReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PostCommentPraise) {
            cbk.onPostCommentPraiseReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.PostReport) {
            cbk.onPostReportReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.DeleteQuanZi) {
            cbk.onDeleteQuanZiReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetArticleTitleStyle) {
            cbk.onGetArticleTitleStyleReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetCircleArticle) {
            cbk.onGetCircleArticleReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetStyleArticle) {
            cbk.onGetStyleArticleReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetUserArticle) {
            cbk.onGetUserArticleReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetUserArticleComment) {
            cbk.onGetArticleCommentReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetArticleDetailed) {
            cbk.onGetArticleDetailedReqSuccess(rsp);
        } else if (command == CmdProto.APP_COMMAND.GetFahui) {
            cbk.onGetFahuiReqSuccess(rsp);
        }
    }

    /**
     * Failure path mirroring onRequestSuccessed: mSystemCallback is called first, directly, and
     * then the listeners through notifyDataChangedInMainThread. Only errorCode and the command
     * taken from req reach the callbacks. rsp is not forwarded, so a failure handler cannot read a
     * response body.
     */
    @Override
    protected void onRequestFailed(int flag, int errorCode, InterfaceProto.RequestItem req,
                                   InterfaceProto.ResponseItem rsp) {
        if (mSystemCallback != null) {
            failCallback(errorCode, req, mSystemCallback);
        }
        notifyDataChangedInMainThread(callback -> failCallback(errorCode, req, callback));
    }

    /**
     * Same command table as successCallback, calling the Fail variants with the error code. Keep
     * the two tables in step, or a command that fails would reach no callback at all. The fail
     * methods do not always mirror the success names: ChangePhone maps to onChangePhoneWorkFail,
     * and GetKeywords maps to onGetkeywordsFail.
     */
    private void failCallback(int errorCode, InterfaceProto.RequestItem req, UserCallback cbk) {
        CmdProto.APP_COMMAND command = req.getCommand();
        if (command == CmdProto.APP_COMMAND.GetSMSCode) {
            cbk.onGetSmsCodeFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.Login) {
            cbk.onLoginFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.BindDevice) {
            cbk.onBindDeviceFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetUserProfile) {
            cbk.onGetUserFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetWork) {
            cbk.onGetWorksFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetOffWork2) {
            cbk.onGetOfficalWorksFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.AddUserWork) {
            cbk.onAddUserWorkFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.UpdateUserWork) {
            cbk.onUpdateUserWorkFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.UpdateUserProfile) {
            cbk.onUpdateUserProfileFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.UserSync) {
            cbk.onUserSyncFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ChangeWork) {
            cbk.onChangeWorkFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.Sync) {
            cbk.onSyncFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.DelUserWork) {
            cbk.onDelWorkFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ChangePhone) {
            cbk.onChangePhoneWorkFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetProduct) {
            cbk.onGetProductFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.UpdateFozhu) {
            cbk.onUpdateFozhuFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetRongCloudToken) {
            cbk.onGetRongTokenFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.SearchWork) {
            cbk.onSearchWorkFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.UserLogin) {
            cbk.onUserLoginFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.UserRegister) {
            cbk.onUserRegisterFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.MergeUser) {
            cbk.onMergeUserFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetKeywords) {
            cbk.onGetkeywordsFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.Search) {
            cbk.onSearchFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetChantingAlbum) {
            cbk.onGetChantingAlbumFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetChantingCategory) {
            cbk.onGetChantingCategoryFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetChantingSingle) {
            cbk.onGetChantingSinglesFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ChangeUserWorkSort) {
            cbk.onChangeUserWorkSortFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetOffWorkFromCategory) {
            cbk.onGetOffWorkFromCategoryFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetChantingPlayRecord) {
            cbk.onGetChantingPlayRecordFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PlayChanting) {
            cbk.onPlayChantingFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.DeleteChantingRecord) {
            cbk.onDeleteChantingRecordReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetChantingAlbumFromWork) {
            cbk.onGetChantingAlbumByWorkFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.RegisterSms) {
            cbk.onRegisterSmsReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ForgetPassSms) {
            cbk.onForgetPassSmsReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ChangePhoneSms) {
            cbk.onChangePhoneSmsReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ChantingShare) {
            cbk.onChantingShareReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetUserCount) {
            cbk.onGetUserCountReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetUserProfileFromThirdparty) {
            cbk.onGetUserProfileFromThirdpartyReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ThirdBindOnRegister) {
            cbk.onThirdBindOnRegisterReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ThirdBindSms) {
            cbk.onThirdBindSmsReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ThirdBindOnLogged) {
            cbk.onThirdBindOnLoggedReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetOrder) {
            cbk.onGetOrderReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PayOrder) {
            cbk.onPayOrderReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.DelOrder) {
            cbk.onDelOrderReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetSingleOrder) {
            cbk.onGetSingleOrderReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetTempleEvent) {
            cbk.onGetTempleEventReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetArticle) {
            cbk.onGetArticleReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetWish) {
            cbk.onGetWishReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetTempleEventItems) {
            cbk.onGetTempleEventItemsReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PayTempleEvent) {
            cbk.onPayTempleEventReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PayFoshi) {
            cbk.onPayFoshiReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ShareWork) {
            cbk.onShareWorkReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ShareH5) {
            cbk.onShareH5ReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ShareApp) {
            cbk.onShareAppReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetMsgCenter) {
            cbk.onGetMsgCenterRspFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetWish2) {
            cbk.onGetWish2ReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetFoshiSet) {
            cbk.onGetFoshiSetReqFail(errorCode);
        } else if(command == CmdProto.APP_COMMAND.GetFoshi) {
            cbk.onGetFoshiReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetSplash) {
            cbk.onGetSplashReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetAd) {
            cbk.onGetAdReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetTrumpetNotice) {
            cbk.onGetTrumpetNoticeReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetBaseWork) {
            cbk.onGetBaseWorkReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetBaseWorkType) {
            cbk.onGetBaseWorkTypeReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.Collect) {
            cbk.onCollectReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetCollection) {
            cbk.onGetCollectionReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.CheckCollectionStatus) {
            cbk.onCheckCollectionStatusReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetTemple) {
            cbk.onGetTempleReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetArticleType) {
            cbk.onGetArticleTypeReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetGongxiuList) {
            cbk.onGetGongxiuListReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetGongxiu) {
            cbk.onGetGongxiuReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.JoinGongxiu) {
            cbk.onJoinGongxiuReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.DoLesson) {
            cbk.onDoLessonReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetLessonRanking) {
            cbk.onGetLessonRankingReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetLessonRecord) {
            cbk.onGetLessonRecordReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetLessonUser) {
            cbk.onGetLessonUserReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetGongxiuMoment) {
            cbk.onGetGongxiuMomentReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PostGongxiuHx) {
            cbk.onPostGongxiuHxReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GongxiuLeaveMsg) {
            cbk.onGongxiuLeaveMsgReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ShareGongxiuHx) {
            cbk.onShareGongxiuHxReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.ShareGongxiuInvite) {
            cbk.onShareGongxiuInviteReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PostQuanZi) {
            cbk.onPostQuanZiReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PostCommentTables) {
            cbk.onPostCommentTablesReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PostArticlePraise) {
            cbk.onPostArticlePraiseReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PostCommentPraise) {
            cbk.onPostCommentPraiseReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.PostReport) {
            cbk.onPostReportReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.DeleteQuanZi) {
            cbk.onDeleteQuanZiReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetArticleTitleStyle) {
            cbk.onGetArticleTitleStyleReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetCircleArticle) {
            cbk.onGetCircleArticleReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetStyleArticle) {
            cbk.onGetStyleArticleReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetUserArticle) {
            cbk.onGetUserArticleReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetUserArticleComment) {
            cbk.onGetArticleCommentReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetArticleDetailed) {
            cbk.onGetArticleDetailedReqFail(errorCode);
        } else if (command == CmdProto.APP_COMMAND.GetFahui) {
            cbk.onGetFahuiReqFail(errorCode);
        }
    }


    /**
     * Sends the phone as an SMSCodeReq under GetSMSCode without registering a callback, so the
     * result reaches only the callback already stored and the listeners. The phone is set
     * unconditionally, and generated protobuf setters reject null with a NullPointerException, so
     * callers must pass a non-null value.
     */
    @Override
    public void getSmsCode(String phone) {
        SMS.SMSCodeReq.Builder builder = SMS.SMSCodeReq.newBuilder();
        builder.setPhone(phone);
        send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetSMSCode));
    }

    /**
     * One login entry point for several credential styles. Phone, code and password are each set
     * only when non-empty, so a code login can leave password out and a password login can leave
     * code out. The server tells them apart by loginCode, which is always set. Nothing is returned
     * and no callback is stored.
     */
    @Override
    public void login(String phone, String code, final String password, final CommProto.LOGIN_CODE loginCode) {
        UserRequest.LoginReq.Builder builder = UserRequest.LoginReq.newBuilder();
        if (!TextUtils.isEmpty(phone)) {
            builder.setPhone(phone);
        }
        if (!TextUtils.isEmpty(code)) {
            builder.setCode(code);
        }
        if (!TextUtils.isEmpty(password)) {
            builder.setPassword(password);
        }
        builder.setLoginCode(loginCode);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.Login));
    }

    /**
     * The command alone identifies this request, so the payload is ByteString.EMPTY; the token
     * comes back through onGetRongTokenSuccess.
     */
    @Override
    public void getRongToken() {
        send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetRongCloudToken));
    }


    /**
     * The int argument lat is written to the request's type field next to the device; the method
     * does not interpret it.
     */
    @Override
    public void bindDevice(ModelProto.HandDevice dev, int lat) {
        UserRequest.BindReq.Builder builder = UserRequest.BindReq.newBuilder();
        builder.setDevice(dev);
        builder.setType(lat);
        send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.BindDevice));
    }


    /**
     * uid arrives as text and is converted with Long.valueOf, so a null, empty or non-numeric id
     * throws NumberFormatException before anything is sent. For example, "1024" becomes 1024L in
     * userId.
     */
    @Override
    public void getUser(String uid) {
        UserRequest.GetUserReq.Builder builder = UserRequest.GetUserReq.newBuilder();
        builder.setUserId(Long.valueOf(uid));
        send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetUserProfile));
    }

    /**
     * Sends every bundle in one SyncReq. The size is read for logging first, so a null list throws
     * NullPointerException right there. An empty list is logged and returns without a request,
     * which means no onSync callback fires for that call.
     */
    @Override
    public void syncReq(List<ModelProto.FzBundle> bundles) {
        ULog.v("sync fzbundle list size : " + bundles.size());
        if (bundles.size() <= 0) {
            ULog.v("return!");
            return;
        }
        UserRequest.SyncReq.Builder builder = UserRequest.SyncReq.newBuilder();
        builder.addAllBundles(bundles);
        send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.Sync));
    }

    /**
     * Optional filters: ts is written to workId and level to timestamp, each only when greater
     * than zero. A call with (0, 0) sends a request with neither field set, and (5, 0) sends
     * workId 5 only. The result of send is returned to the caller.
     */
    @Override
    public int getWorks(int ts, long level, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetWorkReq.Builder builder = UserRequest.GetWorkReq.newBuilder();
        if (ts > 0) {
            builder.setWorkId(ts);
        }
        if (level > 0) {
            builder.setTimestamp(level);
        }
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetWork));
    }

    /**
     * ts is written to workId and level to page, each only when positive. For example, (0, 2) logs
     * and sends page 2 with no work id. The command is GetOffWork2, so results come back as
     * onGetOfficalWorksSuccess.
     */
    @Override
    public int getOfficalWorks(int ts, int level, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetOffWork2Req.Builder builder = UserRequest.GetOffWork2Req.newBuilder();
        if (ts > 0) {
            builder.setWorkId(ts);
        }
        if (level > 0) {
            ULog.d(TAG, "get works in page :" + level);
            builder.setPage(level);
        }
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto
                .APP_COMMAND.GetOffWork2));
    }

    /**
     * The callback is stored before sending so the AddUserWork result reaches it directly; the
     * value returned by send is discarded because this method returns void.
     */
    @Override
    public void addUserWork(ModelProto.Work work, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.AddUserWorkReq.Builder builder = UserRequest.AddUserWorkReq.newBuilder();
        builder.setWork(work);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto
                .APP_COMMAND.AddUserWork));
    }

    /**
     * Takes no callback, so the outcome reaches whatever mSystemCallback already holds, plus the
     * listeners.
     */
    @Override
    public void updateUserWork(ModelProto.Work work) {
        UserRequest.UpdateUserWorkReq.Builder builder = UserRequest.UpdateUserWorkReq.newBuilder();
        builder.setWork(work);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto
                .APP_COMMAND.UpdateUserWork));
    }

    /**
     * The profile is logged only after the request is queued. A null profile fails in setProfile,
     * before anything is sent or logged.
     */
    @Override
    public void updateUserProfile(ModelProto.UserProfile userProfile) {
        UserRequest.UpdateUserProfileReq.Builder builder = UserRequest.UpdateUserProfileReq.newBuilder();
        builder.setProfile(userProfile);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto
                .APP_COMMAND.UpdateUserProfile));
        ULog.d(TAG, userProfile.toString());
    }

    /**
     * workId, cnt and appendSwitch are sent exactly as given, with no range check or defaulting.
     */
    @Override
    public void userSync(int workId, int cnt, boolean appendSwitch) {
        UserRequest.UserSyncReq.Builder builder = UserRequest.UserSyncReq.newBuilder();
        builder.setWorkId(workId);
        builder.setCnt(cnt);
        builder.setAppendSwitch(appendSwitch);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto
                .APP_COMMAND.UserSync));
    }

    /**
     * Registers the callback, then sends the single work id; the return value of send is not
     * passed back.
     */
    @Override
    public void changeWork(int workId, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.ChangeWorkReq.Builder builder = UserRequest.ChangeWorkReq.newBuilder();
        builder.setWorkId(workId);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ChangeWork));
    }

    /**
     * Same shape as changeWork, but under DelUserWork, whose results arrive as onDelWorkSuccess or
     * onDelWorkFail.
     */
    @Override
    public void delUserWork(int workId, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.DelUserWorkReq.Builder builder = UserRequest.DelUserWorkReq.newBuilder();
        builder.setWorkId(workId);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.DelUserWork));
    }

    /**
     * Unlike login, neither phone nor code is checked for emptiness before being set, so both must
     * be non-null.
     */
    @Override
    public void changePhone(String phone, String code) {
        UserRequest.ChangePhoneReq.Builder builder = UserRequest.ChangePhoneReq.newBuilder();
        builder.setPhone(phone);
        builder.setCode(code);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ChangePhone));
    }

    /**
     * The time argument is stored in the request's address field; the method does not parse or
     * format it.
     */
    @Override
    public void getProductReq(String time) {
        UserRequest.GetProductReq.Builder builder = UserRequest.GetProductReq.newBuilder();
        builder.setAddress(time);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetProduct));
    }

    /**
     * Sends the device under UpdateFozhu without a callback; results reach the stored callback and
     * the listeners.
     */
    @Override
    public void updateFozhuReq(ModelProto.HandDevice dev) {
        UserRequest.UpdateFozhuReq.Builder builder = UserRequest.UpdateFozhuReq.newBuilder();
        builder.setDevice(dev);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.UpdateFozhu));
    }

    /**
     * An empty or null keyword returns before sending, even though the builder has already been
     * created. No callback fires in that case, so callers must not wait for a result.
     */
    @Override
    public void searchWork(String keyWrod) {
        UserRequest.SearchWorkReq.Builder builder = UserRequest.SearchWorkReq.newBuilder();
        if (TextUtils.isEmpty(keyWrod)) {
            return;
        }
        builder.setKey(keyWrod);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.SearchWork));
    }

    /**
     * Phone and password are each set only when non-empty; an empty pair still sends a
     * UserLoginReq with no fields, leaving the rejection to the server.
     */
    @Override
    public void userLogin(String phone, String pwd) {
        UserRequest.UserLoginReq.Builder builder = UserRequest.UserLoginReq.newBuilder();
        if (!TextUtils.isEmpty(phone)) {
            builder.setPhone(phone);
        }
        if (!TextUtils.isEmpty(pwd)) {
            builder.setPassword(pwd);
        }
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.UserLogin));
    }

    /**
     * The name argument is stored in the phone field. Name, code and password are each set only
     * when non-empty.
     */
    @Override
    public void userRegister(String name, String pwd, String code) {
        UserRequest.UserRegisterReq.Builder builder = UserRequest.UserRegisterReq.newBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.setPhone(name);
        }
        if (!TextUtils.isEmpty(code)) {
            builder.setCode(code);
        }
        if (!TextUtils.isEmpty(pwd)) {
            builder.setPassword(pwd);
        }
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.UserRegister));
    }

    /**
     * Sends the merge flag under MergeUser without registering a callback.
     */
    @Override
    public void mergeUser(boolean merge) {
        UserRequest.MergeUserReq.Builder builder = UserRequest.MergeUserReq.newBuilder();
        builder.setIsMerge(merge);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.MergeUser));
    }

    /**
     * A null type falls back to Search_ALL, which also keeps null out of the protobuf setter.
     */
    @Override
    public void getKeywords(CommProto.Search_Type type) {
        UserRequest.GetKeywordsReq.Builder builder = UserRequest.GetKeywordsReq.newBuilder();
        builder.setType(type == null ? CommProto.Search_Type.Search_ALL : type);
        send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetKeywords));
    }

    /**
     * Returns page unchanged and sends nothing when key is empty. The callback is not stored in
     * that case, because registration sits after the early return. Otherwise a null type defaults
     * to Search_ALL and the return value comes from send. For example, search("", 0, null, 3, cb)
     * returns 3 and leaves mSystemCallback as it was.
     */
    @Override
    public int search(String key, int referer, CommProto.Search_Type type, int page, ActionCallback callback) {
        ULog.d(TAG, "search key : " + key + "; page:" + page);
        UserRequest.SearchReq.Builder builder = UserRequest.SearchReq.newBuilder();
        if (TextUtils.isEmpty(key)) {
            return page;
        }
        // Reassigns the parameter so both the setter and any later use see the defaulted value.
        type = type == null ? CommProto.Search_Type.Search_ALL : type;
        builder.setKey(key);
        builder.setType(type);
        builder.setPage(page);
        builder.setReferer(referer);
        InterfaceProto.RequestItem item = genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.Search);
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        return send(item);
    }

    /**
     * categoryId, albumId and page are all sent as given, zero included, with no optional
     * handling.
     */
    @Override
    public int getChantingAlbum(int category, int albumId, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetChantingAlbumReq.Builder builder = UserRequest.GetChantingAlbumReq.newBuilder();
        builder.setCategoryId(category);
        builder.setAlbumId(albumId);
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1,CmdProto.APP_COMMAND.GetChantingAlbum));
    }

    /**
     * An id of -1 means "no category": the categoryId field is left unset. Any other value, 0
     * included, is sent as the category.
     */
    @Override
    public int getChantingCategory(int id, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetChantingCategoryReq.Builder builder = UserRequest.GetChantingCategoryReq.newBuilder();
        if (id != -1) {
            builder.setCategoryId(id);
        }
        return send(genRequestItem(builder.build().toByteString(), 1,CmdProto.APP_COMMAND.GetChantingCategory));
    }

    /**
     * Reuses GetChantingSingleReq with the first argument stored as categoryId and the second as
     * page, despite the parameter names. Results arrive under GetChantingSingle, the same as
     * getChantingSingles.
     */
    public int getChantingTuijian(int page, int referId, ActionCallback callback) {
        if (callback != null) {
            mSystemCallback = (UserCallback) callback;
        }
        UserRequest.GetChantingSingleReq.Builder builder = UserRequest.GetChantingSingleReq.newBuilder();
        builder.setCategoryId(page);
        builder.setPage(referId);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetChantingSingle));

    }

    /**
     * albumId, singleId and page are each set unconditionally; the whole album, single and page
     * triple goes out in one request.
     */
    @Override
    public int getChantingSingles(int albumId, int singlId, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetChantingSingleReq.Builder builder = UserRequest.GetChantingSingleReq.newBuilder();
        builder.setAlbumId(albumId);
        builder.setSingleId(singlId);
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetChantingSingle));
    }

    /**
     * The whole list is added in its given order; the server receives the sort entries exactly as
     * listed.
     */
    @Override
    public int changeUserWorkSort(List<ModelProto.UserWorkSort> workSorts, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.ChangeUserWorkSortReq.Builder builder = UserRequest.ChangeUserWorkSortReq.newBuilder();
        builder.addAllWorkSort(workSorts);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ChangeUserWorkSort));
    }

    /**
     * Only the page is sent; the play record list comes back through
     * onGetChantingPlayRecordSuccess.
     */
    @Override
    public int getChantingPlayRecord(int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetChantingPlayRecordReq.Builder builder = UserRequest.GetChantingPlayRecordReq.newBuilder();
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1,CmdProto.APP_COMMAND.GetChantingPlayRecord));
    }

    /**
     * The id is written to baseWorkId and sent under GetChantingAlbumFromWork, whose results
     * arrive as onGetChantingAlbumByWork callbacks.
     */
    @Override
    public int getChantingAlbumByWork(int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetChantingAlbumFromWorkReq.Builder builder = UserRequest.GetChantingAlbumFromWorkReq.newBuilder();
        builder.setBaseWorkId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetChantingAlbumFromWork));
    }

    /**
     * Wraps the played single in a PlayChantingReq; the result reaches onPlayChantingSuccess or
     * onPlayChantingFail.
     */
    @Override
    public int playChantingReq(ModelProto.ChantingSingle single, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.PlayChantingReq.Builder builder = UserRequest.PlayChantingReq.newBuilder();
        builder.setSingle(single);
        return send(genRequestItem(builder.build().toByteString(), 1,CmdProto.APP_COMMAND.PlayChanting));
    }

    /**
     * isDelAll and the id list travel together: the list is added as given even when clearAll is
     * true, so the meaning of the combination is left to the server.
     */
    @Override
    public int DeleteChantingRecordReq(boolean clearAll, List<Integer> delId, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.DeleteChantingRecordReq.Builder builder = UserRequest.DeleteChantingRecordReq.newBuilder();
        builder.setIsDelAll(clearAll);
        builder.addAllRecordId(delId);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.DeleteChantingRecord));
    }

    /**
     * Like ForgetPassSmsReq and ChangePhoneSms below, it sets the phone unconditionally and
     * differs only in message type and command. The command lets the reply reach the right
     * callback.
     */
    @Override
    public int RegisterSmsReq(String phone, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        SMS.RegisterSmsReq.Builder builder = SMS.RegisterSmsReq.newBuilder();
        builder.setPhone(phone);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.RegisterSms));
    }

    @Override
    public int ForgetPassSmsReq(String phone, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        SMS.ForgetPassSmsReq.Builder builder = SMS.ForgetPassSmsReq.newBuilder();
        builder.setPhone(phone);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ForgetPassSms));
    }

    /**
     * The name argument is written to the phone field of a ChangePhoneSmsReq.
     */
    @Override
    public int ChangePhoneSms(String name, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        SMS.ChangePhoneSmsReq.Builder builder = SMS.ChangePhoneSmsReq.newBuilder();
        builder.setPhone(name);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ChangePhoneSms));
    }

    /**
     * A non-positive album id is normalized to 0 before sending; for example, albumId -1 is sent
     * as 0, while 7 is sent unchanged. Both ids are logged before the normalization, so the log
     * shows the raw value.
     */
    @Override
    public int ChantingShareReq(int singId, int albumId, ActionCallback callback) {
        ULog.d(TAG, "singId:" + singId);
        ULog.d(TAG, "albumid:" + albumId);
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        if (albumId <= 0) {
            albumId = 0;
        }
        UserRequest.ChantingShareReq.Builder builder = UserRequest.ChantingShareReq.newBuilder();
        builder.setSingleId(singId);
        builder.setAlbumId(albumId);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ChantingShare));
    }

    /**
     * day is optional and left unset when empty; page and workId are always sent.
     */
    @Override
    public int GetUserCountReq(String day, int page, int workId, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetUserCountReq.Builder builder = UserRequest.GetUserCountReq.newBuilder();
        if (!TextUtils.isEmpty(day)) {
            builder.setDay(day);
        }
        builder.setPage(page);
        builder.setWorkId(workId);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetUserCount));
    }

    /**
     * Sends the third-party user record; the matching profile comes back through
     * onGetUserProfileFromThirdpartyReqSuccess.
     */
    @Override
    public int GetUserProfileFromThirdpartyReq(ModelProto.ThirdUser thirdUser, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetUserProfileFromThirdpartyReq.Builder builder = UserRequest.GetUserProfileFromThirdpartyReq.newBuilder();
        builder.setThirdUser(thirdUser);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetUserProfileFromThirdparty));
    }

    /**
     * Every field is set unconditionally, so thirdUser, mobile, smsCode and password must all be
     * non-null or the setter throws before sending.
     */
    @Override
    public int ThirdBindOnRegisterReq(ModelProto.ThirdUser thirdUser, String mobile, String smsCode, String password,
                                      ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.ThirdBindOnRegisterReq.Builder builder = UserRequest.ThirdBindOnRegisterReq.newBuilder();
        builder.setThirdUser(thirdUser);
        builder.setMobile(mobile);
        builder.setCode(smsCode);
        builder.setPassword(password);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.ThirdBindOnRegister));
    }

    /**
     * Only the third-party user is sent, since the account is taken as already signed in.
     */
    @Override
    public int ThirdBindOnLoggedReq(ModelProto.ThirdUser thirdUser, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.ThirdBindOnLoggedReq.Builder builder = UserRequest.ThirdBindOnLoggedReq.newBuilder();
        builder.setThirdUser(thirdUser);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.ThirdBindOnLogged));
    }

    /**
     * Uses the SMS message family rather than UserRequest, with the mobile stored in the phone
     * field.
     */
    @Override
    public int ThirdBindSmsReq(ModelProto.ThirdUser thirdUser, String mobile, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        SMS.ThirdBindSmsReq.Builder builder = SMS.ThirdBindSmsReq.newBuilder();
        builder.setThirdUser(thirdUser);
        builder.setPhone(mobile);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.ThirdBindSms));
    }

    /**
     * Page and order type are both required; a null orderType fails in its setter.
     */
    @Override
    public int GetOrderReq(CommProto.Order_Type orderType, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetOrderReq.Builder builder = UserRequest.GetOrderReq.newBuilder();
        builder.setPage(page);
        builder.setOrderType(orderType);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetOrder));
    }

    /**
     * Sends the payment type together with the full order record under PayOrder.
     */
    @Override
    public int PayOrderReq(CommProto.Pay_Type payType, ModelProto.Order order, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.PayOrderReq.Builder builder = UserRequest.PayOrderReq.newBuilder();
        builder.setPayType(payType);
        builder.setOrder(order);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.PayOrder));
    }

    /**
     * The full order record identifies what to delete; the result arrives through onDelOrderReq
     * callbacks.
     */
    @Override
    public int DelOrderReq(ModelProto.Order order, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.DelOrderReq.Builder builder = UserRequest.DelOrderReq.newBuilder();
        builder.setOrder(order);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.DelOrder));
    }

    /**
     * Fetches a single order by sending the whole order record, not an id.
     */
    @Override
    public int GetSingleOrderReq(ModelProto.Order order, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetSingleOrderReq.Builder builder = UserRequest.GetSingleOrderReq.newBuilder();
        builder.setOrder(order);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetSingleOrder));
    }

    /**
     * The parameter names do not match the fields: page is written to eventId, level to packageId
     * and lat to type.
     */
    @Override
    public int GetTempleEventReq(int page, int level, CommProto.BenefitSourceType lat, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetTempleEventReq.Builder builder = UserRequest.GetTempleEventReq.newBuilder();
        builder.setEventId(page);
        builder.setPackageId(level);
        builder.setType(lat);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetTempleEvent));
    }

    /**
     * page is written to eventId and level to page; for example, (12, 2) requests page 2 of event
     * 12.
     */
    @Override
    public int GetTempleEventItemsReq(int page, int level, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetTempleEventItemsReq.Builder builder = UserRequest.GetTempleEventItemsReq.newBuilder();
        builder.setPage(level);
        builder.setEventId(page);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetTempleEventItems));
    }

    /**
     * page goes to page and level to typeId. This overload and the single-argument one share the
     * GetArticle command and callbacks.
     */
    public int GetArticleReq(int page, int level, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetArticleReq.Builder builder = UserRequest.GetArticleReq.newBuilder();
        builder.setPage(page);
        builder.setTypeId(level);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetArticle));
    }

    /**
     * The single int, named type, is written to page; typeId stays unset.
     */
    @Override
    public int GetArticleReq(int type, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetArticleReq.Builder builder = UserRequest.GetArticleReq.newBuilder();
        builder.setPage(type);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.GetArticle));
    }


    /**
     * The page argument is written to wishId.
     */
    @Override
    public int GetWishReq(int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;

        UserRequest.GetWishReq.Builder builder = UserRequest.GetWishReq.newBuilder();
        builder.setWishId(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetWish));
    }

    /**
     * orderId is written to zzhOrderId. orderName and ps are optional and left unset when empty.
     * totalFee is sent as a plain int with no range check.
     */
    @Override
    public int PayTempleEventReq(CommProto.Pay_Type payType, int orderId, String orderName, String ps, int totalFee,
                                 ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.PayTempleEventReq.Builder builder = UserRequest.PayTempleEventReq.newBuilder();
        builder.setPayType(payType);
        builder.setZzhOrderId(orderId);
        if (!TextUtils.isEmpty(orderName)) {
            builder.setOrderName(orderName);
        }
        if (!TextUtils.isEmpty(ps)) {
            builder.setPs(ps);
        }
        builder.setTotalFee(totalFee);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.PayTempleEvent));
    }

    /**
     * Builds the same PayTempleEventReq payload as PayTempleEventReq, with the same optional
     * handling of orderName and ps, but sends it under PayFoshi, so the reply reaches
     * onPayFoshiReq callbacks.
     */
    @Override
    public int PayFoshiReq(CommProto.Pay_Type payType, int orderId, String orderName, String ps, int totalFee, ActionCallback callback) {

        if (callback != null)
            mSystemCallback = (UserCallback) callback;

        UserRequest.PayTempleEventReq.Builder builder = UserRequest.PayTempleEventReq.newBuilder();
        builder.setPayType(payType);
        builder.setZzhOrderId(orderId);
        if (!TextUtils.isEmpty(orderName))
            builder.setOrderName(orderName);

        if (!TextUtils.isEmpty(ps)) {
            builder.setPs(ps);
        }
        builder.setTotalFee(totalFee);

        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.PayFoshi));
    }


    /**
     * Sends the work to share; the reply comes back through onShareWorkReq callbacks.
     */
    @Override
    public int ShareWorkReq(ModelProto.Work work, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.ShareWorkReq.Builder builder = UserRequest.ShareWorkReq.newBuilder();
        builder.setWork(work);
        return send(genRequestItem(builder.build().toByteString(), 1,
                CmdProto.APP_COMMAND.ShareWork));
    }



    /**
     * An empty link leaves the link field unset, but the request is still sent.
     */
    @Override
    public int ShareH5Req(String link, ActionCallback callback) {

        if (callback != null)
            mSystemCallback = (UserCallback) callback;

        UserRequest.ShareH5Req.Builder builder = UserRequest.ShareH5Req.newBuilder();
        if (!TextUtils.isEmpty(link))
            builder.setLink(link);

        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ShareH5));
    }

    /**
     * No parameters are needed, so the payload is ByteString.EMPTY.
     */
    @Override
    public int ShareAppReq(ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        return send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.ShareApp));
    }

    /**
     * Single paged request; the page value is sent unchanged.
     */
    @Override
    public int GetMsgCenterReq(int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetMsgCenterReq.Builder builder = UserRequest.GetMsgCenterReq.newBuilder();
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetMsgCenter));
    }


    /**
     * GetWish2Req, GetFoshiSetReq and GetFoshiReq all write their type argument into tagId.
     */
    @Override
    public int GetWish2Req(int type, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetWish2Req.Builder builder = UserRequest.GetWish2Req.newBuilder();
        builder.setTagId(type);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetWish2));
    }

    @Override
    public int GetFoshiSetReq(int type, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetFoshiSetReq.Builder builder = UserRequest.GetFoshiSetReq.newBuilder();
        builder.setTagId(type);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetFoshiSet));
    }

    /**
     * Page and tagId both go out, set in that order.
     */
    @Override
    public int GetFoshiReq(int type, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetFoshiReq.Builder builder = UserRequest.GetFoshiReq.newBuilder();
        builder.setPage(page);
        builder.setTagId(type);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetFoshi));
    }

    /**
     * Queues splash, ad and notice requests as one batch through send(0, reqs), with empty
     * payloads. The callback is stored once before the batch, so it receives each of the three
     * results, each through its own command branch. The list order sets the order the items are
     * handed to send.
     */
    public int GetSplashAndAdReq(ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        InterfaceProto.RequestItem splashItem = genRequestItem(ByteString.EMPTY,
                1, CmdProto.APP_COMMAND.GetSplash);
        InterfaceProto.RequestItem adItem = genRequestItem(ByteString.EMPTY,
                1, CmdProto.APP_COMMAND.GetAd);
        InterfaceProto.RequestItem marqueeItem = genRequestItem(ByteString.EMPTY,
                1, CmdProto.APP_COMMAND.GetTrumpetNotice);
        List<InterfaceProto.RequestItem> reqs = new ArrayList<>();
        reqs.add(splashItem);
        reqs.add(adItem);
        reqs.add(marqueeItem);
        return send(0, reqs);
    }

    /**
     * Single-item form of the splash request from the batch above, sent with an empty payload.
     */
    @Override
    public int GetSplashReq(ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        return send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetSplash));
    }

    /**
     * Single-item form of the ad request, sent with an empty payload.
     */
    @Override
    public int GetAdReq(ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        return send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetAd));
    }

    /**
     * type is written to typeId alongside the page.
     */
    @Override
    public int GetBaseWorkReq(int type, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetBaseWorkReq.Builder builder = UserRequest.GetBaseWorkReq.newBuilder();
        builder.setPage(page);
        builder.setTypeId(type);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetBaseWork));
    }

	/**
	 * Empty-payload request for the work type list.
	 */
	@Override
	public int GetBaseWorkTypeReq(ActionCallback callback) {
		if (callback != null)
        	mSystemCallback = (UserCallback) callback;
        return send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetBaseWorkType));
	}

    /**
     * Single-item form of the notice request that is also part of the GetSplashAndAdReq batch.
     */
    @Override
    public int GetTrumpetNoticeReq(ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        return send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetTrumpetNotice));
    }

    /**
     * Collecting requires a signed-in user. When AccountManager reports no login, nothing is sent
     * and the callback is not stored; instead the login screen is opened from
     * BaseActivity.sTopActivity and 0 is returned. On the signed-in path, logging calls toString
     * on collection, so a null collection throws before sending.
     */
    @Override
    public int CollectReq(ModelProto.Collection collection, int status, ActionCallback callback) {
    	if (AccountManager.getInstance().isUserLogined()) {
	        if (callback != null)
            mSystemCallback = (UserCallback) callback;
	        UserRequest.CollectReq.Builder builder = UserRequest.CollectReq.newBuilder();
	        builder.setStatus(status);
	        ULog.d(TAG, collection.toString());
	        builder.setCollection(collection);
	        return send(genRequestItem(builder.build().toByteString(), 1,CmdProto.APP_COMMAND.Collect));
        } else {
        	// Opens login from whatever activity is currently on top; the caller sees only the 0
        	// return.
        	JumpUtil.jumpLogin(BaseActivity.sTopActivity);
        	return 0;
        }
    }

    /**
     * Plain paged request with no login check, unlike CollectReq.
     */
    @Override
    public int GetCollectionReq(int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetCollectionReq.Builder builder = UserRequest.GetCollectionReq.newBuilder();
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetCollection));
    }

    /**
     * The link is set unconditionally and must be non-null.
     */
    @Override
    public int CheckCollectionStatusReq(String link, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.CheckCollectionStatusReq.Builder builder = UserRequest.CheckCollectionStatusReq.newBuilder();
        builder.setLink(link);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto
                .APP_COMMAND.CheckCollectionStatus));
    }

    /**
     * Basic temple query with only the page; the six-argument overload adds recommendation and
     * area filters under the same command.
     */
    @Override
    public int GetTempleReq(int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetTempleReq.Builder builder = UserRequest.GetTempleReq.newBuilder();
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetTemple));
    }

    /**
     * Empty-payload request for the article type list.
     */
    @Override
    public int GetArticleTypeReq(ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        return send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetArticleType));
    }

    /**
     * joined is passed as an int into isJoin, not a boolean.
     */
    @Override
    public int GetGongxiuListReq(int page, int joined, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetGongxiuListReq.Builder builder = UserRequest.GetGongxiuListReq.newBuilder();
        builder.setPage(page);
        builder.setIsJoin(joined);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetGongxiuList));
    }

    /**
     * The id is written to gongxiuId.
     */
    @Override
    public int GetGongxiuReq(int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetGongxiuReq.Builder builder = UserRequest.GetGongxiuReq.newBuilder();
        builder.setGongxiuId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetGongxiu));
    }

    /**
     * Argument order is (status, id), and the builder sets id first, then status; both are
     * required ints.
     */
    @Override
    public int JoinGongxiuReq(int status, int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.JoinGongxiuReq.Builder builder = UserRequest.JoinGongxiuReq.newBuilder();
        builder.setGongxiuId(id);
        builder.setStatus(status);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.JoinGongxiu));
    }
    /**
     * The type argument is written to count, and id to gongxiuId.
     */
    @Override
    public int DoLessonReq(int lessonId, int type, int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.DoLessonReq.Builder builder = UserRequest.DoLessonReq.newBuilder();
        builder.setLessonId(lessonId);
        builder.setCount(type);
        builder.setGongxiuId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.DoLesson));
    }

    /**
     * The builder is logged before build, so the log shows the fields about to be sent. A null
     * rankType fails in its setter.
     */
    @Override
    public int GetLessonRankingReq(int id, CommProto.GongxiuRankingType rankType, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetLessonRankingReq.Builder builder = UserRequest.GetLessonRankingReq.newBuilder();
        builder.setLessonId(id);
        builder.setRankingType(rankType);
        builder.setPage(page);
        ULog.d(TAG, "GetLessonRankingReq:" + builder);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetLessonRanking));
    }

    /**
     * Logs the builder before sending, as GetLessonRankingReq does.
     */
    @Override
    public int GetLessonRecordReq(int lessonId, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetLessonRecordReq.Builder builder = UserRequest.GetLessonRecordReq.newBuilder();
        builder.setLessonId(lessonId);
        builder.setPage(page);
        ULog.d(TAG, "GetLessonRecordReq:" + builder);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetLessonRecord));
    }

    /**
     * lessonId and page are both required.
     */
    @Override
    public int GetLessonUserReq(int lessonId, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetLessonUserReq.Builder builder = UserRequest.GetLessonUserReq.newBuilder();
        builder.setLessonId(lessonId);
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetLessonUser));
    }

    /**
     * id is written to gongxiuId alongside the page.
     */
    @Override
    public int GetGongxiuMomentReq(int id, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetGongxiuMomentReq.Builder builder = UserRequest.GetGongxiuMomentReq.newBuilder();
        builder.setGongxiuId(id);
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetGongxiuMoment));
    }

    /**
     * hx is optional and left unset when empty. count and postMoment are sent as given, with
     * postMoment as an int flag.
     */
    @Override
    public int PostGongxiuHxReq(int id, int lessonId, String hx, int count, int postMoment, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.PostGongxiuHxReq.Builder builder = UserRequest.PostGongxiuHxReq.newBuilder();
        builder.setGongxiuId(id);
        builder.setLessonId(lessonId);
        if (!TextUtils.isEmpty(hx))
            builder.setHx(hx);
        builder.setCount(count);
        builder.setPostMoment(postMoment);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.PostGongxiuHx));
    }

    /**
     * An empty msg leaves the message unset, so the request then carries only the gongxiu id.
     */
    @Override
    public int GongxiuLeaveMsgReq(int id, String msg, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GongxiuLeaveMsgReq.Builder builder = UserRequest.GongxiuLeaveMsgReq.newBuilder();
        builder.setGongxiuId(id);

        if (!TextUtils.isEmpty(msg)) {
            builder.setMsg(msg);
        }
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GongxiuLeaveMsg));
    }

    /**
     * Only the gongxiu id is sent; the reply arrives through onShareGongxiuInviteReq callbacks.
     */
    @Override
    public int ShareGongxiuInviteReq(int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.ShareGongxiuInviteReq.Builder builder = UserRequest.ShareGongxiuInviteReq.newBuilder();
        builder.setGongxiuId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ShareGongxiuInvite));
    }

    /**
     * Same fields as PostGongxiuHxReq without postMoment; hx is again optional.
     */
    @Override
    public int ShareGongxiuHxReq(int id, int lessonId, String hx, int count, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.ShareGongxiuHxReq.Builder builder = UserRequest.ShareGongxiuHxReq.newBuilder();
        builder.setGongxiuId(id);
        builder.setLessonId(lessonId);
        if (!TextUtils.isEmpty(hx)) {
            builder.setHx(hx);
        }
        builder.setCount(count);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.ShareGongxiuHx));
    }
    /**
     * Same login gate as CollectReq: signed out means open login, return 0, send nothing and store
     * no callback.
     */
    @Override
    public int PostQuanZiReq(ModelProto.QuanZiArticle quanzi, ActionCallback callback) {
    	if (AccountManager.getInstance().isUserLogined()) {
	        if (callback != null)
            mSystemCallback = (UserCallback) callback;
	        UserRequest.PostQuanZiReq.Builder builder = UserRequest.PostQuanZiReq.newBuilder();
	        builder.setArticle(quanzi);
	        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.PostQuanZi));
        }else {
        	JumpUtil.jumpLogin(BaseActivity.sTopActivity);
        	return 0;
        }
    }

    /**
     * Login-gated like PostQuanZiReq; the comment table is set whole.
     */
    @Override
    public int PostCommentTablesReq(ModelProto.CommentTables tables, ActionCallback callback) {
    	if (AccountManager.getInstance().isUserLogined()) {
	        if (callback != null)
            mSystemCallback = (UserCallback) callback;
	        UserRequest.PostCommentTablesReq.Builder builder = UserRequest.PostCommentTablesReq.newBuilder();
	        builder.setCommenttable(tables);
	        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.PostCommentTables));
        }else {
        	JumpUtil.jumpLogin(BaseActivity.sTopActivity);
        	return 0;
        }
    }

    /**
     * Praises an article by id; no login check is made here.
     */
    @Override
    public int PostArticlePraiseReq(int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.PostArticlePraiseReq.Builder builder = UserRequest.PostArticlePraiseReq.newBuilder();
        builder.setArticleId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.PostArticlePraise));
    }

    /**
     * Praises a comment by id under PostCommentPraise.
     */
    @Override
    public int PostCommentPraiseReq(int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.PostCommentPraiseReq.Builder builder = UserRequest.PostCommentPraiseReq.newBuilder();
        builder.setCommentId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.PostCommentPraise));
    }

    /**
     * articleId, commentId and content are all set unconditionally, so content must be non-null.
     */
    @Override
    public int PostReportReq(int articleId, int commentId, String content, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.PostReportReq.Builder builder = UserRequest.PostReportReq.newBuilder();
        builder.setArticleId(articleId);
        builder.setCommentId(commentId);
        builder.setContent(content);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.PostReport));
    }

    /**
     * The id is written to articleId.
     */
    @Override
    public int DeleteQuanZiReq(int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.DeleteQuanZiReq.Builder builder = UserRequest.DeleteQuanZiReq.newBuilder();
        builder.setArticleId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.DeleteQuanZi));
    }

    /**
     * Empty-payload request.
     */
    @Override
    public int GetArticleTitleStyleReq(ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        return send(genRequestItem(ByteString.EMPTY, 1, CmdProto.APP_COMMAND.GetArticleTitleStyle));
    }

    /**
     * Paged request with only the page field.
     */
    @Override
    public int GetCircleArticleReq(int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetCircleArticleReq.Builder builder = UserRequest.GetCircleArticleReq.newBuilder();
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetCircleArticle));
    }

    /**
     * The names do not match the fields: page goes to styleId, filterType to sorting, id to page,
     * and only articleId matches. For example, (3, 1, 2, 0) asks style 3, sorting 1, page 2.
     */
    @Override
    public int GetStyleArticleReq(int page, int filterType, int id, int articleId, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetStyleArticleReq.Builder builder = UserRequest.GetStyleArticleReq.newBuilder();
        builder.setStyleId(page);
        builder.setSorting(filterType);
        builder.setPage(id);
        builder.setArticleId(articleId);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetStyleArticle));
    }

    /**
     * Login-gated like CollectReq. When signed in, id is written to the releas field next to the
     * page.
     */
    @Override
    public int GetUserArticleReq(int id, int page, ActionCallback callback) {
    	if (AccountManager.getInstance().isUserLogined()) {
	        if (callback != null)
            mSystemCallback = (UserCallback) callback;
	        UserRequest.GetUserArticleReq.Builder builder = UserRequest.GetUserArticleReq.newBuilder();
	        builder.setReleas(id);
	        builder.setPage(page);
	        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetUserArticle));
        }else {
        	JumpUtil.jumpLogin(BaseActivity.sTopActivity);
        	return 0;
        }
    }

    /**
     * Sent under GetUserArticleComment, so replies reach onGetArticleCommentReq callbacks; id,
     * page and status are all required.
     */
    @Override
    public int GetArticleCommentReq(int id, int status, int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetArticleCommentReq.Builder builder = UserRequest.GetArticleCommentReq.newBuilder();
        builder.setId(id);
        builder.setPage(page);
        builder.setStatus(status);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetUserArticleComment));
    }

    /**
     * The id is written to articleId for the detail request.
     */
    @Override
    public int GetArticleDetailedReq(int id, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetArticleDetailedReq.Builder builder = UserRequest.GetArticleDetailedReq.newBuilder();
        builder.setArticleId(id);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetArticleDetailed));

    }

    /**
     * Paged request sent under GetFahui.
     */
    @Override
    public int GetFahuiReq(int page, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetFahuiReq.Builder builder = UserRequest.GetFahuiReq.newBuilder();
        builder.setPage(page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetFahui));
    }

    /**
     * Extended temple query: id is written to recommend, and province, city and areaName, stored
     * as district, are each set only when non-empty. The log line prints all four filters,
     * including nulls, before sending.
     */
    public int GetTempleReq(int page, int id, String province, String city, String areaName, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetTempleReq.Builder builder = UserRequest.GetTempleReq.newBuilder();
        builder.setPage(page);
        builder.setRecommend(id);
        if (!TextUtils.isEmpty(province)) {
            builder.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            builder.setCity(city);
        }
        if (!TextUtils.isEmpty(areaName)) {
            builder.setDistrict(areaName);
        }
        ULog.d(TAG, "类别：" + id + ";省：" + province + ";市：" + city + ";区：" + areaName);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetTemple));
    }
    /**
     * The names are swapped against the fields: ts goes to page and page to categoryId, clamped at
     * zero. For example, page -3 is sent as categoryId 0, while 4 stays 4.
     */
    @Override
    public int getOffWorkFromCategory(int page, int ts, ActionCallback callback) {
        if (callback != null)
            mSystemCallback = (UserCallback) callback;
        UserRequest.GetOffWorkFromCategoryReq.Builder builder = UserRequest.GetOffWorkFromCategoryReq.newBuilder();
        builder.setPage(ts);
        builder.setCategoryId(page <= 0 ? 0 : page);
        return send(genRequestItem(builder.build().toByteString(), 1, CmdProto.APP_COMMAND.GetOffWorkFromCategory));
    }
}
