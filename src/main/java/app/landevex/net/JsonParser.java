package app.landevex.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析: reads top-level values of a JSON reply; a missing value or a malformed reply reads as "".
 */
public class JsonParser {
    private JSONObject json;

    public JsonParser(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = null;
        } catch (NullPointerException e) {
            json = null;
        }
    }

    /**
     * @return the value of key as text, "" when absent
     */
    public String getString(String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
