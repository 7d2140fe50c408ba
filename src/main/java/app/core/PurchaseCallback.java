/*
 * Reports the backend's verdict on a purchase to the billing manager. A success consumes the
 * purchase data through the billing manager. A failure of the request, or an exception thrown
 * while consuming, becomes a long toast that starts with "Purchase failed: ".
 */
package app.core;

import android.widget.Toast;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

/**
 * After the server verified a purchase it is consumed; a failure is shown.
 */
public final class PurchaseCallback implements GetLikesAPI.ResponseCallback {
    private final BillingManager billingManager;
    private final String purchaseData;
    private final String signature;

    public PurchaseCallback(BillingManager billingManager, String purchaseData, String signature) {
        this.billingManager = billingManager;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // With no billing service bound there is nothing to consume through, so the answer is
        // dropped without any message.
        if (billingManager.service == null)
            return;
        try {
            billingManager.consume(purchaseData);
        } catch (Exception e) {
            showError(e.toString());
        }
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
        // The body's "message" wins over the throwable. A body without that key, or no body and no
        // throwable, gives "Unknown Error".
        showError(response != null ? response.optString("message", "Unknown Error")
                : error != null ? error.toString() : "Unknown Error");
    }

    private void showError(String message) {
        Toast.makeText(billingManager.context, "Purchase failed: " + message, Toast.LENGTH_LONG).show();
    }
}
