/*
 * Exercises the display editor reached from the own display's Edit button. A sticker, card or
 * gallery image is picked in its picker activity and handed back, then moved and pinched by
 * synthetic touches, removed on the trash button, and saved after a confirm dialog. The host field
 * holds the display activity set by openEditor, and save, editIntent and topColour all read it, so
 * each test must call openEditor first. Saved results are checked on the server through
 * UserDisplayApi, and on the display after a pause and resume reload it. MediaStoreProvider
 * answers the gallery picker's media queries.
 */
package com.talralix.pickit.main.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.UserDisplayApi;
import app.network.model.DisplayDetail;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;
import common.MyApplication;

/** The display editor and its three pickers, and what the own display then shows. */
public class DisplayEditTest extends AppTest {
    /**
     * Assigned by openEditor and read by save, editIntent and topColour.
     */
    private ActivityController<DisplayActivity> host;

    /** Opens the own display and presses Edit. */
    private DisplayEditActivity openEditor() {
        host = Robolectric.buildActivity(DisplayActivity.class).setup();
        settle();
        host.get().findViewById(R.id.btnEdit).performClick();
        settle();
        // The editor is built from the intent the display started, so it receives whatever extras
        // the display passes.
        DisplayEditActivity editor = Robolectric.buildActivity(DisplayEditActivity.class, nextStarted(host.get())).setup().get();
        settle();
        return editor;
    }

