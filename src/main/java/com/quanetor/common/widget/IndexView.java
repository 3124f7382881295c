/*
 * Draws a vertical column of index strings, optionally with a search icon as entry 0, and reports
 * the entry under the finger to a listener. setIndex must run before measuring, layout, drawing or
 * touches, since all of them read mIndexes. Measuring takes the full offered height and searches
 * for a text size whose stacked glyphs fit it, using the widest glyph at that size as the width.
 * Layout then records each glyph's size at a fixed resource text size in mIndexWidths and
 * mIndexHeights, and drawing and touch handling share those arrays to spread the entries evenly
 * over the height.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanetor.shanzai.R;

/**
 * 索引视图
 */
public class IndexView extends View {

    /**
     * Measuring reserves room below each glyph equal to 80% of its height, truncated: a 10 px
     * glyph counts as 10 + 8 = 18 px.
     */
    private static final float GAP_RATIO = 0.8f;
    /** 搜索图标索引标记 */
    public static final String INDEX_SEARCH = "$";

    /**
     * While null, touches still change the pressed state but report nothing.
     */
    private OnIndexChangedListener mOnIndexChangedListener = null;

    private TextPaint mTextPaint = new TextPaint();
    /**
     * The width and height arrays always have the length of mIndexes; setIndex allocates them
     * zeroed and calParamsOnLayout fills them.
     */
    private String[] mIndexes;
    private int[] mIndexWidths;
    private int[] mIndexHeights;

    /**
     * Picks the text color in onDraw: white while a finger is down.
     */
    private boolean mPressed = false;

    // 是否已添加搜索图标
    private boolean hasSearchIcon;
    /**
     * The drawable and its reused bounds rect are created only when a search icon was requested.
     */
    private Drawable mSearchDrawable;
    private Rect mSearchRect;
    public IndexView(Context context) {
        super(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 求数组内所有项的和
     */
    private static int ArraySum(int[] numbers) {
        // A null array sums to 0.
        int sum = 0;
        if (numbers != null) {
            for (int num : numbers) {
                sum += num;
            }
        }
        return sum;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.mOnIndexChangedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes first because the width depends on the text size that fits this height.
        int height = getMeasuredHeight(heightMeasureSpec);
        int width = getMeasuredWidth(widthMeasureSpec, height);

        // UNSPECIFIED keeps the computed width, AT_MOST caps it (computed 30 with limit 20 gives
        // 20), and EXACTLY replaces it.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST: {
                width = Math.min(width, widthSize);
            }
            break;
            case MeasureSpec.EXACTLY: {
                width = widthSize;
            }
            break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        TextPaint paint = mTextPaint;

        int viewWidth = (getWidth() - getPaddingLeft() - getPaddingRight());
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        float textY = startY;
        int viewHeight = (getHeight() - startY - getPaddingBottom());

        float gapHeight = 0;
        // The height left over after all glyphs is split into length - 1 equal gaps, so the first
        // entry starts at the top padding and the last ends at the bottom padding. For example,
        // 300 px of content, glyphs summing to 200 px and 6 entries give 5 gaps of 20 px; with no
        // room left the entries are stacked without gaps.
        int indexesHeightSum = ArraySum(mIndexHeights);
        // 只有在总高度还有剩余的情况下，才去计算间距
        if (viewHeight > indexesHeightSum) {
            gapHeight = (viewHeight - indexesHeightSum) * 1.0f / (mIndexes.length - 1);
        } else {
            gapHeight = 0;
        }

        int count = mIndexes.length;

        // Drawing uses this fixed size, not the size picked during measuring. The stored glyph
        // sizes are measured at the same size on layout.
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text10spF7));
        if (!mPressed) {
            paint.setColor(getResources().getColor(R.color.colorC3));
        } else {
            paint.setColor(Color.WHITE);
        }

