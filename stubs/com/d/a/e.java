/* Stand-in for DialogPlus's Holder (com.orhanobut.dialogplus.Holder, shrunk to com.d.a.e): the part
 * of a DialogPlus that makes its content view and takes the header, footer and adapter.
 * a() = getInflatedView(). */
package com.d.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public interface e {

    /** The content view made by getView (the inflated layout or the list). */
    View a();

    void addHeader(View view);

    void addFooter(View view);

    void setAdapter(BaseAdapter adapter);

    void setBackgroundResource(int resource);

    View getView(LayoutInflater inflater, ViewGroup parent);

    void setOnItemClickListener(a_2 dialog, m listener);
}
