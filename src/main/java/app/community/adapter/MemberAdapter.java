/*
 * Shows community members as RecyclerView rows, each with a rounded avatar and a leader icon that
 * appears only for admin members. onCreateViewHolder inflates item_community_member into a
 * MemberViewHolder, and onBindViewHolder loads the member's picture, or a default image, through
 * Glide and sets the icon's visibility. Rows have no click handling, and the list is fixed at
 * construction.
 */
package app.community.adapter;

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

import com.bumptech.glide.request.RequestOptions;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItemCount and binding, so it must not be null.
     */
    private ArrayList<CommunityMemberModel> memberList;

    public MemberAdapter (Context context, ArrayList<CommunityMemberModel> memberList) {
        this.memberList = memberList;
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row shows the member at this adapter position.
        final CommunityMemberModel member = memberList.get(position);
        MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
        // The avatar is center-cropped, then its corners are rounded with a 100 px radius,
        // matching the clan list avatars.
        RequestOptions option = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(100));
        // A null or empty picture URL falls back to the bundled default profile image.
        if (TextUtils.isEmpty(member.getPicture())) {
            Glide.with(MyApplication.context)
                    .load(R.drawable.default_profile_image)
                    .centerCrop()
                    .apply(option)
                    .into(memberViewHolder.getAvatar());
        } else {
            Glide.with(MyApplication.context)
                    .load(member.getPicture())
                    .centerCrop()
                    .apply(option)
                    .into(memberViewHolder.getAvatar());
        }
        ImageView iconLeader = memberViewHolder.getIconLeader();
        // The admin role shows the leader icon and every other role hides it, so a reused row never
        // keeps the icon from a previous member.
        if (member.getMemberRole() == CommunityMemberModel.MEMBER_ROLE_ADMIN) {
            iconLeader.setVisibility(View.VISIBLE);
        } else {
            iconLeader.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_member, viewGroup, false);
        return new MemberViewHolder(view);
    }
}
