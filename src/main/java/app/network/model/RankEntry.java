/*
 * Gson model of one ranking row: user ID, rank, card count and card points, plus name, picture and
 * message, all read from uppercase JSON keys. Only getters exist, so absent numeric keys read as
 * zero and absent text keys as null.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

/* 사용자 랭킹정보 */
public class RankEntry {
    @SerializedName("USER_ID")
    private int userId;

    @SerializedName("RANK")
    private int rank;

    @SerializedName("CARD_COUNT")
    private int cardCount;

    @SerializedName("CARD_POINT")
    private int cardPoint;

    @SerializedName("NAME")
    private String name;

    @SerializedName("PICTURE")
    private String picture;

    @SerializedName("MESSAGE")
    private String message;

    public int getCardCount() {
        return cardCount;
    }

    public int getCardPoint() {
        return cardPoint;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getRank() {
        return rank;
    }

    public int getUserId() {
        return userId;
    }
}
