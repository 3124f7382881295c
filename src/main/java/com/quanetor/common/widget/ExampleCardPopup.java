/*
 * Builds a card popup that offers six actions (edit original, text size, share, remove, edit,
 * history) and sends each tap to one iOpe callback. The constructor inflates the card layout and
 * uses two flags to show or hide rows: the first flag controls the work panel and share row, and
 * the second controls card width and the edit row. The caller must register an iOpe through
 * setIOpe before taps have any effect. showOnAnchor shows the window through the parent class,
 * then on Lollipop and later plays a circular reveal centred on the anchor.
 */
package com.quanetor.common.widget;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quanetor.shanzai.R;

public class ExampleCardPopup extends RelativePopupWindow implements View.OnClickListener {

    /**
     * Receiver of the six row actions; it stays null until setIOpe is called, and onClick ignores
     * every click while it is null.
     */
    private iOpe mActions;
    private LinearLayout mRemoveCustomPanel;
    private RelativeLayout mEdit, mRemove, mShare, mSize, mHistory, mBianjiYuanwen;
    private View mEditLine;
    private View mRoot;

    /**
     * Both flags are always overwritten from the constructor arguments, so these initial values
     * never take effect.
     */
    private boolean mShowRemoveBtn = true;
    private boolean mIsCustom = true;

    public ExampleCardPopup(Context ct, boolean b, boolean isCustom) {
        super();
        mShowRemoveBtn = b;
        this.mIsCustom = isCustom;

        // Inflated with no parent. The card width is set on the inner root_ll view, while the
        // popup window itself wraps its content below.
        final View rootView = LayoutInflater.from(ct).inflate(R.layout.popup_card, null);
        mRoot = rootView.findViewById(R.id.root_ll);
        mSize = (RelativeLayout) rootView.findViewById(R.id.rl_textsize);
        mBianjiYuanwen = (RelativeLayout) rootView.findViewById(R.id.rl_add);
        mShare = (RelativeLayout) rootView.findViewById(R.id.rl_share);
        mRemove = (RelativeLayout) rootView.findViewById(R.id.rl_remove);
        mHistory = (RelativeLayout) rootView.findViewById(R.id.rl_history);
        mEdit = (RelativeLayout) rootView.findViewById(R.id.rl_edit_custom);
        mEditLine = rootView.findViewById(R.id.line4);
        mRemoveCustomPanel = (LinearLayout) rootView.findViewById(R.id.ll_work_panels);

        // The first flag shows or hides the work panel and the share row together.
        if (mShowRemoveBtn) {
            mRemoveCustomPanel.setVisibility(View.VISIBLE);
            mShare.setVisibility(View.VISIBLE);
        } else {
            mRemoveCustomPanel.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
        }


        // Custom cards get the wider dimension plus the edit row and its divider line. Other cards
        // get the narrower dimension with both of those hidden.
        ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
        if (mIsCustom) {
            lp.width = ct.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_341);
            mEdit.setVisibility(View.VISIBLE);
            mEditLine.setVisibility(View.VISIBLE);
        } else {
            lp.width = ct.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_301);
            mEdit.setVisibility(View.GONE);
            mEditLine.setVisibility(View.GONE);
        }

        // Assigning the edited params back is what makes the view pick up the new width.
        mRoot.setLayoutParams(lp);

        // All six rows share this one listener, and onClick tells them apart by comparing view
        // identity.
        mSize.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mRemove.setOnClickListener(this);
        mBianjiYuanwen.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        ButterKnife.bind(rootView);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // On Lollipop and later, style 0 turns off the window's own animation, so only the
        // circular reveal started in showOnAnchor is seen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (mActions == null) {
            return;
        }

        if (v == mBianjiYuanwen) {
            mActions.bianjiyuanwe();
        } else if (v == mSize) {
            mActions.testSize();
        } else if (v == mShare) {
            mActions.share();
        } else if (v == mRemove) {
            mActions.remove();
        } else if (v == mEdit) {
            mActions.edit();
        } else if (v == mHistory) {
            mActions.history();
        }
    }

    public interface iOpe {
        void bianjiyuanwe();

        void testSize();

        void share();

        void remove();

        void edit();

        void history();
    }


    public void setIOpe(iOpe ope) {
        mActions = ope;
    }

    /**
     * The parent shows the window first, so the content view is attached before the reveal reads
     * its position.
     */
    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }

    }

    // Popup menu with circular reveal animation
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull final View anchor) {
        final View contentView = this.getContentView();

        // Posted so that screen positions and sizes are read after the shown window has been laid
        // out, not during the show call.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                final int displayLocations[] = new int[2];
                final int anchorLocations[] = new int[2];

                contentView.getLocationOnScreen(displayLocations);
                anchor.getLocationOnScreen(anchorLocations);
                // Anchor centre in the content view's coordinates. It can lie outside the popup,
                // for example negative when the anchor sits above it.
                final int anchorCenterX = anchorLocations[0] - displayLocations[0] + anchor.getWidth() / 2;
                final int anchorCenterY = anchorLocations[1] - displayLocations[1] + anchor.getHeight() / 2;

                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                final int popupWidth = contentView.getMeasuredWidth();
                final int popupHeight = contentView.getMeasuredHeight();
                // The radius reaches the farthest corner. With width 300, centre x 40, height 200
                // and centre y -20, this is hypot(max(40,260), max(-20,220)) = hypot(260,220) ≈
                // 340.6.
                final float endRadius = (float) Math.hypot(Math.max(anchorCenterX, popupWidth - anchorCenterX), Math.max(anchorCenterY, popupHeight - anchorCenterY));

                final Animator reveal = ViewAnimationUtils.createCircularReveal(contentView, anchorCenterX, anchorCenterY, 0f, endRadius);
                // The reveal grows from a point at the anchor centre to the full card over 500 ms.
                reveal.setDuration(500);
                reveal.start();

            }
        });
    }
}
