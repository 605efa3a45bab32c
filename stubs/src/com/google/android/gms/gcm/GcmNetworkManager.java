/*
 * Stand-in for the GCM Network Manager (com.google.android.gms.gcm.GcmNetworkManager;
 * play-services-gcm is not served and Google Play services can't be had here). schedule() runs a
 * periodic task on the main looper: each time its period has passed, a new instance of the task's
 * service is made, given the application context, and its onRunTask is called with the task's tag.
 * As with the real one, a task whose tag is already scheduled is not scheduled again.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {

    // What onRunTask returns for a run that went well.
    public static final int RESULT_SUCCESS = 0;

    private static final String TAG = "GcmNetworkManager";
    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler;
    private final Map<String, Runnable> scheduled = new HashMap<String, Runnable>();

    private GcmNetworkManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        // A new application (a new process) starts with nothing scheduled on its looper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        // Tasks other than PeriodicTask are dropped without error, while the real manager
        // schedules one-off tasks as well.
        if (!(task instanceof PeriodicTask) || scheduled.containsKey(task.getTag())) {
            return;
        }
        final PeriodicTask periodicTask = (PeriodicTask) task;
        final long periodMillis = periodicTask.getPeriod() * 1000L;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                runTask(periodicTask);
                handler.postDelayed(this, periodMillis);
            }
        };
        scheduled.put(task.getTag(), run);
        handler.postDelayed(run, periodMillis);
    }

    private void runTask(PeriodicTask task) {
        try {
            GcmTaskService service = (GcmTaskService) Class.forName(task.getServiceName()).newInstance();
            service.attachContext(context);
            // onRunTask runs on the main thread and its result is ignored, whereas the real
            // GcmTaskService calls it on a background thread.
            service.onRunTask(new TaskParams(task.getTag()));
        } catch (Exception e) {
            Log.e(TAG, "Task " + task.getTag() + " failed: " + e);
        }
    }
}
