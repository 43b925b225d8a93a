/*
 * Lists notices fetched over HTTP GET, one page number at a time, with pull-to-refresh and endless
 * scrolling. init resets the list and page counter and calls loadPage. loadPage's HttpRequestTask
 * builds a query URL, parses the JSON reply and appends items to the list the adapter was given.
 * Each reply ends with onCompleteRefresh, which stops the refresh spinner. Tapping an item comes
 * back through the NoticeAdapter callback and toggles that item's open flag.
 */
package com.talralix.pickit.home;

import app.follow.NoticeAdapter;

import model.DataNotice;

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

import java.util.ArrayList;
import java.util.List;

import app.ui.EndlessScrollListener;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.PrefsManager;

import app.http.HttpRequestTask;

public class HomeNoticeActivity extends AppCompatActivity implements NoticeAdapter.NoticeListener {
    private static final String TAG = HomeNoticeActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    /**
     * This list is handed to the adapter: init clears it, each page appends to it, and the adapter
     * is then notified.
     */
    private ArrayList<DataNotice> notices;
    private LinearLayout emptyView;
    private TextView titleView;
    private SwipeRefreshLayout swipeRefresh;
    private Boolean loading = false;
    /**
     * The page number sent as p. It starts at 1, goes up after each non-empty page, and an empty
     * page sets it to 0.
     */
    private Integer page = 1;
    private final int pageSize = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_notice);
        titleView = findViewById(R.id.toolbarTitle);
        notices = new ArrayList<>();
        adapter = new NoticeAdapter(this, this, notices,0);
        recyclerView = findViewById(R.id.recycleview);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // A change duration of 0 makes toggleOpen's notifyItemChanged redraw the row without a
        // cross-fade.
        itemAnimator.setChangeDuration(0);
        emptyView = findViewById(R.id.empty);
        swipeRefresh = findViewById(R.id.swiperefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading starts 2500 ms after the pull, and the spinner keeps showing until
                // onCompleteRefresh runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                }, 2500);
            }
        }); // колечко загрузки
        swipeRefresh.setColorSchemeResources(R.color.colorPoint, R.color.colorPoint, R.color.colorPoint);
        init();
    }

    /**
     * The list is cleared and page reset before loading, so a refresh never mixes old and new
     * entries.
     */
    private void init() {
        setupToolbar();
        setupList(recyclerView);
        notices.clear();
        page = 1;
        loadPage();
    }

    private void setupList(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces the previous listener, so calling init again does not stack
        // scroll listeners.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page argument is ignored; loadPage sends the page field instead.
                loadPage();
            }
        });
    }
    private void loadPage() {
        HttpRequestTask request = new HttpRequestTask() {
            @Override
            public HttpUriRequest getHttpRequestMethod() {
                String url = MyApplication.getStr(R.string.api) + MyApplication.getStr(R.string.api_page_out_all);
                // Makes sure a '?' separates the endpoint from the query string.
                if (!url.endsWith("?")) url += "?";
                List<NameValuePair> params = new ArrayList<>();
                // session_id and user_id both carry the stored PREF_ID value, or 0 when it is
                // absent.
                params.add(new BasicNameValuePair("session_id", "" + new PrefsManager(MyApplication.context).getInt("PREF_ID", 0)));
                params.add(new BasicNameValuePair("user_id", "" + new PrefsManager(MyApplication.context).getInt("PREF_ID", 0)));
                params.add(new BasicNameValuePair("p", "" + page));
                params.add(new BasicNameValuePair("group", "" + 6));
                params.add(new BasicNameValuePair("state", "" + 1));
                params.add(new BasicNameValuePair("order", "desc"));
                // Encodes the pairs as UTF-8 and joins them with '&', for example
                // session_id=5&user_id=5&p=1&group=6&state=1&order=desc.
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += paramString;
                return new HttpGet(url);
            }

            @Override
            public void onResponse(String res) {
                // An empty body skips parsing and shows the generic problem toast.
                if (!res.equals("")) {
                    JSONObject jsonRes = null;
                    try {
                        jsonRes = new JSONObject(res);

                        // The status field inside the JSON body, not the HTTP code, decides the
                        // branch.
                        int retStatus = jsonRes.getInt("status");
                        switch (retStatus) {
                            case 200:
                                JSONObject dataObj = jsonRes.getJSONObject("data");
                                JSONArray dataPage = dataObj.getJSONArray("out");
                                // An empty out array adds nothing and skips the adapter
                                // notification.
                                if (dataPage == null || dataPage.length() <= 0) {
                                    page = 0;
                                    break;
                                }
                                int len = dataPage.length();
                                for (int i = 0; i < len; i++) {
                                    // Each item is parsed in its own try block, so one malformed
                                    // entry is skipped and the rest are still added.
                                    try {
                                        DataNotice noticeItem = new DataNotice();
                                        noticeItem.setValues(dataPage.getJSONObject(i));
                                        noticeItem.view_type = 1;
                                        notices.add(noticeItem);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                page++;

                                break;
                            // A status of 400 ends without a message.
                            case 400:
                                break;

                            case 401:
                                Toast.makeText(MyApplication.context, jsonRes.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
                                break;

                            case 500:
                                JSONObject error = jsonRes.getJSONObject("error");
                                String errMsg = error.getString("name");
                                Toast.makeText(MyApplication.context, errMsg, Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch above, including the caught exceptions, so the spinner
                // always stops once a reply is handled.
                onCompleteRefresh();

            }


        };
        request.execute();
    }

    private void setupToolbar() {
        titleView.setText("소식");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Flips the open flag of the tapped notice and redraws only that row.
     */
    private void toggleOpen(int position) {
        if (notices.get(position).open) {
            notices.get(position).open = false;
        } else {
            notices.get(position).open = true;
        }
        adapter.notifyItemChanged(position);
    }

    //Interface Указатели на нажатие
    @Override
    public void callbackInterfaceOpen(int position) {
        toggleOpen(position);
    }

    /**
     * Ends the pull-to-refresh animation and clears the loading flag.
     */
    public void onCompleteRefresh() {
        swipeRefresh.setRefreshing(false);
        loading = false;
    }
}
