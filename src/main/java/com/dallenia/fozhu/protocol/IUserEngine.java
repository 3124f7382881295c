/*
 * Declares the user-side requests an engine must provide: SMS codes, registration and login,
 * third-party binding, profiles, works and chanting, articles and comments, group practice,
 * temples, orders, payments, sharing and search. Some methods return an int and take an
 * ActionCallback; others return nothing, and some of those take no callback.
 */
package com.dallenia.fozhu.protocol;

import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;

import java.util.List;

public interface IUserEngine {
    int GetUserCountReq(String userId, int userCountType, int type, ActionCallback callback);

    int getOffWorkFromCategory(int categoryId, int private_resource, ActionCallback callback);

    /**
     * Takes only the phone number, with no callback and no return value.
     */
    void getSmsCode(String phone);

    void userRegister(String phone, String password, String code);

    void userLogin(String phone, String password);

    /**
     * Combines phone, password and code with a LOGIN_CODE that selects the login kind.
     */
    void login(String phone, String password, String code, CommProto.LOGIN_CODE loginCode);

    void getUser(String userId);

    void getRongToken();

    void updateUserProfile(ModelProto.UserProfile userProfile);

    void searchWork(String workId);

    /**
     * Takes a list of bundles to sync in one call.
     */
    void syncReq(List<ModelProto.FzBundle> bundles);

    void userSync(int workid, int chantingid, boolean synchronous);

    int getWorks(int chantingid, long phone, ActionCallback callback);

    /**
     * Binds a third-party account at registration together with the phone, password and SMS code.
     */
    int ThirdBindOnRegisterReq(ModelProto.ThirdUser thirdUser,String phone,String pass,String code,ActionCallback callback);

    int ThirdBindSmsReq(ModelProto.ThirdUser thirdUser,String phone,ActionCallback callback);

    int ForgetPassSmsReq(String phone,ActionCallback callback);

    int RegisterSmsReq(String phone,ActionCallback callback);

    int ChangePhoneSms(String phone,ActionCallback callback);

    /**
     * Binds a third-party account for a user who is already logged in, so only the third-party
     * user is passed.
     */
    int ThirdBindOnLoggedReq(ModelProto.ThirdUser thirdUser,ActionCallback callback);

    int CollectReq(ModelProto.Collection collection,int type,ActionCallback callback);

    int GetWishReq(int bestWorkId, ActionCallback callback);

    int GetCircleArticleReq(int type, ActionCallback callback);

    int GetStyleArticleReq(int styleId, int type, int start, int size, ActionCallback callback);

    int GetUserArticleReq(int mId, int i, ActionCallback callback);

    int GetBaseWorkTypeReq(ActionCallback callback);

    int GetBaseWorkReq(int type, int id, ActionCallback callback);

    int GetCollectionReq(int mId, ActionCallback callback);

    int GetWish2Req(int id, ActionCallback callback);



    int GetArticleTitleStyleReq(ActionCallback callback);

    int GetArticleTypeReq(ActionCallback callback);

    int GetArticleCommentReq(int articleId, int start, int size, ActionCallback callback);

    int ChantingShareReq(int foRecId,int chantingId,ActionCallback callback);

    int GetArticleDetailedReq(int articleId, ActionCallback callback);

    int PostArticlePraiseReq(int articleId, ActionCallback callback);

    int PostCommentPraiseReq(int commentId, ActionCallback callback);

    int GetArticleReq(int id, ActionCallback callback);

    int DelOrderReq(ModelProto.Order order,ActionCallback callback);

    void getProductReq(String product_id);

    void changePhone(String phone, String code);

    /**
     * Takes a search key and a Search_Type, plus two ints for type and scripture type.
     */
    int search(String key,int type,CommProto.Search_Type searchType,int scriptureType,ActionCallback callback);

    void getKeywords(CommProto.Search_Type searchType);

    int GetGongxiuListReq(int num,int start,ActionCallback callback);

    int GetGongxiuReq(int int_id,ActionCallback callback);

    int GetFahuiReq(int id,ActionCallback callback);

    int GetFoshiSetReq(int start,ActionCallback callback);

    int GetFoshiReq(int type,int id,ActionCallback callback);

    int GetLessonRecordReq(int type,int page,ActionCallback callback);

