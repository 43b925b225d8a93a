/*
 * Holds name, email, tel and message values under lowercase JSON keys; with no setters, the values
 * can only come from Gson or stay null.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class ContactRequest {
    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("tel")
    private String tel;

    @SerializedName("message")
    private String message;

    public ContactRequest() {
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
