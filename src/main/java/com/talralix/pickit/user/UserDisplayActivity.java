/*
 * Shows a DisplayFragment for the user id passed in the "USER_ID" int extra, both when the
 * activity is created and when a new intent reaches an existing instance. Both paths go through
 * readUserId, which checks the intent and id and then calls init to add the fragment to the
 * activity_fragment container.
 */
package com.talralix.pickit.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talralix.pickit.R;
import com.talralix.pickit.main.display.DisplayFragment;

public class UserDisplayActivity extends AppCompatActivity {

    private int userId;

    private void init(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        DisplayFragment fragment = DisplayFragment.newInstance(userId, false);
        // Every call adds a new fragment under the same tag, so each delivered intent adds one
        // more DisplayFragment to the container.
        transaction.add(R.id.fragment, fragment, "userDisplayFragment");
        transaction.show(fragment);
        transaction.commit();
    }

    void readUserId (Intent intent){
        // With no intent or no extras the activity finishes and returns before any fragment is
        // added.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        // A missing "USER_ID" falls back to 0, which the next check treats as invalid.
        userId = intent.getExtras().getInt("USER_ID", 0);
        if(userId < 1){
            finish();
        }
        init();
    }

    /*
     *
     * ########################## LifeCycle ##########################
     *
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        readUserId(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed in directly because getIntent() keeps returning the original
        // one unless setIntent is called.
        readUserId(intent);
    }
}
