/*
 * Binds a list of CommunityModel clans to RecyclerView rows, each showing artist name, clan name,
 * description, level, member count against the limit, and a rounded avatar. onCreateViewHolder
 * inflates the row layout into a ClanViewHolder, and onBindViewHolder fills it and wires the
 * apply, cancel and open-info taps to a ClanActionListener by clan id. The click lambdas read the
 * listener field when a tap happens, so setCallbackInterface has to run before rows can be tapped.
 * setClanList only swaps the list reference and does not notify the RecyclerView itself.
 */
package app.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import viewholder.ClanViewHolder;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class ClanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs both getItemCount and binding, so it has to be non-null from construction on.
     */
    private ArrayList<CommunityModel> clanList;
    /**
     * Stays null until setCallbackInterface is called.
     */
    private ClanActionListener callbackInterface;
    /**
     * Used only to read string resources; images load through MyApplication.context instead.
     */
    private Context context;

    public ClanAdapter(Context context, ArrayList<CommunityModel> clanList) {
        this.context = context;
        this.clanList = clanList;
    }

    public ClanActionListener getCallbackInterface () {
        return callbackInterface;
    }

    public ArrayList<CommunityModel> getClanList () {
        return clanList;
    }

    @Override
    public int getItemCount() {
        return clanList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommunityModel clan = clanList.get(position);
        ClanViewHolder clanViewHolder = (ClanViewHolder) holder;
        clanViewHolder.getTextViewArtistName().setText(clan.getArtistName());
        clanViewHolder.getTextViewName().setText(clan.getName());
        clanViewHolder.getTextViewClanDesc().setText(clan.getDesc());
        // The label resource is followed directly by the number, e.g. the label text then 5 for a
        // level-5 clan.
        clanViewHolder.getTextViewLevelNumber().setText(context.getString(R.string.community_detail_level_number) + clan.getLevel());
        // For 12 members with a limit of 30, this shows the label followed by 12/30, with no space
        // after the label.
        clanViewHolder.getTextViewMember().setText(context.getString(R.string.community_detail_member_title) + clan.getMemberCount() + "/" + clan.getMemberLimit());
        // The image is center-cropped first, then its corners are rounded with a 100 px radius.
        RequestOptions option = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(100));
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the default
        // community icon.
        if (TextUtils.isEmpty(clan.getImageURL())) {
            Glide.with(MyApplication.context)
                    .load(R.drawable.icon_community_default)
                    .centerCrop()
                    .apply(option)
                    .into(clanViewHolder.getImageViewAvatar());
        } else {
            Glide.with(MyApplication.context)
                    .load(clan.getImageURL())
                    .centerCrop()
                    .apply(option)
                    .into(clanViewHolder.getImageViewAvatar());
        }
        View btnApply = clanViewHolder.getButtonApply();
        View btnCancel = clanViewHolder.getButtonCancel();
        // A status of 0 shows only the cancel button, and any other value shows only apply. Both
        // branches set both views, so a recycled row never keeps the previous clan's buttons.
        if (clan.getCurrentUserStatus() == 0) {
            btnApply.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnApply.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }

        // Listeners are re-attached on every bind and capture this clan, so a recycled row reports
        // the id of the item it now shows.
        btnApply.setOnClickListener(view -> callbackInterface.doApplyClan(clan.getId()));
        btnCancel.setOnClickListener(view -> callbackInterface.doCancelClan(clan.getId()));
        clanViewHolder.getLinearLayoutContentView().setOnClickListener(view -> callbackInterface.doOpenClanInfo(clan.getId()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_clan_list, viewGroup, false);
        return new ClanViewHolder(view);
    }

    public void setCallbackInterface (ClanActionListener callbackInterface) {
        this.callbackInterface = callbackInterface;
    }

    public void setClanList (ArrayList<CommunityModel> clanList) {
        this.clanList = clanList;
    }

    /**
     * Actions a row can trigger; each receives the id of the clan whose row was tapped.
     */
    public interface ClanActionListener {
        void doApplyClan(int clanId);
        void doCancelClan(int clanId);
        void doOpenClanInfo(int clanId);
    }

}
