/*
 * Declares a listener through which the outcome of each of many separate requests is reported.
 * Each request has a Success method that receives an InterfaceProto.ResponseItem and a Fail method
 * that receives only an int error code. The nested Stub class implements every method with an
 * empty body, so a caller can subclass it and override only the outcomes it handles. The code that
 * invokes these methods decides which one fires, and nothing here links a Success call to a Fail
 * call or orders them. Neither the interface nor Stub holds fields, so any state shared between
 * callbacks lives in the implementing class.
 */
package com.dallenia.fozhu.protocol;

import com.dallenia.basic.InterfaceProto;

/**
 * Every method declared here is abstract, so a class that implements UserCallback directly must
 * define all of them, along with any abstract method inherited from ActionCallback. A new pair
 * added here must also be added to Stub and to every direct implementer, or those classes stop
 * compiling.
 */
public interface UserCallback extends ActionCallback {


    /**
     * Success methods receive the whole InterfaceProto.ResponseItem rather than a decoded object,
     * so each handler reads the fields its own request needs. The interface itself promises
     * nothing about which fields are filled in.
     */
    void onUserRegisterSuccess(InterfaceProto.ResponseItem response);

    /**
     * Fail methods receive only an int errCode and no response payload. Any context a handler
     * needs beyond the code, such as what was requested, must come from state it already holds.
     * Nothing shown here assigns a meaning to particular code values.
     */
    void onUserRegisterFail(int errCode);

    /**
     * onUserLoginSuccess and onUserLoginFail form one pair, and onLoginSuccess and onLoginFail
     * form another. They are independent methods, so overriding one pair in a Stub subclass leaves
     * the other a no-op.
     */
    void onUserLoginSuccess(InterfaceProto.ResponseItem response);

    void onUserLoginFail(int errCode);

    /**
     * This login pair is separate from the onUserLogin pair. A subclass that expects either path
     * must override both pairs, because Stub does nothing for whichever one it leaves alone.
     */
    void onLoginSuccess(InterfaceProto.ResponseItem response);

    void onLoginFail(int errCode);

    /**
     * Fetching the user has its own pair. The signature matches every other Success method, so the
     * compiler cannot tell if a handler that belongs here is placed in another Success method by
     * mistake.
     */
    void onGetUserSuccess(InterfaceProto.ResponseItem response);

    void onGetUserFail(int errCode);

    /**
     * The register SMS pair and the forget-password SMS pair that follows have identical parameter
     * types. Only the method name separates them, so wiring a handler to the wrong one still
     * compiles and fails only at run time.
     */
    void onRegisterSmsReqSuccess(InterfaceProto.ResponseItem response);

    void onRegisterSmsReqFail(int errCode);
    /**
     * Forget-password SMS outcomes come only through this pair. They are not routed through
     * onRegisterSmsReqSuccess or onGetSmsCodeSuccess, so each of those must be overridden on its
     * own.
     */
    void onForgetPassSmsReqSuccess(InterfaceProto.ResponseItem response);

    void onForgetPassSmsReqFail(int errCode);

    //Product
    void onGetProductSuccess(InterfaceProto.ResponseItem response);
    void onGetProductFail(int errCode);

    /**
     * onSearchSuccess is a different method from onSearchWorkSuccess, which is declared later. A
     * handler for one search is never reached by the other.
     */
    void onSearchSuccess(InterfaceProto.ResponseItem response);
    void onSearchFail(int errCode);

    /**
     * The Gongxiu list, single-Gongxiu and join-Gongxiu requests each report through their own
     * pair. A screen that issues several of them must override each pair it depends on.
     */
    void onGetGongxiuListReqSuccess(InterfaceProto.ResponseItem response);

    void onGetGongxiuListReqFail(int errCode);

    void onGetGongxiuReqSuccess(InterfaceProto.ResponseItem response);

    void onGetGongxiuReqFail(int errCode);

