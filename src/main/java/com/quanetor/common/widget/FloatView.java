/*
 * Floating view with two icon panels that can be dragged around the screen and reports which panel
 * was tapped. Single taps go through a GestureDetector whose listener hit-tests the two panels and
 * calls the registered onFloatClick. Drag events arrive as raw screen coordinates and are turned
 * into per-event offsets passed to ExamWindowManager.move. The drag baseline (preX/preY) is shared
 * state across the touch sequence: it is reset on each down and advanced on each move.
 */
package com.quanetor.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanetor.shanzai.R;
import com.dallenia.fozhu.manager.ExamWindowManager;

public class FloatView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Copied from the first icon's layout params, so these hold the raw param values, which can be
     * a special size constant rather than a pixel count.
     */
    public  int  mWidth;
    public  int  mHeight;
    /**
     * Last raw screen position of the drag. Each move sends only the step made since this point.
     */
    private int  preX;
    private int  preY;
    private int  x;
    private int  y;
    private boolean isMove;
    private Context           mContext;
    private RelativeLayout    mText1Panel;
    private RelativeLayout    mText2Panel;
    private ImageView         mText1;
    private ImageView         mText2;
    private ExamWindowManager manager;
    private onFloatClick      listeners = null;
    private GestureDetector      gestureDetector;

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The event is local to this view and child bounds are in this view's coordinates, so they
     * compare directly. Edges count as inside: a panel spanning 0..100 accepts x = 100 and rejects
     * x = 120.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int right = view.getRight();
        int bottom = view.getBottom();
        float event_x = ev.getX();
        float event_y = ev.getY();
        float xx = view.getX();
        float yy = view.getY();

        if (event_x < xx || event_y < yy || event_x > right || event_y > bottom)
            return false;
        return true;

    }
    class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        /**
         * Called only once the detector has ruled out a double tap. If both ranges match, the
         * first panel wins.
         */
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (inRangeOfView(mText1Panel, event)) {
                if (listeners != null)
                    listeners.onBackToDestTop();
            } else if (inRangeOfView(mText2Panel, event)) {
                if (listeners != null)
                    listeners.onBack();
            }

            return true;
        }


    }
    /**
     * Chains through the other constructors, which inflate the layout, then creates the tap
     * detector that onTouchEvent consults.
     */
    public FloatView(Context context) {
        this(context ,null);
        mContext = context;
        gestureDetector = new GestureDetector(mContext,new SingleTapConfirm());
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context ct, AttributeSet attrs) {

        LayoutInflater.from(ct).inflate(R.layout.float_view,this);
        mText1Panel = (RelativeLayout) this.findViewById(R.id.cd_home_page);
        mText2Panel = (RelativeLayout) this.findViewById(R.id.cd_back);
        mText1 = (ImageView) findViewById(R.id.home_page_img);
        mText2 = (ImageView) findViewById(R.id.back_img);
        mWidth=  mText1.getLayoutParams().width;
        mHeight=  mText1.getLayoutParams().height;
        manager= ExamWindowManager.getInstance(ct);

    }

    /**
     * 注册回调接口的方法，供外部调用
     */
    public void setOnBackClickListener(onFloatClick listener) {
        listeners = listener;

    }


    public boolean onTouchEvent (MotionEvent event) {
         // When the detector reports the event as handled, processing ends here and the drag code
         // below never sees that event.
         if(gestureDetector.onTouchEvent(event)){
             return true;
         }
        switch(event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                preX= (int) event.getRawX();
                preY= (int) event.getRawY();
                isMove=false;
                break;

            case MotionEvent.ACTION_MOVE:
               // For example, a previous position of 100,200 and a current one of 110,195 move the
               // window by 10,-5, and 110,195 becomes the new baseline.
               x= (int) event.getRawX();
               y= (int) event.getRawY();

                manager.move(FloatView.this,x-preX,y-preY);
                isMove=true;

                preX=x;
                preY=y;
                break;

            case MotionEvent.ACTION_UP:
                if (isMove) {

                }
                break;
            default: ;
        }
        // Every event that reaches this point is also passed on to the LinearLayout's default
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v == mText1Panel) {
            if (listeners != null)
                listeners.onBackToDestTop();
        } else if (v == mText2Panel) {
            if (listeners != null)
                listeners.onBack();
        }

    }
    public interface onFloatClick {
        void onBackToDestTop();
        void onBack();
    }

    /**
     * Pressing an icon drops its elevation to the 5 dimension, and cancel restores the 10
     * dimension. Returning false lets the event continue to the view's own handlers.
     */
    @Override
    @TargetApi(21)
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mText1 || v == mText2) {
            CardView targetView = (CardView) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    targetView.setElevation(getResources().getDimensionPixelSize(R.dimen.px_to_dip_5));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    targetView.setElevation(getResources().getDimensionPixelSize(R.dimen.px_to_dip_10));
                    break;
            }
        }
        return false;
    }
}
