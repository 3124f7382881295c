/* Stand-in for DialogPlus's OnClickListener (com.orhanobut.dialogplus.OnClickListener, shrunk to
 * com.d.a.j): told of clicks on any view with an id in the dialog's header, content and footer. */
package com.d.a;

import android.view.View;

public interface j {
    void onClick(a_2 dialog, View view);
}
