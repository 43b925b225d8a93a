/*
 * Hosts the profile fragment in a plain AppCompatActivity with the logged-in user's own id and the
 * owner flag, then checks where each control leads. The settings and display buttons, a card in
 * the first row's inner grid and the profile picture each start an activity, and nextStarted reads
 * those starts back in order. The picture check then feeds in a gallery result holding one
 * temporary file path. It asks the server for the user record until the stored picture has the
 * profile upload form.
 */
package com.talralix.pickit.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.editor.EditorPhotoGalleryActivity;
import com.talralix.pickit.main.display.DisplayActivity;
import com.talralix.pickit.setting.SettingActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import api.ApiClient;
import api.UserApi;

public class MyFragmentTest extends AppTest {

    @Test
    public void ownerPageOpensSettingsDisplayCardsAndChangesThePicture() throws Exception {
        // The id from login is used twice: as the fragment's argument and as the user fetched at
        // the end, so the page and the upload check concern the same account.
        int me = login("alice@example.com", "alice123").getUser().getId();
        // nothing in the app opens the owner's page yet: host it with the owner's arguments
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // calls that follow; with a plain commit they would still be null.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyFragment.newInstance(me, true)).commitNow();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);

        activity.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.btnDisplay).performClick();
        assertEquals(DisplayActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // a purchased card of an opened collection opens the card screen
        list.getChildAt(0).performClick();
        // The inner cardRecycler is looked up inside the condition rather than once beforehand,
        // because the first row's grid fills only after that row is clicked.
        waitFor(() -> ((RecyclerView) list.getChildAt(0).findViewById(R.id.cardRecycler)).getChildCount() > 0);
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.cardRecycler);
        grid.getChildAt(0).findViewById(R.id.cardPicture).performClick();
        Intent card = nextStarted(activity);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        // The card screen gets the tapped card's id as CARD_ID; the default of 0 makes a missing
        // extra fail the comparison.
        assertEquals(1101, card.getIntExtra("CARD_ID", 0));

        // the picture: the gallery's result is uploaded and the server keeps the new picture
        activity.findViewById(R.id.imageViewProfile).performClick();
        Intent gallery = nextStarted(activity);
        assertEquals(EditorPhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // receiveResult answers the very intent that started the gallery, so the fragment handles
        // it as if the user had picked this one path under imagePaths.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", paths));
        UserApi api = ApiClient.getClient().create(UserApi.class);
        waitFor(() -> {
            try {
                // The regex accepts any numeric file name under /s3/profile/ ending in .jpg, so
                // the upload's exact name need not be known; a checked exception from execute
                // becomes an AssertionError.
                return api.doGetUser(me).execute().body().getUser().getPicture().matches(".*/s3/profile/\\d+\\.jpg");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
