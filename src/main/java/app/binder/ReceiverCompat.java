/*
 * Wraps receiver registration so one call works across API levels. Where ApiLevel reports
 * receiver-flag support, the three-argument registerReceiver is used with RECEIVER_EXPORTED;
 * otherwise the two-argument form is used.
 */
package app.binder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public final class ReceiverCompat extends ContextCompat {
    /**
     * Registers the receiver, passing the exported flag where receiver flags are supported.
     */
    @Deprecated
    public static Intent attachReceiver(final Context context, final BroadcastReceiver receiver, final IntentFilter filter) {

        // Returns what registerReceiver returns: the current sticky intent matching the filter, or
        // null.
        if (ApiLevel.supportsReceiverFlags()) {
            return context.registerReceiver(receiver, filter, ApiLevel.supportsReceiverFlags() ?
                    Context.RECEIVER_EXPORTED :
                    0);
        } else {
            return context.registerReceiver(receiver, filter);
        }
    }
}
