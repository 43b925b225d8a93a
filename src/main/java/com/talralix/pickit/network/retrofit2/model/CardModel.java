/*
 * Describes one card as parsed from JSON through Gson field keys, adds derived views of its raw
 * values, and can be passed as a Parcelable. getDisplayName picks NAME over COLLECTION_NAME.
 * isPurchased and isUnique turn the numeric purchased flag and the grade string into booleans, and
 * getTimeLeftString turns the remaining seconds into text. writeToParcel and the Parcel
 * constructor carry eleven fields in a fixed order. The name, purchased, availableSeconds, thumb
 * and pack fields, and showAnimationAtCollection are not among them, so they come back at their
 * defaults after a round trip.
 */
package com.talralix.pickit.network.retrofit2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.ui.DateFormatter;

import java.util.concurrent.TimeUnit;

/**
 * Card JSON model
 */
public class CardModel implements Parcelable {
    @SerializedName("ID")
    private int id;

    @SerializedName("COLLECTION_ID")
    private int collectionId;

    @SerializedName("CARD_NO")
    private int cardNo;

    @SerializedName("MAX_CARD_NO")
    private int maxCardNo;

    @SerializedName("IMAGE_URL")
    private String imageUrl;

    @SerializedName("GROUP_NAME")
    private String groupName;

    // Display name, preferred over the collection name when set
    @SerializedName("NAME")
    private String name;

    // Fallback display name when no name is set
    @SerializedName("COLLECTION_NAME")
    private String collectionName;

    @SerializedName("BG_COLOR")
    private String bgColor;

    @SerializedName("CARD_BACK_IMAGE_URL")
    private String cardBackImageUrl;

    @SerializedName("COLLECTION_SIZE")
    private String collectionSize;

    @SerializedName("GRADE")
    private String grade;

    @SerializedName("PURCHASED")
    private int purchased;

    @SerializedName("AVAILABLE_SECONDS")
    private long availableSeconds;

    @SerializedName("THUMB_IMAGE_URL")
    private String thumbImageUrl;

    @SerializedName("PACK_IMAGE_URL")
    private String packImageUrl;

    @SerializedName("PACK_ID")
    private int packId;

    // Determines whether the card animation should be played at Collection section
    private boolean showAnimationAtCollection = false;

    /********** Parcelable *********/

    public static final Creator<CardModel> CREATOR = new Creator<CardModel>() {
        @Override
        public CardModel createFromParcel(Parcel source) {
            return new CardModel(source);
        }

        @Override
        public CardModel[] newArray(int size) {
            return new CardModel[size];
        }
    };

    /**
     * Constructor with only the image url set
     *
     * @param imageUrl the url of an otherwise empty card
     */
    public CardModel(String imageUrl) {
        // Every other field keeps its default, so for such a card getDisplayName returns null and
        // both isUnique and isPurchased return false.
        this.imageUrl = imageUrl;
    }

    public long getAvailableSeconds() {
        return this.availableSeconds;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getCardBackImageUrl() {
        return this.cardBackImageUrl;
    }

    public int getCardNo() {
        return this.cardNo;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getCollectionSize() {
        return this.collectionSize;
    }

    public String getDisplayName() {
        // TextUtils.isEmpty treats both null and a zero-length name as unset, so either one falls
        // back to the collection name.
        return TextUtils.isEmpty(this.name) ? this.collectionName : this.name;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getMaxCardNo() {
        return this.maxCardNo;
    }

    public String getName() {
        return name;
    }

    public int getPackId() {
        return this.packId;
    }

    public String getPackImageUrl() {
        return this.packImageUrl;
    }

    public String getThumbImageUrl() {
        return this.thumbImageUrl;
    }

    public String getTimeLeftString() {
        // TimeUnit conversion truncates toward zero: 172800 seconds gives 2 and returns "2 days",
        // while 172799 seconds gives 1 and drops to the branch below.
        int daysLeft = (int) TimeUnit.DAYS.convert(this.availableSeconds, TimeUnit.SECONDS);

        if (daysLeft >= 2) {
            return daysLeft + " days";

        } else {
            // Counts total hours, not hours within a day, so a value just under two days shows as
            // 47 followed by the formatter's minutes and seconds. The multiply by 1000 is done in
            // long, because availableSeconds is long.
            int hours = (int) TimeUnit.HOURS.convert(this.availableSeconds, TimeUnit.SECONDS);
            String timeLeft = DateFormatter.minutesSeconds(this.availableSeconds * 1000);

            if (hours >= 1) {
                return hours + ":" + timeLeft;

            } else {
                // Under one hour, including zero or negative seconds, only the formatter's output
                // is returned, with no hour part.
                return timeLeft;
            }
        }
    }

    public boolean isPurchased() {
        // Only the value 1 counts as purchased. Any other number, including the 0 default, reads
        // as false.
        return this.purchased == 1;
    }

    public boolean isShowAnimationAtCollection() {
        return this.showAnimationAtCollection;
    }

    public boolean isUnique() {
        // The null check keeps equals from being called on a missing grade. Otherwise only the
        // exact string "1" qualifies as unique.
        if (this.grade == null) {
            return false;

        } else {
            return this.grade.equals("1");
        }
    }

    public void setAvailableSeconds(long availableSeconds) {
        this.availableSeconds = availableSeconds;
    }

    public void setCardBackImageUrl(String url) {
        this.cardBackImageUrl = url;
    }

    public void setCollectionSize(String collectionSize) {
        this.collectionSize = collectionSize;
    }

    public void setShowAnimationAtCollection(boolean showAnimationAtCollection) {
        this.showAnimationAtCollection = showAnimationAtCollection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the package-private Parcel constructor below field for field,
        // because a parcel is read back purely by position.
        parcel.writeInt(this.id);
        parcel.writeInt(this.collectionId);
        parcel.writeInt(this.cardNo);
        parcel.writeInt(this.maxCardNo);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.groupName);
        parcel.writeString(this.collectionName);
        parcel.writeString(this.bgColor);
        parcel.writeString(this.cardBackImageUrl);
        parcel.writeString(this.collectionSize);
        parcel.writeString(this.grade);
    }

    CardModel(Parcel source) {
        this.id = source.readInt();
        this.collectionId = source.readInt();
        this.cardNo = source.readInt();
        this.maxCardNo = source.readInt();
        this.imageUrl = source.readString();
        this.groupName = source.readString();
        this.collectionName = source.readString();
        this.bgColor = source.readString();
        this.cardBackImageUrl = source.readString();
        this.collectionSize = source.readString();
        this.grade = source.readString();
    }
}
