package com.quanetor.common.gallery;

import android.graphics.Rect;
import android.view.View;

/**
 * Geometry for the gallery's zoom-from-thumbnail animation.
 */
public class AnimationUtils
{
    /**
     * Where the view is on the screen (screen coordinates); null for no view. The gallery grows
     * the picture out of this rect (JumpUtil passes it as "KEY_THUMBNAL_BOUND").
     */
    public static Rect getViewRect(View view)
    {
        if (view == null)
            return null;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
