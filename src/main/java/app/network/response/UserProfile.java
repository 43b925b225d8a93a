/*
 * User profile data bound by Gson to keys such as "user_id" and "coin", and also constructible in
 * code from just an id and a coin count. Setters exist for coin, email, message and name. The id,
 * picture and tel come only from the constructor or the JSON.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("coin")
    private int coin;
    @SerializedName("email")
    private String email;
    @SerializedName("user_id")
    private int id;
    @SerializedName("message")
    private String message;
    @SerializedName("name")
    private String name;
    @SerializedName("picture")
    private String picture;
    @SerializedName("tel")
    private String tel;

    /**
     * Only id and coin are set here; email, message, name, picture and tel stay null.
     */
    public UserProfile(int id, int coin) {
        this.id = id;
        this.coin = coin;
    }

    public int getCoin() {
        return this.coin;
    }

    public String getEmail() {
        return this.email;
    }

    public int getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public String getName() {
        return this.name;
    }

    public String getPicture() {
        return this.picture;
    }

    public String getTel() {
        return this.tel;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }
}
