/*
 * Holds one card pack as Gson builds it from JSON, with each field tied to an upper-case key
 * through @SerializedName (only cards uses a lower-case key). It travels between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order, including the nested CardModel list, or every field after a
 * mismatch is read wrongly. After creation only the remaining seconds and the card list can be
 * changed. getTimeLeftString turns the remaining seconds into a countdown label.
 */
package com.talralix.pickit.network.retrofit2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.ui.DateFormatter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PackModel implements Parcelable {

    // Parcelable
    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is a contract with the Parcel constructor: the ints, strings and the long go
        // out in the sequence the constructor reads them, so a new field must be added at the same
        // position in both.
        dest.writeInt(id);
        dest.writeInt(collectionId);
        dest.writeString(imageUrl);
        dest.writeInt(cardCount);
        dest.writeInt(coinPrice);
        dest.writeString(collectionName);
        dest.writeString(collectionDescription);
        dest.writeString(bgColor);
        dest.writeString(bgColorEnd);
        dest.writeString(textColor);
        dest.writeLong(availableSeconds);
        dest.writeInt(version);
        dest.writeString(groupName);
        // The card list goes last as a typed list, so the constructor can rebuild it with
        // CardModel.CREATOR.
        dest.writeTypedList(cards);
    }

    public static final Parcelable.Creator<PackModel> CREATOR = new Parcelable.Creator<PackModel>() {
        @Override
        public PackModel createFromParcel(final Parcel in) {
            return new PackModel(in);
        }

        @Override
        public PackModel[] newArray(final int size) {
            return new PackModel[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; CREATOR calls this for each
     * unparceled pack.
     */
    public PackModel(final Parcel in) {
        id = in.readInt();
        collectionId = in.readInt();
        imageUrl = in.readString();
        cardCount = in.readInt();
        coinPrice = in.readInt();
        collectionName = in.readString();
        collectionDescription = in.readString();
        bgColor = in.readString();
        bgColorEnd = in.readString();
        textColor = in.readString();
        availableSeconds = in.readLong();
        version = in.readInt();
        groupName = in.readString();
        cards = in.createTypedArrayList(CardModel.CREATOR);
    }

    @SerializedName("ID")
    private int id;

    @SerializedName("COLLECTION_ID")
    private int collectionId;

    @SerializedName("IMAGE_URL")
    private String imageUrl;

    @SerializedName("CARD_COUNT")
    private int cardCount;

    @SerializedName("COIN_PRICE")
    private int coinPrice;

    @SerializedName("COLLECTION_NAME")
    private String collectionName;

    @SerializedName("COLLECTION_DESCRIPTION")
    private String collectionDescription;

    @SerializedName("BG_COLOR")
    private String bgColor;

    @SerializedName("BG_COLOR_END")
    private String bgColorEnd;

    @SerializedName("TEXT_COLOR")
    private String textColor;

    @SerializedName("AVAILABLE_SECONDS")
    private long availableSeconds;

    @SerializedName("VERSION")
    private int version;

    @SerializedName("GROUP_NAME")
    private String groupName;

    /**
     * Unlike the other fields this one has package access and a lower-case JSON key, and it is the
     * only nested list, which Gson fills with CardModel entries.
     */
    @SerializedName("cards")
    ArrayList<CardModel> cards;

    public long getAvailableSeconds() {
        return availableSeconds;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgColorEnd() {
        return bgColorEnd;
    }

    public int getCardCount() {
        return cardCount;
    }

    public ArrayList<CardModel> getCards() {
        return cards;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public String getCollectionDescription() {
        return collectionDescription;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Builds a countdown label from availableSeconds. TimeUnit.convert truncates, so days counts
     * whole days: 200000 s is 2 days 7 h and gives "2 days". Below two days the label takes a
     * clock form, and hours is the total number of whole hours, up to 47. For 90000 s hours is 25,
     * so the label is "25:" followed by the formatter's text. Under one hour, for example 1800 s,
     * the formatter's text is returned alone.
     */
    public String getTimeLeftString() {
        int days = (int)TimeUnit.DAYS.convert(availableSeconds, TimeUnit.SECONDS);
        if (days >= 2) {
            return days + " days";
        } else {
            int hours = (int)TimeUnit.HOURS.convert(availableSeconds, TimeUnit.SECONDS);
            // Only mm:ss is taken from the formatter, and the hours come from the line above.
            String hhmmss = DateFormatter.minutesSeconds(availableSeconds * 1000);
            if (hours >= 1) {
                return hours + ":" + hhmmss;
            } else {
                return hhmmss;
            }
        }
    }

    public int getVersion() {
        return version;
    }

    /**
     * Lets callers update the remaining time; getTimeLeftString reads this field on every call, so
     * the label follows the new value.
     */
    public void setAvailableSeconds(long availableSeconds) {
        this.availableSeconds = availableSeconds;
    }

    public void setCards(ArrayList<CardModel> cards) {
        this.cards = cards;
    }

    /**
     * Builds a pack holding only an id; every other field keeps its Java default and cards is
     * null. The Integer is unboxed, so passing null throws a NullPointerException.
     */
    public PackModel(Integer id) {
        this.id = id;
    }

}
