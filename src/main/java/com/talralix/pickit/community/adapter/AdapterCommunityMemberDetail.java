/*
 * Binds community members into RecyclerView rows, each showing an avatar, a name, a card count and
 * an admin badge. The view type chosen at construction sets the action shown on every row: NORMAL
 * shows the more icon, APPLIED shows the decide button, and PREVIEW shows neither. Taps on a row,
 * its avatar or its decide button pass the member id to a MemberActionCallback set through
 * setCallbackInterface. Row and avatar taps are ignored while no callback is set. setMemberList
 * only swaps the backing list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.talralix.pickit.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;

import common.MyApplication;

import viewholder.MemberViewHolder;

import java.util.ArrayList;

public class AdapterCommunityMemberDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This mode is fixed for the adapter's lifetime and applies to all rows, unlike the
     * per-position viewType that RecyclerView passes to onCreateViewHolder, which is ignored.
     */
    public enum CommunityMemberDetailViewType
    {
        NORMAL, APPLIED, PREVIEW
    }

    /**
     * Receives member ids from taps: doMore fires from both the row body and the decide button,
     * and showDisplayUser fires from the avatar.
     */
    public interface MemberActionCallback
    {
        void doMore(int userId);
        void showDisplayUser(int userId);
    }

    private MemberActionCallback callbackInterface;
    private Context context;
    /**
     * The adapter keeps a reference to this list and does not copy it, so getMemberList returns
     * the same list the rows are drawn from.
     */
    private ArrayList<CommunityMemberModel> memberList;

    private CommunityMemberDetailViewType viewType;

    /**
     * The callback starts out null, so row and avatar taps do nothing until setCallbackInterface
     * is called.
     */
    public AdapterCommunityMemberDetail(Context context, ArrayList<CommunityMemberModel> memberList, CommunityMemberDetailViewType viewType) {
        this.context = context;
        this.memberList = memberList;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return this.memberList.size();
    }

    public ArrayList<CommunityMemberModel> getMemberList() {
        return memberList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommunityMemberModel member = this.memberList.get(position);

        MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

        // The listener reads the member back from the tag when the view is clicked, and both the
        // tag and the listener are reset on every bind, so a recycled row reports the member it
        // currently shows.
        memberViewHolder.getContentView().setTag(member);
        memberViewHolder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackInterface == null)
                {
                    return;
                }

                CommunityMemberModel member = (CommunityMemberModel) view.getTag();
                callbackInterface.doMore(member.getId());
            }
        });

        memberViewHolder.getAvatar().setTag(member);
        memberViewHolder.getAvatar().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (callbackInterface == null)
                {
                    return;
                }

                CommunityMemberModel member = (CommunityMemberModel) view.getTag();
                callbackInterface.showDisplayUser(member.getId());
            }
        });

        // The image is cropped to fill the avatar first and its corners rounded afterwards, so the
        // default image and remote pictures get the same shape.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(100));


        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // bundled default profile image.
        if (TextUtils.isEmpty(member.getPicture())){
            // Loading through the application context ties the Glide request to the app's
            // lifecycle instead of the activity's.
            Glide.with(MyApplication.context)
                    .load(R.drawable.default_profile_image)
                    .centerCrop()
                    .apply(options)
                    .into(memberViewHolder.getAvatar());
        } else {
            Glide.with(MyApplication.context)
                    .load(member.getPicture())
                    .centerCrop()
                    .apply(options)
                    .into(memberViewHolder.getAvatar());
        }


        ImageView iconLeader = memberViewHolder.getIconLeader();
        // Visibility is set in both branches because rows are recycled: if it were left alone, a
        // badge from an earlier admin row could stay visible.
        if (member.getMemberRole() == CommunityMemberModel.MEMBER_ROLE_ADMIN)
        {
            iconLeader.setVisibility(View.VISIBLE);
        }
        else
        {
            iconLeader.setVisibility(View.GONE);
        }

        memberViewHolder.getClanName().setText(member.getName());
        // The card count is the one argument passed to the format string from resources.
        memberViewHolder.getCollectedCard().setText(
                String.format(context.getString(R.string.community_member_list_collected_cards), member.getCardCount())
        );

        ImageView imageViewMore =  memberViewHolder.getImageViewMore();
        View buttonDecide = memberViewHolder.getButtonDecide();

        // Tapping decide sends the same doMore action as tapping the row body. The listener is
        // attached in every mode, though only APPLIED makes the button visible.
        buttonDecide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackInterface.doMore(member.getId());
            }
        });

        // Every case sets both views, so a recycled row never keeps the visibility from an earlier
        // bind.
        switch (viewType)
        {
            case NORMAL:
                imageViewMore.setVisibility(View.VISIBLE);
                buttonDecide.setVisibility(View.GONE);
                break;
            case APPLIED:
                imageViewMore.setVisibility(View.GONE);
                buttonDecide.setVisibility(View.VISIBLE);
                break;
            case PREVIEW:
                imageViewMore.setVisibility(View.GONE);
                buttonDecide.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_community_member_info, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * This can be set after rows are bound, because the row and avatar listeners read the field
     * only when a view is clicked.
     */
    public void setCallbackInterface(MemberActionCallback callbackInterface) {
        this.callbackInterface = callbackInterface;
    }

    /**
     * Only the reference is replaced; the caller must notify the adapter before the new list
     * appears on screen.
     */
    public void setMemberList(ArrayList<CommunityMemberModel> memberList) {
        this.memberList = memberList;
    }
}
