/*
 * Shows one user's display: picture, name, an editable message, a like button and the user's
 * objects, which DisplayObjectManager draws over a gradient background. newInstance stores userId
 * and editable as arguments. onCreateView reads them, binds the views and hides or shows the edit
 * and close controls depending on isOwnDisplay. Each onResume calls loadDisplay, whose Retrofit
 * callback stores displayData and fills the views; clickEdit later passes that data to
 * DisplayEditActivity. Likes and message saves go through the same UserDisplayApi and share one
 * progress dialog, and tapping like or the picture while logged out opens a login prompt.
 */
package com.talralix.pickit.main.display;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.main.viewmodel.MainViewModel;

import common.MyApplication;

import com.bumptech.glide.request.RequestOptions;

import app.support.PrefsManager;
import app.support.NumberFormatter;

import retrofit2.Response;

import api.ApiClient;
import api.ErrorHandler;
import api.UserDisplayApi;

import app.network.response.Notice;
import app.network.response.UserProfile;

import app.network.model.DisplayDetail;
import app.network.model.DisplayStatus;

import app.misc.FlutterChannelHandler;

import retrofit2.Call;
import retrofit2.Callback;

import editor.DisplayObjectManager;

public class DisplayFragment extends Fragment {
    private static final String TAG = DisplayFragment.class.getSimpleName();

    @BindView(R.id.viewBgColor) View viewBgColor;
    @BindView(R.id.imageViewProfile) ImageView imageViewProfile;
    @BindView(R.id.imageViewHelp) ImageView imageViewHelp;
    @BindView(R.id.textViewName) TextView textViewName;
    @BindView(R.id.editTextMessage) EditText editTextMessage;

    @BindView(R.id.btnLike) Button btnLike;
    @BindView(R.id.btnEdit) Button btnEdit;
    @BindView(R.id.btnClose) ImageButton btnClose;

    @BindView(R.id.framelayout) FrameLayout frameLayoutObjectDisplay;

    @BindView(R.id.layoutRoot) View layoutRoot;

    /**
     * The user whose display is shown, which can be someone other than the logged-in user. A value
     * below 1 stops loadDisplay from sending a request.
     */
    private int userId;
    private boolean editable = false;
    /**
     * Stays null until the first successful load, so clickEdit does nothing before then.
     */
    private DisplayDetail displayData;
    ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;
    private AppEventsLogger facebookLogger;
    private MainViewModel mainViewModel;

    private UserDisplayApi displayApi = ApiClient.getClient(). create(UserDisplayApi.class);


    public static DisplayFragment newInstance() {
        return new DisplayFragment();
    }

    /**
     * These keys must match the ones onCreateView reads back with requireArguments.
     */
    public static DisplayFragment newInstance(int userId, boolean editable) {
        DisplayFragment fragment = new DisplayFragment();

        Bundle args = new Bundle();
        args.putInt("USER_ID", userId);
        args.putBoolean("INTENT_EDITABLE", editable);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(requireContext());
        facebookLogger = AppEventsLogger.newLogger(getContext());
        userId = requireArguments().getInt("USER_ID");
        // When the key is missing, editable defaults to true, so ownership then rests only on the
        // user id match.
        editable = requireArguments().getBoolean("INTENT_EDITABLE", true);

        View view = inflater.inflate(R.layout.fragment_display, container, false);
        ButterKnife.bind(this, view);

        // userId and editable are read above because isOwnDisplay depends on both. Someone else's
        // display gets a read-only message, no edit button and a close button; the owner gets no
        // close button.
        if (!isOwnDisplay()) {
            editTextMessage.setEnabled(false);
            btnEdit.setVisibility(View.INVISIBLE);
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.INVISIBLE);
        }

        editTextMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Together with IME_ACTION_DONE, this makes the keyboard offer a Done action, which
        // handleEditorAction turns into a save.
        editTextMessage.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editTextMessage.setOnEditorActionListener(this::handleEditorAction);