    int GetTrumpetNoticeReq(ActionCallback callback);

    int DoLessonReq(int id,int count,int type,ActionCallback callback);

    int GetMsgCenterReq(int page,ActionCallback callback);

    int GetGongxiuMomentReq(int type,int page,ActionCallback callback);

    int CheckCollectionStatusReq(String target_id,ActionCallback callback);

    int GetTempleReq(int page,ActionCallback callback);

    int GetTempleEventReq(int templeId,int page,CommProto.BenefitSourceType sourceType,ActionCallback callback);

    int GetTempleEventItemsReq(int type,int page,ActionCallback callback);

    /**
     * Takes pay type, target id, contact name and phone, and a count.
     */
    int PayTempleEventReq(CommProto.Pay_Type payType,int foshiId,String name,String phone,int count,ActionCallback callback);

    int PayFoshiReq(CommProto.Pay_Type payType,int foshiId,String name,String phone,int count, ActionCallback callback);

    int PostGongxiuHxReq(int gongxiu_id,int type,String content,int img_count,int char_count, ActionCallback callback);

    int JoinGongxiuReq(int foshiId,int type, ActionCallback response);

    int getChantingAlbum(int type,int page,int start,ActionCallback callback);

    int GetLessonRankingReq(int lessonId,CommProto.GongxiuRankingType rankingType,int page, ActionCallback callback);

    int GetLessonUserReq(int type,int page, ActionCallback callback);

    int GetUserProfileFromThirdpartyReq(ModelProto.ThirdUser thirdUser, ActionCallback callback);

    int GetAdReq(ActionCallback callback);

    int DeleteQuanZiReq(int foRecId,ActionCallback callback);

    int GetSplashReq(ActionCallback callback);

    int PostQuanZiReq(ModelProto.QuanZiArticle quanZiArticle,ActionCallback callback);

    int getChantingSingles(int page,int size,int end,ActionCallback callback);

    int getChantingAlbumByWork(int album_id,ActionCallback callback);

    int getChantingPlayRecord(int page,ActionCallback callback);

    /**
     * A single call can delete several records by id, with a flag for also cancelling the
     * collection.
     */
    int DeleteChantingRecordReq(boolean is_cancel_collection,List<Integer> int_ids,ActionCallback callback);

    int playChantingReq(ModelProto.ChantingSingle chantingSingle,ActionCallback callback);

    /**
     * Takes a callback but returns nothing, unlike changeUserWorkSort below, which returns an int.
     */
    void addUserWork(ModelProto.Work work,ActionCallback callback);

    void delUserWork(int foRecId,ActionCallback callback);

    /**
     * Takes the new order as a list of UserWorkSort entries.
     */
    int changeUserWorkSort(List<ModelProto.UserWorkSort> foRecIds,ActionCallback callback);

    void changeWork(int foRecId,ActionCallback callback);

    void updateUserWork(ModelProto.Work work);

    void updateFozhuReq(ModelProto.HandDevice handDevice);

    /**
     * Takes a device and an int type to bind it.
     */
    void bindDevice(ModelProto.HandDevice handDevice, int type);

    void mergeUser(boolean merge);

    int PostReportReq(int target_id, int type,String cause,ActionCallback callback);

    int ShareH5Req(String id,ActionCallback callback);

    int ShareAppReq(ActionCallback callback);

    int GetOrderReq(CommProto.Order_Type type,int start,ActionCallback callback);

    int GetSingleOrderReq(ModelProto.Order order,ActionCallback callback);

    int PayOrderReq(CommProto.Pay_Type type,ModelProto.Order order,ActionCallback callback);

    int ShareWorkReq(ModelProto.Work work,ActionCallback callback);

    int ShareGongxiuInviteReq(int gongxiuId,ActionCallback callback);

    int ShareGongxiuHxReq(int gongxiuId, int articleType, String articleId, int fzhuIndex,ActionCallback callback);

    int getChantingCategory(int workId, int start, ActionCallback callback);

    int getOfficalWorks(int type, int time, ActionCallback callback);

    int GongxiuLeaveMsgReq(int gongxiuId, String msg, ActionCallback callback);

    int PostCommentTablesReq(ModelProto.CommentTables commentTables,ActionCallback callback);

}
