/*
 * Click handler that removes the clicked view from the activity's decor view; it lets one tap
 * dismiss the full-screen replay overlay.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

final class RemoveViewClickListener implements View.OnClickListener {
    final Activity activity;
    RemoveViewClickListener(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ((ViewGroup) this.activity.getWindow().getDecorView()).removeView(v);
    }
}
