/*
 * Lists the followers of the user passed in the "dataUser" extra in a paged RecyclerView, and lets
 * the viewer search them and follow or unfollow them. init resets the shared lists, the page
 * counter and the loading flag, increments listGeneration and requests page 1. Later pages come
 * from the EndlessScrollListener, and pull-to-refresh and search restart through init. Each
 * response appends parsed DataUser rows to users, the list UserFollowAdapter renders, and either
 * advances page or sets it to 0 to stop paging. Follow taps go through callbackInterfaceUserFollow
 * to followUser, which posts to the follow endpoint and sets the row's user_follow from the reply.
 */
package com.talralix.pickit.user;

import app.follow.UserFollowAdapter;
import adapter.data.DataUser;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talralix.pickit.R;

import common.MyApplication;

import app.http.HttpRequestTask;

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

import app.support.PrefsManager;

import app.ui.EndlessScrollListener;
import app.ui.MoneyFormatter;

public class UserFollowerActivity extends AppCompatActivity implements UserFollowAdapter.FollowCallbacks {

    private static final String logTag = "UserFollowerActivity";

    //variables
    private ArrayList<DataUser> users;
    /**
     * Passed to the adapter together with users; in this class it is only cleared in init and read
     * by callbackInterfaceHeaderShowUser.
     */
    private ArrayList<DataUser> headerUsers;
    private DataUser user;
    /**
     * Used here only to trim the search text.
     */
    private MoneyFormatter stringHelper;
    private UserFollowAdapter userAdapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;

    /**
     * Holds the dialog shown while a follow request runs; every response branch dismisses it and
     * sets it to null, and iniProgressDialog receives the previous value.
     */
    private ProgressDialog progressDialog;

    // page
    private Boolean loading = false;
    /**
     * page is the next page number to request, starting at 1; 0 means an empty page came back and
     * loadFollowers makes no more requests until init resets it. mode is set to 1 in onCreate and
     * passed to the adapter.
     */
    private int page = 1, mode;
    private Boolean actionLoad = false;
    /**
     * Incremented by each init; responses carrying an older value are dropped, so pages requested
     * before a refresh or search never land in the new list.
     */
    private int listGeneration = 0;

    // options
    private String query = "";

    /**
     * Runs from onCreate, pull-to-refresh and search. The lists are cleared in place because the
     * adapter holds these same list objects.
     */
    private void init() {
        setupToolbar();
        setupRecyclerView(recyclerView);

        users.clear();
        headerUsers.clear();
        page = 1;
        // The generation must change before loadFollowers so that the new request captures the new
        // value while any request still in flight keeps the old one.
        listGeneration++;
        // Reset so an older request still in flight cannot block the new page-1 request; that
        // older response is later discarded by the generation check without touching loading.
        loading = false;
        loadFollowers();
    }

