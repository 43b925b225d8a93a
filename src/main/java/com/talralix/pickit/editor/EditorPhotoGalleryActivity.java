/*
 * Lets the user pick images from the device's MediaStore in a three-column grid, up to the count
 * passed in "numAdded", and returns the chosen paths in the order they were picked. If read
 * permission is already granted, MediaLoadThread starts at once; otherwise it starts from
 * onRequestPermissionsResult. The thread fills the parallel paths and selected arrays, newest
 * first, then posts a message that MessageHandler passes to handleMessage on the main thread,
 * which creates the PhotoAdapter. Each tap updates both selected[] and selectedItems, and
 * selectedItems keeps its sequence numbers at 1..n. On confirm, the paths are collected by
 * sequence and returned as "imagePaths" with RESULT_OK.
 */
package com.talralix.pickit.editor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;

import common.MyApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EditorPhotoGalleryActivity extends AppCompatActivity {

    private static final String TAG = EditorPhotoGalleryActivity.class.getSimpleName();
    private Context context;

    TextView titleView;
    private String[] paths;
    private boolean[] selected;
    private ArrayList<String> resultPaths;
    private int maxCount; // 추가 가능한 이미지 최대 갯수

    private final int initialSequence = 1;
    MessageHandler handler = new MessageHandler(this);
    private PhotoAdapter adapter;
    ArrayList<SelectedImage> selectedItems = new ArrayList<SelectedImage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_editor_photo_gallery);

        titleView = findViewById(R.id.toolbarTitle);

        // With the default of 0, every tap on an unselected image hits the limit toast and nothing
        // can be selected.
        maxCount = getIntent().getIntExtra("numAdded",0);

        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sequences in selectedItems stay contiguous from 1, so asking for 1..size returns
                // the paths in pick order. For example, picking A, B and C and then unselecting B
                // leaves A=1 and C=2, and the result is [A, C].
                int size = selectedItems.size();

                if(size > 0){
                    resultPaths = new ArrayList<String>(size);

                    for(int i = 0; i < size; i++){
                        resultPaths.add(findPathBySequence(i+1));
                    }

                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("imagePaths", resultPaths);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(EditorPhotoGalleryActivity.this.context, "선택한 이미지가 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorPhotoGalleryActivity.this.finish();
            }
        });

        // Images load at once only when read permission is already held; otherwise the load waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                requestStoragePermission();
            }

        } else {
            new MediaLoadThread().start();
        }


        init();
    }

    private void init() {
        setupBackButton();
    }

    private void setupBackButton() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any entry that is not granted blocks the load; an empty grantResults array leaves
        // isDenied false.
        boolean isDenied = false;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isDenied = true;
                break;
            }
        }

        if (requestCode == 0 && !isDenied) {
            new MediaLoadThread().start();
        }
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
     * Linear scan; returns "" when no selected item carries that sequence.
     */
    String findPathBySequence(int sequence){ // 데이터 모델로 선택된 이미지 관리, sequence를 기준으로 검색
        for(int i = 0; i < selectedItems.size(); i++){
            if(selectedItems.get(i).sequence == sequence){
                return selectedItems.get(i).path;
            }
        }

        return "";
    }

    /**
     * Pairs a picked path with its position in the pick order.
     */
    class SelectedImage {
        String path;
        int sequence;

        /**
         * Renumbers the existing items 1..n and then takes n+1. The item is built before it is
         * added to selectedItems, so with two items already picked the new one gets 3.
         */
        public SelectedImage(String path) {
            super();
            this.path = path;
            for(int i = 0; i < selectedItems.size(); i++){
                selectedItems.get(i).sequence = i+1;
            }
            this.sequence = selectedItems.size()+1;
        }
    }

    /**
     * The weak reference keeps pending messages from holding the activity; once the activity has
     * been collected, incoming messages are dropped.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<EditorPhotoGalleryActivity> activityRef;

        MessageHandler(EditorPhotoGalleryActivity activity) {
            activityRef = new WeakReference<EditorPhotoGalleryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorPhotoGalleryActivity activity = activityRef.get();

            if (activity != null) activity.handleMessage(msg);
        }
    }

    /**
     * Runs on the main thread, so case 1 can touch views. The adapter is created only here, after
     * the background thread has filled paths and selected, because getCount reads paths.length.
     */
    public void handleMessage(Message msg){
        switch(msg.what){
            case 1:
                GridView gv = findViewById(R.id.grid);
                adapter = new PhotoAdapter();
                gv.setAdapter(adapter);

                break;
            case -1:
                Toast.makeText(context, "이미지가 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    // 미디어 소스를 읽어올 스레드
    class MediaLoadThread extends Thread{

        /**
         * The query runs off the main thread. The arrays it writes are read by the adapter only
         * after message 1 arrives.
         */
        @Override
        public void run() {
            // 파일 경로로 쓰일 데이터 칼럼
            String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

            // 날짜를 기준으로 정렬
            Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

            // 가져온 미디어 소스의 카운트를 구한다.
            final int count = imageCursor.getCount();

            // 그리드뷰가 들어있는 액티비티에서 전역 변수로 선언해 놓은 경로 배열 메모리 할당
            paths = new String[count];
            // Parallel to paths by position; every entry starts false, meaning unselected.
            selected = new boolean[count];

            for(int i = 0; i < count; i++){

                // 구하고자 하는 위치로 커서 이동
                imageCursor.moveToPosition(i);

                // 커서로 부터 데이터를 가져온다.
                int pathIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                // 이미지의 경로를 경로 배열에 저장한다.
                paths[i] = imageCursor.getString(pathIndex);
            }

            // 더이상 사용되지 않을 커서를 닫아준다.
            imageCursor.close();

            // 다 가져왔다면 핸들러에게 다 가져왔다는 메시지를 보낸다.
            if(count > 0){
                // Message 1 is sent only when at least one image was found, so the adapter never
                // sees an empty paths array.
                handler.sendEmptyMessage(1);
            } else{
                handler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Draws each thumbnail with its selection badge and toggles selection on tap, keeping
     * selected[] and selectedItems in step.
     */
    public class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int itemSize;

        final EditorPhotoGalleryActivity outerActivity() {
            return EditorPhotoGalleryActivity.this;
        }

        // 생성자
        public PhotoAdapter(){
            inflater = (LayoutInflater)EditorPhotoGalleryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Cells are square with a third of the width each; a width of 1080 gives 360.
            itemSize = MyApplication.getWidth()/3;
        }

        /**
         * Returns 0 when the path is not found. Both callers check selected[position] first, so
         * the path is present whenever they call it.
         */
        int indexOfPath(String path){ // 데이터 모델로 선택된 이미지 관리, path를 기준으로 검색
            for(int i = 0; i < selectedItems.size(); i++){
                if(path.equals(selectedItems.get(i).path)){
                    return i;
                }
            }

            return 0;
        }

        @Override
        public int getCount() {
            return paths.length;
        }//paths라는 배열의 길이만큼 그리드뷰를 생성하겠다.

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds only the most recent holder; each cell's own holder is kept in its view's tag.
         */
        ViewHolder holder;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // 리스트 뷰에 뿌려질 뷰 객체를 구한다.
            View view = convertView;
            // A new cell is inflated and sized as a square; a recycled cell reuses the holder
            // stored in its tag.
            if(convertView == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_photo_gallery,parent,false);
                view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                holder.thumb = view.findViewById(R.id.thumbImage);
                holder.imageLayer = view.findViewById(R.id.layoutImage);
                holder.selectedLayer = view.findViewById(R.id.layoutSelected);
                holder.sequenceText = view.findViewById(R.id.sequence);
                holder.firstText = view.findViewById(R.id.first);
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }

            // Clears the recycled cell's previous bitmap so it doesn't show the old image while
            // Glide loads the new one.
            holder.thumb.setImageBitmap(null);

            try {
                Glide.with(EditorPhotoGalleryActivity.this.context).load(new File(paths[position])).into(holder.thumb);
            } catch (Exception e){
                e.printStackTrace();
            }


            // selected[positon]을 기준으로 썸네일 보여줄 레이아웃 처리
            if(selected[position]){
                holder.selectedLayer.setVisibility(View.VISIBLE);
                int sequence = selectedItems.get(indexOfPath(paths[position])).sequence;
                holder.sequenceText.setText(sequence + "");

                if(sequence == 1){
                    holder.firstText.setVisibility(View.VISIBLE);
                } else {
                    holder.firstText.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.selectedLayer.setVisibility(View.INVISIBLE);
            }

            // 이미지 썸네일 레이아웃에 온클릭 이벤트 처리
            holder.imageLayer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // After the item is removed, the rest are renumbered from 1. For example,
                    // unselecting sequence 2 of 3 moves the old 3 to 2.
                    if(selected[position]){ // 선택 해제
                        selected[position] = false;
                        selectedItems.remove(indexOfPath(outerActivity().paths[position])); // 데이터 모델을 보고 찾아 지움
                        for(int i = 0; i < selectedItems.size(); i++){
                            selectedItems.get(i).sequence = i+1;
                        } // 지우고 나서 시퀀스 업데이트

                    } else { // 선택 추가
                        // Taps beyond the limit only show a toast and change nothing.
                        if(selectedItems.size() >= maxCount){
                            Toast.makeText(EditorPhotoGalleryActivity.this.context, maxCount + "개 선택 가능.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        selected[position] = true;
                        // SelectedImage is an inner class, so it needs the enclosing activity
                        // instance, which outerActivity supplies.
                        selectedItems.add(outerActivity().new SelectedImage(paths[position]));
                    }

                    // 선택된 이미지 개수 출력
                    TextView counterTextView = findViewById(R.id.counter);
                    counterTextView.setText(selectedItems.size() + "");


                    // Redraws every cell, since renumbering can change the badges of cells other
                    // than the one tapped.
                    notifyDataSetChanged();
                }
            });


            return view;
        }

        // 각각의 그리드뷰 안에 들어갈 썸네일을 관리할 뷰홀더 클래스
        class ViewHolder{
            ImageView thumb;
            View imageLayer;
            View selectedLayer;
            TextView sequenceText;
            TextView firstText;
        }
    }

    /**
     * Checks the rationale for write access but requests read access with code 0. The "확인" button
     * opens this app's settings screen; "취소" only closes the dialog.
     */
    void requestStoragePermission() {

        // When this check passes, only the dialog is shown and no permission request is made here.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            new AlertDialog.Builder(EditorPhotoGalleryActivity.this).setMessage("권한을 허용해 주세요")
                    .setNegativeButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent settingsIntent = new Intent();
                            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                            Uri uri = Uri.fromParts("package", MyApplication.context.getPackageName(), null);
                            settingsIntent.setData(uri);
                            startActivity(settingsIntent);
                        }
                    }).setPositiveButton("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();


        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }
}
