/*
 * One card listing in the market, parsed by Gson from upper-case JSON keys: price figures,
 * collection details, image URLs, and the id and status of a linked trade record. Every numeric
 * field is a primitive int, so a key missing from the reply reads as 0. getDisplayName picks the
 * label for the card, and groupName is the only field code can change after parsing.
 */
package app.network.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MarketCard {

    @SerializedName("CARD_BACK_IMAGE_URL")
    private String cardBackImageUrl;
    @SerializedName("CARD_NO")
    private int cardNo;
    @SerializedName("COIN_PRICE")
    private int coinPrice;
    @SerializedName("COLLECTION_DESCRIPTION")
    private String collectionDescription;
    @SerializedName("COLLECTION_ID")
    private int collectionId;
    @SerializedName("COLLECTION_NAME")
    private String collectionName;
    @SerializedName("COUNT")
    private int count;
    @SerializedName("GRADE")
    private int grade;
    @SerializedName("GROUP_NAME")
    private String groupName;
    @SerializedName("ID")
    private int id;
    @SerializedName("LOWEST_ASK")
    private int lowestAsk;
    @SerializedName("MAX_CARD_NO")
    private int maxCardNo;
    @SerializedName("NAME")
    private String name;
    @SerializedName("THUMB_IMAGE_URL")
    private String thumbImageUrl;
    @SerializedName("TRADE_HISTORY_ID")
    private int tradeHistoryId;
    @SerializedName("TRADE_HISTORY_STATUS")
    private int tradeHistoryStatus;

    public MarketCard() {
    }

    public String getCardBackImageUrl() {
        return this.cardBackImageUrl;
    }

    public int getCardNo() {
        return this.cardNo;
    }

    public int getCoinPrice() {
        return this.coinPrice;
    }

    public String getCollectionDescription() {
        return this.collectionDescription;
    }

    public int getCollectionId() {
        return this.collectionId;
    }

    public String getCollectionName() {
        return this.collectionName;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * The card's own NAME wins. When it is null or empty, the collection name is used; for
     * example, NAME "" with COLLECTION_NAME "Spring" returns "Spring". If both are missing, the
     * result is null.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(this.name) ? this.collectionName : this.name;
    }

    public int getGrade() {
        return this.grade;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getId() {
        return this.id;
    }

    public int getLowestAsk() {
        return this.lowestAsk;
    }

    public int getMaxCardNo() {
        return this.maxCardNo;
    }

    public String getThumbImageUrl() {
        return this.thumbImageUrl;
    }

    public int getTradeHistoryId() {
        return this.tradeHistoryId;
    }

    public int getTradeHistoryStatus() {
        return this.tradeHistoryStatus;
    }

    /**
     * Overwrites the parsed GROUP_NAME value, so callers can assign grouping after the reply is
     * read.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
