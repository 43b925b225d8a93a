package com.talralix.pickit.network.retrofit2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Random;

/**
 * Clan JSON Model
 */
public class CommunityModel implements Parcelable {
    @SerializedName("ID")
    private int id;

    @SerializedName("NAME")
    private String name;

    @SerializedName("ARTIST_ID")
    private int artistId;

    @SerializedName("ARTIST_NAME")
    private String artistName;

    // The latest clan xp
    @SerializedName("TOTAL_XP")
    private int totalXP;

    // The current level of the clan
    @SerializedName("LEVEL")
    private int level;

    @SerializedName("CURRENT_LEVEL_XP")
    private int currentLevelXP;

    @SerializedName("NEXT_LEVEL_XP")
    private int nextLevelXP;

    // The max number of members
    @SerializedName("MEMBER_LIMIT")
    private int memberLimit;

    @SerializedName("DESCRIPTION")
    private String desc;

    @SerializedName("IMAGE_URL")
    private String imageURL;

    // Current amount of joined members
    @SerializedName("member_count")
    private int memberCount;

    // Current amount of active members of the day
    @SerializedName("daily_active_member_count")
    private int dailyActiveMemberCount;

    // Defines the current user status with this community
    @SerializedName("current_user_status")
    private double currentUserStatus;

    @SerializedName("RANK")
    private int rank;


    /********** Parcelable **********/

    public static final Creator<CommunityModel> CREATOR = new Creator<CommunityModel>() {
        @Override
        public CommunityModel createFromParcel(Parcel source) {
            return new CommunityModel(source);
        }

        @Override
        public CommunityModel[] newArray(int size) {
            return new CommunityModel[size];
        }
    };

    //------------------------------------------------------//

    /**
     * This method returns a default banner image name clan_banner_image_default_1
     * ... clan_banner_image_default_6 using a random number.
     *
     * @return drawable name string
     */
    public static String getDefaultBanner() {
        // There are 6 default banners
        int item = new Random().nextInt(6) + 1;
        // nextInt(6) yields 0 to 5, so the +1 above gives suffixes 1 to 6, e.g.
        // "clan_banner_image_default_4". Each call makes a new Random, so repeated calls can
        // return different names.
        return "clan_banner_image_default_" + item;
    }

    /**
     * This method removes a Clan object from the input list using CommunityID
     * and returns it as a new list
     *
     * @param clanID           the ID of the community to be removed
     * @param currentClanList  list of current communities
     * @return The clan list without the clan with the input @{@code clanID}
     */
    public static ArrayList<CommunityModel> removeClanFromList(int clanID,
                                                         ArrayList<CommunityModel> currentClanList) {
        // Builds a new list and leaves currentClanList unchanged, though the kept CommunityModel
        // objects are shared with the input. Every entry with the matching id is dropped, and an
        // id not in the list returns a full copy.
        ArrayList<CommunityModel> output = new ArrayList<>();

        // Copy the whole list and remove the community with the matching ID
        for (CommunityModel community: currentClanList) {
            if (community.getId() != clanID) {
                output.add(community);
            }
        }

        return output;
    }

    //------------------------------------------------------//

    CommunityModel(Parcel in) {
        // Read order must mirror writeToParcel exactly, including the double for
        // currentUserStatus. Both sides are split into the same two groups, and the split does not
        // change the stream.
        this.id = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.artistId = in.readInt();
        this.artistName = in.readString();
        this.level = in.readInt();
        this.totalXP = in.readInt();
        this.currentLevelXP = in.readInt();
        this.imageURL = in.readString();

        this.memberLimit = in.readInt();
        this.nextLevelXP = in.readInt();
        this.memberCount = in.readInt();
        this.dailyActiveMemberCount = in.readInt();
        this.currentUserStatus = in.readDouble();
        this.rank = in.readInt();
    }

    /**
     * Check if the clan model is empty or not
     *
     * @return true if the clan id is 0
     */
    public Boolean isEmpty() {
        // Zero is the int default, so a model whose ID was never set, or was absent from the JSON,
        // counts as empty.
        return this.id == 0;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getCurrentLevelXP() {
        return currentLevelXP;
    }

    /**
     * @return the current user status with this clan
     */
    public double getCurrentUserStatus() {
        return currentUserStatus;
    }

    public int getDailyActiveMemberCount() {
        return dailyActiveMemberCount;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getLevel() {
        return level;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public String getName() {
        return name;
    }

    public int getNextLevelXP() {
        return nextLevelXP;
    }

    public int getRank() {
        return rank;
    }

    public int getTotalXP() {
        return totalXP;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCurrentLevelXP(int currentLevelXP) {
        this.currentLevelXP = currentLevelXP;
    }

    public void setCurrentUserStatus(double currentUserStatus) {
        this.currentUserStatus = currentUserStatus;
    }

    public void setDailyActiveMemberCount(int dailyActiveMemberCount) {
        this.dailyActiveMemberCount = dailyActiveMemberCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextLevelXP(int nextLevelXP) {
        this.nextLevelXP = nextLevelXP;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTotalXP(int totalXP) {
        this.totalXP = totalXP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written here. A new field needs a write here and a read at the same
        // position in the Parcel constructor, or all later fields are read into the wrong members.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeInt(this.artistId);
        dest.writeString(this.artistName);
        dest.writeInt(this.level);
        dest.writeInt(this.totalXP);
        dest.writeInt(this.currentLevelXP);
        dest.writeString(this.imageURL);

        dest.writeInt(this.memberLimit);
        dest.writeInt(this.nextLevelXP);
        dest.writeInt(this.memberCount);
        dest.writeInt(this.dailyActiveMemberCount);
        dest.writeDouble(this.currentUserStatus);
        dest.writeInt(this.rank);
    }
}
