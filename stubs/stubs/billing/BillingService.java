// Plain stand-in for the store's in-app billing service: it answers unpaid, so no purchase
// completes and nothing is owned unless a test marks it.
package stubs.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingService {
    public interface Listener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    /** Static so that what a test marked survives activity restarts. */
    private static final Set<String> OWNED = new LinkedHashSet<>();

    public BillingService(Context context) {
    }

    /** The store answers unpaid: the listener hears, later on the main looper, that nothing was bought. */
    public void purchase(Activity activity, String sku, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseFinished(sku, false));
    }

    /** The items marked owned; empty unless a test marked one. */
    public List<String> getOwnedItems() {
        synchronized (OWNED) {
            return new ArrayList<>(OWNED);
        }
    }

    /** Only a test calls this, to mark an item owned (or not) as if the store said so. */
    public static void setOwned(String sku, boolean owned) {
        synchronized (OWNED) {
            if (owned) {
                OWNED.add(sku);
            } else {
                OWNED.remove(sku);
            }
        }
    }
}
