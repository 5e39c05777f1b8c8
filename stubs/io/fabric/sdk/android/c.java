// Stand-in for Fabric's entry point (io.fabric.sdk.android.Fabric, called by the app under its shrunk name c),
// which no registry serves: it starts no kit and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class c {
    public static void a(Context context, Object... kits) {
    }
}
