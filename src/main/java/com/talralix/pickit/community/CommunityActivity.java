/*
 * Hosts the community screen and chooses between a create-or-join fragment and a community detail
 * fragment. onCreate reads the community id from the launching intent. On a first launch, init
 * adds both fragments to one container and shows the detail view when the id is nonzero, or the
 * create/join view otherwise. The back button closes the activity instead of popping the fragment
 * back stack.
 */
package com.talralix.pickit.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.community.view.detail.CommunityDetailFragment;

import app.support.PrefsManager;

import common.MyApplication;

public class CommunityActivity extends AppCompatActivity {
    private AppEventsLogger appEventsLogger;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Zero means the user belongs to no community; init uses this value to pick which fragment is
     * visible.
     */
    private int communityId;
    private CommunityCreateJoinFragment createJoinFragment;
    private CommunityDetailFragment detailFragment;


    private void init() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The user id comes from the stored "PREF_ID" preference and defaults to 0 when none is
        // saved.
        createJoinFragment = CommunityCreateJoinFragment.newInstance(new PrefsManager(MyApplication.context).getInt("PREF_ID",0));
        // The fragment reads the community id from its arguments, so one the system recreates
        // still knows it.
        detailFragment = CommunityDetailFragment.newInstance(communityId);

        // Both fragments go into the same container and stay attached; the hide and show calls
        // below decide which one the user sees.
        fragmentTransaction.add(R.id.communityFragment,createJoinFragment, "CommunityCreateJoin");
        fragmentTransaction.add(R.id.communityFragment,detailFragment, "CommunityDetail");

        if (communityId != 0) {
            //already has a community id
            fragmentTransaction.hide(createJoinFragment);
            fragmentTransaction.show(detailFragment);
            fragmentTransaction.addToBackStack("CommunityDetail");
        }
        else {
            //no community
            fragmentTransaction.hide(detailFragment);
            fragmentTransaction.show(createJoinFragment);
            fragmentTransaction.addToBackStack("CommunityCreateJoin");

        }
        fragmentTransaction.commit();
        //force to run immediately instead call async
        fragmentManager.executePendingTransactions();

    }

    @Override
    public void onBackPressed() {
        // Finishing here skips the back-stack entry pushed in init, so back always leaves the
        // activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);

        setContentView(R.layout.community_activity);

        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when "community_id" is absent, which leads to the create/join view; the
        // intent must still carry an extras bundle.
        communityId = bundle.getInt("community_id");
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            init();
        }
    }
}
