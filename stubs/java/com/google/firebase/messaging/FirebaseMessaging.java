// Stand-in for Firebase Cloud Messaging (the push service is not available here). getToken()
// answers a token made locally once per install: a random UUID kept in the app's
// SharedPreferences, returned as a completed Task.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import common.MyApplication;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "firebase_messaging_standin";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<String> getToken() {
        SharedPreferences prefs = MyApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return Tasks.forResult(token);
    }
}
