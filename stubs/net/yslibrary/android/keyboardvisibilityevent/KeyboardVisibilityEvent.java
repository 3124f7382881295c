/* Stand-in for KeyboardVisibilityEvent (net.yslibrary.android.keyboardvisibilityevent), replacing
 * the library's class because the code calls it by a shrunk name: a(Activity, listener) =
 * setEventListener. As in the library, a layout listener on the activity's content reports each
 * change of the soft keyboard's visibility; the keyboard is visible while the window's insets show
 * the input method (the library's check on current phones). */
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

public class KeyboardVisibilityEvent {

    public static void a(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View activityRoot = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (activityRoot == null) {
            return;
        }
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private boolean wasOpened = false;

                    @Override
                    public void onGlobalLayout() {
                        boolean isOpen = isKeyboardVisible(activityRoot);
                        if (isOpen == wasOpened) {
                            return;
                        }
                        wasOpened = isOpen;
                        listener.onVisibilityChanged(isOpen);
                    }
                });
    }

    private static boolean isKeyboardVisible(View activityRoot) {
        WindowInsets insets = activityRoot.getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.ime());
    }
}
