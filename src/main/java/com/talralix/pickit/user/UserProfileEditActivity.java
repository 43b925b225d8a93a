/*
 * Lets the signed-in user edit their nickname, phone, message and email, and deactivate their
 * account, through Retrofit calls on AccountApi. onCreate binds views, wires the back and save
 * buttons, and loads the profile into the fields. Saving sends the four fields and on success
 * copies name, message and email into the login user kept by PrefsManager. Deactivation asks for
 * confirmation, calls the API and, on success, clears the stored credentials and restarts the app
 * at the auth screen. Each call shows its own progress dialog and closes it in its callback.
 */
package com.talralix.pickit.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import api.AccountApi;
import api.ApiClient;
import api.ErrorHandler;

import app.network.model.ContactRequest;
import app.network.response.UserProfile;
import app.support.PrefsManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;

import common.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class UserProfileEditActivity extends AppCompatActivity {

    /**
     * Built when the activity is instantiated, before onCreate, from the shared ApiClient.
     */
    private AccountApi apiService = ApiClient.getClient().create(AccountApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_edit);
        // Wires btnDeactivate to onClickDeactivate through the generated binding class; the
        // returned Unbinder is not kept.
        ButterKnife.bind(this);

        setupViews();

        loadProfile();
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.edit_profile);

        // 닫기
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfileEditActivity.this.finish();
            }
        });

        // 저장
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
    }

    /**
     * Clears the stored id, token and login user, then starts the auth screen with NEW_TASK and
     * CLEAR_TASK so the back stack is emptied and Back cannot return here.
     */
    private void logout() {
        // delete preference!
        PrefsManager prefsManager = new PrefsManager(MyApplication.context);
        prefsManager.putInt("PREF_ID", 0);
        prefsManager.putString("PREF_AUTH_TOKEN", "");
        prefsManager.setLoginUser(null);

        Intent intent = new Intent(MyApplication.context, AuthMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void deactivateAccount() {

        // A null previous dialog is passed, so a fresh dialog is made for each request.
        ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefsManager = new PrefsManager(this);
        int userId = prefsManager.getUserId();

        apiService.doDeactivateAccount(userId).enqueue(new Callback<UserProfile>() {

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                // The callback may arrive after the screen has started closing. In that case the
                // dialog and the activity are left untouched. A dialog whose screen is destroyed
                // (rotated) has lost its window and is not dismissed.
                if (isFinishing()) {
                    return;
                }

                // Both callbacks hide the dialog first and call dismiss only while the activity is
                // not destroyed.
                progressDialog.hide();
                if (!isDestroyed()) progressDialog.dismiss();
                ErrorHandler.handleThrowableError(UserProfileEditActivity.this, t);
            }

            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (isFinishing()) {
                    return;
                }

                progressDialog.hide();
                if (!isDestroyed()) progressDialog.dismiss();

                //some error!
                if (ErrorHandler.handleErrorBody(UserProfileEditActivity.this, response.errorBody(), response.code())) {
                    // A true result from handleErrorBody means the error was already reported, so
                    // the account stays signed in.
                    return;
                }

                //success
                logout();
            }
        });
    }

    /**
     * The fields are read when the request is built and again when the response arrives, so text
     * edited in between is what gets stored locally.
     */
    private void saveProfile() {
        final EditText editTextNickName = findViewById(R.id.editTextNickName);
        final EditText editTextPhone = findViewById(R.id.editTextPhone);
        final EditText editTextMessage = findViewById(R.id.editTextMessage);
        final EditText editTextEmail = findViewById(R.id.editTextEmail);

        ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefsManager = new PrefsManager(this);
        int userId = prefsManager.getUserId();

        // Loaded before the request so that the success branch can update this object and save it
        // back.
        UserProfile userProfile = prefsManager.getLoginUser();

        apiService.doSetUserProfile(userId,
                            editTextNickName.getText().toString(),
                                editTextPhone.getText().toString(),
                                editTextMessage.getText().toString(),
                                editTextEmail.getText().toString())
                .enqueue(new Callback<ContactRequest>() {
            @Override
            public void onFailure(Call<ContactRequest> call, Throwable t) {
                progressDialog.hide();
                if (!isDestroyed()) progressDialog.dismiss();
                ErrorHandler.handleThrowableError(UserProfileEditActivity.this, t);
            }

            @Override
            public void onResponse(Call<ContactRequest> call, Response<ContactRequest> response) {
                progressDialog.hide();
                if (!isDestroyed()) progressDialog.dismiss();

                // The local copy is updated only when there is no error body; the phone value is
                // sent but not copied into the stored profile.
                if (response.errorBody() == null) {
                    userProfile.setName(editTextNickName.getText().toString());
                    userProfile.setMessage(editTextMessage.getText().toString());
                    userProfile.setEmail(editTextEmail.getText().toString());
                    prefsManager.setLoginUser(userProfile);
                }

                // Called on success as well as on error, with a null error body in the success
                // case.
                ErrorHandler.handleErrorBody(UserProfileEditActivity.this, response.errorBody(), response.code());
            }
        });
    }

    private void loadProfile() {

        ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefsManager = new PrefsManager(this);

        int userId = prefsManager.getUserId();

        apiService.doGetUserProfile(userId)
                .enqueue(new Callback<ContactRequest>() {
            @Override
            public void onFailure(Call<ContactRequest> call, Throwable t) {
                progressDialog.hide();
                if (!isDestroyed()) progressDialog.dismiss();
                ErrorHandler.handleThrowableError(UserProfileEditActivity.this, t);
            }

            @Override
            public void onResponse(Call<ContactRequest> call, Response<ContactRequest> response) {

                progressDialog.hide();
                if (!isDestroyed()) progressDialog.dismiss();

                // On a reported error or a null body the fields keep whatever the layout already
                // shows.
                if (ErrorHandler.handleErrorBody(UserProfileEditActivity.this, response.errorBody(), response.code())) {
                    return;
                }

                ContactRequest contactRequest = response.body();

                if (contactRequest == null) {
                    return;
                }

                populateFields(contactRequest);

            }
        });
    }

    /**
     * Copies name, tel, email and message into the four edit fields; the server's tel fills the
     * phone field.
     */
    private void populateFields(ContactRequest contactRequest) {
        if (contactRequest == null) {
            return;
        }

        final EditText editTextNickName = findViewById(R.id.editTextNickName);
        final EditText editTextPhone = findViewById(R.id.editTextPhone);
        final EditText editTextMessage = findViewById(R.id.editTextMessage);
        final EditText editTextEmail = findViewById(R.id.editTextEmail);

        editTextNickName.setText(contactRequest.getName());
        editTextPhone.setText(contactRequest.getTel());
        editTextEmail.setText(contactRequest.getEmail());
        editTextMessage.setText(contactRequest.getMessage());
    }

    /**
     * Positive button of the deactivation dialog; only this path calls deactivateAccount.
     */
    private void onDeactivateConfirmed(DialogInterface dialog, int which) {
        deactivateAccount();
    }

    /**
     * Negative button; leaves the dialog to close with nothing else done.
     */
    private static void onDeactivateCancelled(DialogInterface dialog, int which) {

    }

    /**
     * Bound to btnDeactivate by the view binding class; the confirmation dialog is created without
     * setCancelable, so it keeps the default cancelable behaviour.
     */
    @OnClick(R.id.btnDeactivate)
    void onClickDeactivate() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_deactivate)
                .setPositiveButton(R.string.yes, this::onDeactivateConfirmed)
                .setNegativeButton(R.string.no, UserProfileEditActivity::onDeactivateCancelled)
                .show();
    }

}
