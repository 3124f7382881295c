/*
 * A bottom dialog that lets the user pick one item from each of two lists on an IphonePickerView,
 * sliding the picker up on show and down on dismiss. The constructor inflates the layout, wires
 * the OK and Cancel buttons, sets which of the three wheels are visible, and hands the picker a
 * two-column DateAdapter over the lists. As the user scrolls, the picker reports each column's
 * selected row to mDatePickerListener, which stores it in mPart1Index to mPart3Index for the
 * getters. dismiss runs the exit animation first and only then closes the dialog.
 */
package com.quanetor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quanetor.shanzai.R;
import com.dallenia.fozhu.manager.ThreadManager;

import java.util.List;

public class DoubleItmeSheet extends Dialog implements android.view.View.OnClickListener{
	// 布局
	private View mRootView;
	private Context mContext;
	private WheelView mFirstWheel, mSecondWheel, mThridWheel;
	private IphonePickerView mIphontPicker;//生日布局
	private TextView mOkBtn, mCancelBtn;
	/**
	 * Slide-in duration in milliseconds; the slide-out uses a fixed 200 ms instead.
	 */
	private int mAnimationTime = 300;
	/**
	 * True when no exit animation is pending; dismiss clears it so repeated calls while the picker
	 * slides out start only one animation, and show sets it back.
	 */
	private boolean mDismissFinish = true;
	private TranslateAnimation animation;
	
	/**
	 * Last row reported for columns 0, 1 and 2; all start at 0, so reading them before any scroll
	 * gives the first rows.
	 */
	int mPart1Index;
	int mPart2Index;
	int mPart3Index;
	private DateAdapter mDateAdapter;
	private IphonePickerView.IphonePickListener mListener;
	
	public DoubleItmeSheet(Context context, List mData, List mData1) {
		this(context, mData, mData1, 3);
	}


	/**
	 * Records the selected row per column and forwards confirm clicks to the listener given to
	 * setPickListener, if any.
	 */
	private IphonePickerView.IphonePickListener mDatePickerListener = new IphonePickerView.IphonePickListener()
	{

		@Override
		public void onItemSelected(int column, int index)
		{
			switch (column) {
			case 0:
				mPart1Index = index;
				break;
			case 1:
				mPart2Index = index;
				break;
			case 2:
				mPart3Index = index;
				break;

			default:
				break;
			}
			
		}

		@Override
		public void onConfirmBtClicked()
		{
			if(mListener != null ){
				mListener.onConfirmBtClicked();
			}
		}

	};


	/**
	 * Serves the first list as column 0 and the second as column 1; any other column reports no
	 * rows and empty text. Rows are shown through each element's toString.
	 */
	private class DateAdapter implements IphonePickerView.PickerViewAdapter
	{
		private List mData,mData1;

		public DateAdapter(List mData,List mData1)
		{
			super();
			this.mData = mData;
			this.mData1 = mData1;
		}

		@Override
		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public int getRowCount(int column)
		{
			switch (column) {
			case 0:
				return mData.size();

			case 1:
				return mData1.size();
			default:
				return 0;
			}
		}

		@Override
		public String getText(int column, int row)
		{	
			switch (column) {
			case 0:
				return  mData.get(row).toString() ;

			case 1:
				return  mData1.get(row).toString() ;
			default:
				return "";
			}
		}

	}

	public void setPickListener(IphonePickerView.IphonePickListener listener)
	{
		this.mListener = listener;
	}

	
	
	public int getPart1Index()
	{
		return mPart1Index;
	}

	public int getPart2Index()
	{
		return mPart2Index;
	}

	public int getPart3Index()
	{
		return mPart3Index;
	}