    void onJoinGongxiuReqSuccess(InterfaceProto.ResponseItem response);

    void onJoinGongxiuReqFail(int errCode);

    /**
     * The H5 share and app share pairs are independent. An empty Stub body means an un-overridden
     * share result is dropped without any signal.
     */
    void onShareH5ReqSuccess(InterfaceProto.ResponseItem response);

    void onShareH5ReqFail(int errCode);

    void onShareAppReqSuccess(InterfaceProto.ResponseItem response);

    void onShareAppReqFail(int errCode);

    void onGongxiuLeaveMsgReqSuccess(InterfaceProto.ResponseItem response);

    void onGongxiuLeaveMsgReqFail(int errCode);

    /**
     * The Gongxiu invite share and the Gongxiu Hx share are separate pairs. onPostGongxiuHxReq,
     * declared later, is a third pair and is not the same as onShareGongxiuHxReq.
     */
    void onShareGongxiuInviteReqSuccess(InterfaceProto.ResponseItem response);

    void onShareGongxiuInviteReqFail(int errCode);

    void onShareGongxiuHxReqSuccess(InterfaceProto.ResponseItem response);

    void onShareGongxiuHxReqFail(int errCode);

    void onGetTrumpetNoticeReqSuccess(InterfaceProto.ResponseItem response);

    void onGetTrumpetNoticeReqFail(int errCode);

    void onPostQuanZiReqSuccess(InterfaceProto.ResponseItem response);

    void onPostQuanZiReqFail(int errCode);

    void onGetWishReqSuccess(InterfaceProto.ResponseItem response);

    void onGetWishReqFail(int errCode);

    /**
     * onGetWish2Req is its own pair, unrelated to onGetWishReq at the type level. Each is
     * dispatched and overridden independently.
     */
    void onGetWish2ReqSuccess(InterfaceProto.ResponseItem response);

    void onGetWish2ReqFail(int errCode);

    void onGetUserCountReqSuccess(InterfaceProto.ResponseItem response);

    void onGetUserCountReqFail(int errCode);

    void onGetLessonUserReqSuccess(InterfaceProto.ResponseItem response);

    void onGetLessonUserReqFail(int errCode);

    /**
     * onSyncSuccess and onUserSyncSuccess, declared later, are distinct methods. Code listening
     * for one sync path will not see the other unless both are overridden.
     */
    void onSyncSuccess(InterfaceProto.ResponseItem response);

    void onSyncFail(int errCode);

    /**
     * Posting and deleting QuanZi each report through their own pair. A handler that refreshes a
     * list after either action needs to override both Success methods.
     */
    void onDeleteQuanZiReqSuccess(InterfaceProto.ResponseItem response);

    void onDeleteQuanZiReqFail(int errCode);

    void onPostCommentPraiseReqSuccess(InterfaceProto.ResponseItem response);

    void onPostCommentPraiseReqFail(int errCode);

    void onPostCommentTablesReqSuccess(InterfaceProto.ResponseItem response);

    void onPostCommentTablesReqFail(int errCode);

    void onPostArticlePraiseReqSuccess(InterfaceProto.ResponseItem response);

    void onPostArticlePraiseReqFail(int errCode);

    void onGetOffWorkFromCategorySuccess(InterfaceProto.ResponseItem response);

    void onGetOffWorkFromCategoryFail(int errCode);

    void onGetLessonRankingReqSuccess(InterfaceProto.ResponseItem response);

    void onGetLessonRankingReqFail(int errCode);

    void onGetArticleTypeReqSuccess(InterfaceProto.ResponseItem response);

    void onGetArticleTypeReqFail(int errCode);

    void onPostGongxiuHxReqSuccess(InterfaceProto.ResponseItem response);

    void onPostGongxiuHxReqFail(int errCode);

    void onGetStyleArticleReqSuccess(InterfaceProto.ResponseItem response);

    void onGetStyleArticleReqFail(int errCode);

