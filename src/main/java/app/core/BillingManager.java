/*
 * Keeps one process-wide holder of the Play in-app billing service, which is bound through its
 * serviceConnection. The connection's callbacks set and clear service, so buy reports the service
 * as unavailable while it is unbound, and consume needs a bound service. A purchase starts in buy
 * and its result returns to the calling activity. consume then spends that purchase's token.
 */
package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

/**
 * Holds the Play Store billing service while the activities keep it bound.
 */
public final class BillingManager {
    private static BillingManager instance;
    public Context context;
    public IInAppBillingService service;
    public ServiceConnection serviceConnection = new BillingConnection();

    private BillingManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance around the application context, so passing an activity
     * does not hold that activity; later calls ignore their argument.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts the Play Store purchase of a product; the activity gets its result as request 1001.
     */
    public void buy(Activity activity, String productId) {
        if (service == null) {
            Toast.makeText(activity, "In-app billing is unavailable.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Uses billing API version 3 and product type inapp. The returned bundle's BUY_INTENT
            // entry holds the Play purchase screen.
            Bundle buyIntent = service.getBuyIntent(3, context.getPackageName(), productId, "inapp", "");
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Consumes a verified purchase, so that the product can be bought again.
     */
    public void consume(String purchaseData) throws Exception {
        // Parses the purchase JSON for its purchaseToken. Malformed data throws JSONException, and
        // a null service throws NullPointerException.
        service.consumePurchase(3, context.getPackageName(), new JSONObject(purchaseData).getString("purchaseToken"));
    }

    final class BillingConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