        int iconWidth = 0, iconHeight = 0;
        int start = 0;
        if (hasSearchIcon) {
            start = 1;

            // Row 0 is skipped in the text loop, so its height and the gap after it are added here
            // to keep later rows in place.
            textY += mIndexHeights[0];
            // 搜索图标比较特殊的位置,要注意
            // 搜索ICON高度>>>字母高，先按照字母高的为标准
            float drawableRatio = mSearchDrawable.getIntrinsicWidth() * 1.0f / mSearchDrawable.getIntrinsicHeight();
            float defaultRatio = viewWidth * 1.0f / mIndexHeights[0];
            if (drawableRatio >= defaultRatio) { //图标偏扁，或者长宽相等
                iconWidth = viewWidth;
                iconHeight = (int) (viewWidth / drawableRatio);
            } else { //搜索图标偏窄，所以改字母高，宽字母宽这个方向
                iconHeight = mIndexHeights[0];
                iconWidth = (int) (iconHeight * drawableRatio);
            }
            // Centers the icon horizontally in the content and vertically within row 0.
            mSearchRect.left = startX + (viewWidth - iconWidth) / 2;
            mSearchRect.top = startY + (mIndexHeights[0] - iconHeight) / 2;
            mSearchRect.right = mSearchRect.left + iconWidth;
            mSearchRect.bottom = mSearchRect.top + iconHeight;

            mSearchDrawable.setBounds(mSearchRect);
            mSearchDrawable.draw(canvas);

            textY += gapHeight;
        }

        for (int i = start; i < count; ++i) {
            // drawText takes a baseline, so the running y is moved to the bottom of the row before
            // drawing.
            textY += mIndexHeights[i];
            String currentIndex = mIndexes[i];
            // Centers each glyph horizontally, using integer division.
            float textX = startX + (viewWidth - mIndexWidths[i]) / 2;
            canvas.drawText(currentIndex, 0, currentIndex.length(), textX, textY, paint);
            textY += gapHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;
        int action = event.getAction();

        // Down puts the background and any icon into the pressed state; up and cancel clear it
        // with an empty state set.
        if (action == MotionEvent.ACTION_DOWN) {
            mPressed = true;
            int[] myDrawableState = {android.R.attr.state_pressed};

            if (mSearchDrawable != null) {
                mSearchDrawable.setState(myDrawableState);
                mSearchDrawable.invalidateSelf();
            }
            getBackground().setState(myDrawableState);
            getBackground().invalidateSelf();

        } else if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            mPressed = false;
            int[] myDrawableState = new int[]{};

            if (mSearchDrawable != null) {
                mSearchDrawable.setState(myDrawableState);
                mSearchDrawable.invalidateSelf();
            }
            getBackground().setState(myDrawableState);
            getBackground().invalidateSelf();
        }

        // Down, move and up all report an entry, so dragging reports repeatedly, including repeats
        // of the same entry; cancel is consumed without a report.
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            result = true;
            // Measured from the top padding, where drawing starts.
            float positionY = event.getY() - getPaddingTop();
            // Touches above the first entry report nothing.
            if (mOnIndexChangedListener != null && positionY >= 0) {

                // Uses the same gap rule as onDraw so hit rows line up with drawn rows.
                int viewHeight = (getHeight() - getPaddingTop() - getPaddingBottom());
                int indexesHeightSum = ArraySum(mIndexHeights);
                // 只有在总高度还有剩余的情况下，才去计算间距
                float gapHeight = 0;
                if (viewHeight > indexesHeightSum) {
                    gapHeight = (viewHeight - indexesHeightSum) * 1.0f / (mIndexes.length - 1);
                } else {
                    gapHeight = 0;
                }

                // 找到要检索的项
                int index = -1;
                // Each row owns its glyph height plus the gap below it. With heights of 10, gaps
                // of 20 and y = 35: row 0 leaves 35 - 30 = 5, row 1 leaves 5 - 30 = -25, so index
                // 1 is chosen.
                while (positionY >= 0) {
                    if (++index >= mIndexHeights.length) {
                        break;
                    }
                    positionY -= mIndexHeights[index] + gapHeight;
                }

                // Touches below the last row report the last entry.
                if (index >= mIndexHeights.length) {
                    index = mIndexHeights.length - 1;
                }

                // With a search icon, touches on row 0 report INDEX_SEARCH.
                mOnIndexChangedListener.onIndexChanged(mIndexes[index]);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Glyph sizes are recomputed on every layout pass.
        calParamsOnLayout();
    }

