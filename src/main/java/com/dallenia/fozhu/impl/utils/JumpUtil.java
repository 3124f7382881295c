package com.dallenia.fozhu.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.gallery.ImageData;
import com.quanetor.common.urldrawable.DownloadParams;
import com.quanetor.common.urldrawable.ProtocolDownloader;
import com.quanetor.common.urldrawable.URLDrawableHandler;
import com.quanetor.common.utils.AlbumUtil;
import com.quanetor.common.utils.FileUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzaimusic.activity.PlayingActivity;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.service.MusicPlayer;
import com.dallenia.basic.CommProto.ImgInfo;
import com.dallenia.basic.ErrProto.APP_ERROR_CODE;
import com.dallenia.basic.InterfaceProto.ResponseItem;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.ModelProto.BaseWork;
import com.dallenia.basic.ModelProto.ChantingAlbum;
import com.dallenia.basic.ModelProto.ChantingSingle;
import com.dallenia.basic.ModelProto.SystemMsg;
import com.dallenia.basic.ModelProto.Work;
import com.dallenia.basic.UserResponse.GetChantingAlbumFromWorkRsp;
import com.dallenia.basic.UserResponse.GetChantingAlbumRsp;
import com.dallenia.basic.UserResponse.GetChantingSingleRsp;
import com.dallenia.basic.UserResponse.GetSingleOrderRsp;
import com.dallenia.basic.UserResponse.GetWorkRsp;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.activity.BrowserActivity;
import com.dallenia.fozhu.activity.CalendarActivity;
import com.dallenia.fozhu.activity.CommonEditActivity;
import com.dallenia.fozhu.activity.FojingActivity;
import com.dallenia.fozhu.activity.FoshiTogetherActivity;
import com.dallenia.fozhu.activity.GalleryActivity;
import com.dallenia.fozhu.activity.HistoryActivity;
import com.dallenia.fozhu.activity.HomeTabActivity;
import com.dallenia.fozhu.activity.LinkProxyActivity;
import com.dallenia.fozhu.activity.LockScreenActivity;
import com.dallenia.fozhu.activity.LoginPhoneActivity;
import com.dallenia.fozhu.activity.MessageCenterActivity;
import com.dallenia.fozhu.activity.NotifySettingActivity;
import com.dallenia.fozhu.activity.OrderActivity;
import com.dallenia.fozhu.activity.PhotoCropActivity;
import com.dallenia.fozhu.activity.PhotoListActivity;
import com.dallenia.fozhu.activity.RegActivity;
import com.dallenia.fozhu.activity.ScannerActivity;
import com.dallenia.fozhu.activity.SplashActivity;
import com.dallenia.fozhu.activity.UserGuideActivity;
import com.dallenia.fozhu.activity.UserWorksActivity;
import com.dallenia.fozhu.activity.ZhuanDetailActivity;
import com.dallenia.fozhu.activity.ZhuanjifenleiActivity;
import com.dallenia.fozhu.activity.ZhuanjiliebiaoActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.app.InitUrlDrawableStep;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.manager.SystemEventManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JumpUtil {
	private static final String TAG = "JumpUtil";
	public static final String CUSTOMER_SERVICE_ID = "KEFU1431921363913";
	
	public static final String IMAGES[] = {
		"http://pic2.sc.chinaz.com/files/pic/pic9/201503/apic10157.jpg", 
		"http://pic.sc.chinaz.com/files/pic/pic9/201503/apic10158.jpg", 
		"http://pic1.sc.chinaz.com/files/pic/pic9/201503/apic10055.jpg",
		"http://pic.sc.chinaz.com/files/pic/pic9/201503/apic9964.jpg",
	};

	public static interface onAddWork {
		/**
		 * 成功 
		 * @return 是否已处理 
		 */
		public boolean onSuccess();
		
		/**
		 * 失败 
		 * @return 是否已处理 
		 */
		public boolean onFail();
	}
	
	/**
	 * jumpLockScreenActivity 
	 * @param context
	 * @param content
	 */
	public static void jumpLockScreenActivity(final Context context, final SystemMsg content) {
        // CLEAR_TOP brings an existing LockScreenActivity to the front instead of stacking a new
        // one. NO_USER_ACTION keeps the current activity from receiving onUserLeaveHint.
        // NO_HISTORY drops the lock screen from the back stack once the user leaves it.
        Intent i = new Intent();
        i.setClass(context, LockScreenActivity.class); 
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The SystemMsg object itself goes under "content". The album and order jumps below pass
        // serialized bytes instead.
        i.putExtra("content", content);

        if (Activity.class.isInstance(context) == false) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(i);
	}
	
	
	/**
	 * When no installed app handles ACTION_IMAGE_CAPTURE, resolveActivity returns null and the
	 * method does nothing, so no result ever reaches onActivityResult for resultIntentId.
	 */
	public static void jumpCameraApp(Activity activity, int resultIntentId, String targetPhotoPath){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) { 
			// The target file is created before the camera is asked to write into it through
			// EXTRA_OUTPUT. With EXTRA_OUTPUT set, the photo is saved at that path rather than
			// returned in the result data.
			FileUtil.createNewFile(targetPhotoPath);
			
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(targetPhotoPath))); 
			activity.startActivityForResult(cameraIntent, resultIntentId);
		}
	}
	
	/**
	 * jump to gallery 
	 * @param context
	 * @param list
	 */
	public static void jumpGallery(final Context context, List<ImgInfo> list, int index, Rect rect) {
		// Each image is given as a path to a local cached file when the download cache already
		// holds it, and as its remote URL otherwise. This lets the gallery open cached images
		// without a new download.
		Intent i = new Intent();
		i.setClass(context, GalleryActivity.class);
		
		// convert ImageData
		ArrayList<ImageData> images = new ArrayList<ImageData>(list.size());
		// Each ImgInfo yields exactly one ImageData, so the output list keeps the input order and
		// size, and index refers to the same position in both.
		for (ImgInfo entity : list) {
			ImageData imageData = new ImageData();
			DownloadParams params = new DownloadParams();
			
			// large image
			params.urlStr = entity.getImgurl();
			imageData.largeImageFile = entity.getImgurl();
			imageData.thumbImageFile = entity.getThumbImgurl();
			
			// Any failure leaves the remote URL in largeImageFile, because it was assigned before
			// this block. Failures include a malformed URL, no downloader for the scheme, or a
			// failed cache load.
			try {
				// if it is HTTP URL 
				params.url = new URL(params.urlStr);
				ProtocolDownloader downloader = InitUrlDrawableStep.sUrlFactory.doGetDownloader(params.url.getProtocol());	
				
				// if it is saved in local disk 
				boolean immidiate = downloader.hasDiskFile(params); 
				URLDrawableHandler.Adapter adapter = new URLDrawableHandler.Adapter(); 
				if (immidiate == true) {
					imageData.largeImageFile = downloader.loadImageFile(params, adapter).getAbsolutePath(); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// thumbnail 
			params.urlStr = entity.getThumbImgurl();
			try {
				// if it is HTTP URL 
				params.url = new URL(params.urlStr);
				ProtocolDownloader downloader = InitUrlDrawableStep.sUrlFactory.doGetDownloader(params.url.getProtocol());	
				
				// if it is saved in local disk 
				boolean immidiate = downloader.hasDiskFile(params); 
				URLDrawableHandler.Adapter adapter = new URLDrawableHandler.Adapter(); 
				if (immidiate == true) {
					imageData.thumbImageFile = downloader.loadImageFile(params, adapter).getAbsolutePath(); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// add
			images.add(imageData);
		}
		
		// Because every entry adds one item, the list is empty only when the input list was empty.
		// In that case no screen is opened.
		if (images.isEmpty()) {
			return;
		}
		
		// START
		i.putParcelableArrayListExtra("key_list",  images);
		// The index is passed as given and is not checked against the list size.
		i.putExtra("key_index", index);
		
		if (Activity.class.isInstance(context) == false) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// The bounds rectangle is optional. When rect is null, the key is simply absent from the
		// Intent.
		if (rect != null)
			i.putExtra("KEY_THUMBNAL_BOUND",  rect);
		
        context.startActivity(i);
	}
	
	public static void jumpCommonEdit(final Activity activity, int reqCode, String original, int type, int max) {
		// The editor's result comes back to activity.onActivityResult under reqCode. The keys mix
		// hyphens and underscores ("key-text", "key_type", "key-max") and must be spelled exactly
		// this way.
		Intent i = new Intent();
		i.setClass(activity, CommonEditActivity.class);
		
		i.putExtra("key-text", original); 
		i.putExtra("key_type", type); 
		i.putExtra("key-max", max); 
		
        activity.startActivityForResult(i, reqCode);
	}
	
	public static void jumpAlbumListAndEdit(Activity activity, String fromWhere, int type) {
        Intent i = new Intent();
        i.setClass(activity, PhotoListActivity.class); 
        if (Activity.class.isInstance(activity) == false) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        String targetSDCardPath = "";
        // A type of 0 selects the user photo path, and any other value selects the pet photo path.
        // The same type is also sent as the mask shape type.
        if (type == 0) {
        	targetSDCardPath = AccountManager.getInstance().getFullUserPhotoPath();
        } else {
        	targetSDCardPath = AccountManager.getInstance().getFullPetPhotoPath();
        }

        i.putExtra("PhotoConst.TARGET_PATH", targetSDCardPath);
    	i.putExtra("PhotoConst.EDIT_MASK_SHAPE_TYPE", type);
    	i.putExtra("PeakConstants.FromWhere", fromWhere);
    	i.putExtra("PhotoConst.IS_SINGLE_NEED_EDIT", true);
    	i.putExtra("select_mode", 1);
    	
        activity.startActivity(i); 
        AlbumUtil.anim(activity, false, true);
	}
	
	/**
	 * 此处跳转，已经产生照片，跳转到编辑界面 
	 * @param context
	 */
	public static void jumpCropPhotoPage(Context context, int type, String fromWhere, String path) {
        // The one path is stored both as the target path and as the single source photo path.
        Intent i = new Intent();
    	i.putExtra("PhotoConst.TARGET_PATH", path);
    	i.putExtra("PhotoConst.EDIT_MASK_SHAPE_TYPE", type);
    	i.putExtra("PeakConstants.FromWhere", fromWhere);
        
        // start to edit
    	i.setClass(context, PhotoCropActivity.class);
		i.putExtra("PhotoConst.SINGLE_PHOTO_PATH", path);
    	
        if (Activity.class.isInstance(context) == false) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);	
	}
	
	/**
	 * jump to browser 
	 * @param context
	 * @param url
	 */
	public static void jumpCommonBrowser(final Context context, String url) {
		// The network check runs first, and the browser screen is opened whatever that check
		// finds.
		SystemEventManager.getInstance().noNetCheck();
		
		Intent i = new Intent();
		i.setClass(context, BrowserActivity.class);
		i.putExtra("key-url", url);
		
		checkIfNeedNewTask(context,
				i);
	}
	
	/**
	 * 页面跳转到客服 
	 * @param context
	 * @param subtitle
	 * @param enter_url
	 */
	public static void jumpPageKefu(final Context context, String subtitle, String enter_url) { 
		// Null or empty arguments become "" before encoding, so URLEncoder.encode is never handed
		// null.
		subtitle = TextUtils.isEmpty(subtitle) ? "" : subtitle;
		enter_url = TextUtils.isEmpty(enter_url) ? "" : enter_url;
		String url = "chanzai://feedback?memo=" + URLEncoder.encode(subtitle) + "&enterurl=" + URLEncoder.encode(enter_url);
		
		jumpCommonBrowser(context, url); 
	}
	
	public static void jumpChantingDetailByWorkBaseID(final Context context, final String workbaseid) {
		// The progress indicator is dismissed on every callback path below, including a parse
		// failure and a server error.
		BaseActivity.showProgress();
		
		UserEngine userEngine = new UserEngine();
		// workbaseid must be a decimal integer string. Integer.parseInt throws
		// NumberFormatException otherwise.
		userEngine.getChantingAlbumByWork(Integer.parseInt(workbaseid), 
				new UserCallback.Stub() {
			@Override
			public void onGetChantingAlbumByWorkSuccess(final ResponseItem response) {
				super.onGetChantingAlbumByWorkSuccess(response); 
				if (response.getErr().getErrorCode() == APP_ERROR_CODE.AEC_SUCCESS) {
					GetChantingAlbumFromWorkRsp rsp;
					try {
						// A body that fails to parse is only logged, and no screen is opened.
						rsp = GetChantingAlbumFromWorkRsp.parseFrom(response.getBinBody());
						
						ChantingAlbum chantingAlbum = rsp.getAlbum(); 
						
						// JUMP
						Intent i = new Intent();
						i.setClass(context, ZhuanDetailActivity.class);
						// The album goes under "CATEGORY_ID" as its protobuf bytes, so the
						// receiving screen has to parse them back into a ChantingAlbum.
						i.putExtra("CATEGORY_ID", chantingAlbum.toByteArray());
						
						checkIfNeedNewTask(context,
								i);
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace(); 
					}
				} else {
					// A non-success code shows the server's message as a toast instead of
					// navigating.
					CustomToast.makeText(context, 
							R.drawable.common_alert_icon, 
							response.getErr().getMsg(), 
							Toast.LENGTH_SHORT)
						.show();
				}
				BaseActivity.dismisProgress();
			}
			
			@Override
			public void onGetChantingAlbumByWorkFail(int errorCode) {
				super.onGetChantingAlbumByWorkFail(errorCode);
				// A request failure only clears the progress indicator and shows nothing to the
				// user.
				BaseActivity.dismisProgress();
			}
		});
	}
	
	/**
	 * jumpChantingDetail 
	 * @param context
	 * @param datumid
	 * @param title 
	 */
	public static void jumpChantingDetail(final Context context, final String datumid, final String title) {
		BaseActivity.showProgress();
		
		UserEngine userEngine = new UserEngine();
		// datumid must be a decimal integer string, as parseInt requires.
		userEngine.getChantingAlbum(0, Integer.parseInt(datumid), 0, 
				new UserCallback.Stub() {
			@Override
			public void onGetChantingAlbumSuccess(final ResponseItem response) {
				super.onGetChantingAlbumSuccess(response); 
				if (response.getErr().getErrorCode() == APP_ERROR_CODE.AEC_SUCCESS) {
					GetChantingAlbumRsp rsp;
					try {
						rsp = GetChantingAlbumRsp.parseFrom(response.getBinBody());
						
						// getAlbum(0) throws when the response holds no albums. The catch below
						// then swallows that exception, and no screen is opened.
						ChantingAlbum chantingAlbum = rsp.getAlbum(0); 
						
						// JUMP
						Intent i = new Intent();
						i.setClass(context, ZhuanDetailActivity.class);
						i.putExtra("CATEGORY_ID", chantingAlbum.toByteArray());
						i.putExtra("KEY_TITLE",  title);
						
						checkIfNeedNewTask(context,
								i);
					} catch (Exception e) {
						e.printStackTrace(); 
					}
				} else {
					CustomToast.makeText(context, 
							R.drawable.common_alert_icon, 
							response.getErr().getMsg(), 
							Toast.LENGTH_SHORT)
						.show();
				}
				BaseActivity.dismisProgress();
			}
			
			@Override
			public void onGetChantingAlbumFail(int errorCode) {
				super.onGetChantingAlbumFail(errorCode);
				BaseActivity.dismisProgress();
			}
		}); 
	}

	/**
	 * jumpChantingCategory 
	 * @param context
	 * @param categoryId
	 * @param title 
	 */
	public static void jumpChantingCategory(final Context context, final String categoryId, final String title) {
		// An empty or null id opens the category overview. Any other value must parse as an int;
		// for example, "12" opens the album list for category 12.
		if (TextUtils.isEmpty(categoryId)) {
			// JUMP
			Intent i = new Intent();
			i.setClass(context, ZhuanjifenleiActivity.class);
			i.putExtra("KEY_TITLE",  title);
			checkIfNeedNewTask(context,
					i);
			
			return;
		}
		
		jumpZhuanji(context, Integer.parseInt(categoryId), title); 
	}

	public static void jumpZhuanji(final Context context, final int categoryId, final String title) {
		// JUMP
		Intent i = new Intent();
		i.setClass(context, ZhuanjiliebiaoActivity.class);
		// Here "CATEGORY_ID" carries an int, whereas the detail jumps put album bytes under the
		// same key.
		i.putExtra("CATEGORY_ID", categoryId);
		i.putExtra("KEY_TITLE",  title);
		checkIfNeedNewTask(context,
				i);
	}

	public static void jumpLogin(final Activity context) {
		// The screen is started directly, without the flag or the failure handling of
		// checkIfNeedNewTask, so a failed start propagates to the caller.
		context.startActivity(new Intent(context, LoginPhoneActivity.class));
	}
	
	public static void jumpUpdate(final Context context) {
		
	}

	public static void jumpMessageComment(final Context context) {
		
	}

	public static void jumpMessageLike(final Context context) {
		
	}

	public static void jumpMessageSystem(final Context context) {
		
	}

	public static void jumpSplash(final Context context) {
		Intent i = new Intent();

        i.setClass(context, SplashActivity.class);

		checkIfNeedNewTask(context,
				i);
	}
	
	/**
	 * 欢迎页 
	 * @param context
	 */
	public static void jumpUserGuild(Context context, boolean needBack) {
        // Unlike most jumps, this start is not wrapped in checkIfNeedNewTask's try/catch, so an
        // exception reaches the caller.
        Intent i = new Intent();
        i.setClass(context, UserGuideActivity.class); 
        i.putExtra("key_needback", needBack); 
        if (Activity.class.isInstance(context) == false) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
	}
	
	public static void jumpMaskguild(final Context context) {
		// Opens no screen. It only shows a "stay tuned" toast.
		CustomToast.makeText(context, 
				R.drawable.common_alert_icon, 
				"敬请期待！", 
				Toast.LENGTH_SHORT)
			.show();
	}

	public static void jumpHomeTabActivity(Context context, int tab_idx) {
        Intent i = new Intent();
        i.setClass(context, HomeTabActivity.class); 
        i.putExtra("tab_idx", tab_idx); 
        if (Activity.class.isInstance(context) == false) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
	}

	public static void jumpMsgCenter(final Context context, final String title, final String text) {
		// JUMP
		Intent i = new Intent();
		i.setClass(context, MessageCenterActivity.class);
		i.putExtra("KEY_TITLE",  title);
		checkIfNeedNewTask(context,
				i);
	}

	public static void jumpUserWorks(final Context context, final String title) {
		// JUMP
		Intent i = new Intent();
		i.setClass(context, UserWorksActivity.class);
		i.putExtra("KEY_TITLE",  title);
		checkIfNeedNewTask(context,
				i);
	}

	public static void jumpSetting(final Context context, final String title) {
		// JUMP
		Intent i = new Intent();
		i.setClass(context, NotifySettingActivity.class);
		i.putExtra("KEY_TITLE",  title);
		checkIfNeedNewTask(context,
				i);
	}

	public static void jumpFoshiTogether(final Context context, final String title) {
		// JUMP
		Intent i = new Intent();
		i.setClass(context, FoshiTogetherActivity.class);
		i.setClass(context, FoshiTogetherActivity.class);
		i.putExtra("KEY_ORDER",  title);
		checkIfNeedNewTask(context,
				i);
	}

	public static void jumpSubjectList(final Context context) {

	}

	/**
	 * jump to work list 
	 * @param context
	 * @param current 引路需要打开的tab页 
	 * @param title 标题 
	 */
	public static void jumpWorks(final Context context, final String current, final String title) {
		// JUMP
		Intent i = new Intent();
		i.setClass(context, FojingActivity.class);
		// current must be a decimal integer string. It is stored as an int.
		i.putExtra("CURRENT",  Integer.parseInt(current));
		i.putExtra("KEY_TITLE",  title);
		checkIfNeedNewTask(context,
				i);
	}
	
	/**
	 * fetch the official work and add it to the user's works 
	 * @param context
	 * @param workid
	 * @param listener
	 */
	public static void jumpWorkDetailAndAdd(final Context context, String workid, final UserCallback.Stub listener) {
		// Fetches the official work by id, takes the first work returned, and replaces its goal
		// fields with the user's defaults from SplashManager. It then submits the result as a new
		// user work through the same UserEngine, and the add result goes to the caller's listener.
		BaseActivity.showProgress();
		// geting
		final UserEngine userEngine = new UserEngine();
		userEngine.getOfficalWorks(Integer.parseInt(workid),
				-1,
				new UserCallback.Stub() {
			@Override
			public void onGetOfficalWorksSuccess(final ResponseItem response) {
				super.onGetOfficalWorksSuccess(response);
				if (response.getErr().getErrorCode() == APP_ERROR_CODE.AEC_SUCCESS) {
					GetWorkRsp rsp;
					try {
						rsp = GetWorkRsp.parseFrom(response.getBinBody());
						// An empty work list throws here. The catch swallows it, nothing is
						// submitted, and the listener is never called.
						Work work = rsp.getWork(0);
						
						SplashManager.Setting s = SplashManager.getsInstance().getUserSettingJSONO();
						// 默认设置 
						String total_target = String.valueOf(s.getTotal_target());
						String day_target = String.valueOf(s.getEveryday_target());
						
						ModelProto.Work.Builder builder = work.toBuilder(); 
						builder.setTotalTarget(Integer.valueOf(total_target)); 
						builder.setEverydayTarget(Integer.valueOf(day_target)); 
						// The new copy starts with a cumulative count of 0 and an empty remark,
						// whatever the official work held.
						builder.setCumulativeCount(0); 
						builder.setDedicationVerses(s.getHxw()); 
						builder.setRemark(""); 
						
						// SUBMIT
						userEngine.addUserWork(builder.build(), 
							listener); 
					} catch (Exception e) {
						e.printStackTrace(); 
					}
				} else {
					CustomToast.makeText(context, 
							R.drawable.common_alert_icon, 
							response.getErr().getMsg(), 
							Toast.LENGTH_SHORT)
						.show();
				}
				// The progress indicator closes as soon as the add request is sent, not when its
				// result arrives, so the listener has to handle its own feedback.
				BaseActivity.dismisProgress();
			}
			
			@Override
			public void onGetOfficalWorksFail(int errorCode) {
				// On a fetch failure the listener is not notified. Only the progress indicator is
				// cleared.
				super.onGetOfficalWorksFail(errorCode);
				BaseActivity.dismisProgress();
			}
			
		});
	}
	
	/**
	 * jump to work detail 
	 * @param context
	 * @param work
	 */
	public static void jumpWorkDetail(final Context context, final Work work) { 
		int workBaseId = 0;
		int c = 0;
		if (work.getBaseId() == 0) {
			workBaseId = work.getId();
			c = 1;
		} else {
			workBaseId = work.getBaseId();
		}
		
		jumpWorkDetail(context, String.valueOf(workBaseId), c); 
	}
	
	/**
	 * jump to work detail 
	 * @param context
	 * @param work
	 */
	public static void jumpWorkDetail(final Context context, final BaseWork work) {
		jumpWorkDetail(context, String.valueOf(work.getId()), 0); 
	}

	/**
	 * jump to work detail 
	 * @param context
	 * @param workId
	 * @param c value of the "c" query parameter
	 */
	public static void jumpWorkDetail(final Context context, final String workId, final int c) {
		String url = "chanzai://work?id=" + workId + "&c=" + c;
		jumpCommonBrowser(context, url); 
	}

	/**
	 * jumpEvent 
	 * @param context
	 * @param title
	 */
	public static void jumpEvent(final Context context, final String title) {
		// JUMP
		Intent i = new Intent();
		// Opens the same screen, with the same "KEY_ORDER" extra, as jumpFoshiTogether.
		i.setClass(context, FoshiTogetherActivity.class);
		i.putExtra("KEY_ORDER",  title);
		checkIfNeedNewTask(context,
				i);
	}

	/**
	 * jumpChantingHistory 
	 * @param context
	 */
	public static void jumpChantingHistory(final Context context) {
		Intent i	= new Intent();
		i.setClass(context, HistoryActivity.class);
		checkIfNeedNewTask(context,
				i);
	}
	
	/**
	 * jumpCalendar 
	 * @param context
	 */
	public static void jumpCalendar(final Context context) { 
		Intent i	= new Intent();
		i.setClass(context, CalendarActivity.class);
		checkIfNeedNewTask(context,
				i); 
	}
	
	/**
	 * checkIfNeedNewTask 
	 */
	public static void checkIfNeedNewTask(Context context, Intent intent) {
		// Starting an activity from a non-Activity context, such as the application context,
		// requires NEW_TASK; without it the start throws.
		if (Activity.class.isInstance(context) == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Catching Throwable turns any failed start into a log line and a toast instead of a
        // crash. This covers a class name with no matching activity, as can happen in jumpUnknow
        // and jumpOrderList.
        try {
			context.startActivity(intent);
		} catch (Throwable ex) {
			ULog.e(TAG, "jump to browser ex." + ex.toString());
			CustomToast.makeText(context, 
					-1, 
					"您的版本不支持该协议，请升级新版", 
					Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	/**
	 * jumpChantingSingle 
	 * @param context
	 * @param singleId
	 */
	public static void jumpChantingSingle(final Context context, final String singleId) {
		BaseActivity.showProgress();
		
		UserEngine userEngine = new UserEngine();
		userEngine.getChantingSingles(0, Integer.parseInt(singleId), 0, 
				new UserCallback.Stub() {
			@Override
			public void onGetChantingSinglesSuccess(final ResponseItem response) {
				super.onGetChantingSinglesSuccess(response); 
				if (response.getErr().getErrorCode() == APP_ERROR_CODE.AEC_SUCCESS) {
					try {
						// getSingle(0) throws when the response holds no singles. The catch then
						// skips both playback and navigation.
						ChantingSingle single = GetChantingSingleRsp.parseFrom(response.getBinBody())
								.getSingle(0); 
						
						// play the single
						HashMap<Long, MusicInfo> musicMap = new HashMap<Long, MusicInfo>();
						// The id array fixes the play order, and the map resolves each id to its
						// MusicInfo. With one entry, the playback index 0 is that single.
						long[] ids = new long[1];
						MusicInfo info = MusicInfo.fromChantingSingle(single);
						musicMap.put(info.songId, info);
						ids[0] = info.songId;
						// Playback is started before the player screen is launched, so the music
						// keeps playing even if that launch fails.
						MusicPlayer.playAll(musicMap, ids, 0, false);
						
						// JUMP
						Intent i = new Intent(context, PlayingActivity.class);
						checkIfNeedNewTask(context,
								i);
					} catch (Exception e) {
						e.printStackTrace(); 
					}
				} else {
					CustomToast.makeText(context, 
							R.drawable.common_alert_icon, 
							response.getErr().getMsg(), 
							Toast.LENGTH_SHORT)
						.show();
				}
				BaseActivity.dismisProgress();
			}
			
			@Override
			public void onGetChantingSinglesFail(int errorCode) {
				super.onGetChantingSinglesFail(errorCode);
				BaseActivity.dismisProgress();
			}
		}); 
	}
	
	/**
	 * jumpOrderDetailSingle 
	 * @param context
	 * @param orderId
	 */
	public static void jumpOrderDetailSingle(final Context context, final String orderId) {
		BaseActivity.showProgress();
		
		UserEngine userEngine = new UserEngine();
		// Only the order id is set in the request message. orderId must be a decimal integer
		// string.
		ModelProto.Order.Builder builder = ModelProto.Order.newBuilder();
		builder.setOrderId(Integer.parseInt(orderId));
		userEngine.GetSingleOrderReq(builder.build(), 
				new UserCallback.Stub() {
			@Override
			public void onGetSingleOrderReqFail(int errorCode) {
				super.onGetSingleOrderReqFail(errorCode);
				BaseActivity.dismisProgress();
			}
			
			@Override
			public void onGetSingleOrderReqSuccess(final ResponseItem response) {
				super.onGetSingleOrderReqSuccess(response); 
				if (response.getErr().getErrorCode() == APP_ERROR_CODE.AEC_SUCCESS) {
					GetSingleOrderRsp rsp;
					// If the body fails to parse, rsp is null and no order detail screen is opened.
					try {
						rsp = GetSingleOrderRsp.parseFrom(response.getBinBody());
					} catch (Exception e) {
						e.printStackTrace(); 
						rsp = null;
					}
					// This early return dismisses the progress indicator itself, because it skips
					// the shared dismiss call at the end.
					if (rsp == null) {
						BaseActivity.dismisProgress();
						return;
					}
					
					// JUMP
					Intent i = new Intent(context, com.dallenia.fozhu.activity.OrderDetailActivity.class);
					// The order goes under "KEY_ORDER" as protobuf bytes.
					i.putExtra("KEY_ORDER", rsp.getOrder().toByteArray());
					checkIfNeedNewTask(context,
							i);
				} else {
					try {
						// The error toast uses BaseActivity.sTopActivity rather than the given
						// context. It is wrapped in a try block so that a failure while showing it
						// still reaches the dismiss call.
						CustomToast.makeText(BaseActivity.sTopActivity, 
								R.drawable.common_alert_icon, 
								PbHelper.getErrMsg(response), 
								Toast.LENGTH_SHORT)
							.show();
					} catch (Exception e) {
						e.printStackTrace(); 
					}
				}
				BaseActivity.dismisProgress();
			}
		}); 
	}
	
	/**
	 * jumpOrderList 
	 * @param context
	 */
	public static void jumpOrderList(final Context context) {
		Intent i = new Intent();
		// The class is set by name. The name is logged first, so a failed start can be matched to
		// it in the log.
		String className = OrderActivity.class.getName();
		ULog.d(TAG, className);
		i.setClassName(context, className);
		checkIfNeedNewTask(context,
				i); 
	}
	
	public static void jumpUserPofileActivity(final Activity context, final String id) {
	}
	
	/**
	 * jumpLinkProxyActivity 
	 * @param context
	 * @param url
	 */
	public static void jumpLinkProxyActivity(Activity context, String url) {
		// With a null context the application context is used. checkIfNeedNewTask then adds
		// NEW_TASK, because that context is not an Activity.
		if(context == null) {
			Intent i	= new Intent();
			i.setClass(BaseApplication.getContext(), LinkProxyActivity.class);
			i.setData(Uri.parse(url));
			
			checkIfNeedNewTask(BaseApplication.getContext(),
					i);
		} else {
			Intent i = new Intent(); 
			i.setClass(context, LinkProxyActivity.class); 
			// The link travels as the Intent's data URI, not as an extra. Uri.parse does not
			// validate it, so a malformed string still reaches LinkProxyActivity.
			i.setData(Uri.parse(url)); 
			context.startActivity(i); 
		}
	}

	/**
	 * jumpLinkProxyActivity 
	 * @param context
	 * @param url
	 * @param subjectName
	 */
	public static void jumpLinkProxyActivity(Activity context, String url, String subjectName) {
		// This overload has no null fallback, and it starts the screen directly, outside
		// checkIfNeedNewTask's error handling.
		Intent i = new Intent(); 
		i.setClass(context, LinkProxyActivity.class); 
		i.setData(Uri.parse(url)); 
		i.putExtra("subjectName", subjectName); 
		context.startActivity(i); 
	}

	/**
	 * jumpReg 
	 * @param context
	 */
	public static void jumpReg(Activity context) {
		Intent i = new Intent(); 
		i.setClass(context, RegActivity.class); 
		context.startActivity(i); 
	}
	
	/**
	 * jumpUnknow 
	 * @param className
	 */
	public static void jumpUnknow(final Context context, final String className) {
		 Intent i = new Intent();
        
        // The name is taken as relative to the activity package, e.g. "HistoryActivity" becomes
        // "com.dallenia.fozhu.activity.HistoryActivity". A name with no matching activity fails
        // inside checkIfNeedNewTask and shows its toast.
        String fullClassName = "com.dallenia.fozhu.activity." + className;
        
        ULog.d(TAG, "jumpUnknow->" + fullClassName);
        
        i.setClassName(context, fullClassName);
        checkIfNeedNewTask(context,
				i); 
	}
	
	/**
	 * jumpScannerActivity 
	 * @param context
	 * @param title
	 */
	public static void jumpScannerActivity(Activity context, String title) {
		// A null or empty title falls back to the default "scan" label.
		if (TextUtils.isEmpty(title)) {
			title = "扫一扫";
		}
		
		Intent i = new Intent(context, ScannerActivity.class); 
		i.putExtra("KEY_TITLE",  title);
		checkIfNeedNewTask(context,
				i); 
		// Called right after the start request for the scanner screen.
		AlbumUtil.anim(context, false, true);
	}

	/**
	 * 是否为作品协议 
	 * @param scheme
	 * @return
	 */
	public static boolean isWorkProto(String scheme) {
		if (TextUtils.isEmpty(scheme)) return false;
		
		if (scheme.startsWith("chanzai://work?id=")) return true;
		
		return false;
	}

}
