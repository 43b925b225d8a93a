/*
 * Shows a purchased pack's cover image twice, as a cropped background and as the pack picture, and
 * opens the pack-open screen for a result when the open button is tapped. The pack arrives as a
 * serializable extra and is passed on under the same key along with an action_load flag; the
 * returned result is not processed.
 */
package com.talralix.pickit.pack;

import adapter.data.DataPack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;

import common.MyApplication;

/**
 * 구매한 팩을 보여주고 오픈 버튼을 누르면 PackOpenActivity를 띄운다
 */
public class PackPurchaseCompleteActivity extends AppCompatActivity {
    private static final String TAG = "PackPurchaseCompleteActivity";

    private ImageView bgCover;
    private ImageView packPicture;
    private DataPack dataPack;

    /**
     * Request code passed to startActivityForResult; onActivityResult's parameter of the same name
     * hides this field.
     */
    private final int requestCode = 1;


    private Boolean completed = false;

    private void init(){
        setupOpenButton(); //open button listeners

        // Loading with the application context ties the request to the app's lifecycle rather than
        // this activity's.
        Glide.with(MyApplication.context).load(this.dataPack.product_cover)
                .centerCrop()
                .into(bgCover);

        Glide.with(MyApplication.context).load(this.dataPack.product_cover)
                .centerCrop()
                .into(packPicture);
    }

    private void setupOpenButton(){
        View btnOpen = findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack goes on under the same "dataPack" key it arrived with, and action_load
                // is set to true.
                Intent intent = new Intent(MyApplication.context, PackOpenActivity.class);
                intent.putExtra("dataPack", dataPack);
                intent.putExtra("action_load", true);
                startActivityForResult(intent, requestCode);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_purchase_complete);

        bgCover = findViewById(R.id.packBgCover);
        packPicture = findViewById(R.id.packPicture);

        // The caller must put a DataPack under "dataPack", because init reads its product_cover
        // right away.
        dataPack = (DataPack)getIntent().getSerializableExtra("dataPack");
        init();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){


    }

}
