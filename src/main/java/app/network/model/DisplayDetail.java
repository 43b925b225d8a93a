/*
 * Gson model of a display's detail: a user profile, the display read as a Notice, a liked flag,
 * its objects and a coin count.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;
import app.network.response.Notice;
import app.network.response.UserProfile;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;

import java.util.ArrayList;

/* 디스플레이 상세정보 */
public class DisplayDetail {
    @SerializedName("user")
    private UserProfile userModel;

    @SerializedName("display")
    private Notice displayModel;

    /**
     * A missing liked key leaves false, the same as an explicit false.
     */
    @SerializedName("liked")
    private boolean liked;

    @SerializedName("objects")
    private ArrayList<UserDisplayObject> objects;

    /**
     * Boxed, so null means the key was absent rather than zero.
     */
    @SerializedName("coinsAdded")
    Integer coinsAdded;

    public DisplayDetail() {

    }

    public Integer getCoinsAdded() {
        return coinsAdded;
    }

    public Notice getDisplayModel() {
        return displayModel;
    }

    public ArrayList<UserDisplayObject> getObjects() {
        return objects;
    }

    public UserProfile getUserModel() {
        return userModel;
    }

    public boolean isLiked() {
        return liked;
    }
}
