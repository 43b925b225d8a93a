package api;

import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import java.util.ArrayList;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;
import md.t_2;

import app.network.response.CommunityResponse;

/**
 * Search, ranking and applied return bare lists. The other calls return CommunityResponse.
 */
public interface CommunityApi {

    //Search Community
    @f_2("api/community/search")
    a_2<ArrayList<CommunityModel>> doSearchCommunity(
            @t_2("text") String text,
            @t_2("page") int page,
            @t_2("page_count") int pageCount
    );

    //Community Ranking List
    @f_2("api/community/ranking")
    a_2<ArrayList<CommunityModel>> doGetRankingList(
            @t_2("page") int page,
            @t_2("page_count") int pageCount
    );

    /**
     * Overloaded with doGetCommunity(int), which fetches one community by id.
     */
    @f_2("api/community")
    a_2<CommunityResponse> doGetCommunity();

    //Applied Community List
    @f_2("api/community/applied")
    a_2<ArrayList<CommunityModel>> doGetAppliedCommunity();

    //Withdraw Community
    @o_2("api/community/withdraw/{id}")
    a_2<CommunityResponse> doWithdrawCommunity(
            @s_2("id") int commId
    );

    //Apply to Join Community
    @o_2("api/community/apply/{id}")
    a_2<CommunityResponse> doApplyCommunity(
            @s_2("id") int commId
    );

    //Check In
    @o_2("api/community/checkin")
    a_2<CommunityResponse> doCheckIn();

    //Create Community
    @e_2
    @o_2("api/community/create")
    a_2<CommunityResponse> doCreateCommunity(
            @c_2("name") String name,
            @c_2("desc") String desc,
            @c_2("artist_id") int artistId
            );

    //Cancel Community
    @o_2("api/community/cancel/{id}")
    a_2<CommunityResponse> doCancelCommunity(
            @s_2("id") int commId
    );

    /**
     * The "{id}" in the path and the name on the parameter must stay in step.
     */
    @f_2("api/community/{id}")
    a_2<CommunityResponse> doGetCommunity(@s_2("id") int id);

    //Edit Community
    @e_2
    @o_2("api/community/edit")
    a_2<CommunityResponse> doEditCommunity(
            @c_2("id") int commId,
            @c_2("name") String name,
            @c_2("desc") String desc,
            @c_2("artist_id") int artistId,
            @c_2("image_url") String iconBase64
    );

    //Approve User Join
    @o_2("api/community/approve/{userId}")
    a_2<CommunityResponse> doApproveUser(
            @s_2("userId") int userId
    );

    //Reject User Join
    @o_2("api/community/reject/{userId}")
    a_2<CommunityResponse> doRejectUser(
            @s_2("userId") int userId
    );

    //Kick User from Community
    @o_2("api/community/kick/{userId}")
    a_2<CommunityResponse> doKickUser(
            @s_2("userId") int userId
    );

    /**
     * Takes no arguments, like doCheckIn.
     */
    @o_2("api/community/deactivate")
    a_2<CommunityResponse> doDeactivate();



}
