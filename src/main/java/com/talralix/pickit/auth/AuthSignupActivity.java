/*
 * Registers a new account. As the user types, onEditTextChanged validates the email, the password
 * and the repeated password in order, shows the first problem in an error label and enables
 * confirm only when every check passes. Confirm enqueues a register call carrying an optional
 * social id from a DataUser passed in the intent, plus the stored device value, the install UUID
 * and the version code. On success it logs a sign-up event to Firebase Analytics and to the
 * Facebook logger, and it stores the token and profile the same way sign-in does. It then
 * refreshes the API client and opens the pack-opening screen with the cards returned by the
 * server.
 */
package com.talralix.pickit.auth;

import adapter.data.DataUser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.pack.PackOpenActivity;

import common.MyApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;
import api.AuthApi;
import api.ErrorHandler;

import app.network.response.UserProfile;
import app.network.model.LoginResponse;

import app.support.PrefsManager;

public class AuthSignupActivity extends AppCompatActivity {
    @BindView(R.id.editEmail) EditText editEmail;
    @BindView(R.id.editPassword) EditText editPassword;
    @BindView(R.id.editRewritePassword) EditText editRewritePassword;
    @BindView(R.id.textViewErrorMsg) TextView textViewErrorMsg;
    @BindView(R.id.btnConfirm) Button btnConfirm;

    /**
     * Package-private and built once per activity instance; the field is not replaced after the
     * ApiClient refresh below.
     */
    AuthApi apiService = ApiClient.getClient().create(AuthApi.class);

    private DataUser user;

    private FirebaseAnalytics analytics;
    private AppEventsLogger facebookLogger;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_signup);
        ButterKnife.bind(this);

        this.analytics = FirebaseAnalytics.getInstance(this);
        this.facebookLogger = AppEventsLogger.newLogger(this);

        // Null when the starting intent has no "dataUser" extra; onClickConfirm then sends a null
        // social id.
        user = (DataUser) getIntent().getSerializableExtra("dataUser");
    }

    @OnClick(R.id.btnBack) void onClickBack() {
        onBackPressed();
    }

    @OnTextChanged({R.id.editEmail, R.id.editPassword, R.id.editRewritePassword}) void onEditTextChanged() {
        // Each pass starts from a disabled button and a hidden label, so only a pass that reaches
        // the end enables confirm, and fixing a field clears an old message.
        btnConfirm.setEnabled(false);
        textViewErrorMsg.setVisibility(View.INVISIBLE);

        if(editEmail.getText().length() == 0) {
            textViewErrorMsg.setVisibility(View.VISIBLE);
            textViewErrorMsg.setText(R.string.lang_validation_email);
            return;
        }

        if(editPassword.getText().length() == 0) {
            textViewErrorMsg.setVisibility(View.VISIBLE);
            textViewErrorMsg.setText(R.string.lang_validation_password);
            return;
        }

        // An empty repeat field keeps confirm disabled but shows no message, so the mismatch error
        // does not appear before the user starts retyping.
        if(editRewritePassword.getText().length() == 0) {
            return;
        }

        // Example: the password "abc" with the repeat "ab" shows the rewrite message; once the
        // repeat reads "abc", the method reaches the end and enables confirm.
        if(!editRewritePassword.getText().toString().equals(editPassword.getText().toString())) {
            textViewErrorMsg.setVisibility(View.VISIBLE);
            textViewErrorMsg.setText(R.string.lang_validation_password_rewrite);
            return;
        }

        btnConfirm.setEnabled(true);
    }

    /**
     * The fields are not checked again here. The enabled state set by onEditTextChanged is the
     * only gate before the request is sent.
     */
    @OnClick(R.id.btnConfirm) void onClickConfirm() {
        final PrefsManager prefs = new PrefsManager(MyApplication.context);
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        final String email = editEmail.getText().toString();
        final String password = editPassword.getText().toString();
        final String gcmId = prefs.getString("PREF_DEVICEMODEL", "");
        // Null for a plain email sign-up; the same value also selects the method label that is
        // logged on success.
        final String auth_facebook_sns_id = user == null ? null : user.auth_facebook_sns_id;

        int versionCode = 0;
        try {
            versionCode = MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        String uuid = PrefsManager.uuid(getApplicationContext());

        Call<LoginResponse> call = apiService.doRegister(auth_facebook_sns_id, email,
                password, gcmId, uuid, versionCode, "A");
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                progressDialog.hide();
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(AuthSignupActivity.this, response.errorBody(), response.code()))
                    return;

                final LoginResponse loginResponse = response.body();

                if (loginResponse == null) {
                    Toast.makeText(AuthSignupActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    return;
                }

                Bundle params = new Bundle();
                // Example: with no dataUser extra the id is null and both events record "PICKIT";
                // with a social id both record "oAuth". The two bundles use the keys "method" and
                // "Method".
                params.putString("method", auth_facebook_sns_id == null ? "PICKIT" : "oAuth");
                analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);

                Bundle parameters = new Bundle();
                parameters.putString("Method", auth_facebook_sns_id != null ? "oAuth" : "PICKIT");
                facebookLogger.logEvent("SignUp", parameters);

                final String jwt = loginResponse.getJwt();
                final UserProfile userProfile = loginResponse.getUser();
                prefs.putString("PREF_AUTH_TOKEN", jwt);
                prefs.putInt("PREF_ID", userProfile.getId());
                prefs.putString("PREF_USERNAME", userProfile.getName());
                prefs.putString("PREF_USER_PICTURE", userProfile.getPicture());
                prefs.setLoginUser(userProfile);

                ApiClient.refeshClient();

                // The card list sent by the server goes to the pack screen, and this screen then
                // finishes so it is no longer on the back stack.
                ArrayList<CardModel> cards = loginResponse.getCardList();
                startPackOpen(cards);
                finish();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.hide();
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(AuthSignupActivity.this, t);
            }
        });
    }

    private void startPackOpen(ArrayList<CardModel> cards) {
        Intent intent = new Intent(this, PackOpenActivity.class);
        // Passes the cards as a Parcelable list under "CARDS", together with a true
        // "INTENT_EXTRA_SIGN_UP" flag.
        intent.putParcelableArrayListExtra("CARDS", cards);
        intent.putExtra("INTENT_EXTRA_SIGN_UP", true);
        startActivity(intent);
    }

}