    void onGetSplashReqSuccess(InterfaceProto.ResponseItem response);

    void onGetSplashReqFail(int errCode);

    void onGetCircleArticleReqSuccess(InterfaceProto.ResponseItem response);

    void onGetCircleArticleReqFail(int errCode);

    /**
     * Fetching articles, fetching article details and fetching a user's articles are three
     * separate pairs. The payload shape each one receives is decided by whatever sends the
     * ResponseItem, not by this interface.
     */
    void onGetArticleReqSuccess(InterfaceProto.ResponseItem response);

    void onGetArticleReqFail(int errCode);

    void onGetArticleDetailedReqSuccess(InterfaceProto.ResponseItem response);

    void onGetArticleDetailedReqFail(int errCode);

    void onUserArticleReleaseReqSuccess(InterfaceProto.ResponseItem response);

    void onUserArticleReleaseReqFail(int errCode);

    void onGetTempleReqSuccess(InterfaceProto.ResponseItem response);

    void onGetTempleReqFail(int errCode);

    void onGetFoshiReqSuccess(InterfaceProto.ResponseItem response);

    void onGetFoshiReqFail(int errCode);

    /**
     * Payment outcomes are split by what is paid. onPayFoshiReq, onPayTempleEventReq and
     * onPayOrderReq are independent pairs, so a handler must override the pair that matches the
     * request it issued.
     */
    void onPayFoshiReqSuccess(InterfaceProto.ResponseItem response);

    void onPayFoshiReqFail(int errCode);

    void onGetUserArticleReqSuccess(InterfaceProto.ResponseItem response);

    void onGetUserArticleReqFail(int errCode);

    void onGetArticleCommentReqSuccess(InterfaceProto.ResponseItem response);

    void onGetArticleCommentReqFail(int errCode);

    void onGetArticleTitleStyleReqSuccess(InterfaceProto.ResponseItem response);

    void onGetArticleTitleStyleReqFail(int errCode);

    void onGetAdReqSuccess(InterfaceProto.ResponseItem response);

    void onGetAdReqFail(int errCode);

    void onShareWorkReqSuccess(InterfaceProto.ResponseItem response);

    void onShareWorkReqFail(int errCode);

    void onDoLessonReqSuccess(InterfaceProto.ResponseItem response);

    void onDoLessonReqFail(int errCode);

    void onGetLessonRecordReqSuccess(InterfaceProto.ResponseItem response);

    void onGetLessonRecordReqFail(int errCode);

    void onGetFoshiSetReqSuccess(InterfaceProto.ResponseItem response);

    void onGetFoshiSetReqFail(int errCode);

    void onGetFahuiReqSuccess(InterfaceProto.ResponseItem response);

    void onGetFahuiReqFail(int errCode);

    /**
     * onUpdateFozhu, onUpdateUserWork and onUpdateUserProfile, the last two declared later, are
     * separate update pairs. None of them forwards to another.
     */
    void onUpdateFozhuSuccess(InterfaceProto.ResponseItem response);

    void onUpdateFozhuFail(int errCode);

    void onGetTempleEventReqSuccess(InterfaceProto.ResponseItem response);

    void onGetTempleEventReqFail(int errCode);

    void onGetTempleEventItemsReqSuccess(InterfaceProto.ResponseItem response);

    void onGetTempleEventItemsReqFail(int errCode);

    void onPayTempleEventReqSuccess(InterfaceProto.ResponseItem response);

    void onPayTempleEventReqFail(int errCode);

    //Third_Party
    void onGetUserProfileFromThirdpartyReqSuccess(InterfaceProto.ResponseItem response);

    void onGetUserProfileFromThirdpartyReqFail(int errCode);

    /**
     * The third-party bind pairs for the logged-in case, the register case and the SMS case are
     * all distinct. A flow that runs several of these steps must handle each pair's failure
     * separately to notice where it stopped.
     */
    void onThirdBindOnLoggedReqSuccess(InterfaceProto.ResponseItem response);

