/*
 * Shows a paged list of the users that a profile user follows, loaded from the server by HTTP GET,
 * with swipe-to-refresh, endless scrolling, a name search and a follow button on each row. init is
 * the single reset path: it clears the lists, rewinds page to firstPage, bumps listGeneration,
 * clears loading and starts fetchFollowing. fetchFollowing is guarded by the loading flag and by
 * page > 0; each answer for the current generation appends a page and advances page, or sets page
 * to 0 once an empty page arrives. toggleFollow posts to a separate endpoint and sets the row's
 * user_follow from the reply.
 */
package com.talralix.pickit.user;

import adapter.data.DataUser;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.follow.UserFollowAdapter;
import app.support.PrefsManager;
import app.ui.EndlessScrollListener;
import app.ui.MoneyFormatter;

import com.talralix.pickit.R;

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

/**
 * The adapter reports row taps, header taps, header search and follow taps back through the
 * FollowCallbacks methods at the bottom of this class.
 */
public class UserFollowingActivity extends AppCompatActivity implements UserFollowAdapter.FollowCallbacks {
    private static final String TAG = "UserFollowingActivity";

    /**
     * Rows appended page by page from fetch responses; callback positions index into this list,
     * and init clears it in place so the list object handed to the adapter stays the same.
     */
    private ArrayList<DataUser> users;
    /**
     * Cleared on every init and read by callbackInterfaceHeaderShowUser; nothing in this class
     * adds entries to it.
     */
    private ArrayList<DataUser> headerUsers;
    private UserFollowAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView titleView;

    /**
     * Built fresh by each toggleFollow and set to null once that request's response has been
     * handled.
     */
    private ProgressDialog progressDialog;

    /**
     * Read from the "dataUser" intent extra; its id is the user_id whose followings are requested.
     */
    private DataUser profileUser;

    /**
     * Set while a page request is in flight, so scroll triggers cannot start a second one.
     * onCompleteRefresh clears it, and so does init, whose new fetch replaces the one in flight.
     */
    private Boolean loading = false;
    /** Counts the inits; a page answer that arrives after a later init is dropped. */
    private int listGeneration = 0;
    /**
     * Next page to request. It starts at firstPage, goes up by one after each non-empty page, and
     * becomes 0 when a page comes back empty, which blocks further fetches until init. Example:
     * pages 1 and 2 return rows, page 3 returns an empty "out", so page ends at 0.
     */
    private int page = 1;
    private Boolean actionLoad = false;
    /**
     * Trimmed header search text; when non-empty it is sent as q together with search_target=name.
     */
    private String searchQuery = "";
    private MoneyFormatter stringHelper;

