/*
 * Entry screen of the sign-in flow: it opens the sign-up or sign-in screen, shows a terms sentence
 * with two tappable links, and runs Facebook login. For Facebook, onClickFacebook registers a
 * callback and starts the login. onActivityResult passes the result to callbackManager, and a
 * success starts a Graph "me" request. The id and email from that request go to the backend's
 * doFacebookLogin. A successful backend reply saves the token and profile in PrefsManager,
 * refreshes ApiClient and opens MainActivity as a new task, ending the sign-in screens.
 */
package com.talralix.pickit.auth;

import adapter.data.DataUser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.setting.SettingTermsOfServiceActivity;

import common.MyApplication;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import api.ApiClient;
import api.AuthApi;
import api.ErrorHandler;

import app.network.model.LoginResponse;
import app.network.response.UserProfile;
import app.support.PrefsManager;

import retrofit2.Call;
import retrofit2.Callback;

public class AuthMainActivity extends AppCompatActivity {
    @BindView(R.id.textViewLogin)              TextView textViewLogin;
    @BindView(R.id.textViewTermsAndServices)   TextView textViewTermsAndServices;

    /**
     * Keeps the Facebook id across the asynchronous callbacks.
     */
    DataUser dataUser = new DataUser();

    private CallbackManager callbackManager;    private AuthApi apiService = ApiClient.getClient().create(AuthApi.class);


    // Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_main);
        ButterKnife.bind(this);
        setupTermsText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook SDK delivers its login result only through callbackManager, so without this
        // forward the registered callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btnSignUp)
    void onClickSignUp() {
        startActivity(new Intent(MyApplication.context, AuthSignupActivity.class));
    }

    @OnClick(R.id.textViewLogin)
    void onClickLogin() {
        startActivity(new Intent(MyApplication.context, AuthSigninActivity.class));
    }

    @OnClick(R.id.btnFacebook)
    void onClickFacebook() {
        // Logging out first clears the cached Facebook session, so every tap starts a fresh login
        // instead of reusing an earlier account's token.
        LoginManager.getInstance().logOut();
        // A new CallbackManager and callback are created on every tap.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchFacebookProfile();
            }
            @Override
            public void onCancel() { }
            @Override
            public void onError(FacebookException exception) { Toast.makeText(AuthMainActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show(); }
        });
        // The email permission is requested because handleFacebookProfile reads the "email" field.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }



    private void setupTermsText() {
        // The underline flag is OR-ed into the existing paint flags so the other flags are kept.
        textViewLogin.setPaintFlags( textViewLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        String textValue = getString(R.string.auth_main_terms_and_services);
        String linkTerms = getString(R.string.lang_terms);
        String linkPrivacy = getString(R.string.lang_privacy);

        // Spans go on the builder at positions found in textValue; both hold the same characters,
        // so the indexes match.
        SpannableStringBuilder builder = new SpannableStringBuilder(textValue);

        //Set Terms Span Link
        setLinkSpan(builder, textValue, linkTerms, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AuthMainActivity.this, SettingTermsOfServiceActivity.class);
                intent.putExtra("TERMS_MODE", SettingTermsOfServiceActivity.TERM_MODE_TERMS);
                startActivity(intent);
            }
        });
        //Set Privacy Spanlink
        setLinkSpan(builder, textValue, linkPrivacy, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AuthMainActivity.this, SettingTermsOfServiceActivity.class);
                intent.putExtra("TERMS_MODE", SettingTermsOfServiceActivity.TERM_MODE_PRIVACY);
                startActivity(intent);
            }
        });

        // The spannable buffer together with LinkMovementMethod makes the ClickableSpans react to
        // taps; the transparent highlight hides the tap highlight.
        textViewTermsAndServices.setText(builder, TextView.BufferType.SPANNABLE);
        textViewTermsAndServices.setHighlightColor(Color.TRANSPARENT);
        textViewTermsAndServices.setMovementMethod(LinkMovementMethod.getInstance());

    }



    private void fetchFacebookProfile() {
        // The request uses the access token the login just set, and its callback passes the parsed
        // JSON to handleFacebookProfile.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> handleFacebookProfile(object, response));

        Bundle parameters = new Bundle();
        // Limits the reply to id, name and email; only id and email are read.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }


    private void handleFacebookProfile(JSONObject object, GraphResponse response) {
        // A null object means the Graph call returned no usable JSON.
        if( object == null ){
            Toast.makeText(MyApplication.context, R.string.server_error, Toast.LENGTH_SHORT).show();
        }else {
            try {
                dataUser.auth_facebook_sns_id = object.getString("id");
                // The id is stored before the email is read; if the reply lacks "email", getString
                // throws, only a stack trace is printed and no backend login happens.
                loginWithFacebook(dataUser.auth_facebook_sns_id, object.getString("email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void loginWithFacebook(String facebookId, String email) {
        // The Graph reply can come after the activity began finishing; returning here avoids
        // showing a dialog on it.
        if( isFinishing() ){ return; }
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();


        // Get preference...
        PrefsManager prefsManager = new PrefsManager(MyApplication.context);
        // The value stored under "PREF_DEVICEMODEL" is sent as gcmId, or an empty string when it
        // is unset.
        String gcmId = prefsManager.getString("PREF_DEVICEMODEL", "");

        PackageInfo packageInfo = null;
        int versionCode = 0;
        // The version code is sent to the backend; if the package lookup fails, the method returns
        // without sending the request.
        try { packageInfo = MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        apiService.doFacebookLogin(facebookId, email, gcmId, PrefsManager.uuid(getApplicationContext()), versionCode, "A" ).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.hide();
                progressDialog.dismiss();
                // Treated as an error when the body is missing or an error body exists;
                // handleErrorBody reports it.
                if( response.body() == null || response.errorBody() != null){
                    ErrorHandler.handleErrorBody(AuthMainActivity.this, response.errorBody(), response.code());
                } else {
                    // Get token value and save preference...
                    final String token = response.body().getJwt();
                    final UserProfile profile = response.body().getUser();



                    // The token, id, name and picture are stored as separate preferences, and
                    // setLoginUser also stores the whole profile.
                    prefsManager.putString("PREF_AUTH_TOKEN", token);
                    prefsManager.putInt("PREF_ID", profile.getId());
                    prefsManager.putString("PREF_USERNAME", profile.getName());
                    prefsManager.putString("PREF_USER_PICTURE", profile.getPicture());

                    //save user info to preference
                    prefsManager.setLoginUser(profile);


                    ApiClient.refeshClient();
                    Intent intent = new Intent(AuthMainActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK makes MainActivity the root of a cleared task, and
                    // finishAffinity also finishes this activity and those below it with the same
                    // affinity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finishAffinity();
                }
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.hide();
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(AuthMainActivity.this, t);
            }
        });
    }


    private void setLinkSpan(SpannableStringBuilder builder, String textValue, String linkText, ClickableSpan clickableSpan)
    {
        // Only the first match is used. Example: textValue "Agree to Terms" with linkText "Terms"
        // gives start 9 and end 14.
        int indexStart = textValue.indexOf(linkText);
        int indexEnd   = indexStart + linkText.length();

        // indexOf returns -1 when the link text is absent, and then no span is added, so a
        // translation without the word just shows plain text.
        if( !(indexStart < 0 || indexStart >= textValue.length() || indexEnd < 0 || indexEnd > textValue.length())) {
            // Set clickable policy...
            builder.setSpan(clickableSpan, indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Define text color policy...
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorNavBgBlack)), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Define font style policy...
            builder.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }


}