    void onThirdBindOnLoggedReqFail(int errCode);

    void onThirdBindOnRegisterReqSuccess(InterfaceProto.ResponseItem response);

    void onThirdBindOnRegisterReqFail(int errCode);

    void onThirdBindSmsReqSuccess(InterfaceProto.ResponseItem response);

    void onThirdBindSmsReqFail(int errCode);

    void onChangeUserWorkSortSuccess(InterfaceProto.ResponseItem response);

    void onChangeUserWorkSortFail(int errCode);

    void onChangeWorkSuccess(InterfaceProto.ResponseItem response);

    void onChangeWorkFail(int errCode);

    void onGetBaseWorkTypeReqSuccess(InterfaceProto.ResponseItem response);

    void onGetBaseWorkTypeReqFail(int errCode);

    void onGetBaseWorkReqSuccess(InterfaceProto.ResponseItem response);

    void onGetBaseWorkReqFail(int errCode);

    /**
     * Fetching a collection, collecting, and checking collection status each have a pair. Stub
     * ignores all three, so a subclass that shows collection state must override every pair it
     * relies on.
     */
    void onGetCollectionReqSuccess(InterfaceProto.ResponseItem response);

    void onGetCollectionReqFail(int errCode);

    void onCollectReqSuccess(InterfaceProto.ResponseItem response);

    void onCollectReqFail(int errCode);

    void onCheckCollectionStatusReqSuccess(InterfaceProto.ResponseItem response);

    void onCheckCollectionStatusReqFail(int errCode);

    void onMergeUserSuccess(InterfaceProto.ResponseItem response);

    void onMergeUserFail(int errCode);

    /**
     * This pair uses Rsp in its names where most others use Req. Overrides must copy the names
     * exactly as declared.
     */
    void onGetMsgCenterRspSuccess(InterfaceProto.ResponseItem response);

    void onGetMsgCenterRspFail(int errCode);

    void onDeleteChantingRecordReqSuccess(InterfaceProto.ResponseItem response);

    void onDeleteChantingRecordReqFail(int errCode);

    /**
     * The chanting album, singles, play record, album-by-work, category, play and share requests
     * each report through their own pair. Overriding one gives no callback for the others.
     */
    void onGetChantingAlbumSuccess(InterfaceProto.ResponseItem response);

    void onGetChantingAlbumFail(int errCode);


    void onGetChantingSinglesSuccess(InterfaceProto.ResponseItem response);

    void onGetChantingSinglesFail(int errCode);

    void onGetChantingPlayRecordSuccess(InterfaceProto.ResponseItem response);

    void onGetChantingPlayRecordFail(int errCode);

    void onGetChantingAlbumByWorkSuccess(InterfaceProto.ResponseItem response);

    void onGetChantingAlbumByWorkFail(int errCode);

    void onGetOfficalWorksSuccess(InterfaceProto.ResponseItem response);

    void onGetOfficalWorksFail(int errCode);

    void onGetChantingCategorySuccess(InterfaceProto.ResponseItem response);

    void onGetChantingCategoryFail(int errCode);

    void onPlayChantingSuccess(InterfaceProto.ResponseItem response);

    void onPlayChantingFail(int errCode);

    void onChantingShareReqSuccess(InterfaceProto.ResponseItem response);

    void onChantingShareReqFail(int errCode);

    void onPostReportReqSuccess(InterfaceProto.ResponseItem response);

    void onPostReportReqFail(int errCode);

    /**
     * The order pairs for delete, pay, list and single order are independent. The failure code
     * alone does not say which order was involved, so a handler must track that itself.
     */
    void onDelOrderReqSuccess(InterfaceProto.ResponseItem response);

    void onDelOrderReqFail(int errCode);

    void onPayOrderReqSuccess(InterfaceProto.ResponseItem response);

    void onPayOrderReqFail(int errCode);

