/*
 * Shows a ranking list in a RecyclerView. The first row bundles the first three entries of the
 * list, and each later entry gets its own row. getItemViewType marks position 0 as type 1, and
 * onCreateViewHolder inflates the top-three layout for that type and the single-entry layout for
 * any other. onBindViewHolder then fills each holder from the shared rankItems list and loads
 * pictures through Glide with one shared set of request options. Each clickable view carries its
 * RankEntry as a tag, so the single click listener can pass that entry's user id to the callback
 * registered through setCallbackInterface.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talralix.pickit.R;

import holder.UserRankHolder;
import app.network.model.RankEntry;
import app.support.NumberFormatter;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class AdapterUserRank extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Stored as given and must not be null, since getItemCount calls size() on it. Indices 0 to 2
     * fill the top row.
     */
    private List<RankEntry> rankItems;

    public AdapterUserRank(Context context, List<RankEntry> rankItems) {
        this.context = context;
        this.rankItems = rankItems;
        // Field initializers run before the constructor body, so requestOptions is already a fresh
        // RequestOptions here even though it is declared below. The result adds a center crop and
        // corners rounded with a 100-pixel radius.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(100));
    }

    private RequestOptions requestOptions = new RequestOptions();

    @Override
    public int getItemCount() {

        // the first row shows the top three entries, every further entry gets its own row
        int size = rankItems.size() - 3;
        // Worked numbers: 5 entries give 2 extra rows plus the top row, 3 rows in all. 2 entries
        // give -1, which is clamped to 0, leaving only the top row. An empty list still yields one
        // top row, which onBindViewHolder leaves unfilled.
        if(size < 0) {
            size = 0;
        }

        size += 1;
        return size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof AdapterHolderUserRankTop3) {

            // The top row is bound only when there is at least one entry. With an empty list its
            // views keep their current contents.
            if(null != rankItems && rankItems.size() != 0) {

                AdapterHolderUserRankTop3 holder3 = (AdapterHolderUserRankTop3)holder;

                holder3.layoutRank1.setOnClickListener(itemClickListener);
                holder3.layoutRank2.setOnClickListener(itemClickListener);
                holder3.layoutRank3.setOnClickListener(itemClickListener);

                RankEntry rank1 = rankItems.get(0);
                holder3.layoutRank1.setTag(rank1);
                // A null or empty picture string falls back to the bundled default profile image.
                // The same choice repeats for each slot and for single rows.
                if(TextUtils.isEmpty(rank1.getPicture())) {
                    Glide.with(context)
                        .load(R.drawable.default_profile_image)
                        .centerCrop().apply(requestOptions)
                        .into(holder3.imageViewProfile1);
                } else {
                    Glide.with(context)
                            .load(rank1.getPicture())
                            .centerCrop().apply(requestOptions)
                            .into(holder3.imageViewProfile1);
                }

                holder3.textViewMessage1.setText(rank1.getMessage());
                holder3.textViewName1.setText(rank1.getName());
                holder3.textViewScore1.setText(String.valueOf(rank1.getCardPoint()));

                // With one entry, binding stops after slot 1; with two, it stops after slot 2. So
                // get(1) and get(2) are reached only when those indices exist.
                if(rankItems.size() < 2) return;

                RankEntry rank2 = rankItems.get(1);
                holder3.layoutRank2.setTag(rank2);
                if(TextUtils.isEmpty(rank2.getPicture())) {
                    Glide.with(context)
                            .load(R.drawable.default_profile_image)
                            .centerCrop()
                            .apply(requestOptions)
                            .into(holder3.imageViewProfile2);
                } else {
                    Glide.with(context)
                            .load(rank2.getPicture())
                            .centerCrop().apply(requestOptions)
                            .into(holder3.imageViewProfile2);
                }

                holder3.textViewMessage2.setText(rank2.getMessage());
                holder3.textViewName2.setText(rank2.getName());
                holder3.textViewScore2.setText(String.valueOf(rank2.getCardPoint()));

                if(rankItems.size() < 3) return;

                RankEntry rank3 = rankItems.get(2);
                holder3.layoutRank3.setTag(rank3);
                if(TextUtils.isEmpty(rank3.getPicture())) {
                    Glide.with(context)
                            .load(R.drawable.default_profile_image)
                            .centerCrop().apply(requestOptions)
                            .into(holder3.imageViewProfile3);
                } else {
                    Glide.with(context)
                            .load(rank3.getPicture())
                            .centerCrop()
                            .apply(requestOptions)
                            .into(holder3.imageViewProfile3);
                }

                holder3.textViewMessage3.setText(rank3.getMessage());
                holder3.textViewName3.setText(rank3.getName());
                holder3.textViewScore3.setText(String.valueOf(rank3.getCardPoint()));
            }

        }
        else if(holder instanceof UserRankHolder) {

            // With 5 entries, rows 1 and 2 read indices 3 and 4, which matches the count of 3 that
            // getItemCount returns.
            UserRankHolder holder1 = (UserRankHolder)holder;

            // row 0 holds entries 0..2, so row n shows entry n + 2
            RankEntry rank = rankItems.get(position + 2);

            // A rank of 0 is shown as a dash instead of a formatted number.
            if(rank.getRank() != 0) {
                holder1.getUserRank().setText(NumberFormatter.format(rank.getRank()));
            } else {
                holder1.getUserRank().setText("-");
            }

            if(TextUtils.isEmpty(rank.getPicture())) {
                Glide.with(context)
                        .load(R.drawable.default_profile_image)
                        .centerCrop()
                        .apply(requestOptions)
                        .into(holder1.getUserPicture());
            } else {
                Glide.with(context)
                        .load(rank.getPicture())
                        .centerCrop()
                        .apply(requestOptions)
                        .into(holder1.getUserPicture());
            }
            holder1.getUserMessage().setText(rank.getMessage());
            holder1.getUserName().setText(rank.getName());
            holder1.getUserScore().setText(String.valueOf(rank.getCardPoint()));

            holder1.getItem().setTag(rank);
            holder1.getItem().setOnClickListener(itemClickListener);
        }
    }

    /**
     * Null until setCallbackInterface is called. The listener reads it on each click, so replacing
     * it takes effect at once.
     */
    private UserClickCallback callbackListener;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks do nothing until setCallbackInterface has been called, nor on a top slot that
            // holds no entry.
            if(callbackListener == null || v.getTag() == null) return;

            // The cast relies on each tag set in this adapter being a RankEntry.
            RankEntry rankEntry = (RankEntry)v.getTag();

            callbackListener.callbackInterfaceShowUser(rankEntry.getUserId());
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Only position 0 yields type 1 in getItemViewType; any other type gets the single-entry
        // layout. Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
        if(viewType == 1) {

            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_user_rank_top_3, viewGroup, false);
            return new AdapterHolderUserRankTop3(v);

        } else {

            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_user_rank, viewGroup, false);
            return new UserRankHolder(v);
        }
    }

    public void setCallbackInterface(UserClickCallback callbackListener) {
        this.callbackListener = callbackListener;
    }

    public interface UserClickCallback {
        void callbackInterfaceShowUser(int userId);
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with onCreateViewHolder, which treats 1 as the top-three row.
        if(position == 0) return 1;
        else return 2;
    }

    class AdapterHolderUserRankTop3 extends RecyclerView.ViewHolder {

        @BindView(R.id.layoutRank1) View layoutRank1;
        @BindView(R.id.textViewName1) TextView textViewName1;
        @BindView(R.id.textViewMessage1) TextView textViewMessage1;
        @BindView(R.id.textViewScore1) TextView textViewScore1;
        @BindView(R.id.imageViewProfile1) ImageView imageViewProfile1;
        @BindView(R.id.layoutRank2) View layoutRank2;
        @BindView(R.id.textViewName2) TextView textViewName2;
        @BindView(R.id.textViewMessage2) TextView textViewMessage2;
        @BindView(R.id.textViewScore2) TextView textViewScore2;
        @BindView(R.id.imageViewProfile2) ImageView imageViewProfile2;
        @BindView(R.id.layoutRank3) View layoutRank3;
        @BindView(R.id.textViewName3) TextView textViewName3;
        @BindView(R.id.textViewMessage3) TextView textViewMessage3;
        @BindView(R.id.textViewScore3) TextView textViewScore3;
        @BindView(R.id.imageViewProfile3) ImageView imageViewProfile3;

        AdapterHolderUserRankTop3(View v) {

            super(v);
            // ButterKnife.bind finds the matching _ViewBinding class and runs its constructor,
            // which fills the @BindView fields from v. A missing id fails at this point.
            ButterKnife.bind(this, v);
        }
    }
}