        progressDialog = MyApplication.iniProgressDialog(getActivity(), getString(R.string.loading), null);
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        return view;
    }

    /**
     * Own display means the logged-in id from PrefsManager equals userId and editable is true. For
     * example, logged-in id 7, userId 7 and editable false gives false. It also returns false when
     * the fragment is not attached.
     */
    private boolean isOwnDisplay() {
        FragmentActivity mActivity = getActivity();
        if (null == mActivity) {
            return false;
        } else {
            int ownUserId = new PrefsManager(getActivity()).getUserId();
            return (ownUserId == userId) && editable;
        }
    }

    /**
     * On Done, focus moves from the message to the root view and the keyboard is hidden. Then the
     * whole message text is sent to saveMessage. Returning true consumes the action; other actions
     * return false and keep their default handling.
     */
    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            FragmentActivity mActivity = getActivity();
            if (null == mActivity) {
                // When detached, the action is still consumed but nothing is saved.
                return true;
            }

            editTextMessage.clearFocus();
            layoutRoot.requestFocus();

            InputMethodManager imm =(InputMethodManager)(mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);

            saveMessage(editTextMessage.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picture is reset to the default on every resume, and bindDisplay replaces it only
        // when the user has a picture URL.
        Glide.with(MyApplication.context)
                .load(R.drawable.default_profile_image)
                .apply(RequestOptions.circleCropTransform())
                .into(imageViewProfile);
        // Reloading on each resume picks up changes made in DisplayEditActivity, which clickEdit
        // starts with startActivity.
        loadDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created in onCreateView and reused across requests, so it is dismissed
        // once here when the fragment goes away.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.btnClose)
    void clickClose() {
        FragmentActivity mActivity = getActivity();
        if (null == mActivity) {
            return;
        }
        mActivity.finish();
    }

    @OnClick(R.id.btnEdit)
    void clickEdit() {
        FragmentActivity mActivity = getActivity();
        if (null == mActivity || null == displayData) {
            return;
        }
        Intent intent = new Intent(mActivity, DisplayEditActivity.class);
        // The editor receives the background color and the object list from the last loaded
        // display, not the current on-screen state.
        intent.putExtra("DISPLAY_BGCOLOR", displayData.getDisplayModel().getBgColor());
        intent.putParcelableArrayListExtra("DISPLAY_OBJECTS", displayData.getObjects());

        mActivity.startActivity(intent);
    }

    @OnClick(R.id.btnLike)
    void clickLike() {

        if (getContext() == null) return;
        PrefsManager prefsManage = new PrefsManager(MyApplication.context);
        // Logged in means a stored id of at least 1 and a non-empty auth token. Only then is a
        // like request sent.
        int loginUserId = prefsManage.getInt("PREF_ID", 0);
        String token = prefsManage.getString("PREF_AUTH_TOKEN", null);

        if(loginUserId >= 1 && !TextUtils.isEmpty(token)){
            progressDialog.show();
            Callback<DisplayStatus> callback = new Callback<DisplayStatus>() {
                @Override
                public void onFailure(Call<DisplayStatus> call, Throwable t) {
                    hideProgress();

                    FragmentActivity mActivity = getActivity();
                    if (null == mActivity) {
                        return;
                    }

                    ErrorHandler.handleThrowableError(mActivity, t);
                }

                @Override
                public void onResponse(Call<DisplayStatus> call, Response<DisplayStatus> response) {
                    hideProgress();

                    // handleErrorBody returns true when the response carried an error it has
                    // already reported, and the result is then ignored.
                    if (ErrorHandler.handleErrorBody(
                            getActivity(),
                            response.errorBody(),
                            response.code())) {
                        return;
                    }

                    if (null == response.body()) {
                        return;
                    }

                    DisplayStatus displayStatus = response.body();
                    // The button takes the server's count and liked flag instead of being toggled
                    // locally, so it matches the stored state.
                    updateLikeButton(
                            displayStatus.getDisplayModel().getLikeCount(),
                            displayStatus.isLiked()
                    );
                }
            };

            //Logging firebase
            Bundle bundle = new Bundle();
            bundle.putString("ItemID", "toggle_like");
            bundle.putString("Registration", "afterReg");
            bundle.putString("Device", "Android");

            analytics.logEvent("display_toggle_like", bundle);

            //Logging facebook analytics
            facebookLogger.logEvent("display_toggle_like", bundle);

            // The button's selected state, last set from the server's liked flag, decides whether
            // this tap unlikes or likes.
            if (btnLike.isSelected()) {
                displayApi.doUnlike(userId).enqueue(callback);
            } else {
                displayApi.doLike(userId).enqueue(callback);
            }
        }
        else {
            // Without a login, a dialog offers to open AuthMainActivity; cancel just closes it.
            new AlertDialog.Builder(getContext())
            .setTitle("Login")
            .setMessage("Please login to continue using Pickit!")
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            })
            .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), AuthMainActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
        }
    }
    @OnClick(R.id.imageViewProfile)
    void clickProfile() {
        PrefsManager prefsManage = new PrefsManager(MyApplication.context);
        int loginUserId = prefsManage.getInt("PREF_ID", 0);
        String token = prefsManage.getString("PREF_AUTH_TOKEN", null);
        if(loginUserId >= 1 && !TextUtils.isEmpty(token)) {
            // Tapping your own picture does nothing; only other users' profiles are opened.
            if (isOwnDisplay()) {
                return;
            }

            FragmentActivity mActivity = getActivity();
            if (null == mActivity) {
                return;
            }


            //Logging firebase
            Bundle bundle = new Bundle();
            bundle.putString("ItemID", "card_collection");
            bundle.putString("Registration", "afterReg");
            bundle.putString("Device", "Android");

            analytics.logEvent("rank_other_user_collection", bundle);

            //Logging facebook analytics
            facebookLogger.logEvent("rank_other_user_collection", bundle);


            // Opens the profile of the display's owner (userId), not of the logged-in user
            // (loginUserId).
            FlutterChannelHandler.getInstance(getContext()).showProfilePage(userId);
        }else {
            new AlertDialog.Builder(getContext())
                    .setTitle("Login")
                    .setMessage("Please login to continue using Pickit!")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    })
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getContext(), AuthMainActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
    /**
     * The selected state set here is what clickLike reads to choose between like and unlike.
     */
    private void updateLikeButton(int count, boolean selected) {
        btnLike.setText(NumberFormatter.format(count));
        btnLike.setSelected(selected);
    }

    /**
     * Does nothing if the dialog was never created. Otherwise it hides and then dismisses the
     * dialog.
     */
    void hideProgress(){
        if(progressDialog == null){
            return;
        }
        progressDialog.hide();
        progressDialog.dismiss();
    }
    void showProgress(){
        if(progressDialog == null){
            return;
        }
        progressDialog.show();
    }

    private void loadDisplay() {

        FragmentActivity mActivity = getActivity();
        // Needs an attached fragment, because the callbacks report errors and bind views through
        // the activity.
        if (getContext() == null || null == mActivity) {
            return;
        }

        if (userId < 1) {
            return;
        }
        showProgress();
        // The response is dropped if the fragment has been detached by the time it arrives.
        displayApi.doGetUserDisplay(userId).enqueue(new Callback<DisplayDetail>() {
            @Override
            public void onFailure(Call<DisplayDetail> call, Throwable t) {
                FragmentActivity mActivity = getActivity();
                if (null == mActivity) {
                    return;
                }

                hideProgress();

                ErrorHandler.handleThrowableError(mActivity, t);
            }

            @Override
            public void onResponse(Call<DisplayDetail> call, Response<DisplayDetail> response) {
                FragmentActivity mActivity = getActivity();
                if (null == mActivity) {
                    return;
                }

                hideProgress();

                if(ErrorHandler.handleErrorBody(
                        mActivity,
                        response.errorBody(),
                        response.code())) {
                    return;
                }

                if (null == response.body()) {
                    return;
                }

                // The data is stored before binding so clickEdit can send the same background
                // color and objects to the editor.
                displayData = response.body();
                bindDisplay(response.body());
            }
        });
    }

    private void saveMessage(String message) {

        if (getContext() == null) return;

        showProgress();

        // Only errors are shown from this request. A successful response body is not bound, so the
        // text already in the message field stays as typed.
        displayApi.doSaveUserDisplayMessage(userId, message).enqueue(new Callback<DisplayDetail>() {
            @Override
            public void onFailure(Call<DisplayDetail> call, Throwable t) {
                hideProgress();

                FragmentActivity mActivity = getActivity();
                if (null == mActivity) {
                    return;
                }

                ErrorHandler.handleThrowableError(mActivity, t);
            }

            @Override
            public void onResponse(Call<DisplayDetail> call, Response<DisplayDetail> response) {
                hideProgress();

                ErrorHandler.handleErrorBody(
                        getActivity(),
                        response.errorBody(),
                        response.code());
            }
        });
    }

    private void bindDisplay(DisplayDetail data) {

        // A non-null coins value makes the host activity's view with id profile visible, if that
        // view exists.
        if (data.getCoinsAdded() != null) {
            FragmentActivity mActivity = getActivity();
            if (null != mActivity) {
                View profileView = mActivity.findViewById(R.id.profile);
                if (null != profileView) {
                    profileView.setVisibility(View.VISIBLE);
                }
            }
        }

        UserProfile userModel = data.getUserModel();
        Notice dispModel = data.getDisplayModel();

        // The picture is loaded only when the URL is non-empty; otherwise the default picture from
        // onResume stays.
        if (!TextUtils.isEmpty(userModel.getPicture())) {
            Glide.with(MyApplication.context)
                    .load(data.getUserModel().getPicture())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.default_profile_image)
                    .into(imageViewProfile);
        }

        textViewName.setText(userModel.getName());
        editTextMessage.setText(dispModel.getMessage());

        updateLikeButton(dispModel.getLikeCount(), data.isLiked());

        // Old object views are removed first, because this method runs after every resume and
        // would otherwise stack new views on top of the old ones.
        frameLayoutObjectDisplay.removeAllViews();
        DisplayObjectManager objectManager = new DisplayObjectManager(getContext(), frameLayoutObjectDisplay, data.getObjects());
        // The help image is hidden by default and shown only for the owner's own display when it
        // has no objects.
        imageViewHelp.setVisibility(View.INVISIBLE);
        if (data.getObjects().size() > 0) {
            objectManager.inflate();
        } else if (isOwnDisplay()) {
            imageViewHelp.setVisibility(View.VISIBLE);
        }

        // The background is changed only when a color string is present, and a color that fails to
        // parse leaves the previous background in place.
        if (!TextUtils.isEmpty(dispModel.getBgColor())) {
            try {
                objectManager.setGradientBackground(viewBgColor, dispModel.getBgColor());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                /*
                 * All that's happen is that bg will not be updated.
                 *  It's safe to consume this exception
                 */
            }
        }
    }
}
