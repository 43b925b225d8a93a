/*
 * Decides where the app goes at launch. It first asks Firebase Messaging for a registration token
 * and stores it under PREF_DEVICEMODEL, and only then runs the auto-login. With no stored user id
 * or auth token the main screen opens directly. Otherwise a progress dialog is shown while a
 * Retrofit call sends the id, that token, a device uuid, the app version code and a platform
 * letter. A successful reply replaces the stored token and profile and opens the main screen,
 * while an error reply, an empty body or a network failure leads to the sign-in screen. The single
 * progress dialog is shared by both callbacks and onDestroy, and each callback checks isFinishing
 * before touching it.
 */
package com.talralix.pickit.intro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.main.MainActivity;

import common.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;
import api.ErrorHandler;
import api.LoginVersionApi;

import app.support.PrefsManager;
import app.network.model.LoginResponse;
import app.network.response.UserProfile;

public class IntroActivity extends AppCompatActivity {
    private static final String TAG = "IntroActivity";

    private LoginVersionApi apiService = ApiClient
            .getClient()
            .create(LoginVersionApi.class);
    private ProgressDialog progressDialog;

    /**
     * Logs in again with the stored auth token, or opens the main screen when no login is stored.
     */
    private void autoLogin() {
        PrefsManager pref = new PrefsManager(MyApplication.context);
        int id = pref.getInt("PREF_ID", 0);
        String auth_token = pref.getString("PREF_AUTH_TOKEN", null);

        // A stored id below 1 (the default 0 when nothing is saved), or a missing or empty token,
        // means there was no previous login, so there is nothing to renew.
        if (id < 1 || TextUtils.isEmpty(auth_token)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        showProgressDialog();

        int versionCode = -1;
        try {
            // Flag 0 asks only for the basic package info. versionCode is the integer the server
            // receives, and -1 is never sent because a lookup failure returns before the call is
            // built.
            PackageInfo info = MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The device model argument is the FCM token saved in requestFirebaseToken, which runs
        // this method after writing it, or after a failed fetch with the token stored before.
        Call<LoginResponse> call = apiService.doAutoLogin(id,
                pref.getString("PREF_DEVICEMODEL", ""),
                PrefsManager.uuid(getApplicationContext()),
                versionCode,
                "A");

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The reply can arrive after the user has left. Returning here avoids starting
                // another screen from a finishing activity.
                if (isFinishing())
                    return;

                dismissProgressDialog();

                // A true result from the error handler means the reply carried an error, so the
                // stored login is not renewed and the user signs in again.
                if (ErrorHandler.handleErrorBody(IntroActivity.this, response.errorBody(), response.code())) {
                    goToAuthMain();
                    return;
                }

                // A success code with no body gives no token or profile to store, so it is treated
                // like a failed login.
                if (response.body() == null) {
                    goToAuthMain();
                    return;
                }

                String auth_token = response.body().getJwt();
                UserProfile userProfile = response.body().getUser();
                // The returned JWT and profile overwrite the old values, so the next launch sends
                // the new id and token.
                pref.putString("PREF_AUTH_TOKEN", auth_token);
                pref.putInt("PREF_ID", userProfile.getId());
                pref.putString("PREF_USERNAME", userProfile.getName());
                pref.putString("PREF_USER_PICTURE", userProfile.getPicture());
                pref.setLoginUser(userProfile);

                // Done only after the new token is in preferences.
                ApiClient.refeshClient();

                Intent intent = new Intent(
                        IntroActivity.this,
                        MainActivity.class);

                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network or conversion failures also end on the sign-in screen, and the stored
                // login is left untouched.
                t.printStackTrace();
                if (isFinishing())
                    return;
                dismissProgressDialog();
                goToAuthMain();
            }
        });
    }

    /**
     * Does nothing when the dialog was never created or is not showing, so both callbacks can call
     * it unconditionally.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    private void requestFirebaseToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // Nothing is started once the user has left this screen.
                        if (isFinishing())
                            return;
                        // Without a token the stored one, if any, is sent.
                        if (!task.isSuccessful()) {
                            autoLogin();
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        PrefsManager pref = new PrefsManager(MyApplication.context);
                        pref.putString("PREF_DEVICEMODEL", token);
                        // The token is in preferences before the request is built.
                        autoLogin();
                    }
                });
    }

    /**
     * Created once on first use and reused afterwards; onDestroy clears the field.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        }
        progressDialog.show();
    }

    /**
     * Finishing this activity removes it from the back stack, so Back from sign-in does not reopen
     * the launch screen.
     */
    private void goToAuthMain() {
        Intent intent = new Intent(this, AuthMainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // No login work happens here directly; the token fetch runs autoLogin when it completes.
        requestFirebaseToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed whether or not it is showing, so the dialog does not outlive the activity
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
