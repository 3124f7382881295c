/* Stand-in for DialogPlus's OnItemClickListener (com.orhanobut.dialogplus.OnItemClickListener,
 * shrunk to com.d.a.m): told of a click on a list row, position counted without the header. */
package com.d.a;

import android.view.View;

public interface m {
    void onItemClick(a_2 dialog, Object item, View view, int position);
}
