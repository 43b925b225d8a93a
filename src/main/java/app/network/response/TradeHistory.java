/*
 * Trade record parsed by Gson: the issued card it refers to, its coin price, the seller and a
 * status code. The status code is meant to match one of the three constants.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class TradeHistory {

    /**
     * The status codes run from 0 to 2. A record without a STATUS key keeps the int default 0, so
     * it reads as on sale.
     */
    public static final int TRADE_HISTORY_MODEL_STATUS_DELETED = 2;
    public static final int TRADE_HISTORY_MODEL_STATUS_ON_SALE = 0;
    public static final int TRADE_HISTORY_MODEL_STATUS_SOLDOUT = 1;
    @SerializedName("CARD_ISSUED_ID")
    private int cardIssuedId;
    @SerializedName("COIN_PRICE")
    private int coinPrice;
    @SerializedName("ID")
    private int id;
    @SerializedName("SELLER_USER_ID")
    private int sellerUserId;
    @SerializedName("STATUS")
    private int status;

    public TradeHistory() {
    }

    public int getCardIssuedId() {
        return this.cardIssuedId;
    }

    public int getCoinPrice() {
        return this.coinPrice;
    }

    public int getId() {
        return this.id;
    }

    public int getSellerUserId() {
        return this.sellerUserId;
    }

    public int getStatus() {
        return this.status;
    }
}
