/*
 * Two static helpers: one reports whether a file system path exists, the other whether no
 * foreground process belongs to this app's package.
 */
package app.player;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.List;

public class AppUtils {
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // Returns false at the first foreground-importance process whose package list holds this
        // app's package name; with no such match the app counts as in the background.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : appProcess.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }

                }
            }
        }
        return true;
    }
}
