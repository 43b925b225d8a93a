/*
 * Lists images from the device's shared media in a three-column grid, uploads the ones the user
 * picks, and returns their URLs to the caller as display objects. onResume checks storage read
 * permission and asks for it when missing. Once the permission is held, it starts
 * LoadImagesThread, which reads image paths off the main thread and hands them to the UI thread to
 * build the adapter. onClickSelect builds an upload key for each chosen path and sends all files
 * through S3Uploader. When the result is not empty, it finishes with RESULT_OK and the list under
 * DISPLAY_NEW_OBJECT_LIST.
 */
package com.talralix.pickit.main.display;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.GridSpacingDecoration;

import app.misc.S3Uploader;
import app.support.PrefsManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talralix.pickit.R;
import com.talralix.pickit.main.display.adapter.DisplayEditImageListAdapter;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;

import common.MyApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class DisplayEditImageListActivity extends AppCompatActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @OnClick(R.id.btnClose)
    void onClickClose() {
        finish();
    }

    @OnClick(R.id.btnSelect)
    void onClickSelect() {
        // The adapter is set only after an image load finishes, so a tap before then does nothing.
        DisplayEditImageListAdapter adapter = (DisplayEditImageListAdapter) recyclerView.getAdapter();
        if (adapter == null)
            return;

        Collection<String> selectedImagePath = adapter.getSelectedImagePath();
        if (selectedImagePath == null ||
                selectedImagePath.size() < 1) {

            Toast.makeText(this, R.string.please_select_an_image, Toast.LENGTH_LONG).show();
            return;
        }

        // The user id becomes part of every upload key.
        final int userId = new PrefsManager(this).getUserId();
        final ProgressDialog dialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        dialog.show();

        S3Uploader uploader = new S3Uploader(this);

        List<String> uploadKeys = new ArrayList<>();
        List<String> uploadFilePaths = new ArrayList<>();
        for (String path : selectedImagePath) {
            // Keys have the form display/userId/baseName_/time.extension. For a path ending in
            // pic.jpg, user 7 and time 1000, the key is display/7/pic_/1000.jpg.
            String fileName = FilenameUtils.getBaseName(path) + "_";
            long currentTime = System.currentTimeMillis();
            String extension = FilenameUtils.getExtension(path);

            String key = TextUtils.join("/", new String[] { "display", String.valueOf(userId), fileName, currentTime + "." + extension });
            uploadKeys.add(key);
            uploadFilePaths.add(path.replace("file://", ""));
        }

        // The dialog is dismissed only in this callback, so it stays up for the whole upload.
        uploader.upload(uploadKeys, uploadFilePaths, new S3Uploader.ListUploadCallback() {
            @Override
            public void onResponse(List<String> uploadedUrls) {
                dialog.hide();
                dialog.dismiss();

                // An empty URL list is reported as a server error. The activity stays open so the
                // user can select again.
                if (uploadedUrls.size() < 1) {
                    Toast.makeText(DisplayEditImageListActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<UserDisplayObject> list = new ArrayList<>();
                for (String url : uploadedUrls)
                    list.add(UserDisplayObject.createTypeImage(url));

                Intent data = new Intent();
                data.putParcelableArrayListExtra("DISPLAY_NEW_OBJECT_LIST", list);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_edit_images_list);
        ButterKnife.bind(this);

        // Three columns, matching the span count given to the spacing decoration in showImages.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is examined, because both cases return. The request code is not
        // checked, so requests made with code 0 and code 1 are handled alike. A grant starts the
        // image load, and a denial closes the screen.
        for (int grantResult : grantResults) {
            switch (grantResult) {
                case PERMISSION_GRANTED:
                    new LoadImagesThread().start();
                    return;

                case PERMISSION_DENIED:
                    finish();
                    return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen reloads the image list whenever
        // permission is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            // When a rationale is due for read access, the permission is requested at once with
            // code 0; otherwise requestStoragePermission decides what to do.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                requestStoragePermission();
            }
        } else {
            new LoadImagesThread().start();
        }
    }

    private void requestStoragePermission() {
        // Shows the dialog when the platform reports a rationale is due for write access;
        // otherwise it asks for read access with request code 1.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The negative button opens this app's settings page. The positive button runs
            // onDialogCancel, which takes no action, so the dialog just closes.
            new AlertDialog.Builder(this)
                    .setMessage("권한을 허용해 주세요")
                    .setNegativeButton("확인", (dialog, which) -> openAppSettings(dialog, which))
                    .setPositiveButton("취소", (dialog, which) -> onDialogCancel(dialog, which))
                    .show();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }


    private static void onDialogCancel(DialogInterface dialog, int which) {

    }

    /**
     * Opens the system details screen for this package, where the user can grant the permission by
     * hand. The next onResume checks the permission again.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MyApplication.context.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Runs the media query off the main thread, and reaches the activity's content resolver and
     * recycler view through the outer instance.
     */
    class LoadImagesThread extends Thread {
        @Override
        public void run() {
            String[] projection = new String[] {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID };

            // Queries all external images, newest first by date added; only the file path column
            // is read below.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, // Which columns to return
                    null,       // Which rows to return (all rows)
                    null,       // Selection arguments (none)
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            // A null cursor ends the thread without setting an adapter, so the grid stays empty.
            if (cursor == null)
                return;

            int cursorCount = cursor.getCount();

            final List<String> paths = new ArrayList<>();
            for (int i = 0; i < cursorCount; i++) {
                cursor.moveToPosition(i);

                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                paths.add("file://" + cursor.getString(dataColumnIndex));
            }
            cursor.close();

            // The adapter must be set on the UI thread, so the finished list is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showImages(paths);
                }
            });
        }

        private void showImages(List<String> paths) {
            // Each load replaces the adapter, which drops any selection held by the previous one.
            DisplayEditImageListAdapter adapter = new DisplayEditImageListAdapter(paths);
            recyclerView.setAdapter(adapter);

            // Converts 3 dp to whole pixels for the screen density; at a density of 3 this gives 9
            // px.
            int spacePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, MyApplication.context.getResources().getDisplayMetrics());
            // The span count must match the three columns set on the layout manager in onCreate.
            // A later load keeps the spacing that the first one added.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new GridSpacingDecoration(3, spacePx, false));
        }
    }
}
