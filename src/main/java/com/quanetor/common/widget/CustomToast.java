package com.quanetor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetor.shanzai.R;

public class CustomToast {
	public static final String TAG = "CustomToast";
	
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResources;

    private Drawable icon = null;            //  图标
    private CharSequence message = null;    //  提示消息

    private int mDuration = 0;                  // 显示时间

    public final static int ICON_NONE = -1;
    
    public static boolean isMX2(){
    	return Build.BOARD.contains("mx2");
    }
    
    /**
     * 创建自定义的Toast
     * @param context   -- Context
     * @param iconId    -- 图标Id
     * @param text      -- 提示消息
     * @param duration  -- 显示时间
     */
    public static CustomToast makeText(Context context, int iconId, String text, int duration){
    	// ICON_NONE becomes 0, which setToastIcon(int) maps to no icon: -1 -> 0 -> -1 -> null, and
    	// the image view is then hidden.
    	iconId = (iconId == ICON_NONE) ? 0 : iconId;
        
        CustomToast cToast = new CustomToast(context);
        cToast.setToastIcon(iconId);
        cToast.setToastMsg(text); 
        cToast.setDuration(duration);

        return cToast;
    }

    public static CustomToast makeText(Context context, String text, int duration){
    	return makeText(context,ICON_NONE,text,duration);
    }
    
    /**
     * 创建自定义的Toast
     * @param context   -- Context
     * @param iconId    -- 图标Id
     * @param resId      -- 提示消息
     * @param duration  -- 显示时间
     */
    public static CustomToast makeText(Context context, int iconId, int resId, int duration){
    	iconId = (iconId == ICON_NONE) ? 0 : iconId;
        
        CustomToast cToast = new CustomToast(context);
        cToast.setToastIcon(iconId);
        cToast.setToastMsg(resId); 
        cToast.setDuration(duration);

        return cToast;
    }
    
    /**
     * Construct an empty Toast object.
     *<br> Note you would rather should Use <code>makeText</code> 
     *to get an instance.
     */
    public CustomToast(Context context) {
    	// The Toast gets the application context, while resources and the inflater use the given
    	// context, so its theme and configuration apply to the layout.
    	mContext = context.getApplicationContext();
    	mResources = context.getResources();
        mInflater = LayoutInflater.from(context);
    }
    
    /**
     * 
     * Set the icon that appears in Toast.
     * @param icon	--- Drawable
     */
    public void setToastIcon(Drawable icon) {
        this.icon = icon;
    }
    
    /**
     * 
     * Set the icon that appears in Toast.
     * <br>Use {@link #setToastIcon(Drawable)} instead.
     * @param resId	-- resource id
     */
    public void setToastIcon(int resId) {
    	// Zero and negative ids both mean no icon.
    	resId = (resId > 0) ? resId : -1;

        if (resId != -1) {        
        	Drawable icon = mResources.getDrawable(resId);
        	setToastIcon(icon);
        } else {
        	setToastIcon(null);
        }
    }

    /**
     * Set the text that appears in Toast.
     * @param str -- String Message
     */
	public void setToastMsg(CharSequence str) {
        this.message = str;
    }

    /**
     *
     * Set the text that appears in Toast.
     * <br>Use {@link #setToastMsg(CharSequence)} instead.
     * @param resId -- resource id
     */
	public void setToastMsg(int resId) {
		// Throws Resources.NotFoundException for an unknown id.
		String text = mResources.getString(resId);
		setToastMsg(text);
	}
    
    /**
     *  Set how long to show the view for.
     *  @param duration -- int
     */
    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * 创建Toast并返回
     * @param marginTop -- 显示的抬头间距
     * @return Toast
     */
    public Toast create(int marginTop) {
    	// ProtectedToast, so a failure inside show() never reaches the caller.
    	Toast toast = new ProtectedToast(mContext);

    	View layout = mInflater.inflate(R.layout.toast_common_custom_foursquare, null);

        /*  Load message and icon    */
        TextView tv_msg = (TextView) layout.findViewById(R.id.toast_msg);
        ImageView iv_img = (ImageView) layout.findViewById(R.id.toast_img);

		// A null message keeps whatever text the layout defines.
		if (message != null) {
			tv_msg.setText(message);
		}

		if (icon != null){
			iv_img.setImageDrawable(icon);
			iv_img.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the missing image takes no room.
			iv_img.setVisibility(View.GONE);
        }

        /* Set Parameter    */
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, marginTop);
    
        // 设置对齐及边距
        toast.setView(layout);
        
       	toast.setDuration(mDuration);

        return toast;
    }

    /**
     * Show the view for the specified duration.
     */
    public Toast show() {
    	// Only on boards whose name contains "mx2" (case-sensitive) is the toast pushed down by
    	// the status bar height; elsewhere the offset is 0 from center.
    	if(isMX2()){
        	Toast toast = create(getStatusBarHeight());
        	toast.show();
        	return toast;
    	}else{
        	Toast toast = create(0);
        	toast.show();
        	return toast;
    	}
    }
    
    /**
     * Show the view for the specified position.
     */
    public Toast show(int offset) {
    	Toast toast = create(offset);
    	toast.show();
    	
    	return toast;
    }
    
    /**
     * 计算状态栏高度
     * @return 状态栏高度
     */
    public int getStatusBarHeight(){
    	int height;

        // If the system dimen is absent, getIdentifier returns 0 and the size lookup throws. The
        // fallback assumes 25dp: density 1.5 gives 37.5 + 0.5, truncated to 38 px.
        try {  
        	Resources res = Resources.getSystem();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            height = res.getDimensionPixelSize(resourceId);
        } catch (Exception e) {  
        	// 通用方法
        	height = (int) (25 * mResources.getDisplayMetrics().density + 0.5);
        }  
    	
    	return(height);
    }
    
    /**
     * Any Throwable from show() is dropped here, so CustomToast.show() returns the toast even when
     * it was not displayed.
     */
    static class ProtectedToast extends Toast{
    	public ProtectedToast(Context context) {
			super(context);
		}

    	@Override
    	public void show(){
    		try {
				super.show();
			} catch (Throwable e) {
			}
    	}
    }
}
