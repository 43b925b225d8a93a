/*
 * Market listing reply: the card list, a boxed coin count and three per-user totals. The totals
 * are primitive ints read from upper-case keys, so a missing total shows as 0, while a missing
 * coinsAdded shows as null.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MarketCardsResponse {

    @SerializedName("cards")
    ArrayList<MarketCard> cards;
    @SerializedName("coinsAdded")
    Integer coinsAdded;
    @SerializedName("COUNT_MY_CARDS")
    private int countMyCards;
    @SerializedName("COUNT_MY_ONSALE")
    private int countMyOnSale;
    @SerializedName("COUNT_MY_SOLDOUT")
    private int countMySoldout;

    public MarketCardsResponse() {
    }

    public ArrayList<MarketCard> getCards() {
        return this.cards;
    }

    public Integer getCoinsAdded() {
        return this.coinsAdded;
    }

    public int getCountMyCards() {
        return this.countMyCards;
    }

    public int getCountMyOnSale() {
        return this.countMyOnSale;
    }

    public int getCountMySoldout() {
        return this.countMySoldout;
    }
}
