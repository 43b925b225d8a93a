/*
 * Retrofit declarations to list challenges and to claim the reward of one active challenge by id,
 * both returning ChallengeResponse.
 */
package api;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import app.network.response.ChallengeResponse;

public interface ChallengeApi {


    @GET("api/challenge")
    Call<ChallengeResponse> doGetChallenges();

    @POST("api/challenge/claim/{activeChallengeId}")
    Call<ChallengeResponse> doClaimReward(
            @Path("activeChallengeId") int activeChallengeId
    );
}
