// Stand-in for the ad SDK's crash reporter (ads are not rebuilt here): it keeps each report in
// memory instead of sending it.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ra0 {
    private static final ra0 instance = new ra0();

    /** Each report as "where: throwable". */
    public final List<String> reports = new ArrayList<>();

    /**
     * The context is ignored, and every call gives the same shared instance.
     */
    public static ra0 c(Context context) {
        return instance;
    }

    public void a(Throwable throwable, String where) {
        reports.add(where + ": " + throwable);
    }
}
