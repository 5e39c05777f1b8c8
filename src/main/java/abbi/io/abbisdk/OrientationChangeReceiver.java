package abbi.io.abbisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public final class OrientationChangeReceiver extends BroadcastReceiver {

    public OrientationChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reload runs 200 ms later on the looper of the thread that received the broadcast.
        new Handler().postDelayed(new OrientationChangeTask(this), 200);
    }
}
