/*
 * Binds the refresh container, the recycler list and the drop-down menu of a SiyuanActivity from a
 * layout into its fields. This happens after the TitleBarActivity binding has set up its own
 * views. unbind clears these fields after the base binding has cleaned up.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.quanetor.common.widget.DropDownMenu;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class SiyuanActivity_ViewBinding<T extends SiyuanActivity> extends TitleBarActivity_ViewBinding<T> {
    @UiThread
    public SiyuanActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup is required: ButterKnife throws if the id is missing or the view has a
        // different type, and the message names the field given here.
        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
        target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before super.unbind(), because the base unbind may clear
        // this.target. TempleItemsActivity_ViewBinding's unbind does exactly that.
        T target = this.target;

        super.unbind();

        target.coolRefreshView = null;
        target.dragRecyclerView = null;
        target.mDropDownMenu = null;

    }
}
