/*
 * Notice entry parsed by Gson: a message, a background colour kept as an unparsed string, and a
 * like count that reads 0 when absent.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class Notice {

    @SerializedName("BGCOLOR")
    private String bgColor;
    @SerializedName("LIKE_COUNT")
    private int likeCount;
    @SerializedName("MESSAGE")
    private String message;

    public Notice() {
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public String getMessage() {
        return this.message;
    }
}
