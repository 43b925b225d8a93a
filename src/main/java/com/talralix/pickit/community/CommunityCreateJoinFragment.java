/*
 * Shows the choices for a user without a community: create one, join one, or charge coins. Two
 * create entry points and the join area each start their activity directly. The coin balance comes
 * from a MainViewModel: the view subscribes to its coin state in onCreateView and asks for a
 * refresh on every onResume, so the label is refreshed whenever the fragment resumes. The charge
 * button first checks the stored session, then either offers a login dialog or broadcasts a
 * request to open the coin page.
 */
package com.talralix.pickit.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.community.view.join.CommunityJoinActivity;
import com.talralix.pickit.main.viewmodel.MainViewModel;

import common.MyApplication;

import app.support.PrefsManager;

import api.ApiClient;
import api.UserApi;

public class CommunityCreateJoinFragment extends Fragment {

    private AppEventsLogger appEventsLogger;
    private FirebaseAnalytics firebaseAnalytics;
    private UserApi api = ApiClient.getClient().create(UserApi.class);
    /**
     * Created in onCreateView; onResume uses it, and the fragment lifecycle runs view creation
     * before resume.
     */
    private MainViewModel viewModel;

    @BindView(R.id.layoutCreateClan)
    LinearLayout layoutCreateClan;
    @BindView(R.id.layoutJoinClan)
    LinearLayout layoutJoinClan;
    @BindView(R.id.btnCharge)
    LinearLayout btnCharge;
    @BindView(R.id.buttonCreateClan)
    Button btnCreateClan;


    public CommunityCreateJoinFragment() {
        // Required empty public constructor
    }

    private void observeCoinState() {
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // Observing with the fragment as owner means updates arrive only while the fragment is at
        // least started.
        viewModel.getCoinState().observe(this, coins -> showCoinState(coins));
    }

    // Show the coin amount on the charge button
    private void showCoinState(String coinAmount) {
        ((TextView)btnCharge.findViewById(R.id.text_view_coin)).setText(coinAmount);
    }

    // Go to login page when login option is chosen
    private void onLoginClicked(DialogInterface dialog, int which) {
        startActivity(new Intent(getContext(), AuthMainActivity.class));
        dialog.dismiss();
    }

    // Dismiss dialog when cancel is clicked
    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Kept in fields, so every time the view is built it gets the same listener instances.
     */
    private View.OnClickListener createClanClickListener = (view)-> onCreateClanClicked(view);
    private View.OnClickListener joinClanClickListener = (view)-> onJoinClanClicked(view);

    private void onCreateClanClicked(View view){
        startActivity(new Intent(getContext(), CommunityCreateActivity.class));
    }

    private void onJoinClanClicked(View view){
        startActivity(new Intent(getContext(), CommunityJoinActivity.class));
    }

    /**
     * Opens the same screen as the create area above, so both paths lead to
     * CommunityCreateActivity.
     */
    private void onCreateClanButtonClicked(View view){
        startActivity(new Intent(getContext(), CommunityCreateActivity.class));
    }

    @OnClick(R.id.btnCharge)
    public void chargeBtnClicked(){
        // Ask the user to login unless a logged-in session is stored
        PrefsManager prefsMgr = new PrefsManager(MyApplication.context);
        int userId = prefsMgr.getInt("PREF_ID", 0);
        String authToken = prefsMgr.getString("PREF_AUTH_TOKEN", null);
        // A session counts as logged in only with a positive user id and a non-empty token; for
        // example, an id of 0 or a null token brings up the login dialog.
        if (userId < 1 || TextUtils.isEmpty(authToken)) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Login")
                    .setMessage("Please login to continue using Pickit!")
                    .setPositiveButton(R.string.login, (dialog,  which)-> onLoginClicked(dialog, which))
                    .setNegativeButton(R.string.cancel,  (dialog,  which)-> onCancelClicked(dialog, which))
                    .show();
        } else {
            // Go to coin charge page
            Intent intent = new Intent();
            // The request goes out as an app-wide broadcast, so the page is opened by whatever
            // receiver handles this action, not by this fragment.
            intent.setAction("com.pickit.SHOW_COIN_PAGE_ACTION");
            MyApplication.context.sendBroadcast(intent);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userId user id stored in the fragment arguments
     * @return A new instance of fragment CommunityCreateJoinFragment.
     */
    public static CommunityCreateJoinFragment newInstance(int userId) {
        CommunityCreateJoinFragment fragment = new CommunityCreateJoinFragment();
        Bundle args = new Bundle();
        // Stored under "session_id" in the arguments, which the system keeps when it recreates the
        // fragment.
        args.putInt("session_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        appEventsLogger = AppEventsLogger.newLogger(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_community_create_join, container, false);
        ButterKnife.bind(this, view);

        layoutCreateClan.setOnClickListener(createClanClickListener);
        layoutJoinClan.setOnClickListener(joinClanClickListener);

        // The observer is bound to the fragment, not to its view, because this is passed as the
        // owner.
        observeCoinState();

        //handle the callback
        btnCreateClan.setOnClickListener(button -> onCreateClanButtonClicked(button));

        return view;
    }

    /**
     * Triggered when screen is shown
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchCoins();
    }

    /**
     * Fetch the user's latest coin amount
     */
    private void fetchCoins() {
        // Nothing is read back here; the shown code updates the coin label only through the state
        // observed in observeCoinState.
        viewModel.fetchUserCoin(null);
    }
}
