package com.elveren.businessassist_gst.Core.Util;

import android.app.Activity;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the screen's own show and hide steps. With a view, the section grows or shrinks as in
 * AnimUtils; with the activity only, the visibility changes the caller makes next on that screen
 * are animated.
 */
public class LayoutAnimator {

    public static void expand(Activity activity, View view) {
        AnimUtils.expand(activity, view);
    }

    public static void collapse(Activity activity, View view) {
        AnimUtils.collapse(activity, view);
    }

    public static void expand(Activity activity) {
        animateNextChange(activity);
    }

    public static void collapse(Activity activity) {
        animateNextChange(activity);
    }

    public static void show(Activity activity) {
        animateNextChange(activity);
    }

    public static void hide(Activity activity) {
        animateNextChange(activity);
    }

    private static void animateNextChange(Activity activity) {
        if (activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) content);
        }
    }
}
