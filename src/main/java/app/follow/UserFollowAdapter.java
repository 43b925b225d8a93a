/*
 * Adapts a list of users into RecyclerView rows split into three position ranges: header rows
 * holding a search box, one row per user, then bottom rows. getItemViewType and isBottomView use
 * headerCount and bottomCount to decide which range a position falls in, and onBindViewHolder
 * binds header and user rows by that split. Clicks on user rows pass the user's list index, stored
 * in the view tag, to FollowCallbacks. The last submitted search text is kept in searchText so a
 * rebound header shows it again. The follow button is hidden on the row whose id matches the id
 * read from preferences.
 */
package app.follow;

import adapter.data.DataUser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.PrefsManager;
import app.ui.ViewRecycler;

import itemholder.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talralix.pickit.R;

import common.MyApplication;

import headerholder.HeaderViewHolder;

import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Header (901) and bottom (902) use values distinct from the user row type (1), so
     * onCreateViewHolder can tell the three apart.
     */
    public final static int VIEW_TYPE_ITEM_USER = 1;
    public static final int ITEM_TYPE_HEADER = 901;
    public static final int ITEM_TYPE_BOTTOM = 902;
    private Context context;
    private Intent intent = new Intent();
    /**
     * users is the list that row positions map onto; myUsers is only read during header binding.
     */
    private ArrayList<DataUser> users, myUsers;
    private List<WeakReference<View>> attachedViews = new ArrayList<>();
    private int currentUserId = 0;
    FollowCallbacks callbacks;
    private DisplayMetrics displayMetrics;

    private int initialHeaderCount = 0;
    private int initialBottomCount = 0;
    /**
     * These defaults of 1 are always replaced by the constructor arguments.
     */
    private int headerCount = 1;
    private int bottomCount = 1;
    /**
     * Survives header rebinds, so the search box keeps its text after the header row is recycled.
     */
    private String searchText = "";

    public void BundleData(int position) {
        Bundle bundle = new Bundle();
        intent.putExtra("bundleData", bundle);
    }

    public UserFollowAdapter(Context context, FollowCallbacks callbacks, ArrayList<DataUser> users, ArrayList<DataUser> myUsers, int initialHeaderCount, int initialBottomCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.myUsers = myUsers;
        this.callbacks = callbacks;
        displayMetrics = context.getResources().getDisplayMetrics();

        this.initialHeaderCount = initialHeaderCount;
        this.initialBottomCount = initialBottomCount;
        this.headerCount = this.initialHeaderCount;
        this.bottomCount = this.initialBottomCount;

        // Falls back to 0 when "PREF_ID" is not stored.
        currentUserId = new PrefsManager(MyApplication.context).getInt("PREF_ID", 0);
        // Field initializers run before this body, so requestOptions is already a default
        // instance; transforms returns new options that center-crop and round corners with a 100
        // pixel radius.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(100));
    }

    public int getContentItemCount() {

        return users.size();
    }

    @Override
    public int getItemCount() {
        // For example, 1 header, 5 users and 1 bottom row give 7 rows.
        return headerCount + users.size() + bottomCount;
    }

    @Override
    public int getItemViewType(int pos) {
        int headerCount = this.headerCount;
        int bottomCount = this.bottomCount;
        int count = getContentItemCount();

        // With 1 header, 5 users and 1 bottom row: position 0 is the header, 1 to 5 are users and
        // 6 is the bottom row.
        if (headerCount != 0 && pos < headerCount) {
            return ITEM_TYPE_HEADER;
        } else if (bottomCount != 0 && pos >= headerCount + count) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return VIEW_TYPE_ITEM_USER;
        }
    }

    /**
     * Applies the same bottom-range test as getItemViewType; onBindViewHolder uses it to skip
     * bottom rows.
     */
    public boolean isBottomView(int position) {
        int count = getContentItemCount();
        return bottomCount != 0 && position >= headerCount + count;
    }

    public boolean isHeaderView(int position) {
        int headerCount = this.headerCount;

        return headerCount != 0 && position < headerCount;
    }

    public interface FollowCallbacks {
        void callbackInterfaceHeaderShowUser(int position);

        /**
         * The adapter always passes false for mine.
         */
        void callbackInterfaceHeaderUserSearch(String text, boolean mine);

        void callbackInterfaceShowUser(int position);

        void callbackInterfaceUserFollow(int position);
    }

    RequestOptions requestOptions = new RequestOptions();

    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.item) {
                // The cast requires the tag to be an Integer.
                int position = (int) view.getTag();
                callbacks.callbackInterfaceHeaderShowUser(position);
            }
        }
    };
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the users index set in onBindViewHolder, not the adapter position.
            int position = (int) view.getTag();
            // Views with any other id are ignored.
            switch (view.getId()) {
                case R.id.btnFollow:
                    callbacks.callbackInterfaceUserFollow(position);
                    break;
                case R.id.item:
                    callbacks.callbackInterfaceShowUser(position);
                    break;
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_user_follow, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_USER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            // Bottom rows reuse the user row layout and holder.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    // Recycles the views kept in attachedViews.
    public void recycle() {
        for (WeakReference<View> view : attachedViews) {
            // get() returns null once the view has been garbage collected, and that null is passed
            // on unchanged.
            ViewRecycler.recursiveRecycle(view.get());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            EditText editSearch = headerHolder.getEditSearch();
            new StringBuilder().append("dataMyUser.size : ").append(myUsers.size());
            // Each bind installs a new listener, replacing the one from an earlier bind of this
            // holder.
            editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                            // Only the search action is handled; returning false for other actions
                            // leaves them to default handling.
                            callbacks.callbackInterfaceHeaderUserSearch(editSearch.getText().toString(), false);
                            searchText = editSearch.getText().toString();
                            handled = true;
                            break;
                        default:
                            break;
                    }
                    return handled;
                }
            });
            // Restores the last submitted query after the listener is set.
            editSearch.setText(searchText);
        } else if (holder instanceof ItemViewHolder && !isBottomView(position)) {
            // This shifts by the header rows, so with one header, position 1 reads users index 0.
            // Bottom rows share the holder but are left unbound.
            if (initialHeaderCount != 0)
                position -= initialHeaderCount;
            // Loads the picture of the user at the shifted index with center crop and the
            // rounded-corner options from the constructor.
            Glide.with(context)
                    .load(users.get(position).picture)
                    .centerCrop()
                    .apply(requestOptions)
                    .into(((ItemViewHolder) holder).getUserPicture());
            ((ItemViewHolder) holder).getUserLoginId().setText(users.get(position).name);

            // The follow button is hidden on the current user's own row.
            if (currentUserId == users.get(position).id) {
                ((ItemViewHolder) holder).getBtnFollow().setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).getBtnFollow().setVisibility(View.VISIBLE);
                // A positive user_follow marks the button selected; zero or less clears it.
                if (users.get(position).user_follow > 0) {
                    ((ItemViewHolder) holder).getBtnFollow().setSelected(true);
                } else {
                    ((ItemViewHolder) holder).getBtnFollow().setSelected(false);
                }
            }
            ((ItemViewHolder) holder).getItem().setTag(position);
            ((ItemViewHolder) holder).getBtnFollow().setTag(position);
            ((ItemViewHolder) holder).getItem().setOnClickListener(itemClickListener);
            ((ItemViewHolder) holder).getBtnFollow().setOnClickListener(itemClickListener);
        }
    }
}
