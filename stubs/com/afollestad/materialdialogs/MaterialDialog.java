/* Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs.MaterialDialog), replacing the
 * library's class because the code calls it through shrunk names: the Builder alias a_2, the
 * SingleButtonCallback alias h, shrunk Builder members (listed on Builder) and on the dialog
 * g() = getInputEditText(), a(DialogAction) = getActionButton(..), a(CharSequence) = setContent(..).
 * A real android.app.Dialog built in code: title, content, input field, list items or a
 * RecyclerView adapter, custom view and up to three buttons. As in the library, a button runs only
 * its own callback (positive then the input callback unless it is called on every change) and then
 * dismisses (negative cancels), and a list item dismisses and then runs the list callback. */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

public class MaterialDialog extends android.app.Dialog implements View.OnClickListener {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** SingleButtonCallback under its shrunk name. */
    public interface h extends SingleButtonCallback {
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    protected final Builder builder;
    private final TextView contentView;
    private EditText input;
    private TextView inputMinMax;
    private final TextView positiveButton;
    private final TextView neutralButton;
    private final TextView negativeButton;

    protected MaterialDialog(Builder builder) {
        super(builder.context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        this.builder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, dp(24), 0, 0);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(0xDE000000);
            title.setPadding(dp(24), 0, dp(24), dp(16));
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0x8A000000);
        contentView.setPadding(dp(24), 0, dp(24), dp(8));
        ScrollView contentScroll = new ScrollView(context);
        contentScroll.addView(contentView);
        root.addView(contentScroll, weighted());
        a(builder.content);

        if (builder.inputCallback != null) {
            input = new EditText(context);
            input.setSingleLine();
            input.setTextColor(0x8A000000);
            if (builder.inputPrefill != null) {
                input.setText(builder.inputPrefill);
                input.setSelection(input.getText().length());
            }
            input.setHint(builder.inputHint);
            if (builder.inputType != -1) {
                input.setInputType(builder.inputType);
            }
            if (builder.widgetColor != 0) {
                input.setBackgroundTintList(ColorStateList.valueOf(builder.widgetColor));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(20), 0, dp(20), 0);
            root.addView(input, lp);
            if (builder.inputMinLength > 0 || builder.inputMaxLength > -1) {
                inputMinMax = new TextView(context);
                inputMinMax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                inputMinMax.setGravity(Gravity.END);
                inputMinMax.setPadding(dp(24), 0, dp(24), 0);
                root.addView(inputMinMax, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        if (builder.items != null) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < builder.items.length; i++) {
                TextView item = new TextView(context);
                item.setText(builder.items[i]);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setTextColor(0xDE000000);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setMinHeight(dp(48));
                item.setPadding(dp(24), 0, dp(24), 0);
                item.setBackgroundResource(selectableBackground(context));
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSelected(v, position);
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll, weighted());
        }

        if (builder.adapter != null) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(builder.layoutManager != null ? builder.layoutManager : new LinearLayoutManager(context));
            recyclerView.setAdapter(builder.adapter);
            root.addView(recyclerView, weighted());
        }

        if (builder.customView != null) {
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(builder.customView);
                root.addView(scroll, weighted());
            } else {
                root.addView(builder.customView, weighted());
            }
        }

        int accent = accentColor(context);
        positiveButton = button(context, builder.positiveText, builder.positiveColor != 0 ? builder.positiveColor : accent, DialogAction.POSITIVE);
        negativeButton = button(context, builder.negativeText, builder.negativeColor != 0 ? builder.negativeColor : accent, DialogAction.NEGATIVE);
        neutralButton = button(context, builder.neutralText, builder.neutralColor != 0 ? builder.neutralColor : accent, DialogAction.NEUTRAL);
        if (builder.positiveText != null || builder.negativeText != null || builder.neutralText != null) {
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setPadding(dp(8), dp(8), dp(8), dp(8));
            bar.addView(neutralButton);
            bar.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
            bar.addView(negativeButton);
            bar.addView(positiveButton);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            root.setPadding(0, root.getPaddingTop(), 0, dp(24));
        }

