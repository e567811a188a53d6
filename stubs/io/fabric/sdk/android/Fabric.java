// Stand-in for Fabric (not served): starting kits does nothing; no report leaves the machine.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
