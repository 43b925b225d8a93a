/*
 * Holds one post record copied from a JSON object, with public fields that callers read directly.
 * init() puts every JSON-backed field into a blank state, and setValues() overwrites them from the
 * object using strict getters. setValues() also turns register_date into epoch milliseconds in
 * register_date_timestamp. The class is Serializable, but files is transient and is left out of
 * serialized state.
 */
package adapter.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPost implements Serializable {

    /**
     * Sets zero, empty string, 0.0 or a new empty JSONArray for each JSON-backed field, so a post
     * is usable before or without setValues. The Double score fields are null until this method or
     * setValues runs.
     */
    public void init() {
        user_id = 0;
        user_email = "";
        user_name = "";
        user_picture = "";
        product_id = 0;
        product_name = "";
        campaign_id = 0;
        campaign_title = "";
        category_evaluation_1 = 0;
        category_evaluation_1_text = "";
        category_evaluation_2 = 0;
        category_evaluation_2_text = "";
        category_evaluation_3 = 0;
        category_evaluation_3_text = "";
        id = 0;
        brand_id = 0;
        purchase_id = 0;
        major_category_id = 0;
        minor_category_id = 0;
        score_type = 0;
        recommend = 0;
        content = "";
        tag = "";
        sns_type = 0;
        // A new array is made on each call, so posts never share one files array.
        files = new JSONArray();
        publish_link = "";
        score_1 = 0.0;
        score_2 = 0.0;
        score_3 = 0.0;

        post_user_like = 0;
        post_like_cnt = 0;
        post_user_bookmark = 0;
        post_bookmark_cnt = 0;
        post_comment_cnt = 0;

        register_date = "";
    }

    /**
     * Each getter throws JSONException when its key is missing or cannot be converted. The first
     * bad key stops the copy: fields assigned before it hold the new values and those after it
     * keep their old ones.
     */
    public void setValues(JSONObject json) {
        try {
            id = json.getInt("id");
            user_id = json.getInt("user_id");
            product_id = json.getInt("product_id");
            campaign_id = json.getInt("campaign_id");
            brand_id = json.getInt("brand_id");
            purchase_id = json.getInt("purchase_id");
            major_category_id = json.getInt("major_category_id");
            minor_category_id = json.getInt("minor_category_id");
            score_type = json.getInt("score_type");
            recommend = json.getInt("recommend");
            sns_type = json.getInt("sns_type");

            post_user_like = json.getInt("post_user_like");
            post_like_cnt = json.getInt("post_like_cnt");
            post_user_bookmark = json.getInt("post_user_bookmark");
            post_bookmark_cnt = json.getInt("post_bookmark_cnt");
            post_comment_cnt = json.getInt("post_comment_cnt");

            user_email = json.getString("user_email");
            user_name = json.getString("user_name");
            user_picture = json.getString("user_picture");
            product_name = json.getString("product_name");
            campaign_title = json.getString("campaign_title");
            content = json.getString("content");
            tag = json.getString("tag");
            publish_link = json.getString("publish_link");
            register_date = json.getString("register_date");
            // getDouble returns a primitive that is boxed into the Double fields, so once these
            // reads succeed the scores are non-null.
            score_1 = json.getDouble("score_1");
            score_2 = json.getDouble("score_2");
            score_3 = json.getDouble("score_3");
            category_evaluation_1 = json.getInt("category_evaluation_1");
            category_evaluation_2 = json.getInt("category_evaluation_2");
            category_evaluation_3 = json.getInt("category_evaluation_3");
            category_evaluation_1_text = json.getString("category_evaluation_1_text");
            category_evaluation_2_text = json.getString("category_evaluation_2_text");
            category_evaluation_3_text = json.getString("category_evaluation_3_text");
            files = json.getJSONArray("files");

            // The pattern uses 24-hour hours, and parsing uses the default time zone, so the same
            // register_date text can yield different epoch milliseconds on devices set to
            // different zones.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                register_date_timestamp = dateFormat.parse(register_date).getTime();
            } catch (ParseException e) {
                // The RuntimeException is unchecked and is not caught by the JSONException handler
                // below, so an unparsable date reaches the caller after every other field has
                // already been assigned.
                throw new RuntimeException("Failed to parse date: ", e);
            }

        }catch (JSONException e){
            // The error is only printed, and the method returns normally with the object partly
            // filled.
            e.printStackTrace();
        }
    }

    public int id;

     public int user_id;
     public int purchase_id;
     public int product_id;
     public int campaign_id;
     public int brand_id;
     public int major_category_id;
     public int minor_category_id;

     public int score_type;
     public int recommend;
     public int sns_type;

    public int post_user_like;
    public int post_like_cnt;
    public int post_user_bookmark;
    public int post_bookmark_cnt;
    public int post_comment_cnt;

     public String user_email;
     public String user_name;
     public String user_picture;
     public String product_name;
     public String campaign_title;
     public String publish_link;
     public String register_date;

     public String tag;
     public String content;


    /**
     * These are boxed types, so they hold null on a new object until init or setValues assigns
     * them.
     */
    public Double score_1;
    public Double score_2;
    public Double score_3;

     public int category_evaluation_1;
     public int category_evaluation_2;
     public int category_evaluation_3;

     public String category_evaluation_1_text;
     public String category_evaluation_2_text;
     public String category_evaluation_3_text;

     public String empty;
     /**
      * Java serialization skips transient fields, so after deserialization files is null until
      * init or setValues assigns it again.
      */
     public transient JSONArray files;
     /**
      * Epoch milliseconds derived from register_date in setValues; init does not reset it.
      */
     public long register_date_timestamp;
     public int view_type;
}