    private int getMeasuredHeight(int heightSpec) {
        // 暂时设为敷满
        int result = MeasureSpec.getSize(heightSpec);
        return result;
    }

    private int getMeasuredWidth(int widthSpec, int height) {
        int result = 0;

        // 首先根据高度求出最合适的字体大小
        result = getPaddingTop() + getPaddingBottom();
        int viewHeight = (height - result);
        // Binary search over text sizes 1 to 100 for the largest size whose measured column fits
        // the content height; middle keeps the last size probed, and that size sets the width.
        int left = 1, right = 100;
        int middle = 50;
        while (left < right) {
            middle = (left + right) / 2;
            int measuredHeight = calHeightOnMeasure(middle);
            if (measuredHeight <= viewHeight) {
                left = middle + 1;
            } else {
                right = middle - 1;
            }
        }

        result = calWidthOnMeasure(middle) + getPaddingLeft() + getPaddingRight();
        return result;
    }

    /**
     * Sums each glyph's height plus its truncated GAP_RATIO gap at the given size. The text size
     * set here on the shared paint is overridden with the fixed size in onDraw.
     */
    private int calHeightOnMeasure(int size) {
        int height = 0;
        int count = mIndexes.length;
        TextPaint paint = mTextPaint;
        paint.setTextSize(size);
        paint.setAntiAlias(true);

        Rect bounds = new Rect();
        for (int i = 0; i < count; ++i) {
            paint.getTextBounds(mIndexes[i], 0, mIndexes[i].length(), bounds);
            int indexHeight = (bounds.bottom - bounds.top);
            height += indexHeight + (int) (indexHeight * GAP_RATIO);
        }
        return height;
    }

    /**
     * Returns the widest glyph bounds among all entries at the given size.
     */
    private int calWidthOnMeasure(int size) {
        int maxWidth = 0;
        int count = mIndexes.length;
        TextPaint paint = mTextPaint;
        paint.setTextSize(size);
        paint.setAntiAlias(true);

        Rect bounds = new Rect();
        for (int i = 0; i < count; ++i) {
            paint.getTextBounds(mIndexes[i], 0, mIndexes[i].length(), bounds);
            maxWidth = Math.max(maxWidth, bounds.right - bounds.left);
        }

        return maxWidth;
    }

    /**
     * Uses the same dimension resource as onDraw, so the stored sizes match the drawn glyphs.
     */
    private void calParamsOnLayout() {
        int count = mIndexes.length;
        Rect bounds = new Rect();
        TextPaint paint = mTextPaint;
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text10spF7));
        for (int i = 0; i < count; ++i) {
            paint.getTextBounds(mIndexes[i], 0, mIndexes[i].length(), bounds);
            mIndexWidths[i] = bounds.right - bounds.left;
            mIndexHeights[i] = bounds.bottom - bounds.top;
        }
    }

    /**
     * Keeps a reference to the given array and resets the glyph sizes to zero until the next
     * layout.
     */
    public void setIndex(String[] index) {
        mIndexes = index;
        mIndexHeights = new int[index.length];
        mIndexWidths = new int[index.length];
    }

    /**
     * When showSearch is true, INDEX_SEARCH is prepended as entry 0 in a new array, drawn as the
     * search icon, and the caller's array is left unchanged.
     */
    public void setIndex(String[] index, boolean showSearch) {
        hasSearchIcon = showSearch;
        if (showSearch) {
            // When showSearch is false the drawable and rect are left as they are, and
            // hasSearchIcon keeps onDraw from using them.
            mSearchDrawable = getResources().getDrawable(R.drawable.ic_search);
            mSearchRect = new Rect();
            String[] _index = new String[index.length + 1];
            _index[0] = INDEX_SEARCH;
            for (int i = 0; i < index.length; ++i) {
                _index[i + 1] = index[i];
            }

            index = _index;
        }

        setIndex(index);
    }

    // 索引改变回调
    public interface OnIndexChangedListener {
        /**
         * Receives the string of the touched entry.
         */
        void onIndexChanged(String index);
    }
}