	@Override
	public void show()
	{
		super.show();
		// show 动画
		ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				animation = new TranslateAnimation(0.0f, 0.0f, mIphontPicker.getHeight(), 0.0f);
				animation.setFillEnabled(true);
				animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator));
				animation.setDuration(mAnimationTime);
				mDismissFinish = true;
				mIphontPicker.startAnimation(animation);
			}
		}, 0);
		
	}

	/**
	 * @param context
	 * @param mData
	 *            : items of the first column
	 * @param mData1
	 *            : items of the second column
	 * @param visbleCount
	 *            : number of visible wheels
	 */
	public DoubleItmeSheet(Context context,List mData, List mData1, int visbleCount) {
		super(context, R.style.MenuDialogStyle);
		mContext = context;
		// 布局
		mRootView = LayoutInflater.from(context).inflate(R.layout.birth_sheet_base, null);
		super.setContentView(mRootView);	
		mIphontPicker = (IphonePickerView) mRootView.findViewById(R.id.action_sheet_actionView);
		mOkBtn = (TextView)mRootView.findViewById(R.id.birth_sheet_ok_btn);
		mCancelBtn = (TextView)mRootView.findViewById(R.id.birth_sheet_cancel_btn);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);		
		mFirstWheel = (WheelView) mRootView.findViewById(R.id.day_wheel);
		mSecondWheel = (WheelView) mRootView.findViewById(R.id.hour_wheel);
		mThridWheel = (WheelView) mRootView.findViewById(R.id.mins_wheel);
		setVisibleCount(visbleCount);
		
		mPart1Index = 0;
		mPart2Index = 0;
		mPart3Index = 0;
		mDateAdapter = new DateAdapter(mData,mData1);		
		mIphontPicker.initialize(mDateAdapter);

		mIphontPicker.setSelection(0,mPart1Index);
		mIphontPicker.setSelection(0,mPart2Index);
		mIphontPicker.setPickListener(mDatePickerListener);
	}
	public static DoubleItmeSheet createMenuSheet(Context context,List mData, List<String> mData1){
		DoubleItmeSheet sheet = new DoubleItmeSheet(context,mData,mData1);
		sheet.getWindow().setWindowAnimations(R.style.MenuDialogAnimation);		
		return sheet;
	}

	public void setVisibleCount(int count)
	{
		// Counts outside 1 to 3 fall back to 3, so 0 or 5 shows all three wheels.
		if(count <=0 || count >=4){
			count = 3;
		}
		switch (count) {
		case 1:
			mFirstWheel.setVisibility(View.VISIBLE);
			mSecondWheel.setVisibility(View.GONE);
			mThridWheel.setVisibility(View.GONE);
			break;
		case 2:
			mFirstWheel.setVisibility(View.VISIBLE);
			mSecondWheel.setVisibility(View.VISIBLE);
			mThridWheel.setVisibility(View.GONE);
			break;
		case 3:
			mFirstWheel.setVisibility(View.VISIBLE);
			mSecondWheel.setVisibility(View.VISIBLE);
			mThridWheel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view)
	{
		// Both buttons only close the sheet; the caller reads the indices through the getters
		// afterwards.
		switch (view.getId()) {	
		case R.id.birth_sheet_cancel_btn:
			dismiss();
			break;
		case R.id.birth_sheet_ok_btn:
			dismiss();
			break;
		default:
			break;
		}		
	}
	@Override
	public void dismiss()
	{
		if(mDismissFinish){
			mDismissFinish = false;
			// Slides the picker down by its own height over 200 ms; fill-after holds it at the end
			// position so it does not snap back before the dialog closes.
			ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, mIphontPicker.getHeight());
					animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator));
					animation.setDuration(200);
					animation.setFillAfter(true);
					mIphontPicker.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
								try
				 				{
									// Calls Dialog.dismiss directly, because this class's dismiss
									// would only take the guarded animation path again; any
									// exception from closing is ignored, and the flag is reset
									// only when closing succeeds.
									DoubleItmeSheet.super.dismiss();
				 					mDismissFinish = true;							
				 				}  
				                catch(Exception e) 
				                {}
						}
					});
				}
			}, 0);
		}
		
		
	}

}
