/* Stand-in for GuideView's GuideBuilder (com.blog.www.guideview.GuideBuilder) under its real
 * name; it is the shrunk d with the real-named setters the code also calls, and it makes Guides. */
package com.blog.www.guideview;

import android.view.View;

public class GuideBuilder extends d {

    public interface OnVisibilityChangedListener extends d.a_2 {
    }

    public GuideBuilder() {
    }

    public GuideBuilder setTargetView(View v) {
        a(v);
        return this;
    }

    public GuideBuilder addComponent(b component) {
        a(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        a(listener);
        return this;
    }

    public Guide createGuide() {
        return a();
    }

    @Override
    public Guide a() {
        return (Guide) super.a();
    }

    @Override
    c newGuide() {
        return new Guide();
    }
}
