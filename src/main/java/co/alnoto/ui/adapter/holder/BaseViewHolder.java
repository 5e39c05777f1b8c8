/*
 * Wraps a RecyclerView row view and keeps its own reference to it, so subclasses can bind child
 * views through getRootView().
 */
package co.alnoto.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View rootView;

    public BaseViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    };
}
