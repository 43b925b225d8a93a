/*
 * Opens MainActivity on the display tab for a logged-in user and checks three things in order: the
 * tab's text and which header buttons show, that finishing the message with Done stores it on the
 * server, and that Edit starts DisplayEditActivity carrying the display's colour and objects. A
 * settle() call follows each action so that its queued work has finished before the assertions
 * read the result.
 */
package com.talralix.pickit.main.display;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import api.ApiClient;
import api.UserDisplayApi;
import common.MyApplication;

/** The display tab: the own display, its message, and Edit. */
public class DisplayFragmentTest extends AppTest {

    @Test
    public void displayTabShowsOwnDisplaySavesTheMessageAndOpensTheEditor() throws Exception {
        login("alice@example.com", "alice123");
        Intent intent = new Intent(MyApplication.context, MainActivity.class).putExtra("tabBtnId", R.id.display);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        View tab = main.findViewById(R.id.layoutRoot);
        assertEquals("Alice\nCollecting every Aria card\n0\nEdit\n", texts(tab));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnClose).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewHelp).getVisibility());

        EditText message = main.findViewById(R.id.editTextMessage);
        message.setText("New season, new cards");
        message.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // The message is read back through UserDisplayApi for display 1 rather than from the view,
        // so this proves the Done action reached the server.
        assertEquals("New season, new cards", ApiClient.getClient().create(UserDisplayApi.class)
                .doGetUserDisplay(1).execute().body().getDisplayModel().getMessage());

        main.findViewById(R.id.btnEdit).performClick();
        settle();
        Intent edit = nextStarted(main);
        assertEquals(DisplayEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("grey", edit.getStringExtra("DISPLAY_BGCOLOR"));
        // A display with no objects still passes a list, and it is empty, not null.
        assertEquals(new ArrayList<>(), edit.getParcelableArrayListExtra("DISPLAY_OBJECTS"));
    }
}
