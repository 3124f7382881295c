/*
 * Connects a PaihangbangAdapter.ViewHolder to its row layout. The constructor looks up each
 * required view under source by id and stores it in the holder's matching field. Later, unbind
 * nulls those fields and drops the holder. The constructor is marked to run on the UI thread, and
 * unbind works only once.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class PaihangbangAdapter$ViewHolder_ViewBinding<T extends PaihangbangAdapter.ViewHolder> implements Unbinder {
	protected T target;

	@UiThread
	public PaihangbangAdapter$ViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// This is a required lookup: if the id is absent under source, or the view is not of the
		// given class, the binding fails instead of leaving the field null.
		target.mingci = Utils.findRequiredViewAsType(source, R.id.mingci, "field 'mingci'", TextView.class);
		target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", TextView.class);
		target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
		target.civ_u = Utils.findRequiredViewAsType(source, R.id.civ_u, "field 'civ_u'", ImageView.class);
		// These two are bound as plain View, so no type check is made on them.
		target.panel = Utils.findRequiredView(source, R.id.rlPanel, "field 'panel'");
		target.leijitianshu = Utils.findRequiredView(source, R.id.leijitianshu, "field 'leijitianshu'");
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mingci = null;
		target.days = null;
		target.count = null;
		target.name = null;
		target.username = null;
		target.civ_u = null;
		target.panel = null;
		target.leijitianshu = null;

		this.target = null;
	}
}
