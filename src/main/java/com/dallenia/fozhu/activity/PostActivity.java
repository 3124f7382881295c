/*
 * Hosts a rich-text editor for writing a new post, editing an existing one or writing an answer,
 * and sends the result to the server through UserEngine. Query parameters read in initView pick
 * the mode: a nonzero "id" loads an existing article into the editors, and a nonzero "parentid"
 * turns the screen into answer mode with no title. The two editors' change listeners keep mTitles,
 * mContent and the image fields current, and send() builds the article from those fields. Picked
 * images are uploaded one by one on background threads, and the URL built from each result is
 * passed back to the editor on the main thread. mQuanZiArticle holds the last article loaded or
 * returned by the server, and send() builds on top of it.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.imnjh.imagepicker.SImagePicker;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.MaterialHeader;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.TopicsAdapter;
import com.dallenia.fozhu.impl.filter.SingleFileLimitInterceptor;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.QuanziManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import me.a.a.d;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PostActivity extends TitleBarActivity {
	/**
	 * Request code handed to the image picker chain when it is launched from the insert-image
	 * button.
	 */
	public static final int REQUEST_CODE_IMAGE = 101;

	@BindView(R.id.editor) RichEditor mEditor;
	@BindView(R.id.titles) RichEditor mTitleEditor;
	@BindView(R.id.txtlength) TextView mTitleHint;
	@BindView(R.id.checkBox) CheckBox mNiming;
	@BindView(R.id.action_save) Button mSaveTrash;
	@BindView(R.id.txtContentlength) TextView mContentLenghtHint;
	@BindView(R.id.vline) View mVline;
	@BindView(R.id.titlpanel) View mTitlePanel;
	/**
	 * Parent id from the "parentid" query parameter; nonzero means answer mode, and 0 is kept when
	 * the parameter is missing or not a number.
	 */
	private int mAnswerId = 0;
	/**
	 * mTitles is the title's plain text; mContent is the body's raw HTML; mImgUrl is the src of
	 * the first img whose alt is "zzh" in the body, or empty if there is none.
	 */
	private String mTitles, mContent, mImgUrl;
	/**
	 * Article id from the "id" query parameter; nonzero loads that article in initView and is sent
	 * back as the article id.
	 */
	private int mQuanziId;
	/**
	 * Latest server copy of the article. send() starts from it so its fields carry over, and
	 * hasChanged() compares against it.
	 */
	private ModelProto.QuanZiArticle mQuanZiArticle;
	/**
	 * All matching image srcs in the body joined with ";", in document order.
	 */
	private String mImgUrls;

	@Override protected void initImmersionBar() {
		super.initImmersionBar();
		mImmersionBar.keyboardEnable(true).init();
	}

	/**
	 * In answer mode the post goes out at once with no style and release 1. Otherwise a style must
	 * be chosen first, from the cache if it has entries or else fetched from the server and shown
	 * on success.
	 */
	@Override public void onRightButtonClick() {
		super.onRightButtonClick();
		if (mAnswerId == 0) {
			List<ModelProto.ArticleTitleStyle> quanziTopicFromCache = QuanziManager.getQuanziTopicFromCache();
			if (quanziTopicFromCache.isEmpty()) {
				new UserEngine().GetArticleTitleStyleReq(new UserCallback.Stub() {
					@Override public void onGetArticleTitleStyleReqFail(int resultCode) {
						super.onGetArticleTitleStyleReqFail(resultCode);
						ULog.e(TAG, ResultMessage.getErrorCodeMessageForPage(resultCode));
					}

					@Override
					public void onGetArticleTitleStyleReqSuccess(InterfaceProto.ResponseItem responseItem) {
						super.onGetArticleTitleStyleReqSuccess(responseItem);
						// A transport-level success can still hold an app error code. Only
						// AEC_SUCCESS is parsed, and other codes are dropped without a message.
						if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
							try {
								UserResponse.GetArticleTitleStyleRsp rsp =
									UserResponse.GetArticleTitleStyleRsp.parseFrom(
										responseItem.getBinBody());
								showQuanziTopicDialog(rsp.getListsList());
							} catch (Exception e) {
								ULog.e(TAG, e.toString());
								CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
									"解析出错", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			} else showQuanziTopicDialog(quanziTopicFromCache);
		} else {
			send(null, 1);
		}
	}

	/**
	 * Does nothing but show a toast when the title is empty, so posts without a title never reach
	 * send() through this path.
	 */
	private void showQuanziTopicDialog(final List<ModelProto.ArticleTitleStyle> list) {
		if (TextUtils.isEmpty(mTitles)) {
			CustomToast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
			return;
		}

		View view = getLayoutInflater().inflate(R.layout.dialog_quanzi_topic, null);
		View closeView = view.findViewById(R.id.mClose);
		CoolRefreshView crvWorks = (CoolRefreshView) view.findViewById(R.id.crv_works);
		MaterialHeader materialHeader = new MaterialHeader(getApplicationContext());
		materialHeader.setVisibility(View.GONE);
		crvWorks.setPullHeader(materialHeader);
		RecyclerView rcvWorks = (RecyclerView) view.findViewById(R.id.rcv_works);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// The span count equals the number of styles, so every style sits in a single row; for
		// example, 4 styles give 4 columns.
		rcvWorks.setLayoutManager(new GridLayoutManager(getApplicationContext(), list.size()));
		TopicsAdapter worksAdapter = new TopicsAdapter(this, list);
		worksAdapter.setOnItemClickListener(new a_2.d() {
			@Override
			public void onItemClick(a_2 baseAdapter, RecyclerView.ViewHolder holder,
				int position) {
				ModelProto.ArticleTitleStyle articleTitleStyle =
					(ModelProto.ArticleTitleStyle) ((TopicsAdapter) baseAdapter).getData().get(position);
				QuanziManager.toQuanzi(PostActivity.this, articleTitleStyle.getId(),
					QuanziManager.DEFAUTL_SORTING, articleTitleStyle.getName());
			}
		});
		rcvWorks.setAdapter(worksAdapter);
		MaterialDialog mMDialog =
			new MaterialDialog.Builder(this).customView(view, false).cancelListener(new DialogInterface.OnCancelListener() {
				@Override public void onCancel(DialogInterface dialog) {
				}
			}).dismissListener(new DialogInterface.OnDismissListener() {
				@Override public void onDismiss(DialogInterface dialog) {
				}
			}).build();
		closeView.setOnClickListener(v -> {
			if (mMDialog.isShowing()) {
				mMDialog.dismiss();
			}
		});
		final Window window = mMDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		int screenHeight = UIUtil.getScreenHeight(PostActivity.this);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.style_dialog);
		window.setAttributes(lp);
		// This listener replaces the one set above, so tapping a style sends the post with that
		// style and release 1 and then closes the dialog.
		worksAdapter.setOnItemClickListener(new a_2.d() {
			@Override
			public void onItemClick(a_2 baseAdapter, RecyclerView.ViewHolder holder,
				int position) {
				ModelProto.ArticleTitleStyle articleTitleStyle =
					(ModelProto.ArticleTitleStyle) ((TopicsAdapter) baseAdapter).getData().get(position);
				send(articleTitleStyle, 1);
				if (mMDialog != null && mMDialog.isShowing()) {
					mMDialog.dismiss();
				}
			}
		});
		mMDialog.show();
	}

	/**
	 * Checks the length limits first: 30 for the title's text and 2000 for the body's text with
	 * tags stripped. For example, a 31-character title shows the "31/30" toast and returns before
	 * any request is made. The release value is 1 from the post button and the style dialog, and 2
	 * from the save button.
	 */
	private void send(ModelProto.ArticleTitleStyle articleTitleStyle, int release) {
		if (!TextUtils.isEmpty(mTitles)) {
			int titleLength =
				(int) Tools.Str.getLength(Jsoup.parse(mTitles).text());
			if (titleLength > 30) {
				String format = String.format("字数超过限制%d/%d", titleLength, 30);
				CustomToast.makeText(this, R.drawable.common_alert_icon, format, 0).show();
				return;
			}
		}
		if (!TextUtils.isEmpty(mContent)) {
			int contentLength =
				(int) Tools.Str.getLength(Jsoup.parse(mContent).text());
			if (contentLength > 2000) {
				String format = String.format("字数超过限制%d/%d", contentLength, 2000);
				CustomToast.makeText(this, R.drawable.common_alert_icon, format, 0).show();
				return;
			}
		}
		UserEngine userEngine = new UserEngine();
		ModelProto.QuanZiArticle.Builder builder = ModelProto.QuanZiArticle.newBuilder();
		// Starting from the loaded or last returned article keeps its existing fields. A save
		// followed by a post therefore sends the same article again instead of a fresh one.
		if (mQuanZiArticle != null) builder = mQuanZiArticle.toBuilder();

		if (!TextUtils.isEmpty(mContent)) builder.setContent(mContent);

		if (!TextUtils.isEmpty(mTitles)) builder.setTitle(mTitles);

		if (mAnswerId != 0) builder.setFatherId(mAnswerId);

		// The anonymous flag is encoded as 2 when the box is checked and 1 when it is not;
		// hasChanged() and initTuijian() use the same mapping.
		builder.setAnonymous(mNiming.isChecked() ? 2 : 1);

		if (!TextUtils.isEmpty(mImgUrls)) builder.setPicture(mImgUrls);

		if (!TextUtils.isEmpty(mImgUrl)) builder.setArticlePicture(mImgUrl);

		if (articleTitleStyle != null) builder.setStyle(articleTitleStyle);

		builder.setRelease(release);

		if (mQuanziId != 0) builder.setArticleId(mQuanziId);

		userEngine.PostQuanZiReq(builder.build(), new UserCallback.Stub() {
			@Override public void onPostQuanZiReqFail(int resultCode) {
				super.onPostQuanZiReqFail(resultCode);
				CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
					ResultMessage.getErrorCodeMessageForPage(resultCode), 0).show();
			}

			@Override
			public void onPostQuanZiReqSuccess(InterfaceProto.ResponseItem responseItem) {
				super.onPostQuanZiReqSuccess(responseItem);
				if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
					try {
						CustomToast.makeText(PostActivity.this, R.drawable.common_ok_icon,
							responseItem.getErr().getMsg(), 0).show();
						UserResponse.PostQuanZiRsp rsp =
							UserResponse.PostQuanZiRsp.parseFrom(responseItem.getBinBody());
						ModelProto.QuanZiArticle article = rsp.getArticle();
						// The returned article replaces the local copy, so a later send or
						// hasChanged() works against what the server now holds.
						mQuanZiArticle = article;
						// Only a release-1 result broadcasts an event and closes the screen. The
						// event type depends on whether the article has a parent, so answers and
						// top-level posts notify different subscribers; a release-2 save stays on
						// the screen.
						if (mQuanZiArticle.getRelease() == 1) {
							if (mQuanZiArticle.getFatherId() != 0) {
								EventBus.getDefault().post(new QuanziManager.HuidaPostSuccess(mQuanZiArticle));
							} else {
								EventBus.getDefault().post(
									new QuanziManager.QuanziPostSuccess(mQuanZiArticle));
							}

							if (!TextUtils.isEmpty(rsp.getLink())) {
								JumpUtil.jumpCommonBrowser(PostActivity.this, rsp.getLink());
							}
							finish();
						}
					} catch (Exception e) {
						CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
							"解析出错", Toast.LENGTH_SHORT).show();
					}
				} else {
					CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
						responseItem.getErr().getMsg(), 0).show();
				}
			}
		});
	}

	private boolean isAnswer() {
		return mAnswerId != 0;
	}

	@Override protected int setLayoutId() {
		return R.layout.activity_post;
	}

	@Override protected void initView() {
		super.initView();
		setRightButtonEnable(false);
		mSaveTrash.setEnabled(false);

		// Integer.parseInt throws when the parameter is absent or not a number; the catch leaves
		// the field at 0, which means a new post.
		try {
			mQuanziId = Integer.parseInt(getUri().getQueryParameter("id"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mAnswerId = Integer.parseInt(getUri().getQueryParameter("parentid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupRightColor(true, false, R.string.post, R.color.titlebar_right_btn_color);
		mEditor.setEditorFontSize(17);
		mTitleEditor.setEditorFontSize(17);
		mEditor.setEditorFontColor(getResources().getColor(R.color.black_three));
		mTitleEditor.setEditorFontColor(getResources().getColor(R.color.black_three));
		mEditor.setPadding(10, 10, 10, 10);
		mTitleEditor.setPadding(10, 10, 10, 10);
		mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override public void onTextChange(String html) {
				ULog.d("PostActivity", html);
				// Rebuilds the image fields from scratch on every change. For example, three
				// matching images with srcs a, b and c give mImgUrl "a" and mImgUrls "a;b;c", and
				// no images give "" for both.
				Elements elements = Jsoup.parse(html).select("img[alt=zzh]");
				mImgUrl = "";
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < elements.size(); i++) {
					Element element = elements.get(i);
					String src = element.attr("src");
					if (i != 0) {
						builder.append(";");
						builder.append(src);
					} else {
						mImgUrl = src;
						builder.append(src);
					}
				}
				mImgUrls = builder.toString();

				mContent = html;
				ULog.d("PostActivity", builder.toString());
				refreshBtn();
				updateLenghtHint();
			}
		});
		// The title is stored as plain text taken from the editor's HTML, while the body keeps its
		// HTML, so the two fields are measured differently later on.
		mTitleEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override public void onTextChange(String html) {
				if (html != null) {
					Document parse = Jsoup.parse(html);
					mTitles = parse.text();
					updateTitleLengthHint();
					refreshBtn();
				}
			}
		});
		findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// With an empty body, a touch down and up at (0,0) is sent to the editor after 300
				// ms, and the left button is enabled, before the picker opens below.
				if (TextUtils.isEmpty(mContent)) {
					mEditor.postDelayed(new Runnable() {
						@Override public void run() {
							long uptimeMillis = SystemClock.uptimeMillis();
							MotionEvent downEvent =
								MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN,
									0, 0, 0);
							MotionEvent upEvent =
								MotionEvent.obtain(uptimeMillis, SystemClock.uptimeMillis(),
									MotionEvent.ACTION_UP, 0, 0, 0);
							mEditor.onTouchEvent(downEvent);
							mEditor.onTouchEvent(upEvent);
							downEvent.recycle();
							upEvent.recycle();
							setLeftBtnEnabled(true);
						}
					}, 300);
				}

				SImagePicker.a(PostActivity.this).a(10).b(4)
					.d(R.string.photo_select_confirm)
					.a(new SingleFileLimitInterceptor()).a(false)
					.c(1).e(REQUEST_CODE_IMAGE);
			}
		});
		mTitleEditor.setPlaceholder("添加标题");
		// Answer mode hides the title panel, its divider and the save button, so only the post
		// button can send in that mode.
		if (isAnswer()) {
			mEditor.setPlaceholder("写回答...");
			mSaveTrash.setVisibility(View.GONE);
			mTitlePanel.setVisibility(View.GONE);
			mVline.setVisibility(View.GONE);
		} else {
			mEditor.setPlaceholder("请输入内容（2000字以内）");
			mSaveTrash.setVisibility(View.VISIBLE);
			mTitlePanel.setVisibility(View.VISIBLE);
			mVline.setVisibility(View.VISIBLE);
		}
		// An existing article is fetched and copied into the editors through initTuijian. If
		// parsing fails, the catch leaves the screen empty and shows nothing.
		if (mQuanziId != 0) {
			new UserEngine().GetArticleDetailedReq(mQuanziId, new UserCallback.Stub() {
				@Override public void onGetArticleDetailedReqFail(int resultCode) {
					super.onGetArticleDetailedReqFail(resultCode);
					CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
						ResultMessage.getErrorCodeMessageForPage(resultCode), 0).show();
				}

				@Override
				public void onGetArticleDetailedReqSuccess(InterfaceProto.ResponseItem responseItem) {
					super.onGetArticleDetailedReqSuccess(responseItem);
					if (responseItem.getErr().getErrorCode()
						== ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
						try {
							UserResponse.GetArticleDetailedRsp rsp =
								UserResponse.GetArticleDetailedRsp.parseFrom(
									responseItem.getBinBody());
							mQuanZiArticle = rsp.getArticle();
							initTuijian(mQuanZiArticle);
						} catch (Exception ignored) {
						}
					} else {
						CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
							responseItem.getErr().getMsg(), 0).show();
					}
				}
			});
		}
	}

	/**
	 * Measures the stored plain title text against the same limit of 30 that send() enforces.
	 */
	private void updateTitleLengthHint() {
		int length = (int) Tools.Str.getLength(mTitles);

		mTitleHint.setText(length + "/" + 30);
	}

	/**
	 * Strips tags from the body HTML before measuring, and shows the over-limit toast on every
	 * change while the text is above 2000. It also updates the counter.
	 */
	private void updateLenghtHint() {
		Document article = Jsoup.parse(mContent);
		String contentText = article.text();
		int e = (int) Tools.Str.getLength(contentText);
		if (e > 2000) {
			CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
				String.format("字数超过限制%d/%d", e, 2000), 0).show();
		}
		mContentLenghtHint.setText(e + "/" + 2000);

		ULog.d("PostActivity", "纯文本：" + contentText);
	}

	/**
	 * A post needs both a title and a body before it can be posted or saved; an answer needs only
	 * a body, and its save button stays hidden.
	 */
	private void refreshBtn() {
		if (mAnswerId == 0) {
			if (TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mTitles)) {
				setRightButtonEnable(false);
				mSaveTrash.setEnabled(false);
			} else {
				setRightButtonEnable(true);
				mSaveTrash.setEnabled(true);
			}
		} else {
			if (TextUtils.isEmpty(mContent)) {
				setRightButtonEnable(false);
			} else {
				setRightButtonEnable(true);
			}
		}
	}

	@Override public void onBackPressed() {
		backTips();
	}

	/**
	 * The keep-edits prompt appears only for posts that hasChanged() reports. Choosing save sends
	 * release 2 only when the save button is enabled. Answers, and posts with no change, close at
	 * once.
	 */
	private void backTips() {
		if (mAnswerId == 0) {
			if (hasChanged()) {
				new MaterialDialog.Builder(PostActivity.this).b("保留此处编辑？")
					.c("保存")
					.d(getResources().getColor(R.color.dialog_input_ok))
					.f(getResources().getColor(R.color.dialog_input_cancel))
					.e("不保存")
					.a((dialog, which) -> {
						if (mSaveTrash.isEnabled()) mSaveTrash.callOnClick();
					})
					.b((dialog, which) -> finish())
					.show();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Reports a change only when both title and body are non-empty. Without a loaded article the
	 * baseline is empty strings and anonymous 1, so any filled-in new post counts as changed.
	 */
	private boolean hasChanged() {
		if (!TextUtils.isEmpty(mTitles) && !TextUtils.isEmpty(mContent)) {
			String titles = "", content = "";
			int niming = 1;
			if (mQuanZiArticle != null) {
				titles = mQuanZiArticle.getTitle();
				content = mQuanZiArticle.getContent();

				niming = mQuanZiArticle.getAnonymous();
			}

			boolean noChanged = titles.equals(mTitles) && content.equals(mContent)
				&& niming == (mNiming.isChecked() ? 2 : 1);
			return !noChanged;
		}

		return false;
	}

	/**
	 * Fills every editable field from a server article and sets the buttons by the same rule
	 * refreshBtn applies to posts. The body is checked by its plain text, so HTML with no text
	 * leaves both buttons disabled.
	 */
	private void initTuijian(ModelProto.QuanZiArticle tuijian) {
		String titles = tuijian.getTitle();
		mTitles = titles;
		mTitleEditor.setHtml(titles);
		updateTitleLengthHint();
		String content = tuijian.getContent();
		mContent = content;
		updateLenghtHint();
		mEditor.setHtml(content);
		mNiming.setChecked(tuijian.getAnonymous() == 2);
		mImgUrls = tuijian.getPicture();
		Document article = Jsoup.parse(content);
		if (TextUtils.isEmpty(titles) || TextUtils.isEmpty(article.text())) {
			setRightButtonEnable(false);
			mSaveTrash.setEnabled(false);
		} else {
			setRightButtonEnable(true);
			mSaveTrash.setEnabled(true);
		}
	}

	/**
	 * Sends with no style and release 2; the success handler does not close the screen for this
	 * value.
	 */
	@OnClick(R.id.action_save) void saveTrash() {
		send(null, 2);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler checks only resultCode and then reads the selected paths and the upload
		// token from the current settings.
		if (resultCode == Activity.RESULT_OK) {
			final ArrayList<String> path =
				data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
			final boolean isOrigin =
				data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
			final String qiniuToken = SplashManager.getsInstance().getSetting().getQiniuToken();
			final List<File> files = new ArrayList<File>();
			for (String s : path) {
				files.add(new File(s));
			}
			new AsyncTask() {
				@Override protected Object doInBackground(Object[] params) {
					me.a.a.a_2.a(getApplicationContext(), files).a(3).a(new d() {
						@Override public void onStart() {
						}

						// The success callback starts a second AsyncTask. Its files are uploaded
						// one after another on that task's background thread, because upload()
						// blocks on syncPut.
						@Override public void onSuccess(List<File> fileList) {
							new AsyncTask() {
								@Override protected Object doInBackground(Object[] params) {
									for (File f : fileList) {
										upload(qiniuToken, f);
									}
									return null;
								}
							}.execute();
						}

						@Override public void onError(Throwable e) {
							ULog.e(TAG, String.valueOf(e));
							AsyncRun.runInMain(new Runnable() {
								@Override public void run() {
									CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
										"图片压缩失败", Toast.LENGTH_LONG).show();
								}
							});
						}
					});
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Created on the first upload and reused for every later one.
	 */
	private UploadManager uploadManager;
	/**
	 * 上传
	 */

	private void upload(String token, final File file) {
		if (uploadManager == null) uploadManager = new UploadManager();
		UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override public void progress(String key, double percent) {
			}
		}, null);

		final long timeBegin = System.currentTimeMillis();
		final long fileSize = file.length();
		AsyncRun.runInMain(new Runnable() {
			@Override public void run() {
			}
		});
		ULog.d(TAG, "准备上传" + file.getPath());
		ResponseInfo responseInfo = uploadManager.syncPut(file, null, token, options);
		JSONObject respinfo = (JSONObject) responseInfo.response;
		// Elapsed wall-clock time for syncPut, used only for the logged duration and average
		// speed.
		long timeUsed = System.currentTimeMillis() - timeBegin;

		if (responseInfo.isOK()) {
			ULog.d("PostActivity", respinfo.toString());
			try {
				// getString throws JSONException when "key" or "hash" is missing, and the catch
				// below reports it with a toast instead of passing anything to the editor.
				final String fileKey = respinfo.getString("key");
				String fileHash = respinfo.getString("hash");
				ULog.d("File Size: " + Tools.formatSize(fileSize));
				ULog.d("File Key: " + fileKey);
				ULog.d("File Hash: " + fileHash);
				ULog.d("Last Time: " + Tools.formatMilliSeconds(timeUsed));
				ULog.d("Average Speed: " + Tools.formatSpeed(fileSize, timeUsed));
				ULog.d("X-Reqid: " + responseInfo.reqId);
				ULog.d("X-Via: " + responseInfo.xvia);
				ULog.d("--------------------------------");
				AsyncRun.runInMain(new Runnable() {
					@Override public void run() {
						mEditor.a("&nbsp;");

						// The URL is the host setting with the returned key appended directly. Any
						// separator therefore has to come from the host value, and the "zzh"
						// argument matches the alt value that the body listener selects on.
						String url = SplashManager.getsInstance().getSetting().getQiniuHost() + fileKey;
						mEditor.a(url, "zzh");

						mEditor.a("&nbsp;");
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				AsyncRun.runInMain(new Runnable() {
					@Override public void run() {
						CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
							"respinfo解析出错", Toast.LENGTH_LONG).show();
					}
				});
				ULog.d("respinfo解析出错");
				if (respinfo != null) {
					ULog.d(respinfo.toString());
				}
				ULog.d("--------------------------------");
			}
		} else {
			AsyncRun.runInMain(new Runnable() {
				@Override public void run() {
					CustomToast.makeText(PostActivity.this, R.drawable.common_alert_icon,
						"respinfo失败", Toast.LENGTH_LONG).show();
				}
			});
			ULog.d(responseInfo.toString());
			if (respinfo != null) {
				ULog.d(respinfo.toString());
			}
			ULog.d("--------------------------------");
		}
	}

	/**
	 * Runs on the main thread and shows a toast only when the event code is 0; other codes are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(Events.BackAfterLoginEvent event) {
		if (event.getCode() == 0) {
			CustomToast.makeText(this, R.drawable.common_ok_icon, "登录成功", 0).show();
		}
	}
}