    void onGetOrderReqSuccess(InterfaceProto.ResponseItem response);

    void onGetOrderReqFail(int errCode);

    void onGetSingleOrderReqSuccess(InterfaceProto.ResponseItem response);

    void onGetSingleOrderReqFail(int errCode);

    void onGetRongTokenSuccess(InterfaceProto.ResponseItem response);

    void onGetRongTokenFail(int errCode);

    void onGetkeywordsFail(int errCode);

    void onGetKeywordsSuccess(InterfaceProto.ResponseItem response);
    /**
     * onSearchWork is a separate pair from onSearch. The two are not interchangeable even though
     * their signatures match.
     */
    void onSearchWorkSuccess(InterfaceProto.ResponseItem response);
    void onSearchWorkFail(int errCode);

    void onUpdateUserWorkSuccess(InterfaceProto.ResponseItem response);
    void onUpdateUserWorkFail(int errCode);

    void onUpdateUserProfileSuccess(InterfaceProto.ResponseItem response);
        void onUpdateUserProfileFail(int errCode);

    void onGetGongxiuMomentReqSuccess(InterfaceProto.ResponseItem response);
        void onGetGongxiuMomentReqFail(int errCode);

    /**
     * Adding, deleting, updating and listing user works each report through separate pairs.
     * onChangeWork and onChangeUserWorkSort, declared earlier, are further independent pairs.
     */
    void onAddUserWorkSuccess(InterfaceProto.ResponseItem response);
    void onAddUserWorkFail(int errCode);

    void onDelWorkSuccess(InterfaceProto.ResponseItem response);
    void onDelWorkFail(int errCode);

    void onUserSyncSuccess(InterfaceProto.ResponseItem response);
    void onUserSyncFail(int errCode);

    void onGetWorksSuccess(InterfaceProto.ResponseItem response);
    void onGetWorksFail(int errCode);

    /**
     * Binding a device has its own pair. As with every Fail method, the handler gets only the int
     * code.
     */
    void onBindDeviceSuccess(InterfaceProto.ResponseItem response);
    void onBindDeviceFail(int errCode);

    void onChangePhoneSmsReqSuccess(InterfaceProto.ResponseItem response);
    void onChangePhoneSmsReqFail(int errCode);

    /**
     * For the change-phone request, the Success method is onChangePhoneSuccess and the Fail method
     * is declared as onChangePhoneWorkFail. A subclass must override that exact name to receive
     * change-phone failures.
     */
    void onChangePhoneSuccess(InterfaceProto.ResponseItem response);
    void onChangePhoneWorkFail(int errCode);

    /**
     * onGetSmsCode is a separate pair from the register, forget-password, change-phone and
     * third-party-bind SMS pairs. Each SMS path reaches only its own methods.
     */
    void onGetSmsCodeSuccess(InterfaceProto.ResponseItem response);
    void onGetSmsCodeFail(int errCode);

    /**
     * A class declared inside an interface is implicitly public and static, so it can be created
     * without any outer instance, for example new UserCallback.Stub() { ... } with a few
     * overrides. Because every body is empty, any Success or Fail the subclass does not override
     * discards its argument without any sign that it was called.
     */
    class Stub implements UserCallback {

        @Override
        public void onUserRegisterSuccess(InterfaceProto.ResponseItem response) {

        }

        /**
         * Failures that are not overridden are silently swallowed here, so a subclass that
         * overrides only onUserRegisterSuccess never learns that registration failed.
         */
        @Override
        public void onUserRegisterFail(int errCode) {

        }

        @Override
        public void onUserLoginSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onUserLoginFail(int errCode) {

        }

        @Override
        public void onLoginSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onLoginFail(int errCode) {

        }

        /**
         * A subclass overriding this Success method usually needs onGetUserFail as well. Otherwise
         * a failed fetch leaves the caller waiting with no callback.
         */
        @Override
        public void onGetUserSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetUserFail(int errCode) {

        }

