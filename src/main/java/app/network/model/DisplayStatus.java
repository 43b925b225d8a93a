/*
 * Gson model holding only a display, read as a Notice, and its liked flag; a missing liked key
 * reads as false.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;
import app.network.response.Notice;

/* 디스플레이 상태 정보 */
public class DisplayStatus {
    @SerializedName("display")
    private Notice displayModel;

    @SerializedName("liked")
    private boolean liked;

    public DisplayStatus() {

    }

    public Notice getDisplayModel() {
        return displayModel;
    }

    public boolean isLiked() {
        return liked;
    }
}
