/*
 * Shows one user's page: takes the DataUser from the launching intent's "dataUser" extra, keeps
 * its id, and adds a MyFragment built for that id into the activity_fragment container.
 */
package com.talralix.pickit.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talralix.pickit.R;
import com.talralix.pickit.my.MyFragment;

import adapter.data.DataUser;

public class UserActivity extends AppCompatActivity {

    private int userId;

    private void init(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MyFragment fragment = MyFragment.newInstance(userId, false);
        transaction.add(R.id.fragment, fragment, "userPage");
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The cast assumes the extra holds a DataUser; an id below zero makes the activity call
        // finish().
        userId = ((DataUser) getIntent().getSerializableExtra("dataUser")).id;
        if(userId < 0){
            finish();
        }
        init();
    }

}