        setContentView(root);
        setCancelable(builder.cancelable);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }

        if (input != null) {
            if (!builder.inputAllowEmpty && input.getText().length() == 0) {
                positiveButton.setEnabled(false);
            }
            invalidateInputMinMaxIndicator(input.getText().length(), !builder.inputAllowEmpty);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = s.toString().length();
                    boolean emptyDisabled = false;
                    if (!MaterialDialog.this.builder.inputAllowEmpty) {
                        emptyDisabled = length == 0;
                        positiveButton.setEnabled(!emptyDisabled);
                    }
                    invalidateInputMinMaxIndicator(length, emptyDisabled);
                    if (MaterialDialog.this.builder.alwaysCallInputCallback) {
                        MaterialDialog.this.builder.inputCallback.onInput(MaterialDialog.this, s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /** With an input field, the keyboard comes up with the dialog. */
    @Override
    protected void onStart() {
        super.onStart();
        if (input != null) {
            input.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /** The range counter and the positive button follow the input length. */
    private void invalidateInputMinMaxIndicator(int length, boolean emptyDisabled) {
        if (inputMinMax == null) {
            return;
        }
        if (builder.inputMaxLength > 0) {
            inputMinMax.setText(String.format(Locale.getDefault(), "%d/%d", length, builder.inputMaxLength));
            inputMinMax.setVisibility(View.VISIBLE);
        } else {
            inputMinMax.setVisibility(View.GONE);
        }
        boolean disabled = (emptyDisabled && length == 0)
            || (builder.inputMaxLength > 0 && length > builder.inputMaxLength)
            || length < builder.inputMinLength;
        inputMinMax.setTextColor(disabled ? builder.inputRangeErrorColor : 0x8A000000);
        if (builder.widgetColor != 0 || disabled) {
            input.setBackgroundTintList(ColorStateList.valueOf(disabled ? builder.inputRangeErrorColor : builder.widgetColor));
        }
        positiveButton.setEnabled(!disabled);
    }

    private TextView button(Context context, CharSequence text, int color, DialogAction action) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTag(action);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setMinHeight(dp(36));
        button.setPadding(dp(8), 0, dp(8), 0);
        button.setTextColor(new ColorStateList(
            new int[][] {{-android.R.attr.state_enabled}, {}},
            new int[] {(color & 0x00FFFFFF) | 0x42000000, color}));
        button.setBackgroundResource(selectableBackground(context));
        button.setOnClickListener(this);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return button;
    }

    @Override
    public void onClick(View v) {
        DialogAction which = (DialogAction) v.getTag();
        switch (which) {
            case POSITIVE:
                if (builder.onPositiveCallback != null) {
                    builder.onPositiveCallback.onClick(this, which);
                }
                if (builder.inputCallback != null && input != null && !builder.alwaysCallInputCallback) {
                    builder.inputCallback.onInput(this, input.getText());
                }
                dismiss();
                break;
            case NEGATIVE:
                if (builder.onNegativeCallback != null) {
                    builder.onNegativeCallback.onClick(this, which);
                }
                cancel();
                break;
            default:
                if (builder.onNeutralCallback != null) {
                    builder.onNeutralCallback.onClick(this, which);
                }
                dismiss();
                break;
        }
    }

    private void onItemSelected(View itemView, int position) {
        dismiss();
        if (builder.listCallback != null) {
            builder.listCallback.onSelection(this, itemView, position, builder.items[position]);
        }
    }

    /** getInputEditText(). */
    public EditText g() {
        return input;
    }

    /** getActionButton(which). */
    public TextView a(DialogAction which) {
        switch (which) {
            case POSITIVE:
                return positiveButton;
            case NEGATIVE:
                return negativeButton;
            default:
                return neutralButton;
        }
    }

    /** setContent(content): hidden when empty. */
    public void a(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private static LinearLayout.LayoutParams weighted() {
        // Shrinks (and scrolls) when the dialog would be taller than the screen.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private static int selectableBackground(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        return value.resourceId;
    }

    private static int accentColor(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int color = a.getColor(0, 0xFF009688);
        a.recycle();
        return color;
    }

    /** The dialog's settings; shrunk members are named after the library's ones they stand for. */
    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence[] items;
        ListCallback listCallback;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        int positiveColor;
        int negativeColor;
        int neutralColor;
        int widgetColor;
        SingleButtonCallback onPositiveCallback;
        SingleButtonCallback onNegativeCallback;
        SingleButtonCallback onNeutralCallback;
        View customView;
        boolean wrapCustomViewInScroll;
        boolean cancelable = true;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;
        DialogInterface.OnShowListener showListener;
        RecyclerView.Adapter<?> adapter;
        RecyclerView.LayoutManager layoutManager;
        CharSequence inputHint;
        CharSequence inputPrefill;
        InputCallback inputCallback;
        boolean inputAllowEmpty;
        boolean alwaysCallInputCallback;
        int inputType = -1;
        int inputMinLength = -1;
        int inputMaxLength = -1;
        int inputRangeErrorColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** title(title). */
        public Builder a(CharSequence title) {
            return title(title);
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** content(content). */
        public Builder b(CharSequence content) {
            return content(content);
        }

        /** items(arrayRes). */
        public Builder b(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /** itemsCallback(callback). */
        public Builder a(ListCallback callback) {
            return itemsCallback(callback);
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /** positiveText(text). */
        public Builder c(CharSequence text) {
            return positiveText(text);
        }

        /** positiveText(stringRes). */
        public Builder c(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        /** positiveColor(color). */
        public Builder d(int color) {
            return positiveColor(color);
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        /** negativeText(text). */
        public Builder e(CharSequence text) {
            return negativeText(text);
        }

        /** negativeText(stringRes). */
        public Builder g(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        /** negativeColor(color). */
        public Builder f(int color) {
            return negativeColor(color);
        }

        /** neutralText(text). */
        public Builder d(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        /** neutralColor(color). */
        public Builder h(int color) {
            this.neutralColor = color;
            return this;
        }

        /** widgetColor(color): tints the input field. */
        public Builder i(int color) {
            this.widgetColor = color;
            return this;
        }

        /** inputType(type). */
        public Builder j(int type) {
            this.inputType = type;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        /** onPositive(callback). */
        public Builder a(SingleButtonCallback callback) {
            return onPositive(callback);
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        /** onNegative(callback). */
        public Builder b(SingleButtonCallback callback) {
            return onNegative(callback);
        }

        /** onNeutral(callback). */
        public Builder c(SingleButtonCallback callback) {
            this.onNeutralCallback = callback;
            return this;
        }

        /** alwaysCallInputCallback(): the input callback runs on every change of the text instead
         * of on the positive button. */
        public Builder b() {
            this.alwaysCallInputCallback = true;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        /** customView(view, wrapInScrollView). */
        public Builder a(View view, boolean wrapInScrollView) {
            return customView(view, wrapInScrollView);
        }

        /** cancelable(cancelable): also whether a touch outside cancels. */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** inputRange(minLength, maxLength): outside it the positive button is disabled and the
         * counter turns red; a minimum above 0 also forbids an empty input. */
        public Builder a(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            this.inputRangeErrorColor = 0xFFFF5252;
            if (minLength > 0) {
                this.inputAllowEmpty = false;
            }
            return this;
        }

        /** input(hint, prefill, allowEmptyInput, callback). */
        public Builder a(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        /** adapter(adapter, layoutManager): a list shown by a RecyclerView (vertical when the
         * layout manager is null). */
        public Builder a(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** cancelListener(listener). */
        public Builder a(DialogInterface.OnCancelListener listener) {
            return cancelListener(listener);
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** dismissListener(listener). */
        public Builder a(DialogInterface.OnDismissListener listener) {
            return dismissListener(listener);
        }

        /** showListener(listener). */
        public Builder a(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /** build(). */
        public MaterialDialog c() {
            return build();
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }

        /** show(). */
        public MaterialDialog d() {
            return show();
        }
    }

    /** Builder under its shrunk name. */
    public static class a_2 extends Builder {
        public a_2(Context context) {
            super(context);
        }
    }
}
