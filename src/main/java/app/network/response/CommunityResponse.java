/*
 * Reply for a community request: the community, its member list and a success flag, all filled by
 * Gson. The two setters let code replace the parsed community or members afterwards.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import java.util.ArrayList;

public class CommunityResponse {

    @SerializedName("community")
    CommunityModel community;
    @SerializedName("members")
    ArrayList<CommunityMemberModel> members;
    @SerializedName("success")
    Boolean success;

    public CommunityResponse() {
    }

    public CommunityModel getCommunity() {
        return this.community;
    }

    public ArrayList<CommunityMemberModel> getMembers() {
        return this.members;
    }

    /**
     * success is a boxed Boolean, so it can be null as well as true or false, and unboxing it
     * directly throws when the key was missing.
     */
    public Boolean getSuccess() {
        return this.success;
    }

    public void setCommunity(CommunityModel communityModel) {
        this.community = communityModel;
    }

    public void setMembers(ArrayList<CommunityMemberModel> members) {
        this.members = members;
    }
}
