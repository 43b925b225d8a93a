package com.talralix.pickit.network.retrofit2.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.support.PrefsManager;

import app.network.response.UserProfile;

/**
 * Member JSON Model
 */

public class CommunityMemberModel implements Parcelable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("message")
    private String message;

    /**
     * Stored as a double and matched with == against the MEMBER_STATUS_ constants. Those are whole
     * numbers, which doubles hold exactly, so equality holds for whole-number JSON values.
     */
    @SerializedName("member_status")
    private double memberStatus;

    @SerializedName("member_role")
    private int memberRole;

    @SerializedName("picture")
    private String picture;

    @SerializedName("community_id")
    private int communityId;

    @SerializedName("DID_CHECKIN_TODAY")
    private int didCheckinToday;

    @SerializedName("CARD_COUNT")
    private int cardCount;

    // With this status, the users has requested to join and is pending for approval or rejection
    public static final double MEMBER_STATUS_APPLIED = 0.0;

    // The users action of joining this clan has been approved
    public static final double MEMBER_STATUS_ACCEPTED = 1.0;

    // The users action of joining this clan has been rejected
    public static final double MEMBER_STATUS_REJECTED = 2.0;

    // The user has withdrawn from the clan
    public static final double MEMBER_STATUS_WITHDRAWN = 3.0;

    // The user was kicked out of the clan
    public static final double MEMBER_STATUS_KICKED = 4.0;

    // The users action of applying for this clan has been cancelled by the user
    public static final double MEMBER_STATUS_CANCELLED = 5.0;

    // Used when no such data exist
    public static final double MEMBER_STATUS_UNKNOWN = -1.0;

    // 1 refers to admin and 2 refers to member
    public static final int MEMBER_ROLE_ADMIN = 1;
    public static final int MEMBER_ROLE_MEMBER = 2;

    /********** Parcelable **********/

    public static final Creator<CommunityMemberModel> CREATOR = new Creator<CommunityMemberModel>() {
        @Override
        public CommunityMemberModel createFromParcel(Parcel source) {
            return new CommunityMemberModel(source);
        }

        @Override
        public CommunityMemberModel[] newArray(int size) {
            return new CommunityMemberModel[size];
        }
    };

    /**
     * Read order must mirror writeToParcel, including the double for memberStatus between
     * communityId and memberRole.
     */
    protected CommunityMemberModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.message = in.readString();
        this.picture = in.readString();
        this.communityId = in.readInt();
        this.memberStatus = in.readDouble();
        this.memberRole = in.readInt();
        this.didCheckinToday = in.readInt();
        this.cardCount = in.readInt();
    }

    //------------------------------------------------------//

    /**
     * Get current user list after a user has been approved in the application list
     * @param userId                 the id of the user that was approved
     * @param currentMemberList      the current member list
     * @return the new member list
     */
    public static ArrayList<CommunityMemberModel> changeDataAfterApproveUser(int userId,
                                                       ArrayList<CommunityMemberModel> currentMemberList) {
        // The returned list is new, but it holds the same objects as the input. The status change
        // below is therefore also visible through currentMemberList.
        ArrayList<CommunityMemberModel> output = new ArrayList<>();

        for (CommunityMemberModel member: currentMemberList) {
            // Every entry with a matching id is updated, not only the first.
            if (member.getId() == userId) {
                // Change the member status of the approved user
                member.setMemberStatus(MEMBER_STATUS_ACCEPTED);
                output.add(member);

            // Add the users that don't need any modifications
            } else {
                output.add(member);
            }
        }

        return output;
    }

    /**
     * Get current user list after a user has been rejected in the application list
     * @param userId                 the id of the user that was rejected
     * @param currentMemberList      the current member list
     * @return the new member list
     */
    public static ArrayList<CommunityMemberModel> changeDataAfterRejectUser(int userId,
                                                       ArrayList<CommunityMemberModel> currentMemberList) {
        // As with approval, the rejected entry is changed in place, so the input list sees the new
        // status too.
        ArrayList<CommunityMemberModel> output = new ArrayList<>();

        for (CommunityMemberModel member: currentMemberList) {
            if (member.getId() == userId) {
                // Change the member status of the rejected user
                member.setMemberStatus(MEMBER_STATUS_REJECTED);
                output.add(member);

                // Add the users that don't need any modifications
            } else {
                output.add(member);
            }
        }

        return output;
    }

    /**
     *
     * @return the applied member list
     */
    public static ArrayList<CommunityMemberModel> getAppliedList(ArrayList<CommunityMemberModel> currentMemberList) {
        // Returns an empty list for an empty input. A null input throws from the loop.
        ArrayList<CommunityMemberModel> output = new ArrayList<>();

        for (CommunityMemberModel member: currentMemberList) {
            if (member.getMemberStatus() == MEMBER_STATUS_APPLIED) {
                output.add(member);
            }
        }

        return output;
    }

    /**
     * This piece of info is used to display the application notification
     *
     * @return the number of general users that has applied to the clan
     */
    public static int getAppliedNumber(ArrayList<CommunityMemberModel> currentMemberList) {
        // Counts the same entries that getAppliedList returns, so the two agree for one list.
        int appliedNumber = 0;

        for (CommunityMemberModel member: currentMemberList) {
            if (member.getMemberStatus() == MEMBER_STATUS_APPLIED) {
                appliedNumber++;
            }
        }

        return appliedNumber;
    }

    /**
     * Get current user data that represents the logged in user
     *
     * @param currentMemberList      the current member list
     * @return the logged in user data
     */
    public static CommunityMemberModel getCurrentLoggedInMember(Context context ,
                                                         ArrayList<CommunityMemberModel> currentMemberList) {
        // The logged-in user comes from stored preferences. The first entry with that id is
        // returned, or null when the user is not in the list.
        UserProfile loggedInUser = new PrefsManager(context).getLoginUser();

        for (CommunityMemberModel member: currentMemberList) {
            if (member.getId() == loggedInUser.getId()) {
                return member;
            }
        }

        return null;
    }

    /**
     *
     * @return the list of members that are officially part of the clan, including the leader
     */
    public static ArrayList<CommunityMemberModel> getCurrentMemberList(ArrayList<CommunityMemberModel> currentMemberList) {
        ArrayList<CommunityMemberModel> output = new ArrayList<>();

        for (CommunityMemberModel member: currentMemberList) {
            // Only status decides, whatever the role, so the leader is included when accepted.
            if (member.getMemberStatus() == MEMBER_STATUS_ACCEPTED) {
                output.add(member);
            }
        }

        return output;
    }

    /**
     *
     * @return the list of members that are officially part of the clan but excluding the leader
     */
    public static ArrayList<CommunityMemberModel> getCurrentMemberListExceptLeader(ArrayList<CommunityMemberModel> currentMemberList) {
        ArrayList<CommunityMemberModel> output = new ArrayList<>();

        for (CommunityMemberModel member: currentMemberList) {
            // Requires the member role, so admins and any other role value are left out, not only
            // the leader.
            if (member.getMemberStatus() == MEMBER_STATUS_ACCEPTED
                    && member.getMemberRole() == MEMBER_ROLE_MEMBER) {
                output.add(member);
            }
        }

        return output;
    }

    /**
     * Get the current leader data of the clan
     *
     * @param currentMemberList the current member list
     * @return the leader data
     */
    public static CommunityMemberModel getLeader(ArrayList<CommunityMemberModel> currentMemberList) {
        // Role alone decides. The first admin is returned even if its status is not accepted, and
        // null when no admin is present.
        for (CommunityMemberModel member: currentMemberList) {
            if (member.getMemberRole() == MEMBER_ROLE_ADMIN) {
                return member;
            }
        }

        return null;
    }

    /**
     * Get the new member list without the given user
     *
     * @param kickedOutUserId   the user id of the user to remove
     * @param currentMemberList the current member list
     * @return the new member list
     */
    public static ArrayList<CommunityMemberModel> removeUser(int kickedOutUserId,
                                                       ArrayList<CommunityMemberModel> currentMemberList) {
        ArrayList<CommunityMemberModel> output = new ArrayList<>();

        for (CommunityMemberModel member: currentMemberList) {
            // Drops every entry with this id; the input list itself is not changed.
            if (member.getId() != kickedOutUserId) {
                output.add(member);
            }
        }

        return output;
    }

    /**
     * Check if the clan member has checked in today
     *
     * @return true if the clan member has checked in today, otherwise false
     */
    public Boolean didCheckinToday() {
        // Only the value 1 means checked in; 0 or any other value is false.
        return getDidCheckinToday() == 1;
    }

    public int getCardCount() {
        return this.cardCount;
    }

    public int getCommunityId() {
        return this.communityId;
    }

    public int getDidCheckinToday() {
        return this.didCheckinToday;
    }

    public int getId() {
        return this.id;
    }

    public int getMemberRole() {
        return this.memberRole;
    }

    public double getMemberStatus() {
        return this.memberStatus;
    }

    public String getMessage() {
        return this.message;
    }

    public String getName() {
        return this.name;
    }

    public String getPicture() {
        return this.picture;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public void setDidCheckinToday(int didCheckinToday) {
        this.didCheckinToday = didCheckinToday;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public void setMemberStatus(double memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field. memberStatus goes as a
        // double, so it must be read back with readDouble.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.message);
        dest.writeString(this.picture);
        dest.writeInt(this.communityId);
        dest.writeDouble(this.memberStatus);
        dest.writeInt(this.memberRole);
        dest.writeInt(this.didCheckinToday);
        dest.writeInt(this.cardCount);
    }
}