        @Override
        public void onRegisterSmsReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onRegisterSmsReqFail(int errCode) {

        }

        /**
         * Stub lists its methods in a different order from the interface declarations. Java
         * matches overrides by name and signature, so the order has no effect and new methods can
         * go anywhere in the class.
         */
        @Override
        public void onChangePhoneSmsReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onChangePhoneSmsReqFail(int errCode) {

        }

        @Override
        public void onChangePhoneSuccess(InterfaceProto.ResponseItem response) {

        }

        /**
         * The override must use the exact name declared in the interface. A method written as
         * onChangePhoneFail would be a new, unrelated method that the interface never calls.
         */
        @Override
        public void onChangePhoneWorkFail(int errCode) {

        }

        @Override
        public void onBindDeviceSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onBindDeviceFail(int errCode) {

        }

        @Override
        public void onForgetPassSmsReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onForgetPassSmsReqFail(int errCode) {

        }

        /**
         * Stub supplies no default behavior such as logging or retrying. Anything beyond ignoring
         * the result has to live in the subclass.
         */
        @Override
        public void onGetProductSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetProductFail(int errCode) {

        }

        @Override
        public void onSearchSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onSearchFail(int errCode) {

        }

        @Override
        public void onGetGongxiuListReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetGongxiuListReqFail(int errCode) {

        }

        @Override
        public void onGetGongxiuReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetGongxiuReqFail(int errCode) {

        }

        @Override
        public void onJoinGongxiuReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onJoinGongxiuReqFail(int errCode) {

        }

        @Override
        public void onShareH5ReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onShareH5ReqFail(int errCode) {

        }

        @Override
        public void onShareAppReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onShareAppReqFail(int errCode) {

        }

        @Override
        public void onGongxiuLeaveMsgReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGongxiuLeaveMsgReqFail(int errCode) {

        }

        @Override
        public void onShareGongxiuInviteReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onShareGongxiuInviteReqFail(int errCode) {

        }

        /**
         * As with all Stub methods, this one receives the response and returns immediately without
         * reading or storing it. Holding on to the ResponseItem is the subclass's job.
         */
        @Override
        public void onShareGongxiuHxReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onShareGongxiuHxReqFail(int errCode) {

        }

        @Override
        public void onGetBaseWorkTypeReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetBaseWorkTypeReqFail(int errCode) {

        }

        @Override
        public void onGetBaseWorkReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetBaseWorkReqFail(int errCode) {

        }

        @Override
        public void onGetCollectionReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetCollectionReqFail(int errCode) {

        }

        @Override
        public void onCollectReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onCollectReqFail(int errCode) {

        }

        @Override
        public void onCheckCollectionStatusReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onCheckCollectionStatusReqFail(int errCode) {

        }

        @Override
        public void onGetTrumpetNoticeReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetTrumpetNoticeReqFail(int errCode) {

        }

        @Override
        public void onPostQuanZiReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPostQuanZiReqFail(int errCode) {

        }

        @Override
        public void onDeleteQuanZiReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onDeleteQuanZiReqFail(int errCode) {

        }

        /**
         * The Wish and Wish2 methods are stubbed separately. A subclass that overrides only one
         * still gets the empty behavior from the other.
         */
        @Override
        public void onGetWishReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetWishReqFail(int errCode) {

        }

        @Override
        public void onGetWish2ReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetWish2ReqFail(int errCode) {

        }

        @Override
        public void onPostCommentPraiseReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPostCommentPraiseReqFail(int errCode) {

        }

        @Override
        public void onPostCommentTablesReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPostCommentTablesReqFail(int errCode) {

        }

        @Override
        public void onPostArticlePraiseReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPostArticlePraiseReqFail(int errCode) {

        }

        @Override
        public void onGetOffWorkFromCategorySuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetOffWorkFromCategoryFail(int errCode) {

        }

