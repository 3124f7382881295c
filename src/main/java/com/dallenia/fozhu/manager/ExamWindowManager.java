/*
 * Manages one floating FloatView overlay through the system WindowManager. The first getInstance
 * call captures the context, the WindowManager and the display size in static fields, and later
 * calls ignore their argument. getView lazily creates the view and its layout params, and show
 * attaches the view if it is detached. move shifts the view by deltas, and removeView detaches it.
 */
package com.dallenia.fozhu.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quanetor.common.widget.FloatView;

public class ExamWindowManager {

    /**
     * This is set only on the first getInstance call, and the same context is kept for every later
     * FloatView creation.
     */
    private static Context context;
    //定义浮动窗口布局
    private FloatView floatView;
    //定义浮动窗口参数
    private WindowManager.LayoutParams params;
    private WindowManager.LayoutParams paramsContent;
    //屏幕的width和height
    private static int displayWidth;
    private static int displayHeight;
    private static WindowManager winManager;
    private static ExamWindowManager manager;
    private ExamWindowManager(){

    }

    public static synchronized ExamWindowManager getInstance(Context ctxt) {
        if (manager == null) {
            context = ctxt;
            winManager = (WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE);
            // The display size is read once at setup, so later calls use these values even if the
            // display size changes.
            displayWidth = winManager.getDefaultDisplay().getWidth();
            displayHeight = winManager.getDefaultDisplay().getHeight();
            manager = new ExamWindowManager();
        }
        return manager;
    }

    public void show(){
        floatView = getView();
        // A null parent means the view is not yet attached. Adding an already attached view to
        // WindowManager again would throw.
        if (floatView.getParent() == null) {
            winManager.addView(floatView, params);
        }
    }

    /**
     * 浮动窗口按键的触摸移动监听
     */
    public void move(View v, int x, int y){
        // x and y are deltas added to the stored position; for example, params.x 960 with x = -20
        // becomes 940. Calling this before getView changes nothing, because floatView is null and
        // never equals v.
        if(v == floatView){
            params.x += x;
            params.y += y;
            winManager.updateViewLayout(v, params);
        }
    }

    public FloatView getView(){
        if(floatView == null){
            floatView = new FloatView(context);
        }
        // Params are built only once, so the position that move stores survives removeView
        // followed by show.
        if(params == null){
            //浮动窗口的全局参数
            params = new WindowManager.LayoutParams();

            params.type = WindowManager.LayoutParams.TYPE_PHONE;    //这里Window Manager地类型是用来描述Window的层叠顺序
            params.format = PixelFormat.RGBA_8888;                  //这里地Format是用来描述Window的位图格式
            // FLAG_NOT_FOCUSABLE keeps key input with the windows behind the overlay.
            // FLAG_NOT_TOUCH_MODAL lets touches outside its bounds pass through to them.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //这里的Flags是用来描述Window的行为参数

            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = floatView.mWidth;
            params.height = floatView.mHeight;
            // With LEFT|TOP gravity this places the view against the right edge. For a 1080-wide
            // display and a 120-wide view, x = 960; on a 1920-tall display, y = 960, so the view's
            // top edge sits at mid-height.
            params.x = displayWidth - floatView.mWidth;
            params.y = displayHeight / 2;
        }
        return floatView;
    }


    public void removeView() {
        // floatView is null until getView or show has run, so one of them must be called before
        // this method.
        if (floatView.getParent() != null) {
            winManager.removeView(floatView);
        }
    }
}
