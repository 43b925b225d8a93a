/*
 * Shows a three-column grid of placeholder post cards that grows by 20 items per load. onCreate
 * binds a PostAdapter to the shared posts list and calls init, which resets the list and page and
 * loads the first batch. Pull-to-refresh reruns init after a 2.5 second delay, and the endless
 * scroll listener appends another batch near the end of the list. The loading flag keeps loads
 * from overlapping, and onCompleteRefresh clears it and stops the refresh spinner. The
 * PostListener callbacks are all empty.
 */
package com.talralix.pickit.editor;

import adapter.data.DataPost;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.follow.PostAdapter;
import app.ui.EndlessScrollListener;

import com.talralix.pickit.R;

import common.MyApplication;

import java.util.ArrayList;

public class EditorCardGalleryActivity extends AppCompatActivity implements PostAdapter.PostListener {


    private RecyclerView recyclerView;
    private PostAdapter adapter;
    /**
     * Set only for the duration of loadMorePosts, which finishes synchronously, and cleared again
     * in onCompleteRefresh.
     */
    private Boolean loading = false;
    private LinearLayout emptyView;

    private ArrayList<DataPost> posts;
    /**
     * Reset to 1 by init; loadMorePosts does nothing while this is zero or below.
     */
    private Integer page = 1;
    private SwipeRefreshLayout swipeRefresh;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_card_gallery);

        titleView = findViewById(R.id.toolbarTitle);
        posts = new ArrayList<>();

        // The adapter holds the same list object as posts, so clearing or appending to posts and
        // then notifying the adapter changes what the grid shows.
        adapter = new PostAdapter(this,this, posts);
        recyclerView = findViewById(R.id.recycleview);
        // A change duration of zero turns off the change animation, so notifyDataSetChanged
        // redraws cells without a fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        emptyView = findViewById(R.id.empty);

        swipeRefresh = findViewById(R.id.swiperefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 2500 ms after the pull, and the spinner stays visible until
                // onCompleteRefresh runs at the end of that load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                }, 2500);
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.colorPoint, R.color.colorPoint, R.color.colorPoint);

        init();

    }

    private void init() {
        setupButtons();
        // Runs on every refresh as well, giving the RecyclerView a new layout manager and a new
        // scroll listener that replace the previous ones.
        setupRecyclerView(recyclerView);
        // Clearing before loading makes a refresh start from an empty grid rather than appending
        // to the old items.
        posts.clear();
        page = 1;
        loadMorePosts();
    }

    private void setupButtons() {
        findViewById(R.id.btnShowCardGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EditorCardGalleryActivity.this, "변경하기", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Setup RecyclerView
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        final GridLayoutManager layoutManager = new GridLayoutManager(MyApplication.context, 3);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                loadMorePosts();
            }
        });
    }

    private void loadMorePosts() {



        // Skips the call if a load is already running, which stops a scroll event during a load
        // from adding a second batch.
        if (loading || page <= 0) {
            return;
        }

        loading = true;

        // Fill the grid with placeholder card items
        for (int i = 0; i < 20; i++) {
            DataPost p = new DataPost();
            p.view_type = 2;


            posts.add(p);
        }
        adapter.notifyDataSetChanged();

        // The batch is added synchronously, so the load completes right here.
        onCompleteRefresh();
    }


    public void onCompleteRefresh() {
        swipeRefresh.setRefreshing(false);
        loading = false;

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
    public void callbackInterfaceShowUser(int position) {

    }

    @Override
    public void callbackInterfaceShowComment(int position) {

    }

    @Override
    public void callbackInterfaceLike(int position) {

    }

    @Override
    public void callbackInterfaceBookmark(int position) {

    }

    @Override
    public void callbackInterfaceMore(int position) {

    }
}
