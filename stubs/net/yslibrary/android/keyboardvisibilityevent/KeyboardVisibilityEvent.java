/* Stand-in for KeyboardVisibilityEvent (net.yslibrary.android.keyboardvisibilityevent), replacing
 * the library's class because the code calls it by a shrunk name: a(Activity, listener) =
 * setEventListener. As in the library, a layout listener on the activity's content compares the
 * visible window frame with the root height and reports each change of the soft keyboard's
 * visibility (the window's visible frame shorter than the root by more than 15%). */
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityEvent {

    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.15;

    public static void a(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View activityRoot = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (activityRoot == null) {
            return;
        }
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Rect r = new Rect();
                    private boolean wasOpened = false;

                    @Override
                    public void onGlobalLayout() {
                        boolean isOpen = isKeyboardVisible(activityRoot, r);
                        if (isOpen == wasOpened) {
                            return;
                        }
                        wasOpened = isOpen;
                        listener.onVisibilityChanged(isOpen);
                    }
                });
    }

    private static boolean isKeyboardVisible(View activityRoot, Rect r) {
        View root = activityRoot.getRootView();
        root.getWindowVisibleDisplayFrame(r);
        int screenHeight = root.getHeight();
        if (screenHeight == 0) {
            return false;
        }
        int heightDiff = screenHeight - r.height();
        return heightDiff > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
    }
}