    /**
     * The parameter shadows the field. Each call installs the adapter again and replaces the
     * scroll listener.
     */
    private void setupRecyclerView(RecyclerView recyclerView){
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(userAdapter);
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's page argument is ignored; the activity's own page field decides
                // what is fetched, and loadFollowers' guard stops duplicate or past-the-end loads.
                loadFollowers();
            }
        });
    }

    private void loadFollowers(){
        // A request is skipped while another is in flight or once page has reached 0.
        if (!loading && page > 0) {
            loading = true;
            refreshLayout.setRefreshing(true);

            // Captured when the request starts and compared in onResponse against the current
            // listGeneration.
            final int generation = listGeneration;
            new HttpRequestTask(){

                @Override
                public HttpUriRequest getHttpRequestMethod() {

                    // Create URL
                    String endpointUrl = MyApplication.getStr(R.string.api) + MyApplication.getStr(R.string.api_user_follow_out_follower);
                    // A "?" is appended only if missing, so the encoded parameters can follow
                    // directly.
                    if (!endpointUrl.endsWith("?")) {
                        endpointUrl += "?";
                    }

                    // Create HTTP get
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    PrefsManager prefsManager = new PrefsManager(MyApplication.context);
                    // session_id is the stored PREF_ID as text, "0" when nothing is stored.
                    params.add(new BasicNameValuePair("session_id", "" + prefsManager.getInt("PREF_ID", 0)));
                    params.add(new BasicNameValuePair("user_id", "" + user.id));
                    // page is read when the request is built, so it is the page number current at
                    // that moment.
                    params.add(new BasicNameValuePair("p", "" + page));
                    // With an empty query no search parameters are sent and all followers are
                    // listed.
                    if(query.length() > 0){
                        params.add(new BasicNameValuePair("q", "" + query));
                        params.add(new BasicNameValuePair("search_target", "name"));
                    }
                    // format joins the pairs as name=value with "&" and percent-encodes them in
                    // UTF-8; for example, user 7, page 2 and no query give
                    // "session_id=<id>&user_id=7&p=2".
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    endpointUrl += paramString;
                    HttpGet httpGet = new HttpGet(endpointUrl);

                    return httpGet;
                }

                @Override
                public void onResponse(String response) {
                    if (generation != listGeneration) return; // a page of the list before the last refresh or search

                    // An empty body shows the generic problem toast.
                    if (!response.equals("")) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            int status = obj.getInt("status");
                            switch (status) {
                                case 200:
                                    JSONArray dataOut = obj.getJSONObject("data").getJSONArray("out");
                                    if(dataOut != null && dataOut.length() > 0){
                                        int i, size = dataOut.length();
                                        for(i = 0 ;i < size; i++){
                                            // A row that fails to parse is skipped alone; the rest
                                            // of the page is still added.
                                            try{
                                                DataUser item = new DataUser();
                                                item.setValues(dataOut.getJSONObject(i));

                                                users.add(item);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        userAdapter.notifyDataSetChanged();
                                        // page moves on only when rows arrived: after page 3 with
                                        // 20 rows it becomes 4, and an empty "out" sets it to 0,
                                        // ending paging.
                                        page++;
                                    } else {
                                        page = 0;
                                    }
                                    break;
                                // A 400 reply is passed over with no message.
                                case 400:
                                    break;
                                case 401:
                                    // 401 and 500 replies show the server's error name.
                                    Toast.makeText(MyApplication.context, obj.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                    break;
                                case 500:
                                    Toast.makeText(MyApplication.context, obj.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }

                    // Reached for every current-generation response, errors included, so loading
                    // is cleared and the spinner stops; stale responses return before this point.
                    onCompleteRefresh();
                }
            }.execute();
        }
    }

    // follow user
    private void followUser(final int position){
        // a user cannot follow themselves
        if(new PrefsManager(MyApplication.context).getInt("PREF_ID", 0) == users.get(position).id){
            // Tapping one's own row does nothing: no dialog, no request. The check compares the
            // stored PREF_ID (default 0) with the row's id.
            return;
        }

        // progress bar init
        progressDialog = MyApplication.iniProgressDialog(this, "기다려주세요.", progressDialog);
        // Shown before the request; each branch of onResponse dismisses it.
        progressDialog.show();

        //call follow api
        new HttpRequestTask(){
            @Override
            public HttpUriRequest getHttpRequestMethod() {

                HttpPost httpPost = new HttpPost(MyApplication.getStr(R.string.api) + MyApplication.getStr(R.string.api_user_follow));
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                PrefsManager prefsManager = new PrefsManager(MyApplication.context);
                int myId = prefsManager.getInt("PREF_ID", 0);

                params.add(new BasicNameValuePair("user_id", "" + myId));
                params.add(new BasicNameValuePair("target_user_id", "" + users.get(position).id));
                // command is "0" whether or not the row is followed now; the new state is taken
                // from the reply.
                params.add(new BasicNameValuePair("command", "0"));

                try {
                    // If encoding fails, the entity stays unset and the POST is sent without a
                    // body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                return httpPost;
            }

            @Override
            public void onResponse(String response) {

                if (!response.equals("")) {

                    try {
                        int status;
                        JSONObject obj = new JSONObject(response);

                        status = obj.getInt("status");

                        switch( status ){
                            case 200:
                                JSONArray dataOut = obj.getJSONObject("data").getJSONArray("out");
                                // A non-empty "out" marks the row as followed (1) and an empty one
                                // as not followed (0).
                                if(dataOut != null && dataOut.length() > 0){
                                    users.get(position).user_follow = 1;
                                } else {
                                    users.get(position).user_follow = 0;
                                }
                                // The adapter position is one past the row's index in users.
                                userAdapter.notifyItemChanged(position + 1);
                                // Dismissing only while the activity is alive avoids touching a
                                // dialog of a destroyed window; the field is cleared either way.
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                break;
                            case 400:
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                // The validation message for user_id is shown first, otherwise the
                                // one for target_user_id; if neither is present nothing is shown.
                                if(obj.getJSONObject("error").getJSONObject("validation").has("user_id")) {
                                    MyApplication.alertConfirm(MyApplication.context, obj.getJSONObject("error").getJSONObject("validation").getString("user_id"));
                                } else if(obj.getJSONObject("error").getJSONObject("validation").has("target_user_id")) {
                                    MyApplication.alertConfirm(MyApplication.context, obj.getJSONObject("error").getJSONObject("validation").getString("target_user_id"));
                                }
                                break;
                            case 401:
                                // 401 and 500 close the dialog without any message.
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                break;
                            case 500:
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                break;
                            default:
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        // The null check is needed because a branch may already have cleared the
                        // dialog before the exception, for example when the 400 branch fails
                        // reading "error" after setting progressDialog to null.
                        if (progressDialog != null && !isDestroyed()) progressDialog.dismiss();
                        progressDialog = null;
                        e.printStackTrace();
                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An empty body closes the dialog and shows the generic problem toast.
                    if (!isDestroyed()) progressDialog.dismiss();
                    progressDialog = null;

                    Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void setupToolbar(){
        // Runs on every init, so the title and back listener are set again each time.
        titleView.setText("팔로워");

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*
     *
     * ########################## interfaces ##########################
     *
     * */
    @Override
    public void callbackInterfaceHeaderShowUser(int position){
        // Opens UserActivity for a header row's user with request code 1; onActivityResult is
        // empty, so nothing happens on return.
        Intent intent = new Intent(MyApplication.context, UserActivity.class);
        intent.putExtra("dataUser", headerUsers.get(position));
        intent.putExtra("action_load", true);
        startActivityForResult(intent, 1);
    }
    @Override
    public void callbackInterfaceHeaderUserSearch (String text, boolean mine) {
        // The trimmed text becomes the new query, and init restarts the list from page 1 under a
        // new generation.
        query = stringHelper.trim(text);
        init();
    }
    @Override
    public void callbackInterfaceShowUser (int position) {
        Intent intent = new Intent(MyApplication.context, UserActivity.class);
        // Same as the header version, but takes the user from the followers list.
        intent.putExtra("dataUser", users.get(position));
        intent.putExtra("action_load", true);
        startActivityForResult(intent, 1);
    }
    @Override
    public void callbackInterfaceUserFollow (final int position) {

        // A row with user_follow 0 is followed at once; any other value asks for confirmation
        // first and then makes the same followUser call.
        if(users.get(position).user_follow == 0){
            followUser(position);
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("팔로우를 취소 하시겠습니까?")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            followUser(position);
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        // The negative button does nothing, and setCancelable(false) makes the
                        // user pick one of the two buttons.
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /*
     *
     * ########################## lifecycle ##########################
     *
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follower);

        stringHelper = new MoneyFormatter(this);

        Intent intent = getIntent();
        user = (DataUser)intent.getSerializableExtra("dataUser");
        actionLoad = intent.getBooleanExtra("action_load", false);

        titleView = findViewById(R.id.toolbarTitle);

        users = new ArrayList<>();
        headerUsers = new ArrayList<>();
        mode = 1;
        // The adapter receives the same users and headerUsers objects that init clears and
        // onResponse fills, so notifyDataSetChanged shows those lists directly.
        userAdapter = new UserFollowAdapter(this, this, users, headerUsers, mode, 0);

        recyclerView = findViewById(R.id.recycleview);
        // A change duration of 0 makes notifyItemChanged after a follow update the row with no
        // crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0);

        emptyView = findViewById(R.id.empty);

        refreshLayout = findViewById(R.id.swiperefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 2500 ms before init; the spinner stays on until the page-1
                // response reaches onCompleteRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                }, 2500);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPoint, R.color.colorPoint, R.color.colorPoint);

        // Called last because init needs titleView, recyclerView, refreshLayout and the adapter to
        // be set.
        init();
    }

    /**
     * Called only from responses of the current generation; it re-enables loading for the next
     * page or refresh.
     */
    public void onCompleteRefresh() {
        refreshLayout.setRefreshing(false);

        loading = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
