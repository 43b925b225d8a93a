/*
 * Shows one post with its comments and lets the user add a comment. onCreate takes the post from
 * the intent and hands both lists to PostCommentAdapter. init then resets the comment list and
 * paging and calls loadPost, which refreshes the post and chains into dataLoad for pages of 20
 * comments; later pages come from the endless-scroll listener. dataLoading allows one list request
 * at a time, page 0 stops paging after an error, and listGeneration makes answers that started
 * before the last refresh be ignored. Pull-to-refresh reruns init after a delay. addComment posts
 * the text and puts the returned comments at the top of the list.
 */
package com.talralix.pickit.post;

import adapter.data.DataComment;
import adapter.data.DataPost;
import adapter.data.DataUser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.follow.PostCommentAdapter;
import app.support.PrefsManager;
import app.ui.EndlessScrollListener;

import com.talralix.pickit.R;
import com.talralix.pickit.user.UserActivity;

import common.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpRequestTask;

public class PostActivity extends AppCompatActivity implements PostCommentAdapter.PostCommentListener {


    private static final String TAG = PostActivity.class.getSimpleName();


    /**
     * Holds the post at index 0, whose id every request reads. It is passed to the comment adapter
     * in onCreate and replaced in place by loadPost.
     */
    private ArrayList<DataPost> dataPost;
    /**
     * Comments in display order: fetched pages are appended at the end, newly written comments go
     * to the front, and init empties the list.
     */
    private ArrayList<DataComment> dataComment;

    /**
     * The previous dialog is passed back into iniProgressDialog on each submission.
     */
    private ProgressDialog progressDialog = null;

    private LinearLayout empty;

    private  Button btnSubmit;
    private EditText editContentComment;

    private PostCommentAdapter commentAdapter;

    /**
     * The next comment page to request. A value of 0 or below stops both loaders until init sets
     * it back to start_page.
     */
    private Integer page = 1;
    private final int start_page = 1,
              end_page = 2;

    private RecyclerView recycleview;
    private SwipeRefreshLayout swiperefreshLayout;

    private TextView txtPostTitle;

    private Boolean actionLoad = false;

    /**
     * Set by reqBtnSubmit before addComment is called, and read when addComment builds its
     * request, so the order matters.
     */
    private String content   = "";

    /**
     * Empty input only shows an alert. Otherwise the text is copied out, the field is emptied and
     * the comment is posted.
     */
    private void reqBtnSubmit(){

        if(editContentComment.length() == 0 ){

            MyApplication.alertConfirm(PostActivity.this,"내용을 입력해주세요.");

            btnSubmit.setEnabled(true);
            return;
        }else{
            content = editContentComment.getText().toString();
            // The field is cleared before the request goes out; the text to send now lives only in
            // content.
            editContentComment.setText("");

            addComment();
        }

    }

    /**
     * Listeners and the recycler are set up again on each call, so a refresh replaces them.
     * Clearing the list, resetting page and bumping listGeneration before loadPost makes the
     * reload start from page 1, with answers to older requests ignored.
     */
    private void init(){

        bindListeners();
        setupRecyclerView(recycleview);


        dataComment.clear();

        page = start_page;
        // For example, a request started at generation 3 comes back after a refresh has made it 4,
        // so its onResponse returns without touching the lists or the flags.
        listGeneration++;
        // A stale request returns early and never clears dataLoading, so it is forced false here;
        // otherwise loadPost would be blocked.
        dataLoading = false;
        loadPost();

    }

