/*
 * Opens the purchase-complete screen with a DataPack whose cover is on the test server, waits
 * until the cover drawable is set, then taps open and checks that PackOpenActivity starts carrying
 * an equal DataPack under dataPack.
 */
package com.talralix.pickit.pack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapter.data.DataPack;
import common.MyApplication;

public class PackPurchaseCompleteActivityTest extends AppTest {

    @Test
    public void showsThePacksCoverAndOpensThePack() {
        DataPack pack = new DataPack();
        // The cover URL is built from the api string resource, so the image is requested from the
        // server the app is set to use.
        pack.product_cover = MyApplication.context.getString(R.string.api) + "img/pack/21.png";
        PackPurchaseCompleteActivity screen = Robolectric.buildActivity(PackPurchaseCompleteActivity.class,
                new Intent().putExtra("dataPack", pack)).setup().get();
        ImageView cover = screen.findViewById(R.id.packPicture);
        waitFor(() -> cover.getDrawable() != null);

        screen.findViewById(R.id.btnOpen).performClick();
        Intent open = AppTest.nextStarted(screen);
        assertEquals(PackOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pack.product_cover, ((DataPack) open.getSerializableExtra("dataPack")).product_cover);
    }
}
