/*
 * Holds one card's data as public fields, either reset to empty defaults by init or copied from a
 * JSON object by setValues. Both write the same fields in place. Calling init before setValues
 * therefore leaves known defaults in any field the JSON fails to supply.
 */
package adapter.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCard implements Serializable {
    public int view_type;

    public int owner_id;
    public String user_email;
    public String user_name;

    public int product_id;
    public int brand_id;
    public int purchase_id;

    public String product_name;
    public String product_cover;

    public int id;
    public int score_type;
    public int recommend;
    public String content;
    public String tag;
    public int sns_type;
    public String publish_link;
    public String register_date;
    public long register_date_timestamp;
    /**
     * Boxed, so they stay null until init or setValues assigns them.
     */
    public Double score_1, score_2, score_3;
    public JSONArray files;

    public int product_price;
    public String empty;

    public void init() {

        owner_id = 0;
        user_email = "";
        user_name = "";

        product_id = 0;
        product_name = "";
        id = 0;
        brand_id = 0;
        purchase_id = 0;
        score_type = 0;
        recommend = 0;

        content = "";
        tag = "";
        sns_type = 0;
        publish_link = "";

        score_1 = 0.0;
        score_2 = 0.0;
        score_3 = 0.0;
        register_date = "";

        files = new JSONArray();
    }

    public void setValues(JSONObject data) {

        // Every key is required. The first missing or mistyped key throws, the remaining
        // assignments are skipped, and the exception is only printed. Fields already read keep
        // their new values, and the others keep their previous ones.
        try {

            id = data.getInt("id");

            owner_id = data.getInt("user_id");
            product_id = data.getInt("product_id");
            brand_id = data.getInt("brand_id");
            purchase_id = data.getInt("purchase_id");
            score_type = data.getInt("score_type");
            recommend = data.getInt("recommend");
            sns_type = data.getInt("sns_type");

            user_email = data.getString("user_email");
            user_name = data.getString("user_name");
            product_name = data.getString("product_name");

            content = data.getString("content");
            tag = data.getString("tag");
            publish_link = data.getString("publish_link");
            register_date = data.getString("register_date");
            score_1 = data.getDouble("score_1");
            score_2 = data.getDouble("score_2");
            score_3 = data.getDouble("score_3");
            files = data.getJSONArray("files");

        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
