// Stand-in for firebase-jobdispatcher's JobService (library not available here): an Android
// Service with the abstract job methods. Started with an Intent, it runs one job whose tag is the
// Intent's action (or the service class name) and whose extras are the Intent's extras, and stops
// itself when onStartJob reports the work done (returns false).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String tag = intent.getAction() != null ? intent.getAction() : getClass().getName();
        JobParameters job = new JobParameters(tag, intent.getExtras());
        if (!onStartJob(job)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
