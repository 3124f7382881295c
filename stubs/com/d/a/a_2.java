/* Stand-in for DialogPlus (com.orhanobut.dialogplus.DialogPlus, shrunk to com.d.a.a_2): a dialog
 * drawn inside the activity's content view, a dimmed overlay with the content (header, holder
 * content, footer) at the builder's gravity. A tap on the overlay or the back key cancels it when
 * cancelable. Every view with an id in the content reports its clicks to the j listener, a list
 * row to the m listener. a(Context) = newDialog, a() = show, c() = dismiss. */
package com.d.a;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class a_2 {

    private static final int OVERLAY_COLOR = 0x60000000;

    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final boolean cancelable;
    private final j onClickListener;

    public static b a(Context context) {
        return new b(context);
    }

    a_2(b builder) {
        Activity activity = (Activity) builder.context;
        LayoutInflater inflater = LayoutInflater.from(activity);
        decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        cancelable = builder.cancelable;
        onClickListener = builder.onClickListener;

        rootView = new FrameLayout(activity);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (cancelable) {
                        c();
                    }
                    return true;
                }
                return false;
            }
        });

        View overlay = new View(activity);
        overlay.setBackgroundColor(OVERLAY_COLOR);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    c();
                }
            }
        });
        rootView.addView(overlay);

        e holder = builder.holder;
        holder.setBackgroundResource(builder.contentBackgroundResource);
        if (builder.header != null) {
            holder.addHeader(builder.header);
        }
        if (builder.footer != null) {
            holder.addFooter(builder.footer);
        }
        holder.setAdapter(builder.adapter);
        View content = holder.getView(inflater, rootView);
        holder.setOnItemClickListener(this, builder.onItemClickListener);
        // A tap inside the content must not reach the overlay behind it.
        content.setClickable(true);

        int height = builder.expanded ? builder.contentHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (builder.expanded && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = activity.getResources().getDisplayMetrics().heightPixels * 2 / 5;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, builder.gravity);
        rootView.addView(content, params);
        if (holder instanceof q) {
            assignClickListenerRecursively(holder.a());
        }
        assignClickListenerRecursively(builder.header);
        assignClickListenerRecursively(builder.footer);
    }

    private void assignClickListenerRecursively(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                assignClickListenerRecursively(group.getChildAt(i));
            }
        }
        // An AdapterView takes no click listener.
        if (view instanceof AdapterView) {
            return;
        }
        if (view.getId() == View.NO_ID) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(a_2.this, v);
                }
            }
        });
    }

    /** show */
    public void a() {
        if (rootView.getParent() != null) {
            return;
        }
        // The dialog appears at once in this stub; DialogPlus starts its in animation on the
        // content when shown.
        decorView.addView(rootView);
        rootView.requestFocus();
    }

    /** dismiss */
    public void c() {
        if (rootView.getParent() == null) {
            return;
        }
        // The view is removed at once in this stub; DialogPlus first plays its out animation, then
        // removes the view and tells its dismiss listener.
        decorView.removeView(rootView);
    }
}
