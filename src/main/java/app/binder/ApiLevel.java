/*
 * Holds static platform-version checks, and supportsReceiverFlags compares the running SDK_INT
 * against 33 without needing an instance.
 */
package app.binder;

import android.os.Build;

/**
 * Platform checks for the binder helpers.
 */
final class ApiLevel {
    private ApiLevel() {
    }

    // Receiver export flags were added in API 33.
    static boolean supportsReceiverFlags() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
