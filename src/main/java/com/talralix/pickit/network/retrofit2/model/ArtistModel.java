/*
 * Holds one artist as parsed from JSON, with each field bound to an upper-case key by Gson's
 * SerializedName, and lets it travel between Android components as a Parcelable. Only id,
 * imageUrl, cardCount and bgColor are written to and read back from a parcel, in that order. A
 * copy rebuilt through CREATOR therefore has null groupName, artistName and soundUrls.
 */
package com.talralix.pickit.network.retrofit2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Artist Json Model
 */
public class ArtistModel implements Parcelable {
    @SerializedName("ID")
    private int id;

    @SerializedName("BG_COLOR")
    private String bgColor;

    @SerializedName("IMAGE_URL")
    private String imageUrl;

    @SerializedName("GROUP_NAME")
    private String groupName;

    @SerializedName("ARTIST_NAME")
    private String artistName;

    @SerializedName("CARD_COUNT")
    private int cardCount;

    @SerializedName("SOUND_URLS")
    private ArrayList<String> soundUrls;

    /********** Parcelable **********/

    public ArtistModel(Parcel in) {
        // Reads in the same sequence that writeToParcel writes, because parcel values carry no
        // names. Changing the order on one side alone would read a string where an int was
        // written.
        this.id = in.readInt();
        this.imageUrl = in.readString();
        this.cardCount = in.readInt();
        this.bgColor = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a parcel. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty typed array.
     */
    public static final Creator<ArtistModel> CREATOR = new Creator<ArtistModel>() {
        @Override
        public ArtistModel createFromParcel(Parcel source) {
            return new ArtistModel(source);
        }

        @Override
        public ArtistModel[] newArray(int size) {
            return new ArtistModel[size];
        }
    };

    /**
     * Constructor with the necessary fields
     *
     * @param id           The ID of the artist
     * @param artistName   The name of the artist
     */
    public ArtistModel(int id, String artistName) {
        // Only the ID and name are set, so every other field stays at zero or null and
        // getSoundUrls returns null.
        this.id = id;
        this.artistName = artistName;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getId() {
        return this.id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCardCount() {
        return this.cardCount;
    }

    public ArrayList<String> getSoundUrls() {
        return this.soundUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor above: int, string, int, string.
        dest.writeInt(this.id);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.cardCount);
        dest.writeString(this.bgColor);
    }
}
