package slide.wordFrenzy.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in JSON: the product bought and the token that consumes it.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId", null);
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
