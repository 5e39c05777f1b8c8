/*
 * Lets the user reorder the saved quick tags and commits the result only on Done. onCreate fetches
 * the QuickTagManager, and onCreateView loads its tags into a QuickTagSettingAdapter shown in a
 * RecyclerView. An ItemTouchHelper driven by QuickTagTouchCallback moves rows within that adapter.
 * Dragging starts when a row holder reports a click through onHolderClicked, since long-press drag
 * is turned off. Done saves adapter.getTags() through the manager, while the back arrow and the
 * system back key leave without saving, so any reordering is discarded.
 */
package co.alnoto.ui.fragment;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.listener.SelectionListener;
import co.alnoto.listener.ViewHolderListener;
import co.alnoto.manager.QuickTagManager;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.adapter.QuickTagSettingAdapter;
import co.alnoto.util.KeyboardUtils;

import java.util.ArrayList;

/**
 * Manages the settings fragment for the quick tags.
 */
public class QuickTagFragment extends BaseFragment implements ViewHolderListener {

    // Quick tag adapter
    private QuickTagSettingAdapter adapter;

    // To drag/drop items on the list
    private ItemTouchHelper touchHelper;

    // Helper that allows to manage Quick tags data.
    private QuickTagManager quickTagStore;

    // List UI
    private RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched once per fragment; both the initial load in onCreateView and the Done listener
        // use this instance.
        quickTagStore = QuickTagManager.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quicktag, container, false);
        ((MainActivity) getActivity()).updateLockState(true);

        // The Done listener reads the adapter at click time, after onCreateView has assigned it
        // below, so it saves the order currently on screen.
        setupHeader(rootView, getString(R.string.setting_quicktag_title),
                createBackListener(), getString(R.string.done),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save current list
                        ArrayList<String> newTags = adapter.getTags();
                        // saveAll receives the whole list in the order the user left it in the
                        // adapter.
                        quickTagStore.saveAll(newTags);

                        // Hide keyboard and back
                        KeyboardUtils.hideKeyboard(v);
                        goBack();
                    }
                });

        ButterKnife.bind(this, rootView);

        // Read Quicktags and prepare RecycleView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.f_quicktag_recyclerview);
        // The fragment passes itself as ViewHolderListener so row clicks come back to
        // onHolderClicked.
        adapter = new QuickTagSettingAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that item changes do not alter its own size, so moving rows needs
        // no relayout of the list bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The adapter starts with the manager's stored tags and remains the only working copy
        // until Done is pressed.
        adapter.setTags(quickTagStore.getQuickTags(false));

        // Touch helper
        QuickTagTouchCallback callback = new QuickTagTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        // Hooks the helper's touch handling into this list; startDrag in onHolderClicked depends
        // on this attachment.
        touchHelper.attachToRecyclerView(recyclerView);

        return rootView;
    }


    /**
     * Returns the listener for the back button
     *
     * @return The listener
     */
    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        };
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled, so nothing else reacts to it; unsaved
        // edits are dropped.
        goBack();

        return true;
    }

    @Override
    public void onHolderClicked(RecyclerView.ViewHolder holder) {
        // Manual drag start, which replaces the long-press drag that the callback disables.
        touchHelper.startDrag(holder);
    }


    /**
     * ItemTouchHelper implementation, that manages the drag/drop for the quick tags list.
     */
    public class QuickTagTouchCallback extends ItemTouchHelper.Callback {
        /**
         * Refers to the same adapter instance that onCreateView passes in.
         */
        private final QuickTagSettingAdapter adapter;

        public QuickTagTouchCallback(QuickTagSettingAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long press is off so drags begin only from onHolderClicked.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Returning false keeps the helper from starting swipes from touch.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can be dragged vertically only.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // A move across view types is refused, and returning false leaves the dragged item
            // where it is.
            if (source.getItemViewType() != target.getItemViewType())
                return false;

            // Positions are read at each move, so successive moves see updated positions. For
            // example, dragging row 2 above row 0 calls moveItem(2, 1) and then moveItem(1, 0).
            adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // removeItem takes the holder's current adapter position.
            adapter.removeItem(viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Opacity falls with horizontal travel: a 400 px wide row moved 100 px gets alpha
                // 1 - 100/400 = 0.75, reaching 0 at a full width.
                final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {
                // Drags and other states use the default drawing, which translates the view.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The holder gets onSelectionStart only when a drag or swipe begins; the matching end
            // is signalled in clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof SelectionListener) {
                    SelectionListener selectionListener = (SelectionListener) viewHolder;
                    selectionListener.onSelectionStart();
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores the opacity lowered in onChildDraw so a reused view does not stay faded.
            viewHolder.itemView.setAlpha(1.0f);

            if (viewHolder instanceof SelectionListener) {
                SelectionListener selectionListener = (SelectionListener) viewHolder;
                // Pairs with onSelectionStart so the holder can undo its selected look.
                selectionListener.onSelectionEnd();
            }
        }

    }

}
