/*
 * Builds a Notification from a builder, using getNotification below API 16 (Jelly Bean) and
 * build() from API 16 on.
 */
package com.quareria.calllogger.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;

public class CompatibilityUtils {

    @TargetApi(16)
    public static Notification notificationBuild(Notification.Builder notificationBuilder) {
        // Below Jelly Bean only getNotification is available.
        if (Build.VERSION_CODES.JELLY_BEAN > Build.VERSION.SDK_INT) {
            return notificationBuilder.getNotification();
        }

        return notificationBuilder.build();
    }

}
