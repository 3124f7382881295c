/*
 * Fixes BaseQuickAdapter's helper type to BaseAdapterHelper. Each constructor passes its arguments
 * straight on: a single row layout or a multi-item type support, with optional initial data.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

   public QuickAdapter(Context context, int layoutResId) {
      super(context, layoutResId);
   }

   public QuickAdapter(Context context, int layoutResId, List<T> data) {
      super(context, layoutResId, data);
   }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, multiItemTypeSupport);
    }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        super(context, multiItemTypeSupport, data);
    }
}
