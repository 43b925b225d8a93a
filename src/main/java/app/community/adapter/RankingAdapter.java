/*
 * Shows clans as a ranking in which the displayed rank is derived from list position, so list
 * order is the ranking order. getItemViewType gives the first three positions a top-3 type and all
 * others a normal type; onCreateViewHolder inflates the matching layout and onBindViewHolder casts
 * the holder back by that same type. Both branches fill name, experience and member counts, and
 * route content taps to a RankingActionListener by clan id. The listener is read only when a tap
 * happens, and setClanRankingList swaps the list without notifying the RecyclerView.
 */
package app.community.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import viewholder.RankingNormalViewHolder;
import viewholder.RankingTop3ViewHolder;

import app.ui.AppUtils;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Instance fields rather than static constants; getItemViewType returns 1 for ordinary rows.
     */
    public final int COMMUNITY_RANKING_NORMAL_VIEW_TYPE = 1;
    /**
     * Returned for positions 0 to 2, which get the top-3 layout.
     */
    public final int COMMUNITY_RANKING_TOP3_VIEW_TYPE = 2;

    /**
     * Must be non-null, because getItemCount calls size() on it.
     */
    private ArrayList<CommunityModel> rankingList;
    /**
     * Stays null until setCallbackInterface is called, and is read inside the click lambdas at tap
     * time.
     */
    private RankingActionListener callbackInterface;
    private Context context;

    public RankingAdapter (Context context, ArrayList<CommunityModel> rankingList) {
        this.context = context;
        this.rankingList = rankingList;
    }

    public RankingActionListener getCallbackInterface () {
        return callbackInterface;
    }

    public ArrayList<CommunityModel> getClanRankingList () {
        return rankingList;
    }

    @Override
    public int getItemCount() {
        return rankingList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CommunityModel clan = rankingList.get(position);
        // The holder's view type is the one getItemViewType returned when it was created, so each
        // cast matches the layout that was inflated.
        if (holder.getItemViewType() == COMMUNITY_RANKING_NORMAL_VIEW_TYPE) {
            RankingNormalViewHolder normalViewHolder = (RankingNormalViewHolder) holder;
            // Rank is the position plus one, e.g. position 4 shows "5".
            normalViewHolder.getTextViewRankingNumber().setText(String.valueOf(position + 1));
            normalViewHolder.getTextViewName().setText(clan.getName());
            // The experience string resource is used as a format template that receives the clan's
            // total XP.
            normalViewHolder.getTextViewCurrentExp().setText(String.format(context.getString(R.string.community_clan_ranking_exp), clan.getTotalXP()));
            // Unlike the clan list, a space separates the label from the counts, e.g. label,
            // space, then 12/30.
            normalViewHolder.getTextViewMember().setText(context.getString(R.string.community_detail_member_title) + " " + clan.getMemberCount() + "/" + clan.getMemberLimit());
            // Both null and "" fall back to the default community icon, and both paths use a
            // circle crop.
            if (clan.getImageURL()!= null && !clan.getImageURL().equals("")) {
                Glide.with(MyApplication.context).load(clan.getImageURL()).apply(RequestOptions.circleCropTransform()).into(normalViewHolder.getImageViewAvatar());
            } else {
                Glide.with(MyApplication.context).load(R.drawable.icon_community_default).apply(RequestOptions.circleCropTransform()).into(normalViewHolder.getImageViewAvatar());
            }
            normalViewHolder.getLinearLayoutContentView().setOnClickListener(view -> callbackInterface.doOpenClanInfo(clan.getId()));
        } else {
            // Reached only for positions 0 to 2, so formatRank always has an ordinal to return
            // here.
            RankingTop3ViewHolder top3ViewHolder = (RankingTop3ViewHolder) holder;
            // Position 0, 1 or 2 becomes "1st", "2nd" or "3rd".
            top3ViewHolder.getTextViewRankingNumber().setText(formatRank(position));
            top3ViewHolder.getTextViewName().setText(clan.getName());
            top3ViewHolder.getTextViewCurrentExp().setText(String.format(context.getString(R.string.community_clan_ranking_exp), clan.getTotalXP()));
            top3ViewHolder.getTextViewMember().setText(context.getString(R.string.community_detail_member_title) + " " + clan.getMemberCount() + "/" + clan.getMemberLimit());
            // The default banner resource is shown as the placeholder until Glide delivers the
            // clan image; this branch has no empty-URL check.
            Drawable bannerDrawable = AppUtils.getImage(
                    context,
                    CommunityModel.getDefaultBanner()
            );

            Glide.with(MyApplication.context)
                    .load(clan.getImageURL())
                    .placeholder(bannerDrawable)
                    .into(
                            top3ViewHolder.getImageViewAvatar()
                    );

            top3ViewHolder.getLinearLayoutContentView().setOnClickListener(view -> callbackInterface.doOpenClanInfo(clan.getId()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than the normal one gets the top-3 layout, which pairs with the two
        // values getItemViewType can return.
        if (viewType == COMMUNITY_RANKING_NORMAL_VIEW_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_ranking_normal_list, viewGroup, false);
            return new RankingNormalViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_ranking_top3_list, viewGroup, false);
            return new RankingTop3ViewHolder(view);
        }
    }

    public void setCallbackInterface (RankingActionListener callbackInterface) {
        this.callbackInterface = callbackInterface;
    }

    public void setClanRankingList (ArrayList<CommunityModel> rankingList) {
        this.rankingList = rankingList;
    }

    /**
     * Any position above 2 yields the empty string; it is called only from the top-3 branch.
     */
    private String formatRank (int position) {
        String result = "";
        if (position == 0) result = "1st"; else if (position == 1) result = "2nd"; else if (position == 2) result = "3rd";
        return result;
    }

    /**
     * Positions 0, 1 and 2 use the top-3 layout; position 3 is the first normal row and shows rank
     * 4.
     */
    @Override
    public int getItemViewType(int position) {
        int result = COMMUNITY_RANKING_NORMAL_VIEW_TYPE;
        if (position == 0 || position == 1 || position == 2) {
            result = COMMUNITY_RANKING_TOP3_VIEW_TYPE;
        }
        return result;
    }

    /**
     * Taps on a ranking row report only the clan id, for opening that clan's information.
     */
    public interface RankingActionListener {
        void doOpenClanInfo(int clanId);
    }

}
