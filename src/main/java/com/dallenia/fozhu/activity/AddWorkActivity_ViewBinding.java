/*
 * Binds AddWorkActivity's three input fields and its scroll view after the superclass's title-bar
 * views, and clears them on unbind.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

public class AddWorkActivity_ViewBinding<T extends AddWorkActivity> extends TitleBarActivity_ViewBinding<T> {
    @UiThread
    public AddWorkActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Required lookups cast to the declared widget types; a missing id makes ButterKnife throw
        // naming the field.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", CusEditText.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.work_content, "field 'mContent'", CusEditText.class);
        target.mDetail = Utils.findRequiredViewAsType(source, R.id.work_detail, "field 'mDetail'", CusEditText.class);
        target.mCustomScroLLView = Utils.findRequiredViewAsType(source, R.id.user_info_scollview, "field 'mCustomScroLLView'", CustomScrollView.class);
    }

    @Override
    public void unbind() {
        // Keeps the target locally before super.unbind(), then nulls each field bound here.
        T target = this.target;
        super.unbind();

        target.mName = null;
        target.mContent = null;
        target.mDetail = null;
        target.mCustomScroLLView = null;
    }
}
