/*
 * Hosts the coin-purchase screen and keeps the in-app billing service bound while it exists.
 * onCreate binds the shared BillingManager's connection, and onDestroy unbinds it once a service
 * was obtained. When the purchase flow returns successfully, onActivityResult sends the purchase
 * data and its signature to the backend, and a PurchaseCallback handles the reply.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalor.getlikes.api.GetLikesAPI;

public class BuyCoinsActivity extends CoinBalanceActivity {

    /**
     * SingleFragmentActivity adds this fragment only when its container is still empty.
     */
    @Override
    protected final BaseFragment createFragment() {
        return new BuyCoinsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind goes through BillingManager's own context and connection, so onDestroy must
        // unbind with the same two objects.
        BillingManager billingManager = BillingManager.getInstance(this);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        billingManager.context.bindService(serviceIntent, billingManager.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager billingManager = BillingManager.getInstance(this);
        // A non-null service field is taken as the sign that the bind connected.
        if (billingManager.service != null)
            billingManager.context.unbindService(billingManager.serviceConnection);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the in-app purchase flow
        if (requestCode == 1001) {
            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String purchaseSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Only a successful flow is forwarded; the callback receives the manager and both
            // strings.
            if (resultCode == RESULT_OK) {
                final BillingManager bm = BillingManager.getInstance(this);
                GetLikesAPI.getInstance(bm.context).sendRequest(purchaseData, purchaseSignature, new PurchaseCallback(bm, purchaseData, purchaseSignature));
            }
        }
    }
}
