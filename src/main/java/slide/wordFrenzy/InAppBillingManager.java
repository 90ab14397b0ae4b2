/*
 * Wraps the in-app billing helper for the game. Init creates the helper and starts its
 * asynchronous setup; once it connects, the fixed SKU list is queried. The inventory is sent to
 * native code as one delimited string, and any consumable that is still owned gets consumed again.
 * A purchase runs through LaunchPurchase, the purchase listener and then the consume listener; a
 * consumable's SKU reaches native code through IABCallbackSafe only after consumption succeeds,
 * and a failed purchase reports "Error". All state is static, so Init must run before
 * LaunchPurchase or handleActivityResult can do anything useful.
 */
package slide.wordFrenzy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import slide.wordFrenzy.util.IabHelper;
import slide.wordFrenzy.util.IabResult;
import slide.wordFrenzy.util.Inventory;
import slide.wordFrenzy.util.Purchase;
import slide.wordFrenzy.util.SkuDetails;

public class InAppBillingManager {
	private static Activity m_activity;
    private static IabHelper mHelper;
	private static String base64EncodedPublicKey = "";
	private static ArrayList<String> m_skus;
	
	public static void Init(Activity activity_) {
    	Log.d("iab", "*** IABSTART ***");
    	m_activity = activity_;
    	
    	// Setup IAB.
        // Assemble the public key in base64EncodedPublicKey.
        base64EncodedPublicKey += "YOUR_LICENSE_KEY_PART_1";
        base64EncodedPublicKey += "YOUR_LICENSE_KEY_PART_2";
        base64EncodedPublicKey += "YOUR_LICENSE_KEY_PART_3";
        mHelper = new IabHelper(m_activity, base64EncodedPublicKey);
        // Every SKU in this list passes the consumable test used in the listeners: a coins_ or
        // hints_ prefix, or extra_time.
        m_skus = new ArrayList<String>();
        m_skus.add("coins_3000");
        m_skus.add("coins_8000");
        m_skus.add("coins_20000");
        m_skus.add("coins_60000");
        m_skus.add("coins_140000");
        m_skus.add("hints_10");
        m_skus.add("hints_45");
        m_skus.add("hints_125");
        m_skus.add("hints_200");
        m_skus.add("extra_time");

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("iab", "Problem connecting IAB: " + result);
                }
                else {
                	Log.d("iab", "Connected IAB");
                	
                    // IAB Connected, hence query the inventory.
                    Log.d("iab", "Querying inventory.");
                    // Passing true asks for item details, which the inventory listener needs in
                    // order to read prices.
                    mHelper.queryInventoryAsync(true, m_skus, mGotInventoryListener);
                }
            }
        });
	}

	public static void Destroy() {
        Log.d("iab", "*** IABSTOP ***");
        
		try {
	        // Once the helper is disposed and nulled, handleActivityResult returns false, so
	        // GameActivity handles results itself. Exceptions from dispose are ignored.
	        if (mHelper != null) mHelper.dispose();
	        mHelper = null;
		} catch (Exception e) {
        }
	}
	
	//-----------------------------------------------------
	//----------------------- BUSINESS --------------------
	//-----------------------------------------------------
	public static void LaunchPurchase(String sku_) {
		try {
			Log.d("iab", "LaunchPurchase: "+sku_);
			GameActivity.AnalyticsRecordEvent("Buy_"+sku_);
			
			// 50 is the request code for the purchase flow, and its result comes back through
			// GameActivity.onActivityResult into handleActivityResult. Calling this before Init
			// throws on the null helper, and the exception is only logged.
			mHelper.launchPurchaseFlow(m_activity, sku_, 50, mPurchaseFinishedListener);
		} catch (Exception e) {
			SlideUtil.LogException("iab", "LaunchPurchase", e);
        }
	}
	
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
    	if(mHelper == null) {
    		// With no helper, either before Init or after Destroy, the result is reported as not
    		// handled.
    		return false;
    	}

    	Log.d("iab", "onActivityResult("+requestCode+","+resultCode+","+data);
    	return mHelper.handleActivityResult(requestCode, resultCode, data);
    }
	
    //-----------------------------------------------------
    //----------------------- CALLBACKS -------------------
    //-----------------------------------------------------
	// Listener that's called when we finish querying the items and subscriptions we own.
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	try {
	            Log.d("iab", "Query inventory finished.");
	
	            if (result.isFailure()) {
	            	Log.d("iab", "Failed to query inventory: " + result);
	                return;
	            } else {
	            	Log.d("iab", "Query inventory was successful.");

	            	String iabInfo = "";
	        		// Each SKU that has details adds "sku`price`owned~", for example
	        		// hints_10`$0.99`N~. SKUs without details are left out of the string.
	        		for(String sku : m_skus) {
	                    // Report each known item; consumables still owned are consumed again.
	            		if(inventory.hasDetails(sku)) {
		                	SkuDetails details = inventory.getSkuDetails(sku);
		                    iabInfo += sku + "`" + details.getPrice() + "`" + (inventory.hasPurchase(sku) ? "Y" : "N") + "~";
		                    
		                    if( (sku.startsWith("coins_") || sku.startsWith("hints_") || sku.equals("extra_time"))
		                    	&& inventory.hasPurchase(sku) ) {
		                        Log.d("iab", "EXTRA CONSUME "+sku);
					            // The SKU reaches native code only when mConsumeFinishedListener
					            // sees success, so an item that is owned but not yet consumed is
					            // granted at that point.
					            mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
		                    }	            				
	            		}
	        		}
	        		
	        		iabInfo = SlideUtil.TextRemoveChars(iabInfo, 1);
	        		Log.d("iab", "send "+iabInfo);
	        		
	        		// Called directly on the listener's thread, unlike IABCallback, which is
	        		// queued on the GL thread.
	        		IABInfo(iabInfo);
	            }
        	} catch (Exception e) {
    			// If an exception occurs, native code receives no IABInfo for this query.
    			SlideUtil.LogException("iab", "onQueryInventoryFinished", e);
            }
        }
    };
	
    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	// A missing purchase or a missing SKU counts as an error whatever the result says.
        	if(purchase == null || purchase.getSku() == null) {
	        	IABCallbackSafe("Error");
        		return;
        	}
        	
        	String sku = purchase.getSku();
            Log.d("iab", "Purchase finished: " + result + ", purchase: " + sku);
            if (result.isSuccess()) {
                Log.d("iab", "Purchase successful.");
                
                // Consumables are consumed first, and native code learns of them only from the
                // consume listener. Other SKUs are reported at once; none of m_skus reach that
                // branch, but LaunchPurchase accepts any SKU.
                if(sku.startsWith("coins_") || sku.startsWith("hints_") || sku.equals("extra_time")) {
		            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else {
                	IABCallbackSafe(sku);
                }
            }
            else {
                Log.d("iab", "Purchase failed.");
                IABCallbackSafe("Error");
            }
        }
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("iab", "Consumption finished. Purchase: " + purchase.getSku() + ", result: " + result.isSuccess());

            // A failed consume reports nothing to native code. The item stays owned until the next
            // inventory query consumes it.
            if (result.isSuccess()) {
            	IABCallbackSafe(purchase.getSku());
            }
        }
    };
	
	public static native void IABInfo(String iabInfo);
	public static native void IABCallback(String sku_);
	/**
	 * Moves the billing callback onto the GL thread; if there is no GL view, the callback is
	 * dropped.
	 */
	static void IABCallbackSafe(final String sku_) {
		if(SlideUtil.mGLView != null) {
			SlideUtil.mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					IABCallback(sku_);
				}
			});
		}
	}
}
