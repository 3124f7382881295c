/* Stand-in for SwipeRecyclerView's SwipeMenuItem (com.yanzhenjie.recyclerview.swipe) under its
 * real name; it is the shrunk j, its setters the code chains answering SwipeMenuItem. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem extends j {

    public SwipeMenuItem(Context context) {
        super(context);
    }

    @Override
    public SwipeMenuItem b(int resId) {
        super.b(resId);
        return this;
    }

    @Override
    public SwipeMenuItem e(int width) {
        super.e(width);
        return this;
    }

    @Override
    public SwipeMenuItem f(int height) {
        super.f(height);
        return this;
    }
}
