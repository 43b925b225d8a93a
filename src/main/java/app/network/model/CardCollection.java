/*
 * Gson model of one card collection: its ID, name, description and image, how many of its cards
 * were collected out of the total, the last purchase date, and its cards. Fields get values only
 * through deserialization, except cards, which setCards can replace.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.List;

/* 컬렉션 단위의 카드 수집정보 */
public class CardCollection {
    @SerializedName("ID")
    private int id;

    @SerializedName("NAME")
    private String name;

    @SerializedName("DESCRIPTION")
    private String description;

    @SerializedName("IMAGE_URL")
    private String imageUrl;

    @SerializedName("COLLECTED_CARD_COUNT")
    private int collectedCardCount;

    @SerializedName("TOTAL_CARD_COUNT")
    private int totalCardCount;

    @SerializedName("LAST_PURCHASED_DATE")
    private String lastPurchasedDate;

    public List<CardModel> getCards() {
        return cards;
    }

    public int getCollectedCardCount() {
        return collectedCardCount;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastPurchasedDate() {
        return lastPurchasedDate;
    }

    public String getName() {
        return name;
    }

    public int getTotalCardCount() {
        return totalCardCount;
    }

    /**
     * Declared below the getters but mapped like the rest; it stays null when the response has no
     * CARDS key.
     */
    @SerializedName("CARDS")
    private List<CardModel> cards;

    public void setCards(List<CardModel> cards) {
        this.cards = cards;
    }
}
