/*
 * Acts as a headless trampoline: it sets no layout and checks whether a hard-coded package is
 * among the currently active ones. If so it starts MainActivity, and it finishes itself in every
 * case. The check picks one of two ActivityManager queries by API level.
 */
package com.ralvimex.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ralvimex.ui.BaseActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppFromWebActivity extends BaseActivity {
    /**
     * Set in onCreate before isAppRunning runs; both package queries depend on it.
     */
    private ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (isAppRunning()) {
            Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(mainIntent);
        }
        finish();
    }

    public boolean isAppRunning(){
        String[] activePackages;
        // Above KITKAT_WATCH (API 20), foreground processes are inspected; on older releases only
        // the top task's package is used.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            activePackages = getRunningAppPackages();
        } else {
            activePackages = getTopTaskPackages();
        }
        // A match is an exact string comparison against each active package.
        if (activePackages != null) {
            for (String activePackage : activePackages) {
                if (activePackage.equals("com.ralvimex")) {
                    return true;
                }
            }
        }
        return false;
    }

    String[] getTopTaskPackages() {
        // Asks for at most one task, the most recent, and takes its top activity's package.
        List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
        final String activePackage = taskInfo.get(0).topActivity.getPackageName();
        return new String[]{activePackage};
    }

    String[] getRunningAppPackages() {
        Set<String> activePackages = new HashSet< String >();
        List< ActivityManager.RunningAppProcessInfo > processInfos = activityManager.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Only processes at foreground importance count. Each may list several packages, and
            // the set removes duplicates.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }
}
