/*
 * Gson model of a response carrying a user profile, a list of card collections and a coin count.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;
import app.network.response.UserProfile;

import java.util.List;

public class CollectionResponse {
    @SerializedName("user")
    private UserProfile user;

    @SerializedName("collections")
    private List<CardCollection> collections;

    /**
     * Boxed, so a response without coinsAdded yields null rather than zero.
     */
    @SerializedName("coinsAdded")
    Integer coinsAdded;

    public CollectionResponse() {

    }

    public Integer getCoinsAdded() {
        return coinsAdded;
    }

    public List<CardCollection> getCollections() {
        return collections;
    }

    public UserProfile getUser() {
        return user;
    }

}
