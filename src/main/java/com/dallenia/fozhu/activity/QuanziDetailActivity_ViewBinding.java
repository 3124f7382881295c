/*
 * Connects QuanziDetailActivity's annotated fields and handlers to the inflated layout. The
 * constructor looks up each view in source, assigns the target's fields, and attaches debouncing
 * click listeners for the comment panel, praise panel and send button. It also attaches a
 * TextWatcher that forwards to onPinglunInput. The views that get listeners are kept in fields so
 * unbind can detach them and clear the target's references.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.widget.MsgView;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class QuanziDetailActivity_ViewBinding<T extends QuanziDetailActivity> extends TitleBarActivity_ViewBinding<T> {
    /**
     * Kept only so unbind can remove the listeners attached in the constructor.
     */
    private View view2131297051;
    private View view2131297732;
    private View view2131297074;
    private TextWatcher view2131296584TextWatcher;
    private View view2131296584;

    @UiThread
    public QuanziDetailActivity_ViewBinding(final T target, View source) {
        // The base binding runs first, then each lookup here uses the required-view helpers, so a
        // layout missing one of these ids fails at bind time instead of leaving a null field.
        super(target, source);

        View view;
        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        view = Utils.findRequiredView(source, R.id.pinglunpanel, "field 'mRootpinglunpanel' and method 'pinglunClick'");
        target.mRootpinglunpanel = view;
        view2131297051 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, which helps send avoid a duplicate
        // post before it disables its button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pinglunClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.zanpanel, "field 'mRootzanpanel' and method 'onZanClick'");
        target.mRootzanpanel = view;
        view2131297732 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onZanClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.plsend, "field 'mRootsend' and method 'send'");
        target.mRootsend = Utils.castView(view, R.id.plsend, "field 'mRootsend'", Button.class);
        view2131297074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_pinglun, "field 'mInput' and method 'onPinglunInput'");
        target.mInput = Utils.castView(view, R.id.et_pinglun, "field 'mInput'", EditText.class);
        view2131296584 = view;
        // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback declared on
        // onPinglunInput; the other two methods are empty.
        view2131296584TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                target.onPinglunInput(arg0);
            }
        };
        ((TextView) view).addTextChangedListener(view2131296584TextWatcher);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.msgView = Utils.findRequiredViewAsType(source, R.id.pingluncount, "field 'msgView'", MsgView.class);
        target.mzan = Utils.findRequiredViewAsType(source, R.id.iv1234, "field 'mzan'", ImageView.class);
        target.zancount = Utils.findRequiredViewAsType(source, R.id.zancount, "field 'zancount'", MsgView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind so its fields can still be cleared
        // afterwards.
        T target = this.target;
        super.unbind();

        target.coolRefreshView = null;
        target.mRootpinglunpanel = null;
        target.mRootzanpanel = null;
        target.mRootsend = null;
        target.mInput = null;
        target.mRecyclerView = null;
        target.msgView = null;
        target.mzan = null;
        target.zancount = null;

        // Removing the listeners ensures the views no longer hold callbacks into the activity once
        // unbound.
        view2131297051.setOnClickListener(null);
        view2131297051 = null;
        view2131297732.setOnClickListener(null);
        view2131297732 = null;
        view2131297074.setOnClickListener(null);
        view2131297074 = null;
        ((TextView) view2131296584).removeTextChangedListener(view2131296584TextWatcher);
        view2131296584TextWatcher = null;
        view2131296584 = null;
    }
}
