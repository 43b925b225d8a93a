/*
 * Holds a user profile copied from a JSON object. init() resets the counters and text fields, and
 * setValues() copies the JSON keys with strict getters. setValues() also replaces an empty name
 * with "-" and derives loginid from the email. It sets introduce, rank and score to fixed values
 * that are not read from the JSON.
 */
package adapter.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUser implements Serializable {

    public void init() {
        id = 0;
        user_follow_cnt = 0;
        user_follower_cnt = 0;
        user_follow = 0;
        email = "";
        name = "";
        picture = "";
        introduce = "";
    }

    /**
     * A missing or mistyped key throws JSONException, which is only printed, so the fields after
     * that key keep their previous values.
     */
    public void setValues(JSONObject json){
        try {
            id = json.getInt("id");
            name = json.getString("name");
            if (name.length() == 0) {
                name = "-";
            }
            email = json.getString("email");
            picture = json.getString("picture");

            user_follow_cnt = json.getInt("user_follow_cnt");
            user_follower_cnt = json.getInt("user_follower_cnt");
            post_bookmark_cnt = json.getInt("post_bookmark_cnt");
            user_follow = json.getInt("user_follow");

            // A fixed text, set the same way for every user whatever the JSON holds.
            introduce = "reviewly 을 소개 합니다.";
            // login id is the local part of the e-mail address
            String[] mail = email.split("@");
            // split drops trailing empty strings, so "@" alone yields an empty array and loginid
            // keeps its old value. "a@b" yields loginid "a", and an email with no "@" becomes the
            // whole loginid.
            if(mail.length != 0){
                loginid = mail[0];
            }

            // rank and score are constants here and do not come from the JSON.
            rank = 0;
            score = 100;
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

     public int id;
     public int view_type;

     public int user_follow_cnt;
     public int user_follower_cnt;
     public int post_bookmark_cnt;
     public int user_follow;
     public int auth_facebook_cnt;

     public String auth_facebook_name;
     public String auth_facebook_picture;
     public String auth_facebook_sns_id;

     public String email;
     public String name;
     public String picture;
     public String introduce;

     public String loginid;
     public int rank;
     public int score;
}