        @Override
        public void onGetUserCountReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetUserCountReqFail(int errCode) {

        }

        @Override
        public void onGetLessonUserReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetLessonUserReqFail(int errCode) {

        }

        /**
         * Both sync pairs, this one and onUserSync further down, are no-ops here. A subclass that
         * reacts to sync must pick the pair that matches the request it made, or override both.
         */
        @Override
        public void onSyncSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onSyncFail(int errCode) {

        }

        @Override
        public void onGetLessonRankingReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetLessonRankingReqFail(int errCode) {

        }

        @Override
        public void onGetArticleTypeReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetArticleTypeReqFail(int errCode) {

        }

        @Override
        public void onPostGongxiuHxReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPostGongxiuHxReqFail(int errCode) {

        }

        @Override
        public void onGetStyleArticleReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetStyleArticleReqFail(int errCode) {

        }

        @Override
        public void onGetSplashReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetSplashReqFail(int errCode) {

        }

        @Override
        public void onGetCircleArticleReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetCircleArticleReqFail(int errCode) {

        }

        @Override
        public void onGetArticleReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetArticleReqFail(int errCode) {

        }

        @Override
        public void onGetArticleDetailedReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetArticleDetailedReqFail(int errCode) {

        }

        @Override
        public void onUserArticleReleaseReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onUserArticleReleaseReqFail(int errCode) {

        }

        @Override
        public void onGetUserArticleReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetUserArticleReqFail(int errCode) {

        }

        @Override
        public void onGetTempleReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetTempleReqFail(int errCode) {

        }

        @Override
        public void onGetFoshiReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetFoshiReqFail(int errCode) {

        }

        /**
         * Payment results that are not overridden are dropped here. A subclass waiting on a
         * payment outcome should override both Success and Fail so it always gets a callback.
         */
        @Override
        public void onPayFoshiReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPayFoshiReqFail(int errCode) {

        }

        @Override
        public void onGetArticleCommentReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetArticleCommentReqFail(int errCode) {

        }

        @Override
        public void onGetArticleTitleStyleReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetArticleTitleStyleReqFail(int errCode) {

        }

        @Override
        public void onGetAdReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetAdReqFail(int errCode) {

        }

        @Override
        public void onShareWorkReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onShareWorkReqFail(int errCode) {

        }

        @Override
        public void onDoLessonReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onDoLessonReqFail(int errCode) {

        }

        @Override
        public void onGetLessonRecordReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetLessonRecordReqFail(int errCode) {

        }

        @Override
        public void onGetFoshiSetReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetFoshiSetReqFail(int errCode) {

        }

        @Override
        public void onGetFahuiReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetFahuiReqFail(int errCode) {

        }

        @Override
        public void onUpdateFozhuSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onUpdateFozhuFail(int errCode) {

        }

        @Override
        public void onGetTempleEventReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetTempleEventReqFail(int errCode) {

        }

        @Override
        public void onGetTempleEventItemsReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetTempleEventItemsReqFail(int errCode) {

        }

        @Override
        public void onPayTempleEventReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPayTempleEventReqFail(int errCode) {

        }

        /**
         * Third-party profile and bind callbacks are empty by default. A multi-step bind flow
         * built on Stub moves forward only through methods the subclass overrides.
         */
        @Override
        public void onGetUserProfileFromThirdpartyReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetUserProfileFromThirdpartyReqFail(int errCode) {

        }

        @Override
        public void onThirdBindOnLoggedReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onThirdBindOnLoggedReqFail(int errCode) {

        }

        @Override
        public void onThirdBindOnRegisterReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onThirdBindOnRegisterReqFail(int errCode) {

        }

        @Override
        public void onThirdBindSmsReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onThirdBindSmsReqFail(int errCode) {

        }

        @Override
        public void onChangeUserWorkSortSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onChangeUserWorkSortFail(int errCode) {

        }

