/*
 * Retrofit declarations for communities: searching and ranking them, listing applied ones,
 * applying, withdrawing, checking in, creating, editing, cancelling and deactivating, and
 * approving, rejecting or kicking members. Actions that need only an id put it in the path and
 * post with no body. Create and edit send form fields instead. Search, ranking and applied lists
 * decode straight into ArrayList<CommunityModel>, while the other calls return CommunityResponse.
 */
package api;

import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import java.util.ArrayList;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.response.CommunityResponse;

public interface CommunityApi {

    //Search Community
    @GET("api/community/search")
    Call<ArrayList<CommunityModel>> doSearchCommunity(
            @Query("text") String text,
            @Query("page") int page,
            @Query("page_count") int pageCount
    );

    //Community Ranking List
    @GET("api/community/ranking")
    Call<ArrayList<CommunityModel>> doGetRankingList(
            @Query("page") int page,
            @Query("page_count") int pageCount
    );

    /**
     * Shares its name with the id-taking method below. Java picks the overload by its arguments,
     * so the two hit different paths but return the same type.
     */
    @GET("api/community")
    Call<CommunityResponse> doGetCommunity();

    //Applied Community List
    @GET("api/community/applied")
    Call<ArrayList<CommunityModel>> doGetAppliedCommunity();

    //Withdraw Community
    @POST("api/community/withdraw/{id}")
    Call<CommunityResponse> doWithdrawCommunity(
            @Path("id") int commId
    );

    //Apply to Join Community
    @POST("api/community/apply/{id}")
    Call<CommunityResponse> doApplyCommunity(
            @Path("id") int commId
    );

    //Check In
    @POST("api/community/checkin")
    Call<CommunityResponse> doCheckIn();

    //Create Community
    @FormUrlEncoded
    @POST("api/community/create")
    Call<CommunityResponse> doCreateCommunity(
            @Field("name") String name,
            @Field("desc") String desc,
            @Field("artist_id") int artistId
            );

    //Cancel Community
    @POST("api/community/cancel/{id}")
    Call<CommunityResponse> doCancelCommunity(
            @Path("id") int commId
    );

    /**
     * The id is substituted into the path, so an id of 5 requests api/community/5.
     */
    @GET("api/community/{id}")
    Call<CommunityResponse> doGetCommunity(@Path("id") int id);

    //Edit Community
    @FormUrlEncoded
    @POST("api/community/edit")
    Call<CommunityResponse> doEditCommunity(
            @Field("id") int commId,
            @Field("name") String name,
            @Field("desc") String desc,
            @Field("artist_id") int artistId,
            @Field("image_url") String iconBase64
    );

    //Approve User Join
    @POST("api/community/approve/{userId}")
    Call<CommunityResponse> doApproveUser(
            @Path("userId") int userId
    );

    //Reject User Join
    @POST("api/community/reject/{userId}")
    Call<CommunityResponse> doRejectUser(
            @Path("userId") int userId
    );

    //Kick User from Community
    @POST("api/community/kick/{userId}")
    Call<CommunityResponse> doKickUser(
            @Path("userId") int userId
    );

    /**
     * Takes neither an id nor a body, so only the request's headers go with it.
     */
    @POST("api/community/deactivate")
    Call<CommunityResponse> doDeactivate();



}