    /**
     * onLoadMore ignores its page argument: the activity's own page counter decides which page
     * dataLoad fetches. setOnScrollListener replaces the listener from any earlier init.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);

        recyclerView.setOnScrollListener(
                new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        dataLoad();
                    }
                }
        );


    }

    /**
     * True while a post or comment request is out. It is cleared by onCompleteRefresh, by loadPost
     * before it chains into dataLoad, and by init.
     */
    private Boolean dataLoading = false;
    private int listGeneration = 0;
    /**
     * Does nothing while a request is out or after paging has stopped. Otherwise it fetches page
     * page of the post's comments, 20 per page, newest first, and appends them.
     */
    private void dataLoad(){

        if (!dataLoading) {

            if (page <= 0) {
                return;
            }

            dataLoading = true;

                // The generation is captured when the request starts, so onResponse can tell
                // whether a refresh has happened since.
                final int generation = listGeneration;
                new HttpRequestTask(){
                    @Override
                    public HttpUriRequest getHttpRequestMethod() {
                        String url = MyApplication.getStr(R.string.api) + MyApplication.getStr( R.string.api_post_comment_out_post );
                        // Makes sure a '?' separates the endpoint from the encoded query, whether
                        // or not the resource string already ends in one.
                        if( !url.endsWith( "?" ) ) url += "?";
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The session id is the stored PREF_ID; it is 0 when nothing is stored.
                        params.add( new BasicNameValuePair("session_id", "" + new PrefsManager( MyApplication.context ).getInt( "PREF_ID", 0) ));
                        params.add(new BasicNameValuePair("post_id", "" + dataPost.get(0).id ));
                        params.add(new BasicNameValuePair("limit", "20" ));
                        params.add(new BasicNameValuePair("p", "" + page ));
                        params.add(new BasicNameValuePair("order", "desc" ));
                        url += URLEncodedUtils.format( params, "utf-8" );

                        return new HttpGet(url);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (generation != listGeneration) return; // an answer for the list before the last refresh

                        if(!response.equals("")){

                            try{
                                JSONObject json = new JSONObject(response);

                                switch(json.getInt("status")){
                                    case 200:

                                        JSONArray dataOut = json.getJSONObject( "data" ).getJSONArray( "out" );
                                        // Each entry is parsed on its own, so one malformed
                                        // comment is skipped while the rest are kept.
                                        if( dataOut != null && dataOut.length() > 0 ){
                                            for(int i = 0; i<dataOut.length();i++){
                                                try{

                                                    DataComment data = new DataComment();
                                                    data.setValues( dataOut.getJSONObject( i ) );
                                                    data.view_type = 1;
                                                    dataComment.add(data);


                                                }catch(JSONException e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // page advances even when the answer is empty. For
                                        // example, after pages 1 and 2 have loaded, page is 3, and
                                        // scrolling further asks for 3.
                                        page ++;

                                        commentAdapter.notifyDataSetChanged();

                                        break;

                                    // Any status other than 200 sets page to 0, which stops
                                    // further loading until a refresh. 500 and 401 show the
                                    // server's error name, while 400 stays silent.
                                    case 500:
                                        page = 0;
                                        Toast.makeText(MyApplication.context, json.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 400:
                                        page = 0;
                                        break;
                                    case 401:
                                        page = 0;
                                        Toast.makeText(MyApplication.context, json.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        page = 0;
                                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (JSONException e) {
                                // A response that does not parse also stops paging.
                                page = 0;
                                e.printStackTrace();
                                Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            page = 0;
                            Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                        }
                        // Every answer that is not stale ends here, errors included, which stops
                        // the refresh spinner and lets the next load start.
                        onCompleteRefresh();
                    }
                }.execute();



        }

    }

    // Reloads the post itself, then starts loading its comments.
    private void loadPost(){

        // Uses the same guards as dataLoad, but asks the post endpoint for the single post by id.
        if (!dataLoading) {

            if (page <= 0) {
                return;
            }

            dataLoading = true;

                final int generation = listGeneration;
                new HttpRequestTask(){
                    @Override
                    public HttpUriRequest getHttpRequestMethod() {
                        String url = MyApplication.getStr(R.string.api) + MyApplication.getStr( R.string.api_post_out_id );
                        if( !url.endsWith( "?" ) ) url += "?";
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add( new BasicNameValuePair("session_id", "" + new PrefsManager( MyApplication.context ).getInt( "PREF_ID", 0) ));
                        // Sends the id of the post currently at index 0, which is the intent's
                        // post on the first load.
                        params.add(new BasicNameValuePair("id", "" + dataPost.get(0).id ));
                        params.add(new BasicNameValuePair("limit", "20" ));
                        params.add(new BasicNameValuePair("p", "" + page ));
                        params.add(new BasicNameValuePair("order", "desc" ));
                        url += URLEncodedUtils.format( params, "utf-8" );

                        return new HttpGet(url);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (generation != listGeneration) return; // an answer for the list before the last refresh

                        if(!response.equals("")){

                            try{
                                JSONObject json = new JSONObject(response);

                                switch(json.getInt("status")){
                                    case 200:

                                        JSONArray dataOut = json.getJSONObject( "data" ).getJSONArray( "out" );
                                        // Only the first entry replaces the held post; an empty
                                        // result keeps the post already shown.
                                        if( dataOut != null && dataOut.length() > 0 ){
                                            DataPost data = new DataPost();
                                            data.setValues( dataOut.getJSONObject( 0 ) );
                                            dataPost.clear();
                                            dataPost.add(data);
                                        }

                                        commentAdapter.notifyDataSetChanged();

                                        // dataLoading must be cleared first, or dataLoad would
                                        // return at once. The return skips onCompleteRefresh, so
                                        // the spinner and the flag stay set until the first
                                        // comment page answers.
                                        dataLoading = false;
                                        dataLoad();

                                        return;

                                    case 500:
                                        page = 0;
                                        Toast.makeText(MyApplication.context, json.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 400:
                                        page = 0;
                                        break;
                                    case 401:
                                        page = 0;
                                        Toast.makeText(MyApplication.context, json.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        page = 0;
                                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (JSONException e) {
                                page = 0;
                                e.printStackTrace();
                                Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            page = 0;
                            Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                        }
                        onCompleteRefresh();
                    }
                }.execute();

        }

    }

    private void bindListeners() {
        // Empties the toolbar title.
        txtPostTitle.setText("");

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reqBtnSubmit();
            }
        });
    }

    /**
     * Shows a progress dialog and posts the comment as a UTF-8 form with session_id, post_id,
     * user_id and content. user_id carries the same stored PREF_ID as session_id. This request is
     * not gated by dataLoading or listGeneration.
     */
    private void addComment(){
        progressDialog = MyApplication.iniProgressDialog( PostActivity.this, "댓글작성중입니다.", progressDialog );
        progressDialog.show();

        new HttpRequestTask(){

            @Override
            public HttpUriRequest getHttpRequestMethod() {
                HttpPost request = new HttpPost( MyApplication.getStr( R.string.api ) + MyApplication.getStr( R.string.api_post_comment_insert ));

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add( new BasicNameValuePair("session_id", "" + new PrefsManager( MyApplication.context ).getInt( "PREF_ID", 0) ));
                params.add(new BasicNameValuePair("post_id", "" + dataPost.get(0).id ));
                params.add(new BasicNameValuePair("user_id", "" + new PrefsManager( MyApplication.context ).getInt( "PREF_ID", 0) ));
                params.add(new BasicNameValuePair("content", "" + content ));

                try {
                    // If the encoding is rejected, the exception is only printed and the request
                    // is returned with no body.
                    request.setEntity( new UrlEncodedFormEntity( params, "UTF-8" ) );
                } catch ( UnsupportedEncodingException e ) {
                    e.printStackTrace();
                }

                return request;
            }

            @Override
            public void onResponse(String response) {

                if(!response.equals("")){
                    try{
                        JSONObject json = new JSONObject(response);

                        switch(json.getInt("status")){
                            case 200:

                                JSONArray dataOut = json.getJSONObject( "data" ).getJSONArray( "out" );
                                if( dataOut != null && dataOut.length() > 0 ){
                                    for(int i = 0; i<dataOut.length();i++){
                                        try{

                                            DataComment data = new DataComment();
                                            data.setValues( dataOut.getJSONObject( i ) );
                                            data.view_type = 1;
                                            // Each returned comment is inserted at the front, so
                                            // several come out reversed: out [a, b] makes the list
                                            // start b, a.
                                            dataComment.add(0,data);

                                            commentAdapter.notifyDataSetChanged();


                                        }catch(JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                break;

                            // All three statuses read error.validation and show the messages for
                            // post_id and user_id. If that object is absent, getJSONObject throws,
                            // and the catch below shows the generic message instead.
                            case 500:
                            case 400:
                            case 401:

                                if(json.getJSONObject("error").getJSONObject("validation").has("post_id")){
                                    Toast.makeText(MyApplication.context, json.getJSONObject("error").getJSONObject("validation").getString("post_id"), Toast.LENGTH_SHORT).show();
                                }
                                if(json.getJSONObject("error").getJSONObject("validation").has("user_id")){
                                    Toast.makeText(MyApplication.context, json.getJSONObject("error").getJSONObject("validation").getString("user_id"), Toast.LENGTH_SHORT).show();
                                }

                                break;

                            default:

                                Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString( R.string.some_problem ), Toast.LENGTH_SHORT).show();
                }

                // Dismissal is skipped once the activity has been destroyed.
                if (!isDestroyed()) progressDialog.dismiss();

            }
        }.execute();


    }


    @Override
    public void callbackInterfaceMore( int position ) {

    }

    @Override
    public void callbackInterfaceLike( int position ) {

    }

    @Override
    public void callbackInterfaceBookmark( int position ) {

    }

    /**
     * The position indexes dataPost directly. The post's author is passed to UserActivity as the
     * dataUser extra, with action_load set; the result code 1 it returns is not acted on in
     * onActivityResult.
     */
    @Override
    public void callbackInterfaceShowUser( int position ) {

        Intent userIntent = new Intent(MyApplication.context,UserActivity.class);
        DataUser dataUser = new DataUser();
        dataUser.picture = dataPost.get(position).user_picture;
        dataUser.name = dataPost.get(position).user_name;
        dataUser.id   = dataPost.get(position).user_id;
        userIntent.putExtra("dataUser",dataUser);
        userIntent.putExtra("action_load",true);

        startActivityForResult(userIntent, 1);

    }
    @Override
    public void callbackInterfaceShowComment( int position ) {

    }

    /**
     * Same as callbackInterfaceShowUser, but the position indexes dataComment directly.
     */
    @Override
    public void callbackInterfaceCommentShowUser( int position ) {

        Intent userIntent = new Intent(MyApplication.context,UserActivity.class);
        DataUser dataUser = new DataUser();
        dataUser.picture = dataComment.get(position).user_picture;
        dataUser.name = dataComment.get(position).user_name;
        dataUser.id   = dataComment.get(position).user_id;
        userIntent.putExtra("dataUser",dataUser);
        userIntent.putExtra("action_load",true);

        startActivityForResult(userIntent, 1);

    }


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {




    }

    /**
     * Ends the pull-to-refresh spinner and releases dataLoading so the next page can load.
     */
    public void onCompleteRefresh(){
        swiperefreshLayout.setRefreshing(false);
        dataLoading = false;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_post);

        txtPostTitle  = findViewById(R.id.toolbarTitle);

        // Both lists are created before the adapter, which receives them in its constructor.
        dataPost = new ArrayList<DataPost>();

        dataComment = new ArrayList<>();


        commentAdapter = new PostCommentAdapter(this, this, dataComment, dataPost, 1,0);

        recycleview = findViewById(R.id.recycleview);
        // A change duration of 0 makes notified row updates redraw at once instead of animating.
        recycleview.getItemAnimator().setChangeDuration(0);


        empty = findViewById( R.id.empty );

        editContentComment = findViewById(R.id.editContent);
        btnSubmit = findViewById(R.id.btnSubmit);



        //Pull to refresh
        swiperefreshLayout = findViewById(R.id.swiperefreshLayout);
        // init runs 2500 ms after the pull, and the spinner stays on until a response reaches
        // onCompleteRefresh.
        swiperefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //데이터 로딩
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        init();
                    }
                },2500);
            }
        });
        swiperefreshLayout.setColorSchemeResources(R.color.colorPoint, R.color.colorPoint, R.color.colorPoint);


        Intent intent = getIntent();

        // The post comes as the Serializable extra dataPost and must be in place before init,
        // because every request reads its id.
        dataPost.add( (DataPost) intent.getSerializableExtra( "dataPost" ) );
        actionLoad = intent.getBooleanExtra( "action_load",false );

        init();


    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume(){
        super.onResume();

    }

}
