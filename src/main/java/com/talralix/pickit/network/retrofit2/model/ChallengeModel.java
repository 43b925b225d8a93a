/*
 * Carries one challenge as parsed from JSON through Gson field keys, with integer codes for its
 * type and status, and can be passed as a Parcelable. Setters let callers adjust the type, target,
 * name, progress, status, end date and remaining seconds of an existing instance.
 * getTimeLeftString formats the remaining seconds as whole hours followed by the formatter's
 * minutes and seconds. The parcel carries ten fields in a fixed order; endDate is not among them
 * and comes back null.
 */
package com.talralix.pickit.network.retrofit2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.ui.DateFormatter;

import java.util.concurrent.TimeUnit;

/**
 * Challenge Json Model
 */
public class ChallengeModel implements Parcelable {
    // Login Challenge
    public static final int TYPE_LOGIN = 1;

    // Card view Challenge
    public static final int TYPE_CARD_VIEW = 2;

    // User profile view Challenge
    public static final int TYPE_USER_PROFILE_VIEW = 3;

    // User display view Challenge
    public static final int TYPE_USER_DISPLAY_VIEW = 4;

    // Use a filter Challenge
    public static final int TYPE_FILTER_USE = 5;

    // Search by tag Challenge
    public static final int TYPE_SEARCH_BY_TAG = 6;

    /**
     * These codes are compared against the status field. An instance whose status was never set
     * holds 0, which reads as STATUS_STARTED.
     */
    public static final int STATUS_STARTED = 0;

    public static final int STATUS_COMPLETE = 1;

    public static final int STATUS_CLAIMED = 2;

    @SerializedName("ID")
    private int id;

    @SerializedName("CHALLENGE_ACTIVE_ID")
    private int challengeActiveId;

    /**
     * Meant to hold one of the TYPE_ constants above, though whatever int the JSON supplies is
     * stored unchecked.
     */
    @SerializedName("CHALLENGE_TYPE")
    private int challengeType;

    @SerializedName("TARGET_ID")
    private int targetId;

    @SerializedName("TARGET_NAME")
    private String targetName;

    @SerializedName("NAME")
    private String name;

    @SerializedName("COIN_REWARD")
    private int coinReward;

    @SerializedName("PROGRESS")
    private int progress;

    @SerializedName("STATUS")
    private int status;

    @SerializedName("END_DATE")
    private String endDate;

    @SerializedName("AVAILABLE_SECONDS")
    private int availableSeconds;

    /********** Parcelable **********/

    public static final Creator<ChallengeModel> CREATOR = new Creator<ChallengeModel>() {
        @Override
        public ChallengeModel createFromParcel(Parcel source) {
            return new ChallengeModel(source);
        }

        @Override
        public ChallengeModel[] newArray(int size) {
            return new ChallengeModel[size];
        }
    };

    public int getAvailableSeconds() {
        return this.availableSeconds;
    }

    public int getChallengeActiveId() {
        return this.challengeActiveId;
    }

    public int getChallengeType() {
        return this.challengeType;
    }

    public int getCoinReward() {
        return this.coinReward;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTargetId() {
        return this.targetId;
    }

    public String getTargetName() {
        return this.targetName;
    }

    /**
     *
     * @return available time left in the format of hours:mm:ss
     */
    public String getTimeLeftString() {
        // Total hours, truncated and not wrapped at 24: 3725 seconds gives 1, and 90000 seconds
        // gives 25.
        int hours = (int)(TimeUnit.HOURS.convert(this.availableSeconds, TimeUnit.SECONDS));
        // Only minutes and seconds come from the formatter; the whole hours come from the line above.
        String timeLeft = DateFormatter.minutesSeconds(this.availableSeconds * 1000);

        // The hour count is joined with a colon and not padded, so anything under an hour starts
        // with "0:" and nine hours shows as a single digit.
        return hours + ":" + timeLeft;
    }

    public void setAvailableSeconds(int availableSeconds) {
        this.availableSeconds = availableSeconds;
    }

    public void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings name and targetName sit between the int fields, and coinReward follows them.
        // The constructor below must read in exactly this order.
        dest.writeInt(this.id);
        dest.writeInt(this.challengeActiveId);
        dest.writeInt(this.challengeType);
        dest.writeInt(this.targetId);
        dest.writeInt(this.progress);
        dest.writeInt(this.status);
        dest.writeString(this.name);
        dest.writeString(this.targetName);
        dest.writeInt(this.coinReward);
        dest.writeInt(this.availableSeconds);
    }

    ChallengeModel(Parcel in) {
        // Package-private and reached through CREATOR; mirrors writeToParcel field for field, so
        // reordering either side alone corrupts every later value.
        this.id = in.readInt();
        this.challengeActiveId = in.readInt();
        this.challengeType = in.readInt();
        this.targetId = in.readInt();
        this.progress = in.readInt();
        this.status = in.readInt();
        this.name = in.readString();
        this.targetName = in.readString();
        this.coinReward = in.readInt();
        this.availableSeconds = in.readInt();
    }
}
