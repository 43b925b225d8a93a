/*
 * Holds the parsed reply of a card-issuing call. Gson fills each field from the JSON key in its
 * annotation, and callers read the fields through the getters. A key missing from the reply leaves
 * its field null.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.ArrayList;

public class CardIssueResponse {

    @SerializedName("card")
    CardModel card;
    @SerializedName("coinsAdded")
    Integer coinsAdded;
    @SerializedName("issued_cards")
    ArrayList<IssuedCard> issuedCards;
    @SerializedName("trade_history")
    TradeHistory tradeHistory;

    public CardIssueResponse() {
    }

    public CardModel getCard() {
        return this.card;
    }

    public Integer getCoinsAdded() {
        return this.coinsAdded;
    }

    public TradeHistory getHistory() {
        return this.tradeHistory;
    }

    public ArrayList<IssuedCard> getIssuedCards() {
        return this.issuedCards;
    }

    /**
     * The getter and setter drop the "trade" prefix but work on the field bound to
     * "trade_history". The setter lets later code swap in another record after parsing.
     */
    public void setHistory(TradeHistory tradeHistory) {
        this.tradeHistory = tradeHistory;
    }
}
