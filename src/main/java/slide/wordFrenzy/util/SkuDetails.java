package slide.wordFrenzy.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store describes them in JSON.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
