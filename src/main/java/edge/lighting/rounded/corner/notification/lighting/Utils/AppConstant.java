/*
 * Holds shared intent actions, extra keys and request codes, plus two helpers: one checks whether
 * this app's notification listener is enabled, and one starts a service in a way suited to the SDK
 * level. GalaxyNotificationService uses ACTION_IN_COMING_NOTIFICATION, LOCK_SCREEN_OPEN and
 * startServices to hand notifications to the lighting service.
 */
package edge.lighting.rounded.corner.notification.lighting.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public class AppConstant {

    public static final int COLOR_IMAGE = 0;
    public static final int COLOR_FILTER_IMAGE = 1;


    public static final String ACTION_CHANGE_EDGE_TYPE = "ACTION_CHANGE_EDGE_TYPE";
    public static final String ACTION_CHANGE_EDGE_TOOLS = "ACTION_CHANGE_EDGE_TOOLS";


    public static final String ACTION_SET_ROUNDED_VIEW = "ACTION_SET_ROUNDED_VIEW";
    public static final String ACTION_SET_ROUNDED_OPECITY = "ACTION_SET_ROUNDED_OPECITY";
    public static final String ACTION_SET_ROUNDED_COLOR1 = "ACTION_SET_ROUNDED_COLOR1";
    public static final String ACTION_SET_ROUNDED_COLOR2 = "ACTION_SET_ROUNDED_COLOR2";
    public static final String ACTION_SET_ROUNDED_COLOR_OPECITY = "ACTION_SET_ROUNDED_COLOR_OPECITY";
    public static final String ACTION_SET_ROUNDED_RADIOUS = "ACTION_SET_ROUNDED_RADIOUS";


    public static final String ACTION_IN_COMING_NOTIFICATION = "ACTION_IN_COMING_NOTIFICATION";
    public static final String ACTION_IN_COMING_CALL = "ACTION_IN_COMING_CALL";

    /**
     * Key of the boolean extra sent with ACTION_IN_COMING_NOTIFICATION by the notification
     * service.
     */
    public static final String LOCK_SCREEN_OPEN = "LOCK_SCREEN_OPEN";

    public static final int NOTIFICATION_ACCESS_CODE = 501;
    public static final int NOTIFICATION_ACCESS_CODE1 = 505;

    public static boolean checkNotificationAccess(Context context) {
        // The compat call returns the packages whose listeners the user has enabled; access counts
        // as granted only if this app's own package name is in that set.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }


    public static void startServices(Intent intent, Context context) {
        // On API 28 and later a foreground start is tried first. If it throws, the error is
        // printed and a plain startService is tried, and a second failure is also only printed, so
        // callers never see an exception on this path. On API 26 and 27 the plain start in the
        // else branch is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                context.startForegroundService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.startService(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // Below API 28 nothing is caught here, so any exception from startService reaches the
            // caller.
            context.startService(intent);
        }

    }

}
