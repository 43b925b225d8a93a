/*
 * Gson-bound reply carrying a challenge list and a coin count; both are object types, so either
 * stays null when its key is missing.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.ChallengeModel;

import java.util.ArrayList;

public class ChallengeResponse {

    @SerializedName("challenges")
    ArrayList<ChallengeModel> challenges;
    @SerializedName("coinsAdded")
    Integer coinsAdded;

    public ChallengeResponse() {
    }

    public ArrayList<ChallengeModel> getChallenges() {
        return this.challenges;
    }

    public Integer getCoinsAdded() {
        return this.coinsAdded;
    }
}
