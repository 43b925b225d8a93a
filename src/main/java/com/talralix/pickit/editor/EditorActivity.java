/*
 * Lets the user write a text feed post, attach photos picked in a gallery screen, and submit both.
 * Submitting runs in a fixed order. startSubmit checks the text, shows a progress dialog and posts
 * message 1 to handler. dispatchMessage then calls uploadPhotos, which either runs PhotoUploadTask
 * to upload each selected file in the background and collect server file names, or goes straight
 * to submitPost. submitPost sends the form with the joined file names, and its response handler
 * closes the shared progressDialog; selectedImagePaths, uploadedFileNames and progressDialog carry
 * state between these steps.
 */
package com.talralix.pickit.editor;

import adapter.data.DataPhoto;
import adapter.data.DataPost;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.follow.PhotoAdapter;
import app.http.HttpRequestTask;
import app.http.ProgressMultipartEntity;
import app.support.PrefsManager;
import app.ui.EndlessScrollListener;

import com.talralix.pickit.R;

import common.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorActivity extends AppCompatActivity implements PhotoAdapter.PhotoListener{

    private static final String TAG = EditorActivity.class.getSimpleName();

    /**
     * Request fields sent by submitPost. Apart from content, nothing in this class assigns them
     * after construction, so their starting values are what the server receives.
     */
    private int brandId = 0;
    private int productId = 0;     // 제품ID
    private int purchaseId = 0;    // 구매처ID
    private int campaignId = 0;    // 캠페인ID
    private int majorCategoryId = 0;
    private int minorCategoryId = 0;
    private int snsType = 0;       // 공유타입
    private String content = ""; // 내용
    private String tag = "";          // 태그
    private int recommend = 0;     // 레커멘드
    private int scoreType = 0;     // 점수타입
    private int type = 1;          // 타입
    private double score1 =0;         // 스코어
    private double score2 =0;         // 스코어
    private double score3 =0;         // 스코어
    /**
     * Seeded by init with a single post whose id is 0; submitPost reads posts.get(0).id as the
     * request id.
     */
    private ArrayList<DataPost> posts;
    /**
     * Fixed at 1, so both switches in init always take case 1.
     */
    private final int viewType = 1;
    /**
     * One DataPhoto per selected path, backing photoAdapter; rebuilt whenever the gallery returns
     * a result.
     */
    private ArrayList<DataPhoto> photos;
    private PhotoAdapter photoAdapter;

    TextView toolbarTitle;

    LinearLayout photoGalleryButton;

    private RecyclerView recyclerView;

    EditText contentInput;
    Button submitButton;

    private LinearLayout emptyView;

    /**
     * Paths returned by the photo gallery; these drive both the upload loop and how many names
     * submitPost joins.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();

    /**
     * Created on the main thread while the activity is constructed, so its messages run on the
     * main looper.
     */
    private EditorMessageHandler handler = new EditorMessageHandler(this);

    /**
     * Holds the activity weakly so that a queued message does not keep a closed activity in
     * memory; if the activity has been collected, the message is dropped.
     */
    private static class EditorMessageHandler extends Handler {
        private final WeakReference<EditorActivity> activityRef;

        EditorMessageHandler(EditorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorActivity activity = activityRef.get();
            if (activity != null) {
                activity.dispatchMessage(msg);
            }
        }
    }

    /**
     * Message 1, sent by startSubmit, is the only one acted on; any other what value is ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                uploadPhotos();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        posts = new ArrayList<>();
        photos = new ArrayList<>();
        // The adapter and the list are shared, so later clears and adds on photos show up after
        // notifyDataSetChanged.
        photoAdapter   = new PhotoAdapter(EditorActivity.this, this, photos, 0, 0);

        recyclerView   = findViewById(R.id.recycleview);
        // A zero change duration makes item updates redraw at once instead of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);

        emptyView    = findViewById(R.id.empty);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        contentInput  = findViewById(R.id.editContent);
        submitButton  = findViewById(R.id.btnSubmit);

        photoGalleryButton = findViewById(R.id.btnPhotoGallery);
        photoGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoGallery();
            }
        });

        init();
    }

    private void init() {
        setupClickListeners();

        // 뷰 타입에 따라.
        // 1. 로드할 포스트리스트 초기 값 세팅.
        posts.clear();

        DataPost post;
        // With viewType fixed at 1, this always adds exactly one placeholder post with id 0.
        switch (viewType) {
            case 1:
                post = new DataPost();
                post.view_type = 1;
                post.id = 0;
                posts.add(post);
                break;
            default:
                break;
        }

        // 2. 리스트 출력.
        switch (viewType) {
            case 1:
                setupRecyclerView(recyclerView);
                break;
            default:
                break;
        }

        photos.clear();
        photoAdapter.notifyDataSetChanged();
    }

    private void setupClickListeners() {
        View backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View showCardGalleryButton = findViewById(R.id.btnShowCardGallery);
        showCardGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card gallery without expecting a result.
                Intent intent = new Intent(EditorActivity.this, EditorCardGalleryActivity.class);
                startActivity(intent);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSubmit();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void callbackInterfaceShowPhoto(int reqType) {
    }

    private void setupRecyclerView(RecyclerView rv) {
        // Lays the attached photos out as a horizontal strip.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.context, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(photoAdapter);
        // onLoadMore is empty, so reaching the end of the strip loads nothing more.
        rv.setOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
            }
        });
    }

    private void openPhotoGallery() {
        Intent intent = new Intent(MyApplication.context, EditorPhotoGalleryActivity.class);
        // Request code 1 is matched in onActivityResult; numAdded is passed as 10.
        intent.putExtra("action_load", true);
        intent.putExtra("numAdded", 10);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 1 replaces the selection; a cancelled gallery keeps the
        // previous paths and photos.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                // Replaces the whole selection rather than appending, so photos is cleared and
                // rebuilt from the new paths in order.
                selectedImagePaths = (ArrayList<String>)data.getExtras().getSerializable("imagePaths");
                photos.clear();
                if(selectedImagePaths.size()>0) {

                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        DataPhoto photo = new DataPhoto();
                        photo.view_type = 1;
                        photo.path = selectedImagePaths.get(i);
                        photos.add(photo);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class PhotoUploadTask extends AsyncTask<Void,Integer,String> {
        /**
         * Size in bytes of the current file's multipart body. It is reset for each file and read
         * by the progress listener to turn bytes sent into a percentage.
         */
        long totalBytes = 0;

        private String uploadFiles() {

            // One client and one POST are reused for every file, and only the entity changes
            // between iterations, so files are uploaded one after another.
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(MyApplication.getStr(R.string.api)+MyApplication.getStr(R.string.api_upload));
            int i = 0;
            for (; i < selectedImagePaths.size(); i++) {
                totalBytes = 0L;
                try {
                    ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // E.g. 512 bytes sent of a 2048-byte body gives (512 / 2048) * 100 =
                            // 25.
                            publishProgress((int) ((num / (float) totalBytes) * 100));
                        }
                    });
                    File file = new File(selectedImagePaths.get(i).replaceAll("file://", ""));

                    FileBody fileBody = new FileBody(file);
                    entity.addPart("upload_file",fileBody);

                    // Set before execute so the listener divides by the real body length while the
                    // bytes are written.
                    totalBytes = entity.getContentLength();
                    post.setEntity(entity);
                    HttpResponse response = client.execute(post);
                    String sEntity = EntityUtils.toString(response.getEntity());
                    // The reply is parsed twice, once for status and once for data.out; a missing
                    // field throws JSONException and ends the loop.
                    if (new JSONObject(sEntity).getInt("status") == 200) {
                        JSONObject out = new JSONObject(sEntity).getJSONObject("data").getJSONObject("out");
                        // Stores the server's name at the same index as its path, which submitPost
                        // relies on when joining.
                        uploadedFileNames[i] = out.getString("file_name");

                    }else{
                        // A non-200 reply stops the loop and hands the raw body to onPostExecute,
                        // so later files are not sent.
                        return sEntity;
                    }

                } catch (ClientProtocolException e) {
                    // Each failure returns the exception text, which does not parse as a JSON
                    // object, so onPostExecute shows it as a toast.
                    e.printStackTrace();
                    return e.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return e.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }
            if(selectedImagePaths.size()>=i) {
                // Reaching this point means every file got status 200, so a success marker is
                // returned for onPostExecute to parse; org.json accepts the single quotes.
                return "{'status':200}";
            }else {
                return "";
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Runs on a background thread; onPostExecute then runs on the main thread with this
            // result.
            return uploadFiles();
        }

        @Override
        protected void onPostExecute(String result){
            // An empty result skips parsing and only closes the dialog below.
            if(!result.equals("")) {
                JSONObject json = null;

                try {
                    json = new JSONObject(result);

                    if (json.getInt("status") == 200) {
                        // The post request closes the dialog when it answers.
                        submitPost();
                        return;
                    } else if (json.getInt("status") == 400) {
                        // A 400 without file_error, or any status other than 200, 400 and 500,
                        // falls through to the dismiss at the end.
                        JSONObject error = json.getJSONObject("error").getJSONObject("validation");
                        if (error.has("file_error")) {
                            Toast.makeText(MyApplication.context, error.getString("file_error"), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            return;
                        }
                    } else if (json.getInt("status") == 500) {
                        progressDialog.dismiss();
                        Toast.makeText(MyApplication.context, "재시도 해주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    // Also reached when result is an exception message or a non-JSON body; that
                    // text is shown as is.
                    e.printStackTrace();
                    Toast.makeText(MyApplication.context, result, Toast.LENGTH_SHORT).show();
                }
            }

            super.onPostExecute(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

    }

    private ProgressDialog progressDialog;


    private void startSubmit() {
        // Empty text stops before any dialog or upload, and the button is enabled again so the
        // user can retry.
        if(contentInput.length()==0){
            MyApplication.alertConfirm(EditorActivity.this, "내용을 입력해주세요.");
            submitButton.setEnabled(true);
            return;
        }
        // content is captured here, after the check, and this is the value submitPost sends.
        content = contentInput.getText().toString();
        progressDialog = MyApplication.iniProgressDialog(this, "피드작성중입니다.",  progressDialog);
        progressDialog.show();
        // The upload starts on a later pass of the main looper, after this click handler has
        // returned and show has been called.
        handler.sendEmptyMessage(1);

    }

    private void uploadPhotos() {
        // Without photos, the upload step is skipped and the post goes out directly.
        if(selectedImagePaths.size()>0) {
            new PhotoUploadTask().execute();
        }else{
            submitPost();
        }
    }
    /**
     * Server file names indexed like selectedImagePaths; its length of 10 matches the numAdded
     * extra sent to the gallery.
     */
    private String[] uploadedFileNames = new String[10];

    /**
     * Comma-joined file names, e.g. names a.jpg and b.jpg give "a.jpg, b.jpg".
     */
    private String uploadedFiles;
    private void submitPost(){
        // Joins in the order of selectedImagePaths, so the names line up with the photos shown.
        if(selectedImagePaths.size()>0) {
            for (int i = 0; i < selectedImagePaths.size(); i++) {
                if(i==0){
                    uploadedFiles = uploadedFileNames[i];
                }else{
                    uploadedFiles = uploadedFiles +", "+uploadedFileNames[i];
                }
            }
        }

        // The request is built in getHttpRequestMethod and its reply is handled in onResponse,
        // which closes the progress dialog in every case.
        new HttpRequestTask(){
            @Override
            public HttpUriRequest getHttpRequestMethod() {
                // 데이터를 보내는 방법을 지정해준다.
                String url =  MyApplication.getStr(R.string.api)+MyApplication.getStr(R.string.api_post_insert);
                HttpPost post = new HttpPost(url);


                // 보내고자 하는 데이터를 nameValuePair에 담는다.
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

                // Both ids come from the stored PREF_ID preference, defaulting to 0 when none is
                // stored.
                nameValuePair.add(new BasicNameValuePair("user_id"    , ""+new PrefsManager(MyApplication.context).getInt("PREF_ID", 0)));
                nameValuePair.add(new BasicNameValuePair("session_id" , ""+new PrefsManager(MyApplication.context).getInt("PREF_ID", 0)));
                // init always leaves one post with id 0 in posts, so this index is present.
                nameValuePair.add(new BasicNameValuePair("id"         , ""+posts.get(0).id));
                nameValuePair.add(new BasicNameValuePair("brand_id"       , ""+brandId));
                nameValuePair.add(new BasicNameValuePair("product_id"       , ""+productId));
                nameValuePair.add(new BasicNameValuePair("purchase_id"       , ""+purchaseId));
                nameValuePair.add(new BasicNameValuePair("campaign_id"       , ""+campaignId));
                nameValuePair.add(new BasicNameValuePair("major_category_id"       , ""+majorCategoryId));
                nameValuePair.add(new BasicNameValuePair("minor_category_id"       , ""+minorCategoryId));
                nameValuePair.add(new BasicNameValuePair("sns_type"       , ""+snsType));
                nameValuePair.add(new BasicNameValuePair("type"       , ""+type));
                nameValuePair.add(new BasicNameValuePair("score_type"       , ""+scoreType));
                nameValuePair.add(new BasicNameValuePair("recommend"       , ""+recommend));
                nameValuePair.add(new BasicNameValuePair("content"       , ""+content));
                nameValuePair.add(new BasicNameValuePair("tag"       , ""+tag));
                // The state field is always sent as 1.
                nameValuePair.add(new BasicNameValuePair("state"      , "1"));
                nameValuePair.add(new BasicNameValuePair("files"      , ""+uploadedFiles));
                nameValuePair.add(new BasicNameValuePair("score_1"      , ""+score1));
                nameValuePair.add(new BasicNameValuePair("score_2"      , ""+score2));
                nameValuePair.add(new BasicNameValuePair("score_3"      , ""+score3));
                nameValuePair.add(new BasicNameValuePair("content"      , content));



                if(selectedImagePaths.size()>0) {
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        if(i==0){
                            uploadedFiles = uploadedFileNames[i];
                        }else{
                            uploadedFiles = uploadedFiles +", "+uploadedFileNames[i];
                        }
                    }
                    nameValuePair.add(new BasicNameValuePair("files"      , uploadedFiles));
                }


                try {
                    // UTF-8로 인코딩해서 post 형식으로 보냄
                    post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return post;
            }

            @Override
            public void onResponse(String response) {
                // An empty response skips parsing and just closes the dialog.
                if (!response.equals("")) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        int status = json.getInt("status");
                        switch (status) {
                            case 200:
                                // A 200 reply must still hold data.out as an array; otherwise the
                                // JSONException path shows the generic problem message.
                                JSONObject data = json.getJSONObject("data");
                                JSONArray out = data.getJSONArray("out");

                                // The dialog cannot be cancelled, so the user has to press the
                                // confirm button, which sets RESULT_OK for the caller and then
                                // leaves this screen.
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(EditorActivity.this);
                                alert_confirm.setMessage("새로운 피드를 작성했습니다").setPositiveButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                onBackPressed();
                                            }
                                        }).setCancelable(false).show();

                                break;
                            case 500:
                                Toast.makeText(MyApplication.context, json.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                break;
                            case 400:
                                // A 400 shows only a user_id validation message; other validation
                                // errors produce no toast.
                                if(json.getJSONObject("error").getJSONObject("validation").has("user_id")) {
                                    Toast.makeText(MyApplication.context, json.getJSONObject("error").getJSONObject("validation").getString("user_id"), Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case 401:
                                Toast.makeText(MyApplication.context, json.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                break;
                            // Any other status shows the generic problem string.
                            default:
                                Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();

                    }

                }
                // Runs after every branch, including the 200 branch, whose confirm dialog stays
                // open on top.
                progressDialog.dismiss();
            }

        }.execute();


    }

}
