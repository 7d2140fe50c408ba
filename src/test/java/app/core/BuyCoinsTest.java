/*
 * Drives the coin shop through Play in-app billing with Robolectric. It checks the toast shown
 * when no billing service binds, and the full buy, verify and consume flow against a recording
 * billing service. It also checks that the main screen forwards purchase results to the backend.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.cylalor.getlikes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIn;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest extends NetworkTestBase {
    /**
     * The purchase JSON that Play returns. Its purchaseToken is what the consume call must receive
     * later.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1234\",\"packageName\":\"com.cylalor.getlikes\","
            + "\"productId\":\"coins_500\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
            + "\"developerPayload\":\"\",\"purchaseToken\":\"token-42\"}";

    /**
     * Expects exactly three coin packs in the list and taps the first one.
     */
    private static void buyFirstPack(BuyCoinsActivity activity) {
        ListView packs = (ListView)activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        assertEquals(3, packs.getAdapter().getCount());
        packs.performItemClick(null, 0, 0);
    }

    @Test
    public void withoutPlayStoreBillingIsUnavailable() throws Exception {
        buyFirstPack(Robolectric.setupActivity(BuyCoinsActivity.class));
        assertEquals("In-app billing is unavailable.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the result intent Play delivers after a purchase. A RESPONSE_CODE of 0 means success.
     */
    private static Intent purchaseResult() {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
    }

    @Test
    public void aPurchaseIsVerifiedThenConsumed() throws Exception {
        List<String> calls = new ArrayList<String>();
        // Records each billing call as a string, so the test can assert both the order and the
        // arguments.
        IInAppBillingService.Stub playStore = new IInAppBillingService.Stub() {
            public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
                calls.add("buy " + sku);
                Bundle bundle = new Bundle();
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }

            public int consumePurchase(int version, String packageName, String token) {
                calls.add("consume " + token);
                return 0;
            }
        };
        // Makes the Play billing bind intent resolve to the recording service above.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), playStore);
        BuyCoinsActivity activity = Robolectric.setupActivity(BuyCoinsActivity.class);
        // Idles the main looper so the service connection is delivered before the pack is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        buyFirstPack(activity);
        // Tapping the first pack requests the coins_100 SKU and nothing else.
        assertEquals("[buy coins_100]", calls.toString());

        // Request code 1001 is the one under which the activity expects purchase results. Both the
        // raw purchase data and the signature must reach the backend.
        NetworkStandIn.Recorded request = backendRequestOf(() -> activity.onActivityResult(1001, Activity.RESULT_OK, purchaseResult()));
        assertTrue(request.fields.values().containsAll(java.util.Arrays.asList(PURCHASE, "c2lnbmF0dXJl")));
        // Consuming runs only after the backend answers, so the test waits for the second recorded
        // call.
        waitFor(() -> calls.size() == 2);
        assertEquals("consume token-42", calls.get(1));
    }

    @Test
    public void mainScreenSendsAPurchaseForVerification() throws Exception {
        MainActivity2 main = openMainScreen(signIn("jane.public", "sunny-day-7", true));
        NetworkStandIn.Recorded request = backendRequestOf(() -> main.onActivityResult(1001, Activity.RESULT_OK, purchaseResult()));
        assertTrue(request.fields.containsValue(PURCHASE));
        // A cancelled result with the same extras must not send anything to the backend.
        main.onActivityResult(1001, Activity.RESULT_CANCELED, purchaseResult());
        waitForQuiet();
        assertEquals(1, server.backendRequests().size());
    }
}
