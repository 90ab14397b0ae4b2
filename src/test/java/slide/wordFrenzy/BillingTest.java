package slide.wordFrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.android.vending.billing.BillingStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import slide.wordFrenzy.util.IabResult;
import slide.wordFrenzy.util.Purchase;

public class BillingTest extends AppTestSupport {
    @Test
    public void inventoryListsTheStoresPricesInTheManagersOrder() throws Exception {
        store("coins_8000", "$1.99", "gems_5", "$5.00", "coins_3000", "$0.99", "extra_time", "$0.49");
        launch();
        assertEquals("IABInfo(coins_3000`$0.99`N~coins_8000`$1.99`N~extra_time`$0.49`N)", awaitLog("game", "IABInfo("));
    }

    @Test
    public void withoutAStoreSetupFailsAndNoInventoryIsSent() throws Exception {
        launch();
        awaitLog("iab", "Problem connecting IAB");
        glIdle();
        assertFalse(logs("game").stream().anyMatch(m -> m.startsWith("IABInfo")));
    }

    @Test
    public void anUnpaidPurchaseEndsInError() throws Exception {
        BillingStore store = store("coins_3000", "$0.99");
        launch();
        awaitLog("game", "IABInfo(");
        InAppBillingManager.LaunchPurchase("coins_3000");
        awaitLog("analytics", "&ea=Buy_coins_3000");
        store.checkout(activity);
        awaitLog("game", "IABCallback(Error)");
    }

    @Test
    public void theSignatureCheckHoldsAndAPurchasePastItIsConsumed() throws Exception {
        BillingStore store = store("coins_3000", "$0.99");
        store.setPay(true);
        launch();
        awaitLog("game", "IABInfo(");
        InAppBillingManager.LaunchPurchase("coins_3000");
        Intent paid = store.checkout(activity);
        awaitLog("game", "IABCallback(Error)");

        ShadowLog.clear();
        launch();
        assertEquals("IABInfo(coins_3000`$0.99`N)", awaitLog("game", "IABInfo("));

        InAppBillingManager.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "checked by the test"),
                new Purchase(paid.getStringExtra("INAPP_PURCHASE_DATA")));
        awaitLog("game", "IABCallback(coins_3000)");
    }
}
