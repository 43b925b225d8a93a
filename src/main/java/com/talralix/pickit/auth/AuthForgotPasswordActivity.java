/*
 * Lets the user ask for a password-reset email. A submit tap checks that the email field is not
 * empty, shows a progress dialog and sends the address through AuthApi's doPasswordReset
 * asynchronously. The submit button stays disabled from the tap until validation fails or the call
 * returns, so a second request cannot start while one is pending. A response with a body shows a
 * confirmation toast and closes the screen; error bodies, empty bodies and network failures are
 * reported and the screen stays open. Views are bound in onCreate, before any click handler can
 * run.
 */
package com.talralix.pickit.auth;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talralix.pickit.R;

import common.MyApplication;

import retrofit2.Response;

import api.ApiClient;
import api.AuthApi;
import api.ErrorHandler;

import app.network.model.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class AuthForgotPasswordActivity extends AppCompatActivity {
    @BindView(R.id.editEmail) EditText editEmail;
    @BindView(R.id.btnSubmit) Button btnSubmit;

    private ProgressDialog progressDialog;
    /**
     * One Retrofit service per activity instance, built from the shared client.
     */
    private AuthApi apiService = ApiClient.getClient().create(AuthApi.class);

    @OnClick(R.id.btnSubmit)
    void onClickSubmit() {
        requestPasswordReset();
    }

    @OnClick(R.id.btnBack)
    void onClickBack() { onBackPressed(); }


    private void requestPasswordReset() {
        // Disabled before validation so repeated taps are ignored; every exit path below
        // re-enables it.
        btnSubmit.setEnabled(false);
        // Only an empty field is rejected, with no format check, so "a" passes and is sent as is.
        if(editEmail.getText().length() == 0){
            MyApplication.alertConfirm(AuthForgotPasswordActivity.this, getApplicationContext().getResources().getString(R.string.lang_validation_email));
            btnSubmit.setEnabled(true);
            return;
        }

        // iniProgressDialog receives the current field, which is null on first use and after an
        // earlier request finished, and its result replaces the field.
        progressDialog = MyApplication.iniProgressDialog(AuthForgotPasswordActivity.this, getApplicationContext().getResources().getString(R.string.loading), progressDialog);
        progressDialog.show();
        apiService.doPasswordReset(editEmail.getText().toString()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Runs for HTTP error responses as well as successes, so the user can retry in
                // either case.
                btnSubmit.setEnabled(true);
                progressDialog.dismiss();
                progressDialog = null;
                // A true result means handleErrorBody has already reported the error, so nothing
                // more is shown.
                if(ErrorHandler.handleErrorBody(AuthForgotPasswordActivity.this, response.errorBody(), response.code())){ return; }
                if( response.body() == null ){ Toast.makeText(AuthForgotPasswordActivity.this, R.string.server_error, Toast.LENGTH_LONG).show(); return; }
                Toast.makeText(AuthForgotPasswordActivity.this, R.string.email_sent, Toast.LENGTH_LONG).show();
                // The screen closes only after a confirmed send.
                finish();
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                btnSubmit.setEnabled(true);
                progressDialog.dismiss();
                progressDialog = null;
                ErrorHandler.handleThrowableError(AuthForgotPasswordActivity.this, t);
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_forgot_password);
        // Binding must follow setContentView because the lookups search the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onStart() { super.onStart(); }
}
