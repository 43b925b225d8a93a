/*
 * Holds one comment's data, reset by init or filled from JSON by setValues, which also turns
 * register_date into a millisecond timestamp.
 */
package adapter.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class DataComment implements Serializable {

    public int user_id;
    public String user_name;
    public String user_picture;
    public String user_email;

    public int id;
    public int post_id;
    public int share_type;
    public String content;

    public String share_link;
    public String register_date;
    public long register_date_timestamp;

    /**
     * Boxed and untouched by init, so it stays null until something assigns it.
     */
    public Integer view_type;

    public void init() {

        user_id = 0;
        user_email = "";
        user_name = "";
        user_picture = "";

        id = 0;
        post_id = 0;
        share_type = 0;
        content = "";

        share_link = "";
        register_date = "";
    }

    public void setValues(JSONObject data) {

        try {
            user_id = data.getInt("user_id");
            user_email = data.getString("user_email");
            user_name = data.getString("user_name");
            user_picture = data.getString("user_picture");

            id = data.getInt("id");

            post_id = data.getInt("post_id");
            share_type = data.getInt("share_type");
            content = data.getString("content");
            register_date = data.getString("register_date");

            // The pattern is read in the device's default time zone, so the same string gives
            // different timestamps on devices set to different zones.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                register_date_timestamp = sdf.parse(register_date).getTime();
            } catch (ParseException ex) {
                // A bad date is not swallowed like a JSON error. The RuntimeException escapes the
                // outer catch and reaches the caller, after all the other fields have been set.
                throw new RuntimeException("Failed to parse date: ", ex);
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
