/*
 * Settings screen that drives account actions through UserSettingApi and the stored preferences.
 * On creation it binds views and fetches the user's notification and email-confirmation state.
 * Toggling the switch sends the new state, and logout asks for confirmation, calls the server,
 * then wipes the stored session and restarts at the auth screen. Each network call shows a
 * progress dialog and reads the user id from PrefsManager, and each callback returns early if the
 * activity is finishing, before it touches any views. The other buttons only open screens or an
 * email chooser.
 */
package com.talralix.pickit.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.user.UserProfileEditActivity;

import common.MyApplication;

import retrofit2.Response;

import api.ApiClient;
import api.ErrorHandler;
import api.UserSettingApi;

import app.network.response.UserProfile;

import app.network.model.NotificationSettings;

import app.support.PrefsManager;

import retrofit2.Call;
import retrofit2.Callback;

public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.switchNotification)
    Switch switchNotification;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.layoutVerifyEmail)
    View layoutVerifyEmail;

    /**
     * Created when the activity instance is built, from whatever client ApiClient holds at that
     * moment; clearSessionAndGoToAuth resets that client, and this activity finishes right after.
     */
    private UserSettingApi apiService = ApiClient.getClient().create(UserSettingApi.class);

    @OnClick(R.id.btnEditProfile)
    void onClickBtnEditProfile() {
        Intent intent = new Intent(this, UserProfileEditActivity.class);
        startActivity(intent);
    }

    /**
     * Called from both logout callbacks. It overwrites the stored id and token and clears the
     * login user before ApiClient.reset, so no stored credentials remain when the auth screen
     * starts.
     */
    private void clearSessionAndGoToAuth() {
        PrefsManager prefsManager = new PrefsManager(MyApplication.context);
        prefsManager.putInt("PREF_ID", 0);
        prefsManager.putString("PREF_AUTH_TOKEN", "");
        prefsManager.setLoginUser(null);

        // Clear API client
        ApiClient.reset();

        // Return to the auth screen
        Intent intent = new Intent(MyApplication.context, AuthMainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so pressing back on
        // the auth screen cannot return into the logged-out screens; finish also ends this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btnLogout)
    void onClickLogout() {
        new AlertDialog.Builder(SettingActivity.this)
                .setMessage(R.string.are_you_sure_logout)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    logout();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                })
                .show();
    }

    @OnCheckedChanged(R.id.switchNotification)
    void notificationSwitchChanged(boolean isChecked) {
        // This also fires for programmatic setChecked calls that change the state, such as the one
        // in loadUserSetting's response, not only for user taps.
        updateNotification(isChecked);
    }

    @OnClick(R.id.btnContactUs)
    void onClickBtnContactUs() {
        // ACTION_SENDTO with a mailto Uri limits the chooser to email apps, and the subject is
        // prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "PICKIT Contact Us");
        startActivity(Intent.createChooser(intent, "Email Support..."));
    }

    @OnClick(R.id.btnPurchaseHistory)
    void onClickBtnPurchaseHistory() {
        Intent intent = new Intent(this, SettingCoinHistoryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnClose)
    void onClickClose() {
        finish();
    }

    @OnClick(R.id.btnTermsOfService)
    void onClickTermsOfService() {
        Intent intent = new Intent(this, SettingTermsOfServiceActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnPrivacy)
    void onClickPrivacy() {
        Intent intent = new Intent(this, SettingTermsOfServiceActivity.class);
        // Only this entry passes TERMS_MODE; the terms button omits it and so gets the default
        // terms mode.
        intent.putExtra("TERMS_MODE", SettingTermsOfServiceActivity.TERM_MODE_PRIVACY);
        startActivity(intent);
    }

    @OnClick(R.id.btnGdprContact)
    void onClickGdprContact() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "gdpr@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "PICKIT GDPR");
        startActivity(Intent.createChooser(intent, "Email GDPR..."));
    }

    private void logout() {
        final ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefs = new PrefsManager(this);
        int userId = prefs.getUserId();
        apiService.doLogout(userId).enqueue(new Callback<UserProfile>() {
            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                // After a transport failure the session is still cleared below, so the user ends
                // up logged out locally even when the server was never reached.
                if (isFinishing()) return;

                progressDialog.hide();
                progressDialog.dismiss();

                // Handle Error
                ErrorHandler.handleThrowableError(SettingActivity.this, t);

                // Return to the auth screen
                clearSessionAndGoToAuth();
            }

            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (isFinishing()) return;

                progressDialog.hide();
                progressDialog.dismiss();

                // If the error handler reports a handled server error, logout stops here and the
                // stored session is kept.
                if (ErrorHandler.handleErrorBody(SettingActivity.this, response.errorBody(), response.code()))
                    return;

                // Return to the auth screen
                clearSessionAndGoToAuth();
            }
        });
    }

    @OnClick(R.id.btnSend)
    void onClickSend() {
        final ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefs = new PrefsManager(this);
        int userId = prefs.getUserId();
        // Asks the server to send an email-confirmation message; success only shows a toast and
        // leaves the verify layout as it is.
        apiService.doRequestEmailAuth(userId).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (isFinishing()) return;

                progressDialog.hide();
                progressDialog.dismiss();

                // Handle Error
                ErrorHandler.handleThrowableError(SettingActivity.this, t);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (isFinishing()) return;

                progressDialog.hide();
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(SettingActivity.this, response.errorBody(), response.code()))
                    return;

                Toast.makeText(SettingActivity.this, R.string.auth_email_sent, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadUserSetting() {
        final ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefs = new PrefsManager(this);
        int userId = prefs.getUserId();
        apiService.doGetUserSetting(userId).enqueue(new Callback<NotificationSettings>() {

            @Override
            public void onFailure(Call<NotificationSettings> call, Throwable t) {
                if (isFinishing()) return;

                progressDialog.hide();
                progressDialog.dismiss();

                // Handle Error
                ErrorHandler.handleThrowableError(SettingActivity.this, t);
            }

            @Override
            public void onResponse(Call<NotificationSettings> call, Response<NotificationSettings> response) {
                if (isFinishing()) return;

                progressDialog.hide();
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(SettingActivity.this, response.errorBody(), response.code()))
                    return;

                NotificationSettings body = response.body();
                if (body != null) {
                    // The server sends flags as integers; only exactly 1 counts as on, and any
                    // other value counts as off.
                    boolean isAcceptNoti = (1 == body.getNotification());
                    switchNotification.setChecked(isAcceptNoti);

                    // Any value other than 1 shows the verify-email section; nothing here hides it
                    // again when the value is 1.
                    if (body.getEmailConfirm() != 1)
                        layoutVerifyEmail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must happen before toolbarTitle is used and before loadUserSetting runs, because
        // its callbacks write to the bound switch and layout.
        ButterKnife.bind(this);
        toolbarTitle.setText(R.string.lang_settings);

        loadUserSetting();
    }

    private void updateNotification(boolean isChecked) {
        // The switch state is sent as 1 for on and 0 for off, the same encoding getNotification
        // returns.
        int state = isChecked ? 1 : 0;
        final ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefs = new PrefsManager(this);
        int userId = prefs.getUserId();
        apiService.doSetUserNotification(userId, state).enqueue(new Callback<NotificationSettings>() {
            @Override
            public void onFailure(Call<NotificationSettings> call, Throwable t) {
                if (isFinishing()) return;

                // On failure the switch keeps the position the user gave it.
                progressDialog.hide();
                progressDialog.dismiss();

                // Handle Error
                ErrorHandler.handleThrowableError(SettingActivity.this, t);
            }

            @Override
            public void onResponse(Call<NotificationSettings> call, Response<NotificationSettings> response) {
                if (isFinishing()) return;

                progressDialog.hide();
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(SettingActivity.this, response.errorBody(), response.code()))
                    return;

                NotificationSettings body = response.body();
                if (body != null) {
                    boolean isAcceptNoti = (1 == body.getNotification());
                    // Syncs the switch to the value the server stored; when that equals the
                    // current state, the checked-change listener is not called again.
                    switchNotification.setChecked(isAcceptNoti);
                }
            }
        });
    }
}
