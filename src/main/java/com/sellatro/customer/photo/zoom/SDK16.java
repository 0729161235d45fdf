/*
 * Runs a Runnable on a View's next animation frame through the Jelly Bean View.postOnAnimation
 * call.
 */
package com.sellatro.customer.photo.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	 public static void postOnAnimation(View view, Runnable runnable) {
         view.postOnAnimation(runnable);
    }
}