    private final int firstPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_following);

        stringHelper = new MoneyFormatter(this);

        Intent intent = getIntent();
        profileUser = (DataUser) intent.getSerializableExtra("dataUser");
        actionLoad = intent.getBooleanExtra("action_load", false);

        titleView = findViewById(R.id.toolbarTitle);

        users = new ArrayList<>();
        headerUsers = new ArrayList<>();

        adapter = new UserFollowAdapter(this, this, users, headerUsers, 1, 0);

        // 리사이클려뷰 세팅
        recyclerView = findViewById(R.id.recycleview);
        // A zero change duration makes notifyItemChanged after a follow toggle redraw the row at
        // once instead of cross-fading it.
        recyclerView.getItemAnimator().setChangeDuration(0);

        emptyView = findViewById(R.id.empty);
        swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // The Handler is created on the main thread, so init runs there 2500 ms
                        // after the pull, while the refresh spinner is still showing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                init();

                            }
                        }, 2500);

                    }
                }
        );
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPoint, R.color.colorPoint, R.color.colorPoint);

        init();

    }

    /**
     * The order matters: the lists and page are reset before fetchFollowing builds its URL, and
     * loading is cleared so the guard in fetchFollowing does not block the new first-page request
     * behind one still in flight.
     */
    private void init() {
        setupToolbar();

        // Each init sets a new layout manager and a new EndlessScrollListener, replacing the
        // previous listener, so the scroll listener's own counters start over with the emptied
        // list.
        setupRecyclerView(recyclerView);

        users.clear();
        headerUsers.clear();

        page = firstPage;
        // Example: a fetch started under generation 3 is still pending when the user searches;
        // init makes it 4, and the late generation-3 answer returns at the generation check
        // without touching the list or the loading flag.
        listGeneration++;
        loading = false;

        fetchFollowing();

    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager;

        layoutManager = new LinearLayoutManager(MyApplication.context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        // The listener's _page argument is ignored; the page field alone decides which page is
        // requested, and fetchFollowing's guards decide whether a request goes out at all.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int _page, int totalItemsCount) {
                fetchFollowing();
            }
        });

    }
    /**
     * 서버에서 데이터 가져오기
     */
    private void fetchFollowing() {
        // loading중이면 호출안함
        if (loading) return;
        // Zero marks that an empty page has already been received, so scrolling to the end stops
        // producing requests.
        if (page <= 0) return;
        loading = true;
        // The spinner is turned off again only by onCompleteRefresh.
        swipeRefreshLayout.setRefreshing(true);

        // Captured now so onResponse can tell whether init ran after this request was sent.
        final int generation = listGeneration;
        new HttpRequestTask() {

            @Override
            public HttpUriRequest getHttpRequestMethod() {
                String url = MyApplication.getStr(R.string.api) + MyApplication.getStr(R.string.api_user_follow_out_following);

                // Guarantees a '?' before the encoded parameters whether or not the configured
                // endpoint string already ends with one.
                if (!url.endsWith("?")) {
                    url += "?";
                }

                // Make our request
                List<NameValuePair> params = new ArrayList<>();
                // The stored PREF_ID (0 when none is stored) goes out as the session_id value in
                // decimal form.
                params.add(new BasicNameValuePair("session_id", "" + new PrefsManager(MyApplication.context).getInt("PREF_ID", 0)));

                params.add(new BasicNameValuePair("user_id", profileUser.id + ""));

                params.add(new BasicNameValuePair("p", page + ""));

                if (searchQuery.length() > 0) {
                    params.add(new BasicNameValuePair("q", searchQuery + ""));
                    params.add(new BasicNameValuePair("search_target", "name"));
                }

                // Joins the pairs with '&' and percent-encodes them as UTF-8, giving for example
                // "session_id=5&user_id=9&p=2".
                url += URLEncodedUtils.format(params, "utf-8");

                HttpGet request = new HttpGet(url);

                Log.d(TAG, "getProfileFromServer.url=" + url);

                return request;
            }

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "getProfileFromServer.response=" + response);
                // A stale answer returns without calling onCompleteRefresh; loading then belongs
                // to the newer fetch that init started.
                if (generation != listGeneration) return;

                // Parse our response
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);

                        // The outcome is read from the "status" field of the JSON body, not from
                        // the HTTP status line.
                        switch (result.getInt("status")) {
                            case 200: {
                                JSONObject data = result.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("out");
                                // A non-empty "out" array appends its users and advances page; an
                                // empty one ends paging by setting page to 0.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    int size = jsonArray.length();
                                    // list에 담아 준다.
                                    for (int i = 0; i < size; i++) {
                                        // Each entry has its own try, so one malformed user is
                                        // skipped while the rest of the page is still added.
                                        try {
                                            DataUser user = new DataUser();
                                            user.setValues(jsonArray.getJSONObject(i));

                                            users.add(user);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The adapter is notified once for the whole page, after all
                                    // entries have been appended.
                                    adapter.notifyDataSetChanged();
                                    page++;
                                } else {
                                    page = 0;
                                }
                                break;
                            }
                            // Status 400 is handled silently: no rows are added and page is
                            // unchanged.
                            case 400:
                                break;
                            case 401:
                                // Shows error.name from the body; if that object or field is
                                // missing, the JSONException goes to the catch below, which shows
                                // the generic message instead.
                                Toast.makeText(MyApplication.context, result.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                break;
                            case 500:
                                // Internal server error
                                Toast.makeText(MyApplication.context, result.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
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

                // This is reached for every status and after a parse failure, so a handled
                // response of the current list always releases the loading flag and stops the
                // spinner.
                onCompleteRefresh();
            }
        }.execute();
    }

    /**
     * 팔로우/팔로우 해제 토글링
     *
     * @param position : 팔로우 상태가 변경될 아이템의 position
     */
    private void toggleFollow(final int position) {
        // 내 아이디와 팔로우 할 대상이 같으면 바로 나가
        if (new PrefsManager(MyApplication.context).getInt("PREF_ID", 0) == users.get(position).id) {
            // The self check runs before any dialog is shown or request is made; a PREF_ID of 0
            // matches only a row whose id is also 0.
            return;
        }

        // The current field is handed to iniProgressDialog and replaced by what it returns.
        progressDialog = MyApplication.iniProgressDialog(this, "기다려주세요.", progressDialog);
        progressDialog.show();

        new HttpRequestTask() {

            @Override
            public HttpUriRequest getHttpRequestMethod() {

                HttpPost post = new HttpPost(MyApplication.getStr(R.string.api) + MyApplication.getStr(R.string.api_user_follow));

                // Make our request
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", new PrefsManager(MyApplication.context).getInt("PREF_ID", 0) + ""));

                params.add(new BasicNameValuePair("target_user_id", (users.get(position).id + "")));

                // The same command value is sent whatever the row's current user_follow, and the
                // new state is taken from the server's reply.
                params.add(new BasicNameValuePair("command", "0"));

                try {
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "post=" + post.getURI().toString() + ", params=" + params.toString());

                return post;
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "checkEmail.response=" + response);

                // Parse our response
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);

                        switch (result.getInt("status")) {
                            case 200:
                                // A non-empty data.out sets the row to 1 and an empty one sets it
                                // to 0, so the row shows what the server reports rather than
                                // simply flipping the old value.
                                JSONArray jsonArray = result.getJSONObject("data").getJSONArray("out");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    users.get(position).user_follow = 1;
                                } else {
                                    users.get(position).user_follow = 0;
                                }
                                // The adapter row notified is one past the index in users.
                                adapter.notifyItemChanged(position + 1);
                                // The dialog is dismissed only while the activity is alive, but
                                // the field is cleared either way.
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                break;
                            case 400:
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                // Status 400 shows the validation message for user_id if present,
                                // otherwise the one for target_user_id; with neither, nothing is
                                // shown.
                                if (result.getJSONObject("error").getJSONObject("validation").has("user_id")) {
                                    // 유저 아이디가 없음여~
                                    MyApplication.alertConfirm(MyApplication.context, result.getJSONObject("error").getJSONObject("validation").getString("user_id"));
                                } else if (result.getJSONObject("error").getJSONObject("validation").has("target_user_id")) {
                                    // 팔로우 할 대상이 없음여~
                                    MyApplication.alertConfirm(MyApplication.context, result.getJSONObject("error").getJSONObject("validation").getString("target_user_id"));
                                }
                                break;
                            case 401:
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                break;
                            case 500:
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                // Internal server error
                                break;
                            default:
                                if (!isDestroyed()) progressDialog.dismiss();
                                progressDialog = null;
                                Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        // Needs a null check because a JSONException can be thrown after a branch
                        // above has already cleared the field, for example when the 400 branch
                        // finds no "error" or "validation" object.
                        if (progressDialog != null && !isDestroyed()) progressDialog.dismiss();
                        progressDialog = null;
                        e.printStackTrace();
                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!isDestroyed()) progressDialog.dismiss();
                    progressDialog = null;
                    Log.e(TAG, "idEmail.error");
                    Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();

                }
            }
        }.execute();
    }


    /**
     * Runs on every init, setting the title text and back-button listener again each time.
     */
    private void setupToolbar() {
        titleView.setText("팔로윙");

        // 왼쪽 버튼
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    /*********************************** callback ******************************************/
    @Override
    public void callbackInterfaceHeaderShowUser(int position) {

        // Opens the tapped header user's profile with action_load set; request code 1 comes back
        // to onActivityResult.
        Intent intent = new Intent(MyApplication.context, UserActivity.class);
        intent.putExtra("dataUser", headerUsers.get(position));
        intent.putExtra("action_load", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void callbackInterfaceHeaderUserSearch(String name, boolean isClear) {
        // A new search always resets the list through init and refetches from firstPage with the
        // new query.
        searchQuery = stringHelper.trim(name);
        init();
    }

    @Override
    public void callbackInterfaceShowUser(int position) {
        Intent intent = new Intent(MyApplication.context, UserActivity.class);
        intent.putExtra("dataUser", users.get(position));
        intent.putExtra("action_load", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void callbackInterfaceUserFollow(final int position) {
        Log.i(TAG, "user_follow : " + users.get(position).user_follow);
        // Rows with user_follow 0 are toggled right away; any other value first asks for
        // confirmation, and the dialog cannot be dismissed except by its two buttons.
        if (users.get(position).user_follow == 0) {
            toggleFollow(position);
        } else {
            // show popup dialog
            new AlertDialog.Builder(UserFollowingActivity.this)
                .setMessage("팔로우를 취소 하시겠습니까?")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toggleFollow(position);
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setCancelable(false)
            .show();
      }
    }


    /**
     * 데이터 로딩 종료 후, Refresh 레이아웃 종료 및 로딩 Flag 변경
     */
    public void onCompleteRefresh() {
        // Called for every handled answer of the current generation, which lets the next scroll or
        // refresh issue a request.
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
    }


    /**
     * Results from the UserActivity screens opened with request code 1 arrive here and are not
     * acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
