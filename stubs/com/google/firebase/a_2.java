// Stand-in for FirebaseApp (called by the app under its shrunk name a_2), which no registry serves:
// initialising it sets nothing up.
package com.google.firebase;

import android.content.Context;

public final class a_2 {
    public static void a(Context context) {
    }
}
