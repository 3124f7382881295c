/*
 * Opens a report dialog for an article or a comment when its view is clicked. Each click builds a
 * new dialog: report types from the app settings fill a list, picking one enables submit, and
 * picking the last type reveals a text box for custom content. Submit sends article_id, comment_id
 * and the chosen text through UserEngine.PostReportReq; success closes the dialog and toasts the
 * server's message, while failure leaves it open with an error toast.
 */
package com.dallenia.fozhu.impl.listener;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.JubaoAdapter;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.List;

/**
 * 举报点击事件，弹出举报类型选择对话框
 */
public class OnJubaoClickListener implements View.OnClickListener {
    private Activity mContext;
    /**
     * Both ids stay 0 when nothing supplies them; the constructor fills them in.
     */
    private int article_id = 0;
    private ModelProto.QuanZiArticle mArticle;
    /**
     * Set by the list's item click and read by submit to decide whether the custom text replaces
     * the chosen type.
     */
    private boolean needContent = false;
    private ModelProto.CommentTables mComment;
    private int comment_id = 0;

    public OnJubaoClickListener(Activity context, ModelProto.QuanZiArticle article, ModelProto.CommentTables comment) {
        mContext = context;
        mArticle = article;
        mComment = comment;
        if (mArticle != null) {
            article_id = mArticle.getArticleId();
        }
        if (mComment != null) {
            comment_id = mComment.getContentId();
        }

        // A comment passed without an article still reports against its own article: article null
        // plus a comment with article 15 and content 7 gives article_id 15 and comment_id 7.
        if (article_id == 0) {
            if (mComment != null) {
                article_id = mComment.getArticleId();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The list size also locates the last position, which marks the custom entry.
        final List<String> leixing = SplashManager.getsInstance().getSetting().getReportstrList();
        final View view = mContext.getLayoutInflater().inflate(R.layout.dialog_jubao, null);
        final Button mTijiao = (Button) view.findViewById(R.id.to_now);

        final EditText mCJubao = (EditText) view.findViewById(R.id.custom_jubao);
        final RecyclerView mRecyclerview = (RecyclerView) view.findViewById(R.id.mRecyclerview);
        ButterKnife.bind(this, view);
        mRecyclerview.setHasFixedSize(false);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        final JubaoAdapter adapter = new JubaoAdapter(mContext, leixing);
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 baseAdapter, RecyclerView.ViewHolder viewHolder, int position) {
                // Submit is enabled on the first pick and stays enabled for later picks.
                mTijiao.setEnabled(true);
                JubaoAdapter a = (JubaoAdapter) baseAdapter;
                String cjubao = (String) a.getData().get(position);
                ULog.d("QuanziAdapter", cjubao);
                a.setCurrentItem(cjubao);
                // 最后一项为自定义举报内容
                if (position == leixing.size() - 1) {
                    needContent = true;
                    mCJubao.setVisibility(View.VISIBLE);
                } else {
                    needContent = false;
                    mCJubao.setVisibility(View.GONE);
                }
            }
        });
        mRecyclerview.setAdapter(adapter);
        // Built before the submit listener so that the success callback can dismiss this same
        // dialog.
        final MaterialDialog mMDialog = new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .build();
        mTijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEngine mEngine = new UserEngine();
                // The type picked in the list, sent unless the custom entry is selected.
                String spec = adapter.getCurrentSpec();
                if (needContent) {
                    // With the custom entry chosen, empty text stops submission with a toast and
                    // the dialog stays open.
                    if (mCJubao.getText().length() <= 0) {
                        CustomToast.makeText(mContext, "请输入举报内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    spec = mCJubao.getText().toString();
                }
                mEngine.PostReportReq(article_id, comment_id, spec, new UserCallback.Stub() {
                    @Override
                    public void onPostReportReqFail(int errorCode) {
                        // ResultMessage maps the error code to page text; the dialog remains open,
                        // so the user can submit again.
                        super.onPostReportReqFail(errorCode);
                        CustomToast.makeText(mContext, R.drawable.common_alert_icon, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPostReportReqSuccess(InterfaceProto.ResponseItem response) {
                        super.onPostReportReqSuccess(response);
                        if (mMDialog != null && mMDialog.isShowing()) {
                            mMDialog.dismiss();
                        }
                        // The request itself went through; the response's own error code still
                        // picks the ok or the alert icon, and its message is shown either way.
                        if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            CustomToast.makeText(mContext, R.drawable.common_ok_icon, response.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            CustomToast.makeText(mContext, R.drawable.common_alert_icon, response.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        mMDialog.show();

    }
}
