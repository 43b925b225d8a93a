/*
 * Tests the post editor and its photo picker against an in-memory media store and the test server.
 * images() registers MediaProvider under the media authority and inserts image files, and the
 * picker reads them through the content resolver. Each picker test taps grid cells, checks the
 * selection numbers and reads the paths returned by Confirm. The editor tests carry the picker
 * result back with receiveResult, submit a post, and fetch it from the server's legacy post
 * endpoint to check its text and uploaded files.
 */
package com.talralix.pickit.editor;

import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.MyApplication;

public class EditorTest extends AppTest {

    /** The device's media store as the host gives it: image rows in an in-memory table. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Holds the one images table; it is created in onCreate, so rows last only as long as this
         * provider instance.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // Passing null to SQLiteDatabase.create gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            return true;
        }

        /**
         * Every URI maps to the same table. Grouping is off and the caller's sort order is passed
         * through, so the picker's own ordering applies.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended; a failed insert gives -1 as that
            // id.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        /**
         * Every row is typed as JPEG.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** n image files added to the media store, oldest first (the picker lists them newest first). */
    private static List<String> images(int n) throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's media queries to this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = new File(MyApplication.context.getCacheDir(), "photo" + i + ".jpg");
            // Each file holds distinct text, so an uploaded copy can later be matched byte for
            // byte with its source.
            Files.write(file.toPath(), ("photo " + i).getBytes());
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            // DATE_ADDED = i makes photo0 the oldest. With 3 images, the grid shows photo2, photo1
            // and photo0 at positions 0, 1 and 2.
            row.put(MediaStore.Images.Media.DATE_ADDED, i);
            MyApplication.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            paths.add(file.getPath());
        }
        return paths;
    }

    private static EditorPhotoGalleryActivity picker(Intent intent, int cells) {
        EditorPhotoGalleryActivity picker = Robolectric.buildActivity(EditorPhotoGalleryActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        // Polls until the grid has the expected number of cells, so the images are loaded before
        // any tap.
        waitFor(() -> grid.getChildCount() == cells);
        return picker;
    }

    private static View cell(EditorPhotoGalleryActivity picker, int position) {
        // Settles first so the grid has rebound after the last tap and the numbers and markers are
        // current.
        settle();
        return ((GridView) picker.findViewById(R.id.grid)).getChildAt(position);
    }

    private static void tap(EditorPhotoGalleryActivity picker, int position) {
        cell(picker, position).findViewById(R.id.layoutImage).performClick();
    }

    /** The number shown on a cell, "" when it is not selected. */
    private static String number(EditorPhotoGalleryActivity picker, int position) {
        View cell = cell(picker, position);
        return cell.findViewById(R.id.layoutSelected).getVisibility() == View.VISIBLE
                ? ((TextView) cell.findViewById(R.id.sequence)).getText().toString() : "";
    }

    private static ArrayList<String> confirm(EditorPhotoGalleryActivity picker) {
        picker.findViewById(R.id.btnConfirm).performClick();
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        // The selection comes back under imagePaths, in the order the images were selected.
        return shadowOf(picker).getResultIntent().getStringArrayListExtra("imagePaths");
    }

    private static void grant() {
        // Grants on the application's shadow only. A request the activity already made still needs
        // onRequestPermissionsResult called by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickerAsksForPermissionThenNumbersImagesInTapOrder() throws Exception {
        List<String> paths = images(3);
        // With no permission granted yet, creating the screen makes it request one.
        EditorPhotoGalleryActivity picker = Robolectric.buildActivity(EditorPhotoGalleryActivity.class,
                new Intent().putExtra("numAdded", 10)).setup().get();

        // the user grants the permission the screen asked for
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        grant();
        // Robolectric does not deliver the answer by itself, so the test passes the granted result
        // to the activity.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        GridView grid = picker.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() == 3);

        // Tapping cell 2 (photo0) and then cell 0 (photo2) numbers them 1 and 2. Confirm returns
        // their paths in that tap order: photo0's, then photo2's.
        tap(picker, 2);
        tap(picker, 0);
        assertEquals("1", number(picker, 2));
        assertEquals("2", number(picker, 0));
        assertEquals("", number(picker, 1));
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), confirm(picker));
    }

    @Test
    public void pickerStopsAtItsLimitAndRenumbersAfterAnUnselect() throws Exception {
        List<String> paths = images(3);
        grant();
        // With numAdded 2 the picker takes two images. The third tap is refused with a toast, the
        // counter stays at 2 and cell 2 stays unnumbered.
        EditorPhotoGalleryActivity picker = picker(new Intent().putExtra("numAdded", 2), 3);
        TextView counter = picker.findViewById(R.id.counter);

        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 2);
        assertEquals("2개 선택 가능.", toast());
        assertEquals("2", counter.getText().toString());
        assertEquals("", number(picker, 2));

        // unselecting the first pick makes the second one the first, and frees a place
        tap(picker, 0);
        // Cell 1 (photo1) moves up to number 1 and shows the first marker.
        assertEquals("1", number(picker, 1));
        assertEquals(View.VISIBLE, cell(picker, 1).findViewById(R.id.first).getVisibility());
        // Cell 2 (photo0) takes the freed place as number 2, so the result is paths[1] followed by
        // paths[0].
        tap(picker, 2);
        assertEquals("2", number(picker, 2));
        assertEquals(Arrays.asList(paths.get(1), paths.get(0)), confirm(picker));
    }

    private static JSONObject post(int id) throws Exception {
        // Reads the post with the given id from the legacy endpoint under the api base URL and
        // returns the first entry of data.out.
        try (InputStream in = new URL(MyApplication.context.getString(R.string.api)
                + "legacy/post/out_id?p=1&id=" + id).openStream()) {
            return new JSONObject(new String(in.readAllBytes())).getJSONObject("data").getJSONArray("out").getJSONObject(0);
        }
    }

    /** Submits the text and accepts the success dialog. */
    private static void submit(EditorActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.editContent)).setText(text);
        editor.findViewById(R.id.btnSubmit).performClick();
        // The dialog appears only once the submit work has completed, so the test polls for it
        // instead of settling once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is recognised by its success message. Accepting it closes the editor with
        // RESULT_OK.
        assertTrue(texts(done.getWindow().getDecorView()).contains("새로운 피드를 작성했습니다"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorUploadsThePickedPhotosAndWritesThePost() throws Exception {
        signUpNewUser();
        images(2);
        grant();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.btnPhotoGallery).performClick();
        // The gallery button starts the picker, and the picker is built from that same intent, so
        // the editor's extras reach it.
        Intent pick = nextStarted(editor);
        EditorPhotoGalleryActivity picker = picker(pick, 2);
        tap(picker, 0);
        tap(picker, 1);
        ArrayList<String> picked = confirm(picker);
        // The picker's result is handed to the editor by hand, and the editor then shows one
        // thumbnail for each picked path.
        shadowOf(editor).receiveResult(pick, RESULT_OK, shadowOf(picker).getResultIntent());
        RecyclerView strip = editor.findViewById(R.id.recycleview);
        waitFor(() -> strip.getChildCount() == 2);

        submit(editor, "Two new cards");
        JSONObject post = post(2);
        assertEquals("Two new cards", post.getString("content"));
        assertEquals(2, post.getJSONArray("files").length());
        // The first uploaded file has the same bytes as picked.get(0), photo1 from grid position
        // 0, so files are uploaded in pick order.
        try (InputStream in = new URL(post.getJSONArray("files").getString(0)).openStream()) {
            assertEquals(new String(Files.readAllBytes(new File(picked.get(0)).toPath())), new String(in.readAllBytes()));
        }

        // The card gallery opens from the editor and is expected to load at least one card.
        editor.findViewById(R.id.btnShowCardGallery).performClick();
        EditorCardGalleryActivity cards = Robolectric.buildActivity(EditorCardGalleryActivity.class, nextStarted(editor)).setup().get();
        RecyclerView grid = cards.findViewById(R.id.recycleview);
        waitFor(() -> grid.getChildCount() > 0);
    }

    @Test
    public void editorWithNoPhotoAsksForTextThenPostsTextOnly() throws Exception {
        signUpNewUser();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Submitting with no text and no photo shows an alert instead of posting. The alert is
        // checked by its message and dismissed.
        editor.findViewById(R.id.btnSubmit).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains("내용을 입력해주세요."));
        alert.dismiss();

        submit(editor, "Just words");
        JSONObject post = post(2);
        assertEquals("Just words", post.getString("content"));
        // A text-only post carries an empty files array.
        assertEquals(0, post.getJSONArray("files").length());
    }
}
