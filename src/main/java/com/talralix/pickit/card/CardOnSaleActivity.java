/*
 * Sets up the on-sale card screen. onCreate loads the layout, looks up the toolbar title and the
 * empty-state view, and creates a blank DataCard, which init then replaces with another blank one;
 * the lifecycle overrides only defer to the superclass.
 */
package com.talralix.pickit.card;

import adapter.data.DataCard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talralix.pickit.R;

public class CardOnSaleActivity extends AppCompatActivity {

    private DataCard card;
    private final int firstCode = 1;
    private final int secondCode = 2;
    private final int thirdCode = 3;
    private LinearLayout emptyView;
    private TextView toolbarTitle;

    /**
     * Results delivered back to this screen are dropped here; nothing reacts to them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view_card_on_sale);
        this.toolbarTitle = findViewById(R.id.toolbarTitle);
        this.card = new DataCard();
        this.emptyView = findViewById(R.id.empty);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs once from onCreate, after the views are looked up.
     */
    private void init() {

        this.card = new DataCard();

    }

}
