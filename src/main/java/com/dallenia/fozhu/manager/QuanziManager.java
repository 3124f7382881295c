package com.dallenia.fozhu.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuanziManager {

	private static String TAG = "QuanziManager";

	private static QuanziManager sInstance;

	/**
	 * Cache key under which the serialized topic response is kept.
	 */
	private static String KEY_TOPIC = "QuanziMananger.topic";

	/**
	 * Sorting codes that can be passed as toQuanzi's sorting argument.
	 */
	public static int SORTING_QULITY = 1;
	public static int SORTING_TIME = 2;

	public static int DEFAUTL_SORTING = SORTING_QULITY;
	public static int REPLY = 1;
	public static int REPLY_CONVERSATION = 2;

	private QuanziManager() {

		EventBus.getDefault().register(QuanziManager.this);

	}

	public static QuanziManager getInstance() {

		if (sInstance == null) {

			synchronized (QuanziManager.class) {

				sInstance = new QuanziManager();

			}

		}

		return sInstance;

	}

	/**
	 * 从缓存中获取全局配置的专题
	 *
	 * @return 返回专题列表
	 */
	public static List<ModelProto.ArticleTitleStyle> getQuanziTopicFromCache() {

		// Only reads the cache; unlike getQuanziTopic it never starts a network request.
		List<ModelProto.ArticleTitleStyle> ret = new ArrayList<>();

		// getItem giving null means nothing is cached, and the empty list is returned.
		byte[] tmp = CommonDatabaseHelper.getInstance().getItem(KEY_TOPIC);

		if (tmp != null) {

			try {

				UserResponse.GetArticleTitleStyleRsp rsp = UserResponse.GetArticleTitleStyleRsp.parseFrom(tmp);

				ULog.i(TAG, String.format("topic items %d from cache！", rsp.getListsCount()));

				// A cached response with no items also yields the fresh empty list.
				if (rsp.getListsCount() > 0) {

					ret = rsp.getListsList();

				}

				return ret;

			} catch (InvalidProtocolBufferException ipe) {

				ULog.e(TAG, ipe.getMessage());

			}

		}

		return ret;

	}

	/**
	 * 获取全局配置的专题，缓存为空时从服务器拉取
	 *
	 * @return 返回专题列表
	 */
	public static List<ModelProto.ArticleTitleStyle> getQuanziTopic() {

		List<ModelProto.ArticleTitleStyle> ret = new ArrayList<>();

		byte[] tmp = CommonDatabaseHelper.getInstance().getItem(KEY_TOPIC);

		if (tmp != null) {

			try {

				UserResponse.GetArticleTitleStyleRsp rsp = UserResponse.GetArticleTitleStyleRsp.parseFrom(tmp);

				ULog.i(TAG, String.format("topic items %d from cache！", rsp.getListsCount()));

				// A non-empty cached list is returned directly; an empty list or a parse failure
				// falls through to the server fetch.
				if (rsp.getListsCount() > 0) {

					return rsp.getListsList();

				}

			} catch (InvalidProtocolBufferException ipe) {

				ULog.e(TAG, ipe.getMessage());

			}

		}

		// The request is asynchronous: this method returns the empty ret before the callback runs,
		// and callers receive fetched topics through the QuanziTopicUpdate event.
		UserEngine chanzaiEngine = new UserEngine();

		chanzaiEngine.GetArticleTitleStyleReq(new UserCallback.Stub() {

			public void onGetArticleTitleStyleReqFail(int errorCode) {

				super.onGetArticleTitleStyleReqFail(errorCode);

				ULog.e(TAG, ResultMessage.getErrorCodeMessageForPage(errorCode));

			}

			public void onGetArticleTitleStyleReqSuccess(InterfaceProto.ResponseItem responseItem) {

				super.onGetArticleTitleStyleReqSuccess(responseItem);

				// Only an AEC_SUCCESS code is handled; other codes are dropped without a log.
				if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {

					try {

						UserResponse.GetArticleTitleStyleRsp rsp = UserResponse.GetArticleTitleStyleRsp.parseFrom(responseItem.getBinBody());

						boolean isChanged = true;

						if (isChanged) {

							// The event is posted even for an empty list, so listeners also learn
							// of an empty result.
							QuanziTopicUpdate quanziUpdate = new QuanziTopicUpdate(rsp.getListsList());

							EventBus.getDefault().post(quanziUpdate);

						}

						// Only non-empty responses are cached, so after an empty answer the next
						// getQuanziTopic call fetches again.
						if (rsp.getListsCount() > 0) {

							// Stores the raw body bytes, the same form the cache readers parse
							// back with parseFrom.
							CommonDatabaseHelper.getInstance().saveItem(KEY_TOPIC, responseItem.getBinBody().toByteArray());

						}

					} catch (Exception e) { //拦截InvalidProtocolBufferException失败

						ULog.e(TAG, e.toString());

					}

				}

			}

		});

		return ret;

	}

	public static void toPostQuanzi(Activity activity, int keyid, String title, int id) {

		// An empty title is chosen from keyid: 0 or less gives "创建内容" (create content), a positive
		// id gives "编辑" (edit).
		if (TextUtils.isEmpty(title)) {

			if (keyid <= 0) {

				title = "创建内容";

			} else {

				title = "编辑";

			}

		}

		// The title is encoded for the URI; the other values are inserted with %s as given.
		JumpUtil.jumpCommonBrowser(activity, String.format("chanzai://post?title=%s&id=%s&parentid=%s", Uri.encode(title), keyid, id));

	}

	public static void toQuanzi(Activity activity, int id, int sorting, String title) {

		// Unlike the other helpers, title gets no default here.
		JumpUtil.jumpCommonBrowser(activity, String.format("chanzai://posts?title=%s&id=%s&sorting=%s", Uri.encode(title), id, sorting));

	}

	public static void toQuanziDetail(Activity activity, int id, String aritlceTitle, int seq) {

		// A null or empty title is sent as an empty title parameter.
		if (TextUtils.isEmpty(aritlceTitle)) {

			aritlceTitle = "";

		}

		JumpUtil.jumpCommonBrowser(activity, String.format("chanzai://postDetail?title=%s&id=%s&pid=%s", Uri.encode(aritlceTitle), id, seq));

	}

	public static void toQuanziComment(Activity activity, int articleId, String articleTitle) {

		if (TextUtils.isEmpty(articleTitle)) {

			articleTitle = "对话列表";

		}

		JumpUtil.jumpCommonBrowser(activity, String.format("chanzai://postComment?title=%s&id=%s", Uri.encode(articleTitle), articleId));

	}

	public static void toQuanziQuesDetail(Activity activity, int id, String title) {

		if (TextUtils.isEmpty(title)) {

			title = "";

		}

		JumpUtil.jumpCommonBrowser(activity, String.format("chanzai://postWDDetail?title=%s&id=%s", Uri.encode(title), id));

	}

	public static class QuanziTopicUpdate {

		List<ModelProto.ArticleTitleStyle> mList = new ArrayList<>();

		public QuanziTopicUpdate(List<ModelProto.ArticleTitleStyle> list) {

			// Keeps the list passed in, not a copy.
			mList = list;

		}

		public List<ModelProto.ArticleTitleStyle> getList() {

			return mList;

		}

	}

	public static class QuanziPostSuccess {

		private ModelProto.QuanZiArticle mArticle;

		public QuanziPostSuccess(ModelProto.QuanZiArticle mArticle) {

			// Merges the given article into an empty builder, so the event holds its own built
			// message.
			this.mArticle = ModelProto.QuanZiArticle.newBuilder().mergeFrom(mArticle).build();

		}

		public ModelProto.QuanZiArticle getmArticle() {

			return mArticle;

		}

	}

	public static class HuidaPostSuccess {

		private ModelProto.QuanZiArticle mArticle;

		public HuidaPostSuccess(ModelProto.QuanZiArticle mArticle) {

			this.mArticle = ModelProto.QuanZiArticle.newBuilder().mergeFrom(mArticle).build();

		}

		public ModelProto.QuanZiArticle getmArticle() {

			return mArticle;

		}

	}

	public static void toI(Activity activity) {

		JumpUtil.jumpCommonBrowser(activity, String.format("chanzai://postI?title=%s", "我的创作"));

	}

	public static void toITrash(Activity activity) {

		JumpUtil.jumpCommonBrowser(activity, String.format("chanzai://postITrash?title=%s", "我的草稿"));

	}

}
