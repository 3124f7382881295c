/*
 * Keeps the latest GetRecommendRsp in memory and, as bytes, in CommonDatabaseHelper under a key
 * derived from the GetRecommend command, and answers lookups from it. On construction it loads the
 * cached bytes on an RxJava io worker and then requests fresh data; a successful reply through
 * refresh() replaces both copies via save, and a SidChangedEvent on the EventBus triggers another
 * refresh. The list lookups filter mRecommendRsp by recommendation type or by the ids of a temple
 * fahui tag and return empty lists while nothing is loaded.
 */
package com.dallenia.fozhu.manager;

import android.os.Message;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.CmdProto;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.protocol.ActionCallback;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class RecommendManager {

	private static final String LOG_TAG = "RecommendManager";

	private static volatile RecommendManager mInstance;

	/**
	 * Null until the background cache load or save fills it.
	 */
	UserResponse.GetRecommendRsp mRecommendRsp;

	/**
	 * The cache key is the text form of the GetRecommend command enum.
	 */
	String mKey = String.valueOf(CmdProto.APP_COMMAND.GetRecommend);

	SystemEngine mSystemEngine;

	public RecommendManager() {
		EventBus.getDefault().register(RecommendManager.this);
		mSystemEngine = new SystemEngine();
		final Scheduler.Worker worker = Schedulers.io().createWorker();
		// The cache load finishes before the request starts, so a stale cached copy cannot
		// overwrite a newer server reply.
		worker.schedule(() -> {
			byte[] tmp = CommonDatabaseHelper.getInstance().getItem(mKey);
			if (tmp != null) {
				try {
					mRecommendRsp = UserResponse.GetRecommendRsp.parseFrom(tmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			refresh();
			// The worker is used for this single task and released afterwards.
			worker.unsubscribe();
		});
	}

	public static RecommendManager getInstance() {
		if (mInstance == null) {
			synchronized (RecommendManager.class) {
				if (mInstance == null) {
					mInstance = new RecommendManager();
				}
			}
		}
		return mInstance;
	}

	@Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
	public void handleUIEvent(Message m) {
	}

	/**
	 * The caller's callback handles the reply; this path does not call save, so the stored
	 * response is not updated.
	 */
	public void refresh(ActionCallback callback){
		mSystemEngine.getRecommend(CommProto.Recommend_Type.RECOMMEND_ALL, callback);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Events.SidChangedEvent event) {
		refresh();
	}

	public void refresh() {
		mSystemEngine.getRecommend(CommProto.Recommend_Type.RECOMMEND_ALL, new SystemCallback.Stub() {
			@Override
			public void onGetRecommendFail(int errorCode) {
				super.onGetRecommendFail(errorCode);
				ULog.d(LOG_TAG, "errCode:" + errorCode);
			}

			@Override
			public void onGetRecommendSuccess(InterfaceProto.ResponseItem response) {
				super.onGetRecommendSuccess(response);
				if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
					UserResponse.GetRecommendRsp rsp = null;
					try {
						rsp = UserResponse.GetRecommendRsp.parseFrom(response.getBinBody());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A parse failure keeps the current data.
					if (rsp == null) {
						return;
					}
					RecommendManager.getInstance().save(rsp);
				} else {
					// On an error code the server message is toasted on the top activity; any
					// exception from that is only printed.
					try {
						CustomToast.makeText(BaseActivity.sTopActivity, response.getErr().getMsg(), 0).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Replaces the in-memory copy and writes the bytes the constructor parses on the next load.
	 */
	public void save(UserResponse.GetRecommendRsp mRecommendRsp) {
		this.mRecommendRsp = mRecommendRsp;
		CommonDatabaseHelper.getInstance().saveItem(mKey, mRecommendRsp.toByteArray());
	}

	public List<ModelProto.RecommendTempleFahuiTag> getFahuiTags(String tag) {
		List<ModelProto.RecommendTempleFahuiTag> list = new ArrayList();
		if (mRecommendRsp == null) return list;
		// Returns the response's own tag list after logging each tag's name, flag and ids.
		list = mRecommendRsp.getTempleFahuiTagsList();
		for(ModelProto.RecommendTempleFahuiTag i:list){
			ULog.d(LOG_TAG, i.getTagName() + "\n" + i.getShowFlag() + "\n" + i.getIdsList());
		}
		ULog.d(LOG_TAG, "mRecommendRsp.getFahuiTagsList():" + mRecommendRsp.getTempleFahuiTagsCount());
		return list;
	}

	/**
	 * 判断fahui条目是否能显示第二个Tag
	 * @param tag
	 * @return true 显示
	 */
	public boolean canShowInFahuiItem(String tag){
		List<ModelProto.RecommendTempleFahuiTag> list = new ArrayList();
		if(mRecommendRsp == null) return false;
		list = mRecommendRsp.getTempleFahuiTagsList();
		for(ModelProto.RecommendTempleFahuiTag i:list){
			// The first tag with a matching name decides: showFlag 1 gives false, any other flag
			// true; no match gives true, and no loaded data gives false.
			if(i.getTagName().equals(tag)){
				if(i.getShowFlag() == 1) return false;
				else return true;
			}
		}
		return true;
	}

	public List<ModelProto.Recommend> getListByType(CommProto.Recommend_Type type) {
		List<ModelProto.Recommend> list = new ArrayList<>();
		if (mRecommendRsp == null) return list;
		for(ModelProto.Recommend i:this.mRecommendRsp.getRecommendList()){
			if(i.getType().equals(type)) list.add(i);
		}
		ULog.d(LOG_TAG, "Recommend_Type:" + type.toString() + "推荐 has " + list.size() + "...");
		return list;
	}

	public List<ModelProto.Recommend> getFahuiByTag(ModelProto.RecommendTempleFahuiTag tag) {
		List<ModelProto.Recommend> list = new ArrayList<>();
		if (mRecommendRsp == null) return list;
		List<ModelProto.Recommend> listOri = mRecommendRsp.getRecommendList();
		ModelProto.Fahui fahuiPb = null;
		// Output follows the tag's id order: for ids [7, 3] every match for fahui 7 comes before
		// those for 3, and an id listed twice adds its matches twice. Each TEMPLE_FAHUI
		// recommend's extra is read as a Fahui; extras of another type or that fail to parse are
		// skipped.
		for(int fid:tag.getIdsList()){
			for(ModelProto.Recommend i:listOri){
				if(!i.getType().equals(CommProto.Recommend_Type.RECOMMEND_TEMPLE_FAHUI)) continue;
				Any any = i.getExtra();
				if(any.is(ModelProto.Fahui.class)) {
					try {
						fahuiPb = ModelProto.Fahui.parseFrom(any.getValue());
					} catch (InvalidProtocolBufferException e) {
						fahuiPb = null;
					}
				}else fahuiPb = null;
				if(fahuiPb != null) {
					if(fahuiPb.getId() == fid) list.add(i);
				}
			}
		}
		ULog.d(LOG_TAG, "getFahuiByTag.tag:" + tag.getTagName() + "\n has " + list.size() + "...");
		return list;
	}
}