    /** Adds the sticker at the position through the sticker picker. */
    private static void addSticker(DisplayEditActivity editor, int position) {
        editor.findViewById(R.id.btnObject).performClick();
        settle();
        Intent pick = nextStarted(editor);
        // The picker is built from the intent the editor started, and the click goes to the row's
        // imageView.
        DisplayEditObjectListActivity picker = Robolectric.buildActivity(DisplayEditObjectListActivity.class, pick).setup().get();
        settle();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        settle();
        picker.findViewById(R.id.btnSelect).performClick();
        settle();
        // Separately built activities do not pass results to each other, so the picker's result
        // code and intent are forwarded to the editor by hand, as the system does when the picker
        // finishes.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Presses Save and confirms; the display tab then reloads as on return from the editor. */
    private FrameLayout save(DisplayEditActivity editor) {
        editor.findViewById(R.id.btnConfirm).performClick();
        settle();
        // The confirm dialog must carry the edit-confirm message before its positive button saves.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.message_confirm_edit_mode), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);
        // Pause and resume make the display reload from the server, so the returned frame shows
        // what was saved.
        host.pause().resume();
        settle();
        return host.get().findViewById(R.id.framelayout);
    }

    /** Sends one touch event with fingers at x0,y0[,x1,y1] (frame coordinates) to the frame. */
    private static void touch(View frame, int action, float... xy) {
        // Coordinates come in x,y pairs, and the n pointers get ids 0 to n-1 in order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // The event has no meta or button state, a precision of 1 and the touchscreen as its
        // source, so the view handles it as a finger touch.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Two fingers around (mx,my), first on the left, each `halves[i]` away and turned by `degrees[i]`. */
    private static void twoFingers(View frame, float mx, float my, float[] halves, float[] degrees) {
        touch(frame, MotionEvent.ACTION_DOWN, mx - halves[0], my);
        // Adding 256 puts pointer index 1 into the action's index bits (shifted by 8), so the
        // second finger goes down while the first stays at its start.
        touch(frame, MotionEvent.ACTION_POINTER_DOWN + 256, mx - halves[0], my, mx + halves[0], my);
        float dx = 0, dy = 0;
        // Each later step places both fingers symmetrically around the midpoint, at distance
        // halves[i] and angle degrees[i]. For halves 100 and 160 the spread grows from 200 px to
        // 320 px, a factor of 1.6.
        for (int i = 1; i < halves.length; i++) {
            double a = Math.toRadians(degrees[i]);
            dx = (float) (halves[i] * Math.cos(a));
            dy = (float) (halves[i] * Math.sin(a));
            touch(frame, MotionEvent.ACTION_MOVE, mx - dx, my - dy, mx + dx, my + dy);
        }
        // The second finger lifts first, then the first finger ends the gesture, both at their
        // last positions.
        touch(frame, MotionEvent.ACTION_POINTER_UP + 256, mx - dx, my - dy, mx + dx, my + dy);
        touch(frame, MotionEvent.ACTION_UP, mx - dx, my - dy);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drag(View frame, float x, float y, float toX, float toY) {
        // Goes down at the start, moves once to the halfway point and once to the target, then
        // lifts at the target.
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(frame, MotionEvent.ACTION_MOVE, toX, toY);
        touch(frame, MotionEvent.ACTION_UP, toX, toY);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static DisplayDetail serverDisplay(int userId) throws Exception {
        return ApiClient.getClient().create(UserDisplayApi.class).doGetUserDisplay(userId).execute().body();
    }

    @Test
    public void editorSavesWhatTheDisplayThenShows() throws Exception {
        login("alice@example.com", "alice123");
        DisplayEditActivity editor = openEditor();
        addSticker(editor, 2);
        FrameLayout frame = editor.findViewById(R.id.framelayout);
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
        // Moves the centred sticker 30 px right and 40 px up, where the first finger of the pinch
        // then lands.
        drag(frame, cx, cy, cx + 30, cy - 40);
        // first finger on the sticker, the second 200 px right of it: spread to 1.6 times, turn 30 degrees
        twoFingers(frame, cx + 130, cy - 40, new float[]{100, 120, 140, 160}, new float[]{0, 10, 20, 30});
        View edited = frame.getChildAt(0);
        // The position is kept as a fraction of the frame size, the form in which it is compared
        // with the server and the display.
        float x = edited.getTranslationX() / frame.getWidth(), y = edited.getTranslationY() / frame.getHeight();
        float scale = edited.getScaleX(), rotation = edited.getRotation();
        // x stays at the 30 px of the drag, since turning and spreading around a fixed midpoint do
        // not move the sticker.
        assertEquals(30f / frame.getWidth(), x, 1e-4);
        assertEquals(30f, rotation, 0.01);
        // The scale is only bounded here, not compared with 1.6 exactly.
        assertTrue(scale > 1.1f && scale < 1.6f);

        FrameLayout shown = save(editor);
        // The server keeps the sticker type, the fractional x and the scale.
        UserDisplayObject saved = serverDisplay(1).getObjects().get(0);
        assertEquals("OBJECT", saved.getType());
        assertEquals(x, saved.getxCoord(), 1e-4);
        assertEquals(scale, saved.getScale(), 1e-4);
        assertEquals(1, shown.getChildCount());
        ImageView view = (ImageView) shown.getChildAt(0);
        // The display draws the same drawable resource as sticker 2 in the picker.
        assertEquals(UserDisplayObject.drawables[2], shadowOf(view.getDrawable()).getCreatedFromResId());
        // Positions are compared as fractions with a looser tolerance, because the display frame
        // need not be the same size as the editor frame.
        assertEquals(x, view.getTranslationX() / shown.getWidth(), 0.01);
        assertEquals(y, view.getTranslationY() / shown.getHeight(), 0.01);
        assertEquals(scale, view.getScaleX(), 1e-4);
        assertEquals(rotation, view.getRotation(), 1e-4);
        // The sticker's width relative to its frame matches between the editor and the display.
        assertEquals((float) edited.getWidth() / frame.getWidth(), (float) view.getWidth() / shown.getWidth(), 0.01);
    }

    @Test
    public void pinchStaysBetweenATenthAndTwice() throws Exception {
        login("alice@example.com", "alice123");
        DisplayEditActivity editor = openEditor();
        addSticker(editor, 0);
        FrameLayout frame = editor.findViewById(R.id.framelayout);
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
        // Spreading from 240 px to 3840 px would scale sixteen times, but the scale stops at 2.0.
        twoFingers(frame, cx + 100, cy, new float[]{120, 240, 480, 960, 1920}, new float[5]);
        assertEquals(2.0f, frame.getChildAt(0).getScaleX(), 0);

        float[] halves = new float[10];
        // Halves run from 160000 down to 160000/512, which is 312.5, a factor of 1/512. With the
        // midpoint at cx+160000 the first finger starts at cx, on the sticker, and the scale stops
        // at 0.1.
        for (int i = 0; i < halves.length; i++) halves[i] = 160000f / (1 << i);
        twoFingers(frame, cx + 160000, cy, halves, new float[10]);
        assertEquals(0.1f, frame.getChildAt(0).getScaleX(), 1e-6);
        save(editor);
        // The clamped scale is what the server stores.
        assertEquals(0.1f, serverDisplay(1).getObjects().get(0).getScale(), 1e-6);
    }

    @Test
    public void trashRemovesAnObjectAndExitAsksFirst() throws Exception {
        login("alice@example.com", "alice123");
        DisplayEditActivity editor = openEditor();
        addSticker(editor, 0);
        addSticker(editor, 5);
        // Two stickers are saved, so the editors opened next start with both.
        save(editor);
        // editIntent reuses host from openEditor to start a fresh editor on the saved display.
        editor = Robolectric.buildActivity(DisplayEditActivity.class, editIntent()).setup().get();
        settle();
        editor.findViewById(R.id.btnExit).performClick();
        settle();
        assertTrue("nothing changed: leaves at once", editor.isFinishing());

        editor = Robolectric.buildActivity(DisplayEditActivity.class, editIntent()).setup().get();
        settle();
        FrameLayout frame = editor.findViewById(R.id.framelayout);
        View trash = editor.findViewById(R.id.btnTrash);
        // Dragging from the frame's centre onto the trash button removes one sticker.
        drag(frame, frame.getWidth() / 2f, frame.getHeight() / 2f,
                trash.getLeft() + trash.getWidth() / 2f, trash.getTop() + trash.getHeight() / 2f);
        assertEquals(1, frame.getChildCount());
        editor.findViewById(R.id.btnExit).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.message_exit_edit_mode), shadowOf(dialog).getMessage());
        // The exit dialog's negative button keeps the editor open and leaves the server untouched,
        // still with two objects.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, serverDisplay(1).getObjects().size());
        List<UserDisplayObject> left = serverDisplay(1).getObjects();
        save(editor);
        // the topmost (last added) sticker was under the finger
        assertEquals(1, serverDisplay(1).getObjects().size());
        // The remaining id equals the first object of the list read before the removal.
        assertEquals(left.get(0).getId(), serverDisplay(1).getObjects().get(0).getId());
    }

    private Intent editIntent() {
        // Pressing Edit on the host display again yields a new editor intent, which works only
        // after openEditor has set host.
        host.get().findViewById(R.id.btnEdit).performClick();
        settle();
        return nextStarted(host.get());
    }

    @Test
    public void backgroundShowsAColourNameAndAHexCode() throws Exception {
        login("alice@example.com", "alice123");
        DisplayEditActivity editor = openEditor();
        editor.findViewById(R.id.btnColor).performClick();
        settle();
        RecyclerView colours = editor.findViewById(R.id.recyclerViewBackgroundColors);
        // Row 2 of the colour list is saved by the name red, as the server check below shows.
        colours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.viewBgColor).performClick();
        settle();
        editor.findViewById(R.id.btnColor).performClick();
        settle();
        save(editor);
        assertEquals("red", serverDisplay(1).getDisplayModel().getBgColor());
        assertEquals(ContextCompat.getColor(editor, R.color.displayEditBgColorRed), topColour());

        // The server also accepts a raw hex background with an empty object list, and the display
        // reads FF4DA5CD as ARGB, giving 0xFF4DA5CD.
        ApiClient.getClient().create(UserDisplayApi.class).doSaveUserDisplay(1, "[]", "FF4DA5CD").execute();
        host.pause().resume();
        settle();
        assertEquals(0xFF4DA5CD, topColour());
    }

    private int topColour() {
        // The top colour is the first gradient colour of the display's background view.
        return ((GradientDrawable) host.get().findViewById(R.id.viewBgColor).getBackground()).getColors()[0];
    }

    @Test
    public void cardPickerReturnsTheChosenCards() throws Exception {
        login("alice@example.com", "alice123");
        DisplayEditCardListActivity picker = Robolectric.buildActivity(DisplayEditCardListActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        settle();
        // The card grid has five columns.
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Alice owns cards 1101, 1102, 1103, 1201 and 1202
        assertEquals(5, list.getAdapter().getItemCount());
        picker.findViewById(R.id.btnSelect).performClick();
        settle();
        // Pressing select with no card chosen shows the please-select toast.
        assertEquals(picker.getString(R.string.please_select_a_card), toast());
        // Position 3 among the five owned cards is card 1201, whose image URL is returned.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        settle();
        picker.findViewById(R.id.btnSelect).performClick();
        settle();
        ArrayList<UserDisplayObject> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("DISPLAY_NEW_OBJECT_LIST");
        assertEquals(1, picked.size());
        assertEquals("CARD", picked.get(0).getType());
        assertTrue(picked.get(0).getImageUrl().endsWith("/img/card/1201.png"));
    }

    /** The device's media store: a table of images, queried as the picker asks. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * An in-memory database, created fresh for each provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every uri reads the one images table, passing through the caller's projection,
            // selection and sort order.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the uri, in the way the media store returns inserted
            // rows.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imagePickerUploadsTheChosenImage() throws Exception {
        login("alice@example.com", "alice123");
        // Registered under the media authority, so queries and inserts on MediaStore uris reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String name : new String[]{"older", "newer"}) {
            File file = File.createTempFile(name, ".jpg");
            Files.write(file.toPath(), name.getBytes());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            // The older image gets date_added 100 and the newer one 200; the picker's first row is
            // the newer image, as the final URL check shows.
            values.put(MediaStore.Images.Media.DATE_ADDED, name.equals("older") ? 100 : 200);
            MyApplication.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        ActivityController<DisplayEditImageListActivity> controller = Robolectric.buildActivity(DisplayEditImageListActivity.class).setup();
        DisplayEditImageListActivity picker = controller.get();
        settle();
        // The picker first asks for storage reading; the test grants it and delivers the result by
        // hand with request code 1.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        settle();
        // a resume loads the list again, with the same spacing
        RecyclerView.Adapter<?> first = list.getAdapter();
        controller.pause().resume();
        // The resume builds a new adapter, so the test waits until the adapter object changes.
        waitFor(() -> list.getAdapter() != first);
        settle();
        // A single item decoration after the reload means the spacing was not added twice.
        assertEquals(1, list.getItemDecorationCount());
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        picker.findViewById(R.id.btnSelect).performClick();
        // Selecting an image uploads it before the picker finishes, so the finish is polled.
        waitFor(picker::isFinishing);

        ArrayList<UserDisplayObject> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("DISPLAY_NEW_OBJECT_LIST");
        assertEquals(1, picked.size());
        assertEquals("IMG", picked.get(0).getType());
        String url = picked.get(0).getImageUrl();
        // The URL holds user 1's display path and the file's name, and fetching it returns the
        // file's bytes.
        assertTrue(url, url.contains("/s3/display/1/newer"));
        assertEquals("newer", new String(served(url)));
    }

    @Test
    public void stickerPickerReturnsOneSticker() {
        DisplayEditObjectListActivity picker = Robolectric.buildActivity(DisplayEditObjectListActivity.class).setup().get();
        settle();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The sticker list has fourteen entries.
        assertEquals(14, list.getAdapter().getItemCount());
        picker.findViewById(R.id.btnSelect).performClick();
        settle();
        assertEquals(picker.getString(R.string.please_select_an_object), toast());
        // Picking 1 and then 4 leaves only 4 selected, because one sticker is chosen at a time.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        settle();
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.imageView).performClick();
        settle();
        picker.findViewById(R.id.btnSelect).performClick();
        settle();
        ArrayList<UserDisplayObject> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("DISPLAY_NEW_OBJECT_LIST");
        assertEquals(1, picked.size());
        assertEquals("OBJECT", picked.get(0).getType());
        // The returned drawable is the resource at index 4 of UserDisplayObject.drawables.
        assertEquals(UserDisplayObject.drawables[4], picked.get(0).getObjectDrawble());
    }
}
