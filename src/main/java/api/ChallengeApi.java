package api;

import kd.a_2;

import md.f_2;
import md.o_2;
import md.s_2;

import app.network.response.ChallengeResponse;

public interface ChallengeApi {


    @f_2("api/challenge")
    a_2<ChallengeResponse> doGetChallenges();

    /**
     * Keyed by the active challenge id, not a challenge id.
     */
    @o_2("api/challenge/claim/{activeChallengeId}")
    a_2<ChallengeResponse> doClaimReward(
            @s_2("activeChallengeId") int activeChallengeId
    );
}