        @Override
        public void onChangeWorkSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onChangeWorkFail(int errCode) {

        }

        /**
         * The empty body means a merge outcome that is not overridden has no effect on the caller.
         */
        @Override
        public void onMergeUserSuccess(InterfaceProto.ResponseItem response) {
        }

        @Override
        public void onMergeUserFail(int errCode) {

        }

        @Override
        public void onGetMsgCenterRspSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetMsgCenterRspFail(int errCode) {

        }

        @Override
        public void onDeleteChantingRecordReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onDeleteChantingRecordReqFail(int errCode) {

        }

        @Override
        public void onGetChantingAlbumSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetChantingAlbumFail(int errCode) {

        }

        @Override
        public void onGetChantingSinglesSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetChantingSinglesFail(int errCode) {

        }

        @Override
        public void onGetChantingPlayRecordSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetChantingPlayRecordFail(int errCode) {

        }

        @Override
        public void onGetChantingAlbumByWorkSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetChantingAlbumByWorkFail(int errCode) {

        }

        @Override
        public void onGetOfficalWorksSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetOfficalWorksFail(int errCode) {

        }

        @Override
        public void onGetChantingCategorySuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetChantingCategoryFail(int errCode) {

        }

        /**
         * Playback and chanting share callbacks do nothing by default, so a player subclass that
         * ignores onPlayChantingFail gets no notice when playback cannot start.
         */
        @Override
        public void onPlayChantingSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPlayChantingFail(int errCode) {

        }

        @Override
        public void onChantingShareReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onChantingShareReqFail(int errCode) {

        }

        @Override
        public void onPostReportReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPostReportReqFail(int errCode) {

        }

        @Override
        public void onDelOrderReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onDelOrderReqFail(int errCode) {

        }

        /**
         * Each order pair is stubbed on its own. A subclass watching for payment must override
         * this pair, not onPayFoshiReq or onPayTempleEventReq.
         */
        @Override
        public void onPayOrderReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onPayOrderReqFail(int errCode) {

        }

        @Override
        public void onGetOrderReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetOrderReqFail(int errCode) {

        }

        @Override
        public void onGetSingleOrderReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetSingleOrderReqFail(int errCode) {

        }

        @Override
        public void onGetRongTokenSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetRongTokenFail(int errCode) {

        }

        /**
         * The Success and Fail methods of the keywords pair sit apart in Stub and differ in the
         * case of one letter. Keep both spellings exactly as the interface declares them when
         * overriding.
         */
        @Override
        public void onGetKeywordsSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onSearchWorkSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onSearchWorkFail(int errCode) {

        }

        @Override
        public void onUpdateUserWorkSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onUpdateUserWorkFail(int errCode) {

        }
        /**
         * Without an override, a keywords failure is ignored just like every other failure in
         * Stub.
         */
        @Override
        public void onGetkeywordsFail(int errCode) {

        }

        @Override
        public void onUpdateUserProfileSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onUpdateUserProfileFail(int errCode) {

        }

        @Override
        public void onGetGongxiuMomentReqSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetGongxiuMomentReqFail(int errCode) {

        }

        @Override
        public void onAddUserWorkSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onAddUserWorkFail(int errCode) {

        }

        @Override
        public void onDelWorkSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onDelWorkFail(int errCode) {

        }

        /**
         * onUserSync is stubbed separately from onSync. Overriding one leaves the other empty.
         */
        @Override
        public void onUserSyncSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onUserSyncFail(int errCode) {

        }

        @Override
        public void onGetWorksSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetWorksFail(int errCode) {

        }

        /**
         * Like every other Stub method, this one only satisfies the interface. A subclass decides
         * what, if anything, happens when an SMS code request succeeds or fails.
         */
        @Override
        public void onGetSmsCodeSuccess(InterfaceProto.ResponseItem response) {

        }

        @Override
        public void onGetSmsCodeFail(int errCode) {

        }




    }

}
