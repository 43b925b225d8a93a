/*
 * Signs a user in with email and password. The text watcher keeps the confirm button enabled only
 * while both fields hold text. A confirm tap checks the fields again, shows a progress dialog and
 * enqueues the login call with the stored device value, the install UUID and the app version code.
 * On a usable response it stores the token and profile in preferences, refreshes the API client
 * and replaces the whole task with the main screen, while error responses and failures go to
 * ErrorHandler. The back and forgot-password links only navigate.
 */
package com.talralix.pickit.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;

import common.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;
import api.AuthApi;
import api.ErrorHandler;

import app.network.response.UserProfile;
import app.network.model.LoginResponse;

import app.support.PrefsManager;

public class AuthSigninActivity extends AppCompatActivity {
    @BindView(R.id.btnConfirm) Button btnConfirm;
    @BindView(R.id.editEmail) EditText editEmail;
    @BindView(R.id.editPassword) EditText editPassword;
    @BindView(R.id.textViewForgotPassword) TextView textViewForgotPassword;

    /**
     * Built once, when the activity object is created and before onCreate runs. Nothing here
     * reassigns it, so the ApiClient.refeshClient call after login does not replace this instance.
     */
    private AuthApi apiService = ApiClient.getClient().create(AuthApi.class);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_signin);
        // Must come after setContentView so the bound views exist; it fills the @BindView fields
        // and attaches the click and text-change handlers below.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnBack) void onClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.textViewForgotPassword) void onClickForgotPassword() {
        Intent intent = new Intent(AuthSigninActivity.this, AuthForgotPasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnConfirm) void onClickConfirm() {
        // These checks repeat the button-enable rule, so an empty field stops here with an alert
        // before any dialog or network call.
        if(editEmail.getText().length() == 0) {
            MyApplication.alertConfirm(this, getString(R.string.please_input_email));
            return;
        }

        if(editPassword.getText().length() == 0) {
            MyApplication.alertConfirm(this, getString(R.string.please_input_password));
            return;
        }

        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        final PrefsManager prefs = new PrefsManager(MyApplication.context);
        final String email = editEmail.getText().toString();
        final String password = editPassword.getText().toString();
        // Gives an empty string when nothing is stored under this key; the value is sent as the
        // gcmId argument of the login call.
        final String gcmId = prefs.getString("PREF_DEVICEMODEL", "");

        int versionCode = 0;
        try {
            versionCode = MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        String uuid = PrefsManager.uuid(getApplicationContext());

        // enqueue runs the request asynchronously, and Retrofit then calls exactly one of
        // onResponse or onFailure with the outcome.
        Call<LoginResponse> call = this.apiService.doLogin(email, password, gcmId, uuid, versionCode, "A");
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, final Response<LoginResponse> response) {
                progressDialog.hide();
                progressDialog.dismiss();

                // When ErrorHandler returns true for the error body and HTTP status, the callback
                // stops before touching preferences or changing screens.
                if(ErrorHandler.handleErrorBody(AuthSigninActivity.this, response.errorBody(), response.code()))
                    return;

                LoginResponse loginResponse = response.body();
                // A successful status with an empty body gives null here; the user sees a
                // server-error toast and stays on this screen.
                if(loginResponse == null) {
                    Toast.makeText(AuthSigninActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    return;
                }

                final String jwt = loginResponse.getJwt();
                final UserProfile userProfile = loginResponse.getUser();
                // Token, id, name, picture and the full profile are all written before
                // ApiClient.refeshClient and the start of MainActivity, so both of those run after
                // the new session is stored.
                prefs.putString("PREF_AUTH_TOKEN", jwt);
                prefs.putInt("PREF_ID", userProfile.getId());
                prefs.putString("PREF_USERNAME", userProfile.getName());
                prefs.putString("PREF_USER_PICTURE", userProfile.getPicture());
                prefs.setLoginUser(userProfile);

                ApiClient.refeshClient();

                Intent intent = new Intent(AuthSigninActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the activities of the existing task
                // and makes MainActivity its root. finishAffinity then finishes this screen and
                // those below it that share its affinity, so Back cannot return to sign-in.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finishAffinity();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.hide();
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(AuthSigninActivity.this, t);
            }
        });
    }

    @OnTextChanged({R.id.editEmail, R.id.editPassword}) void onEditTextChanged() {
        // Example: the email "a@b" with an empty password leaves the button disabled, and typing
        // one password character enables it.
        if(editEmail.getText().length() != 0 && editPassword.getText().length() != 0)
            btnConfirm.setEnabled(true);
        else
            btnConfirm.setEnabled(false);
    }
    
}
