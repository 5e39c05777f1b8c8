/*
 * Shows the resources whose isTerminated is true in a four-column grid, and lets the user delete
 * or restore all of them or a chosen selection behind a progress dialog. Data arrives through
 * sticky EventBus events while the fragment is started: an ItemKey switches the repository, purges
 * expired trash and refills the grid through collectDeleted and showResources. showResources also
 * sets the empty state and buttons and posts a sticky ResourceList. A touch listener on the
 * RecyclerView turns taps, double taps, long presses, horizontal drags and two-finger pinches into
 * opening a details fragment or changing the selection, and updateBottomBar slides the selection
 * bar in or out by selected count. The shared progressDialog field keeps a new delete or restore
 * from starting while one is running.
 */
package co.alnoto.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.event.CountHolder;
import co.alnoto.event.ItemKey;
import co.alnoto.event.ResourceList;
import co.alnoto.event.ScrollState;
import co.alnoto.event.SelectableView;
import co.alnoto.manager.TrashManager;
import co.alnoto.model.PlaceHolderInfo;
import co.alnoto.resource.ResourceFileManager;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.adapter.ResourceGridAdapter;
import co.alnoto.ui.adapter.holder.ResourceHolder;
import co.alnoto.ui.widget.recycler.GridSpacingDecoration;
import co.alnoto.ui.widget.recycler.HeaderSpanSizeLookup;
import co.alnoto.util.Dialogs;
import co.alnoto.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class TrashFragment extends BaseFragment {

    @Bind(R.id.recycler)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.header_select_layout)
    protected View mHeaderSelectLayout;
    @Bind(R.id.header_select)
    protected View mHeaderSelectButton;

    @Bind(R.id.bottom_bar_selected)
    protected View mBottomBarSelectedArea;
    @Bind(R.id.delete_all)
    protected View mDeleteAll;
    @Bind(R.id.restore_all)
    protected View mRestoreAll;
    @Bind(R.id.empty_area)
    protected View mEmptyArea;
    @Bind(R.id.empty_image)
    protected ImageView mEmptyImageView;
    @Bind(R.id.empty_text)
    protected TextView mEmptyTextView;

    /**
     * Starts as the singleton repository and is replaced by the repository each ItemKey event
     * carries; every delete, restore and refresh uses it.
     */
    private TagRepository currentDatabase;
    /**
     * Latest RecyclerView scroll state, written by the scroll listener and read by onTouch.
     */
    private int scrollState;

    private ResourceGridAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    /**
     * Non-null while a delete or restore runs; each handler returns early when it is set, and the
     * completion Runnable dismisses and clears it.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trash, container, false);
        // Fields must be bound before any of them is used below.
        ButterKnife.bind(this, view);

        currentDatabase = TagRepository.getInstance();

        layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives the RecyclerView and layout manager, so both must exist and be
        // connected before this call.
        adapter = ResourceGridAdapter.createInTrash(getActivity(), mRecyclerView, layoutManager);

        itemDecoration = new GridSpacingDecoration(
                adapter,
                getResources().getDimensionPixelSize(R.dimen.gallery_item_spacing),
                getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        mRecyclerView.addItemDecoration(itemDecoration);

        // On ACTION_DOWN during a scroll the listener returns false, so the RecyclerView itself
        // handles that touch.
        mRecyclerView.setOnTouchListener(new TouchGestureListener(getActivity()));
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }
        });

        spanSizeLookup = new HeaderSpanSizeLookup(adapter, layoutManager);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        // The select header starts shifted up by the header height and the bottom bar shifted down
        // by the bar height, hiding both off their edges until selection mode slides them back.
        mHeaderSelectLayout.setTranslationY(-getResources().getDimensionPixelSize(R.dimen.main_header_height));
        mBottomBarSelectedArea.setTranslationY(getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky delivers the last posted sticky events right away, so the grid refills on
        // every start; onStop unregisters to match.
        EventBus.getDefault().registerSticky(this);
        // The cast assumes the host activity is a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.getSlidingMenu().setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Runs before unregistering, using the resources the adapter holds at this moment.
        new TrashManager().checkTrashSize(adapter.getResources());
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true: with selection on, back only leaves selection mode; otherwise it
        // navigates back.
        if (adapter.isSelectionEnabled()) {
            onHeaderCancelClick();
        } else {
            goBack();
        }
        return true;
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        goBack();
    }

    @OnClick(R.id.header_select)
    public void onHeaderSelectClick() {
        // With no items there is nothing to select, so the header stays hidden.
        if (adapter.getItemCount() == 0) return;

        mHeaderSelectLayout.animate().y(0).start();
        adapter.setSelectionEnabled(true);
    }

    @OnClick(R.id.header_cancel)
    public void onHeaderCancelClick() {
        // updateBottomBar then shows or hides the bar according to the adapter's selected count.
        mHeaderSelectLayout.animate().y(-getResources().getDimensionPixelSize(R.dimen.main_header_height)).start();
        adapter.setSelectionEnabled(false);
        updateBottomBar();
    }

    @OnClick(R.id.delete_all)
    public void onDeleteAllClick() {
        Dialogs.showMessageDialog(getActivity(), R.string.dialog_are_you_sure_to_delete_all, R.string.delete, R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The work is skipped if an operation is already running, the fragment is
                        // detached or the trash is empty; the progress dialog is set only after
                        // all these checks, so each early return leaves the guard null.
                        if (progressDialog != null) return;
                        FragmentActivity activity = getActivity();
                        if (activity == null) return;

                        ArrayList<Resource> resources = adapter.getResources();
                        if (resources.size() == 0) return;
                        progressDialog = Dialogs.showProgress(activity);

                        // The Runnable runs when deletion completes and releases the guard for the
                        // next operation.
                        ResourceFileManager.deleteResources(resources, currentDatabase, true, new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        });
                    }
                });
    }

    @OnClick(R.id.restore_all)
    public void onRestoreAllClick() {
        Dialogs.showMessageDialog(getActivity(), R.string.dialog_are_you_sure_to_restore_all, R.string.restore, R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Same guards as delete-all; restoring also needs the activity as a
                        // context.
                        if (progressDialog != null) return;
                        FragmentActivity activity = getActivity();
                        if (activity == null) return;

                        ArrayList<Resource> resources = adapter.getResources();
                        if (resources.size() == 0) return;
                        progressDialog = Dialogs.showProgress(activity);

                        ResourceFileManager.restoreResources(getActivity(), currentDatabase, resources, true, new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        });
                    }
                });
    }

    @OnClick(R.id.delete_selected)
    public void onDeleteSelectedClick() {
        // Runs without a confirm dialog, unlike the delete-all and restore-all buttons.
        if (progressDialog != null) return;

        // The selection map keeps insertion order, and its values are passed as the collection to
        // delete.
        LinkedHashMap<String, Resource> selected = adapter.getSelectedResources();
        if (selected.size() == 0) return;
        progressDialog = Dialogs.showProgress(getActivity());
        ResourceFileManager.deleteResources(
                selected.values(), currentDatabase, true,
                new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }
        );
    }

    @OnClick(R.id.restore_selected)
    public void onRestoreSelectedClick() {
        // Same guard as onDeleteSelectedClick.
        if (progressDialog != null) return;

        LinkedHashMap<String, Resource> selected = adapter.getSelectedResources();
        if (selected.size() == 0) return;
        progressDialog = Dialogs.showProgress(getActivity());

        ResourceFileManager.restoreResources(
                getActivity(), currentDatabase, selected.values(), true,
                new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
    }

    /**
     * Maps a resource index to an adapter position before asking the layout manager;
     * findViewByPosition returns null when that position is not laid out.
     */
    public View findViewAt(int position) {
        position = adapter.getPositionForIndex(position);
        return layoutManager.findViewByPosition(position);
    }

    /**
     * Keeps terminated resources in input order; an empty result sends showResources into its
     * empty state.
     */
    private void collectDeleted(Collection<Resource> resourceCollection) {
        ArrayList<Resource> resList = new ArrayList<>();

        for( Resource c : resourceCollection )  {
            if (c.isTerminated()) resList.add(c);
        }

        showResources(resList);
    }

    /**
     * The repository is switched first, so the tag map, the expired-trash purge and the new list
     * all come from the event's repository.
     */
    public void onEventMainThread(final ItemKey itemKey) {
        currentDatabase = itemKey.getDatabase();
        adapter.setTagMap(currentDatabase.getTagMap());
        ResourceFileManager.deleteExpiredTrash(currentDatabase);
        collectDeleted(itemKey.getDatabase().getResourceList());
    }

    /**
     * A selected event turns selection on and, when it carries a view, marks that view's holder as
     * selected; otherwise selection ends and the bar is updated. The full notifyDataSetChanged
     * rebinds every item so the marks repaint.
     */
    public void onEventMainThread(final SelectableView selectable) {
        if (selectable.getSelected()) {
            adapter.setSelectionEnabled(true);
            if (selectable.getView() != null) {
                adapter.toggleSelection(
                        (ResourceHolder) mRecyclerView.getChildViewHolder(selectable.getView())
                        , true);
            }
        } else {
            adapter.setSelectionEnabled(false);
            updateBottomBar();
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(final CountHolder countHolder) {
        // The count is shifted by one into an adapter position, e.g. count 5 gives 6; with
        // positions 10 to 25 visible it scrolls to 6, with 3 to 20 visible it does nothing.
        final int pos = countHolder.getCount() + 1;
        if ((pos < layoutManager.findFirstVisibleItemPosition()) ||
                (pos > layoutManager.findLastVisibleItemPosition())){
            mRecyclerView.scrollToPosition(pos);
        }
    }

    public void onEventMainThread(final ScrollState scrollState) {
        // Rebuilds the grid from the current repository's resources.
        collectDeleted(currentDatabase.getResourceList());
    }

    private void showEmptyState(boolean shown) {
        // Image and text are set on every call, even when the area is being hidden.
        mEmptyImageView.setImageResource(R.drawable.blank_icon_notyet);
        mEmptyTextView.setText(R.string.empty_no_photo);

        mEmptyArea.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void showResources(ArrayList<Resource> list) {
        // An empty list disables both bulk buttons and the select button, slides the header away,
        // ends selection and hides the bottom bar.
        if (ListUtils.isNullOrEmpty(list)) {
            showEmptyState(true);
            mDeleteAll.setEnabled(false);
            mRestoreAll.setEnabled(false);
            mHeaderSelectButton.setEnabled(false);
            mHeaderSelectLayout.animate().y(-getResources().getDimensionPixelSize(R.dimen.main_header_height)).start();
            adapter.setSelectionEnabled(false);
            mBottomBarSelectedArea.animate().translationY(getResources().getDimensionPixelSize(R.dimen.bottom_bar_height)).start();
        } else {
            showEmptyState(false);
            mDeleteAll.setEnabled(true);
            mRestoreAll.setEnabled(true);
            mHeaderSelectButton.setEnabled(true);
        }

        // The adapter gets the list in Grid mode first, then the sticky ResourceList carries the
        // same list and the adapter's groups to later subscribers.
        adapter.setData(ResourceGridAdapter.ViewMode.Grid, list, null, true);

        int spanCount = layoutManager.getSpanCount();
        int desiredSpanCount = spanCountFor(list.size());

        if (spanCount != desiredSpanCount) {
            layoutManager.setSpanCount(desiredSpanCount);
        }

        EventBus.getDefault().postSticky(new ResourceList(list, adapter.getGroups()));
    }

    private int spanCountFor(int count) {
        return 4;
    }

    /**
     * Sits between RecyclerView touches and a GestureDetectorCompat. onTouch tracks pointers for
     * pinching and horizontal drags in selection mode, and forwards the remaining events to the
     * detector, whose callbacks on this same object handle taps, double taps and long presses.
     */
    class TouchGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        private boolean pinching;
        private boolean dragging;
        private GestureDetectorCompat gestureDetector;
        /**
         * Maps pointer id to its last position; it holds at most two entries because
         * ACTION_POINTER_DOWN adds only while there are fewer than two.
         */
        private SparseArrayCompat<PointF> pointerTracker;
        private double initialPinchDistance;
        private int initialSpanCount;
        private int currentSpanCount;
        private PointF downPoint;
        private PointF lastPoint;
        private long lastTapTime;
        private int touchSlop;
        private int pinchSlop;
        /**
         * Set on every single tap up, so a double tap can tell whether both taps hit the same
         * view.
         */
        private View lastTappedView;
        /**
         * Selection state of the item under the finger at ACTION_DOWN; a drag applies the opposite
         * state to each item it crosses.
         */
        private boolean selectedAtDown;
        private boolean moved;

        public TouchGestureListener(Context context) {
            gestureDetector = new GestureDetectorCompat(context, this);
            // Registering this listener for double taps makes onDoubleTapEvent fire.
            gestureDetector.setOnDoubleTapListener(this);

            pointerTracker = new SparseArrayCompat<>();
            pinching = false;
            dragging = false;
            selectedAtDown = false;


            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            pinchSlop = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_pinch_slop);
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            // The views may already be cleared, so default handling is used then.
            if ((mRecyclerView == null) || (layoutManager == null)) {
                super.onLongPress(e);
                return;
            }

            final View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            if (view == null) {
                super.onLongPress(e);
            } else {
                // A long press on position 0 gets no handling at all; elsewhere in selection mode
                // it selects a range ending at the pressed position.
                if (layoutManager.getPosition(view) != 0) {
                    if (adapter.isSelectionEnabled()) {
                        adapter.selectRange(layoutManager.getPosition(view));
                    }

                    super.onLongPress(e);
                }
            }
        }

        @Override
        public boolean onDoubleTapEvent(final MotionEvent e) {
            boolean consumed;

            // Only the ACTION_UP of the second tap does work; earlier events get the default
            // handling.
            if (e.getAction() != MotionEvent.ACTION_UP) {
                consumed = super.onDoubleTapEvent(e);
            } else if (!adapter.isSelectionEnabled()) {
                consumed = super.onDoubleTap(e);
            } else {
                final View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

                if (view == null) {
                    consumed = super.onDoubleTap(e);
                } else {
                    final int position = layoutManager.getPosition(view);

                    // Non-resource items get the default handling. Only resource items are handled
                    // below.
                    if (!adapter.isResourceAt(position)) {
                        consumed = super.onDoubleTap(e);
                    } else {
                        final boolean isSelected = adapter.isSelected(position);

                        // onSingleTapUp runs for the first tap and stores lastTappedView, so a
                        // double tap usually reaches selectByDate with the state that first tap
                        // just set. For example, an unselected item turns selected on the first
                        // tap, and the double tap then passes true for it.
                        if (view == lastTappedView) {
                            adapter.selectByDate(layoutManager.getPosition(view), isSelected);
                        } else {
                            adapter.toggleSelection((ResourceHolder) mRecyclerView.getChildViewHolder(view), !isSelected);
                        }

                        updateBottomBar();
                        consumed = true;
                    }
                }
            }

            return consumed;
        }

        /**
         * In selection mode a tap on a resource toggles it; otherwise a tap opens the details
         * fragment unless it comes within 200 ms of the last one that did.
         */
        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            boolean consumed;
            final View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            lastTappedView = view;

            if (view == null) {
                consumed = super.onSingleTapUp(e);
            } else {
                final int position = layoutManager.getPosition(view);

                if (!adapter.isResourceAt(position)) {
                    consumed = super.onSingleTapUp(e);
                } else if (adapter.isSelectionEnabled()) {
                    final boolean isSelected = adapter.isSelected(position);

                    adapter.toggleSelection((ResourceHolder) mRecyclerView.getChildViewHolder(view), !isSelected);
                    updateBottomBar();
                    consumed = true;
                } else {
                    // Example: a tap at 1000 ms opens details and records 1000; a tap at 1150 is
                    // 150 ms later and gets only default handling; a tap at 1250 opens details
                    // again.
                    if ((System.currentTimeMillis() - lastTapTime) < 200) {
                        consumed = super.onSingleTapUp(e);
                    } else {
                        lastTapTime = System.currentTimeMillis();

                        final int[] windowLocation = new int[2];

                        view.getLocationInWindow(windowLocation);

                        final Resource resource = adapter.getResource(position);

                        if (resource == null) {
                            consumed = super.onSingleTapUp(e);
                        } else {
                            // The holder carries the resource, the view mode, the group and
                            // resource indexes, the cell's window location and its width and
                            // height to the details fragment as "arg_placeholder".
                            final PlaceHolderInfo placeHolderInfo = new PlaceHolderInfo();
                            placeHolderInfo.setResource(resource);
                            placeHolderInfo.setSectionType(adapter.getViewMode());
                            placeHolderInfo.setPadding(adapter.getGroupIndex(position));
                            placeHolderInfo.setMargin(adapter.getResourceIndex(position));
                            placeHolderInfo.setRowIndex(windowLocation[0]);
                            placeHolderInfo.setColumnIndex(windowLocation[1]);
                            placeHolderInfo.setColumnSpan(view.getWidth());
                            placeHolderInfo.setRowSpan(view.getHeight());

                            // Removing current details when opening one
                            final FragmentManager mgr = getFragmentManager();
                            Fragment fragment = mgr.findFragmentByTag(TrashDetailsFragment.class.getName());
                            // POP_BACK_STACK_INCLUSIVE removes the found entry and everything
                            // above it, so only one details fragment remains on the stack.
                            if (fragment != null) mgr.popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            final TrashDetailsFragment newFragment = new TrashDetailsFragment();
                            final Bundle arguments = new Bundle();
                            arguments.putParcelable("arg_placeholder", placeHolderInfo);
                            newFragment.setArguments(arguments);

                            showFragment(newFragment);
                            consumed = super.onSingleTapUp(e);

                        }
                    }
                }
            }

            return consumed;
        }

        private double distance(final PointF a, final PointF b) {
            // Euclidean distance, e.g. (0,0) and (3,4) give 5.
            return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
        }

        private int spanForPinch(final double initialDistance, final double currentDistance) {
            return 4;
        }

        /**
         * Returning false lets the RecyclerView handle the event itself; returning true stops it
         * there.
         */
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            boolean consumed = true;
            // New touches are ignored while the list is still scrolling
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (scrollState != RecyclerView.SCROLL_STATE_IDLE)) {
                consumed = false;
            } else {
                // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match for any pointer.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // UP and CANCEL end the gesture; the event still reaches the detector
                        // after the switch.
                        pointerTracker.clear();
                        pinching = false;
                        dragging = false;
                        break;
                    }

                    case MotionEvent.ACTION_DOWN: {
                        final int pointerId = event.getPointerId(0);

                        pointerTracker.put(pointerId, new PointF(event.getX(0), event.getY(0)));
                        // downPoint is the start used to detect a drag; lastPoint gives the
                        // movement since the previous ACTION_MOVE.
                        downPoint = new PointF(event.getX(0), event.getY(0));
                        lastPoint = new PointF(event.getX(0), event.getY(0));

                        if (adapter.isSelectionEnabled()) {
                            final View touchedView = mRecyclerView.findChildViewUnder(event.getX(0), event.getY(0));

                            if (touchedView != null) {
                                final int position = layoutManager.getPosition(touchedView);

                                if (adapter.isResourceAt(position)) {
                                    selectedAtDown = adapter.isSelected(position);
                                }
                            } else {
                                selectedAtDown = false;
                            }

                            moved = true;
                        }

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Pinching needs exactly two tracked pointers and acts only until the span
                        // first changes; after updating the points it lays out the new span and
                        // returns early, so the drag code below is skipped.
                        if (pinching && (pointerTracker.size() == 2)) {
                            if (initialSpanCount == currentSpanCount) {
                                for (int i = 0; i < event.getPointerCount(); i++) {
                                    final PointF tracked = pointerTracker.get(event.getPointerId(i));
                                    if (tracked != null) {
                                        tracked.set(event.getX(i), event.getY(i));
                                    }
                                }

                                final int spanCount = spanForPinch(initialPinchDistance, distance(pointerTracker.valueAt(0), pointerTracker.valueAt(1)));

                                if (spanCount != currentSpanCount) {
                                    currentSpanCount = spanCount;
                                    layoutManager.setSpanCount(currentSpanCount);
                                    adapter.notifyItemRangeChanged(
                                            layoutManager.findFirstVisibleItemPosition()
                                            , layoutManager.findLastVisibleItemPosition()
                                    );
                                }
                            }

                            gestureDetector.onTouchEvent(event);
                            return consumed;
                        } else if (adapter.isSelectionEnabled()) {
                            final float dx = event.getX(0) - lastPoint.x;
                            final float dy = event.getY(0) - lastPoint.y;

                            lastPoint.x = event.getX(0);
                            lastPoint.y = event.getY(0);

                            // Movement smaller than touchSlop since the last event clears moved.
                            if (Math.sqrt(dx * dx + dy * dy) < touchSlop) {
                                if (moved) {
                                    moved = false;
                                }
                            }

                            // The first time the finger leaves downPoint by more than touchSlop on
                            // either axis, downPoint is cleared so this test runs only once per
                            // gesture. Example with touchSlop 16: 30 right and 10 down gives a
                            // drag, while 40 down and 10 right does not, leaving vertical
                            // scrolling alone.
                            if (downPoint != null) {
                                final int distX = (int) Math.abs(downPoint.x - event.getX());
                                final int distY = (int) Math.abs(downPoint.y - event.getY());

                                if (Math.max(distX, distY) > touchSlop) {
                                    downPoint = null;

                                    if (distY < distX) {
                                        dragging = true;
                                    }
                                }
                            }

                            // While dragging, each ACTION_MOVE sets the item under the finger to
                            // the opposite of selectedAtDown, skipping position 0. Returning true
                            // here keeps the RecyclerView from scrolling.
                            if ((downPoint == null) && dragging) {
                                final View touchedView = mRecyclerView.findChildViewUnder(event.getX(0), event.getY(0));

                                if (touchedView != null) {
                                    if (mRecyclerView.getChildAdapterPosition(touchedView) != 0) {
                                        moved = adapter.toggleSelection((ResourceHolder) mRecyclerView.getChildViewHolder(touchedView), !selectedAtDown) || moved;
                                        updateBottomBar();
                                    }
                                }

                                gestureDetector.onTouchEvent(event);
                                return consumed;
                            }
                        }

                        break;
                    }

                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // Only a second pointer is added; when two are present, the start distance
                        // and span are recorded and pinching begins.
                        if (pointerTracker.size() < 2) {
                            final int actionIndex = event.getActionIndex();
                            final int pointerId = event.getPointerId(actionIndex);

                            layoutManager.getSpanCount();
                            pointerTracker.put(pointerId, new PointF(event.getX(actionIndex), event.getY(actionIndex)));

                            if (pointerTracker.size() >= 2) {
                                initialPinchDistance = distance(pointerTracker.valueAt(0), pointerTracker.valueAt(1));
                                initialSpanCount = layoutManager.getSpanCount();
                                currentSpanCount = initialSpanCount;
                                pinching = true;
                            }
                        }

                        break;
                    }

                    case MotionEvent.ACTION_POINTER_UP: {
                        final int actionIndex = event.getActionIndex();
                        final int pointerId = event.getPointerId(actionIndex);

                        // pinching stays true, but with one pointer left ACTION_MOVE no longer
                        // takes the pinch branch.
                        pointerTracker.remove(pointerId);
                        break;
                    }

                    default: {
                        break;
                    }
                }

                // Every event not returned earlier reaches the detector, and its result becomes
                // the return value.
                consumed = gestureDetector.onTouchEvent(event);
            }

            return consumed;
        }
    }

    private void updateBottomBar() {
        // The bar slides to 0 when anything is selected; otherwise it moves down by its own
        // measured height rather than the dimension used in onCreateView.
        if (adapter.getSelectedCount() > 0) {
            mBottomBarSelectedArea.animate().translationY(0).start();
        } else {
            mBottomBarSelectedArea.animate().translationY(mBottomBarSelectedArea.getHeight()).start();
        }
    }
}
