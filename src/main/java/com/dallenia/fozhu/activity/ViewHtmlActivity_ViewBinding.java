/*
 * Connects the WebView with id browser_web to mWebView after the parent binding has run. The
 * lookup throws if the view is missing or of the wrong type, and unbind sets the field back to
 * null.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.dallenia.fozhu.R;

public class ViewHtmlActivity_ViewBinding<T extends ViewHtmlActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public ViewHtmlActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.browser_web, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mWebView = null;
  }
}
