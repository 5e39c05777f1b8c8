/*
 * A full-screen overlay for applying a quick tag to one or more gallery resources by dragging an
 * index panel along a vertical tag list, or by swiping, locking or typing a name into an empty
 * slot. showEntry or showEntries records the selection, then showPanel builds the tag list
 * (loadTags), places the two tag panels and starts MoveIndexAnimation, which flies the thumbnails
 * into the index panel. handleTouch, fed each MotionEvent from outside, lays the panels out around
 * the finger and picks the tag under it. On ACTION_UP it hands off to commitPosition, lockTags,
 * finish, openEditor or notifyCancel, each of which reports to the QuickTagListener. The
 * animating, editing and selectedIndex flags are shared across these steps and gate which touches
 * have effect.
 */
package co.alnoto.ui.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.manager.QuickTagManager;
import co.alnoto.model.ResourceThumbnail;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.widget.quicktag.QuickTagIndexView;
import co.alnoto.ui.widget.quicktag.QuickTagTagsView;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * RelativeLayout that hosts the index view, the top and bottom tag panels, the edit layout and
 * thumbnail ImageViews added at runtime, and moves them by rewriting their RelativeLayout margins
 * and heights.
 */
@SuppressWarnings("FieldCanBeLocal")
public class QuickTagView extends RelativeLayout {

    private QuickTagIndexView indexView;
    private QuickTagTagsView topTagsView;
    private QuickTagTagsView bottomTagsView;
    /**
     * Added to the starting y in showPanel, and to touch Y in handleTouch when subtractOffset is
     * true.
     */
    private int headerHeight = getResources().getDimensionPixelOffset(R.dimen.main_header_height);
    private int indexHeight = getResources().getDimensionPixelOffset(R.dimen.quick_tag_index_height);
    /**
     * Static, so every instance sees the value set by the most recently constructed view, which is
     * a third of indexHeight.
     */
    public static int tagHeight = 80;
    /**
     * Pixel height of one tag row; listTop, listBottom and the half-row clamps in layoutTags and
     * layoutImages are derived from it.
     */
    private int tagsHeight;
    /**
     * Built by loadTags: "&" (lock) first, then "+" if any slot is empty, then saved names and
     * "##n" placeholders, then the cancel mark, plus an "" gap at insertIndex where the index
     * panel sits.
     */
    private ArrayList<String> tagNames;
    /**
     * Index into tagNames under the index panel; selectTag compares a new index against it to pick
     * the orientation, so it is updated last there.
     */
    private int selectedIndex;
    private int insertIndex;
    /**
     * True while no real tag is chosen (gap or cancel row) or the editor is open; it pins the
     * index panel to the selected row in layoutTags, and with a non-zero index status it sends
     * ACTION_UP to finish.
     */
    private boolean editing;
    /**
     * Number of whole tag rows that fit above and below the panel centre; computed in showPanel
     * before loadTags, which reads them to choose insertIndex.
     */
    private int firstVisibleIndex;
    private int bottomItemCount;

    /**
     * While true, handleTouch ignores gestures and treats up or cancel as a cancel; besides the
     * constructor, only MoveIndexAnimation's end clears it.
     */
    private boolean animating;

    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * Obtained lazily on the first touch handled after animating clears, and recycled and nulled
     * on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;

    /**
     * Thumbnail views layered over the panels; addImage inserts at index 0, and position i gets a
     * cascade offset of min(i*10, 20) pixels.
     */
    private ArrayList<ImageView> tagImages;
    private int touchX;
    private int touchY;
    /**
     * Passed unchanged to every listener callback.
     */
    private LinkedHashMap<String, Resource> resourcesByName;
    /**
     * Pixel extents of the whole tag list, set by loadTags so that row insertIndex is centred on
     * the panel, and passed to both tag panels.
     */
    private int listTop;
    private int listBottom;
    private ArrayList<ResourceThumbnail> selectedEntries;
    private GalleryFilter galleryType;
    private Paint paint;
    /**
     * Current background colour of both tag panels, so updateHighlight animates only on a real
     * change.
     */
    private int lastHighlightColor;

    public QuickTagView(Context context) {
        this(context, null);
    }

    public QuickTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Sets the shared static tagHeight from this view's index panel height.
        tagHeight = indexHeight / 3;
        tagNames = new ArrayList<>();

        animating = false;

        tagsHeight = getResources().getDimensionPixelOffset(R.dimen.quick_tag_tags_height);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        selectedEntries = new ArrayList<>();
        tagImages = new ArrayList<>();

        paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.quick_tag_index_text_size));
    }

    /**
     * Selects a single entry: the map is rebuilt with just that resource, keyed by its uid.
     */
    public void showEntry(final ResourceThumbnail entry, Point startingPositon, GalleryFilter galleryType) {
        resourcesByName = new LinkedHashMap<>();
        resourcesByName.put(entry.getResource().getUid(), entry.getResource());

        selectedEntries.clear();
        selectedEntries.add(entry);

        showPanel(startingPositon, galleryType);
    }

    /**
     * The caller's map is kept by reference, while the entries are copied into selectedEntries.
     */
    public void showEntries(LinkedHashMap<String, Resource> resourcesByName, ArrayList<ResourceThumbnail> entries, Point startingPositon, GalleryFilter galleryType) {
        this.resourcesByName = resourcesByName;

        selectedEntries.clear();
        selectedEntries.addAll(entries);

        showPanel(startingPositon, galleryType);
    }

    /**
     * Resets editor, thumbnails, tag list and highlight for a new selection, then animates the
     * index panel to the clamped start point; all touches are ignored until that animation ends.
     */
    private void showPanel(Point startingPositon, GalleryFilter galleryType) {
        int top = startingPositon.y + headerHeight;

        this.galleryType = galleryType;

        editing = true;
        animating = true;
        resetEditor();
        setEditTextColor(ContextCompat.getColor(getContext(), R.color.quick_tag_index_text));

        // Old thumbnails are taken off the layout first, and only then is the list cleared, so no
        // stale view stays attached.
        removeImages();
        tagImages.clear();
        // Walking backwards while addImage inserts at index 0 leaves tagImages in selectedEntries
        // order, and the first entry is added to the layout last, so it draws on top; entries
        // without a thumbnail are skipped.
        for (int i = selectedEntries.size() - 1; i >= 0; i--) {
            ResourceThumbnail entry = selectedEntries.get(i);
            if (entry.getThumbnail() != null) {
                addImage(entry.getThumbnail(), entry.getBounds());
            }
        }

        // keep the index panel fully inside the view
        int centerY;
        // Example with indexHeight 180 and a height of 1000: top 50 gives 50-90 < 0, so centerY is
        // 90; top 960 gives 1050 > 1000, so centerY is 910.
        if (top - indexHeight / 2 < 0) {
            centerY = indexHeight/2;
        } else if ((top + indexHeight / 2) > getHeight()) {
            centerY = getHeight() - indexHeight/2;
        } else {
            centerY = top;
        }

        int tagsTop = centerY - tagsHeight / 2;
        int tagsBottom = centerY + tagsHeight / 2;

        // Example with tagsHeight 100 and centerY 500: tagsTop 450 gives 4 rows above; tagsBottom
        // 550 gives (1000-550)/100 = 4 rows below.
        firstVisibleIndex = tagsTop / tagsHeight;
        bottomItemCount = (getHeight() - tagsBottom) / tagsHeight;

        // Must run after firstVisibleIndex and bottomItemCount are set; the panel starts on the
        // gap row loadTags inserts.
        loadTags(centerY);
        selectedIndex = insertIndex;

        // Child views are looked up once, on the first call, after the layout has been inflated.
        if (indexView == null) {
            indexView = (QuickTagIndexView) this.findViewById(R.id.quickTagIndex);
            topTagsView = (QuickTagTagsView) this.findViewById(R.id.quickTagTagsTop);
            bottomTagsView = (QuickTagTagsView) this.findViewById(R.id.quickTagTagsBottom);
        }

        indexView.bind(galleryType);
        indexView.setTagState(0, "", insertIndex, editing);

        topTagsView.setTags(tagNames, insertIndex, listTop, listBottom, this.galleryType);
        bottomTagsView.setTags(tagNames, insertIndex, listTop, listBottom, this.galleryType);

        // Starting from white and asking for the "" highlight (black) forces the first
        // white-to-black fade on both panels.
        lastHighlightColor = Color.WHITE;
        updateHighlight("");

        // Built after the thumbnails are added, because its constructor snapshots their current
        // rects as start positions.
        startAnimation(new MoveIndexAnimation(startingPositon.x, centerY));
    }

    public GalleryFilter getGalleryType() {
        return this.galleryType;
    }


    /**
     * Routes one touch event: while animating, only up or cancel has an effect (a cancel);
     * otherwise the event drives the index view, fling detection, panel layout and tag selection,
     * and ACTION_UP picks the outcome.
     */
    public void handleTouch(MotionEvent motionEvent, boolean subtractOffset) {
        if (animating) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    /* fall through */
                case MotionEvent.ACTION_CANCEL:
                    KeyboardUtils.hideKeyboard(this);

                    if (listener != null) {
                        listener.onCancel(this);
                    }
            }
        } else {
            indexView.handleTouch(motionEvent);

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(motionEvent);

            touchX = (int) motionEvent.getX();
            if (subtractOffset) {
                touchY = (int) motionEvent.getY() + headerHeight;
            } else {
                touchY = (int) motionEvent.getY();
            }
            // Units of 1000 give pixels per second, capped at the system maximum fling velocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            indexView.handleSwipe(velocityTracker.getXVelocity());
            int swipeIndex = findSnapIndex(velocityTracker.getXVelocity(), touchY);

            // Returns the clamped panel centre, not the raw touch Y, so indexAt looks up the row
            // the panel actually covers.
            int top = layoutTags(touchY, indexView.getStatus());

            int quickTagIndex = topTagsView.indexAt(top);

            // A fast fling snaps straight to the row with an empty name; otherwise the selection
            // changes only when the row differs, is valid and the index view status is 0.
            if (swipeIndex != -1) {
                selectTag(quickTagIndex, "", true);
            } else if (quickTagIndex != selectedIndex && quickTagIndex != -1 && indexView.getStatus() == 0) {
                String quickTagAt = topTagsView.getQuickTagAt(quickTagIndex);
                selectTag(quickTagIndex, quickTagAt, false);
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    // A non-zero index status while editing ends the gesture as a swipe or lock
                    // through finish; otherwise the released row decides.
                    if (editing && indexView.getStatus() != 0) {
                        finish(indexView.getStatus());
                    } else {
                        String quickTagAt = topTagsView.getQuickTagAt(quickTagIndex);
                        // "##" placeholders (empty slots) and "+" open the editor for that row;
                        // "&" locks; the gap or cancel row cancels; any other name is committed as
                        // the tag.
                        if (quickTagAt.length() > 2 && quickTagAt.substring(0, 2).equals("##"))
                        {
                            openEditor(quickTagIndex);
                        }
                        else
                        if (quickTagAt.equals("+"))
                        {
                            openEditor(quickTagIndex);
                        }
                        else
                        if (quickTagAt.equals("&"))
                        {
                            indexView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.quick_tag_done_lock));
                            lockTags();
                        } else

                        if (quickTagAt.equals("") || quickTagAt.equals("\u2715")) {
                            notifyCancel();
                        } else {
                            indexView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.quick_tag_done));
                            commitPosition(1, 0, measureTagWidth(quickTagAt), quickTagAt);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    notifyCancel();
            }
        }
    }

    /**
     * Returns the row under relativeY when not editing, when the speed exceeds 1200 px/s, and when
     * the row is neither the first nor at or past getQuickTagSize()-1, else -1; with 10 names that
     * limit is 13, so rows 1 to 11 qualify.
     */
    private int findSnapIndex(float velocity, int relativeY) {
        int swipeIndex = -1;
        if (!editing) {
            int quickTagIndex = topTagsView.indexAt(relativeY);
            if (Math.abs(velocity) > 1200.0F) {
                if (quickTagIndex > 0 && quickTagIndex < getQuickTagSize()-1) {
                    swipeIndex = quickTagIndex;
                }
            }
        }
        return swipeIndex;
    }

    /**
     * Ends with a tag choice: thumbnails go, the index view animates to the done position, the
     * panels close over 400 to 600 ms, and at 600 ms the keyboard hides and the listener gets
     * tagName.
     */
    private void commitPosition(final int doneX, int doneY, int doneWidth, final String tagName) {
        animating = true;
        removeImages();
        indexView.animateVView(doneX, doneY, doneWidth, 0, 400);
        startAnimation(new SplitTagsAnimation(400, 200));

        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(QuickTagView.this);
                if (listener != null) {
                    listener.onTagSelected(QuickTagView.this, resourcesByName, selectedEntries, tagName);
                }
            }
        }, 600);
    }

    /**
     * Closes the panels at once over 200 ms, then reports the lock with the current gallery filter
     * once they have closed.
     */
    private void lockTags() {
        animating = true;
        removeImages();
        startAnimation(new SplitTagsAnimation(0, 200));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Logger.logError("lock " + resourcesByName + " / " + galleryType);
                    listener.onLock(QuickTagView.this, resourcesByName, selectedEntries, galleryType);
                }
            }
        }, 200);
    }

    /**
     * indexPanelX is the index view's status: 1 reports a left swipe, 2 a right swipe, 3 a lock,
     * and any other value reports nothing.
     */
    private void finish(final int indexPanelX) {
        int indexPanelY = indexPanelX == 1 ? 0 : getWidth() - indexHeight;
        animating = true;
        removeImages();
        indexView.animateFollowBack(250);
        indexView.animateVView(2, indexPanelX, indexPanelY, 250, 400);
        // The split starts at 650 ms and lasts 200, so the callback at 650 + 200 fires once the
        // panels have closed.
        startAnimation(new SplitTagsAnimation(650, 200));

        postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (indexPanelX) {
                    case 1:
                        if (listener != null) {
                            listener.onSwipedLeft(QuickTagView.this, resourcesByName, selectedEntries);
                        }
                        break;

                    case 2:
                        if (listener != null) {
                            listener.onSwipedRight(QuickTagView.this, resourcesByName, selectedEntries);
                        }
                        break;

                    case 3:
                        Logger.logError("lock ");
                        if (listener != null) {
                            Logger.logError("lock " + resourcesByName + " / " + galleryType);
                            listener.onLock(QuickTagView.this, resourcesByName, selectedEntries, galleryType);
                        }
                        break;
                }
            }
        }, 650 + 200);
    }

    /**
     * Sets editing and the highlight from the chosen name (gap or cancel: editing, black; "&":
     * black; any other: white), then moves the gap in both panels, either jumping there or
     * stepping from the old row.
     */
    private void selectTag(int selectedIndex, String tagName, boolean snapToPosition) {

        // 1 when moving to a higher row, 2 when moving lower or staying on the same row.
        int orientation = selectedIndex > this.selectedIndex ? 1 : 2;

        if (tagName.equals("\u2715") || tagName.equals("")) {
            editing = true;
            // The highlight key is "+" for every real tag, so a saved name and the plus row share
            // the same index background.
            updateHighlight("");
        } else if (tagName.equals("&")) {
            editing = false;
            updateHighlight("&");
        } else {
            editing = false;
            updateHighlight("+");
        }
        indexView.setTagState(orientation, tagName, selectedIndex, editing);

        if (snapToPosition) {
            topTagsView.moveEmptyTo(selectedIndex);
            bottomTagsView.moveEmptyTo(selectedIndex);
        } else {
            topTagsView.moveEmpty(this.selectedIndex, selectedIndex);
            bottomTagsView.moveEmpty(this.selectedIndex, selectedIndex);
        }

        this.selectedIndex = selectedIndex;
    }

    /**
     * Rebuilds tagNames from the saved quick tags and chooses insertIndex, then derives listTop
     * and listBottom so that row insertIndex is centred on top.
     */
    private void loadTags(int top) {
        tagNames.clear();
        ArrayList<String> serializedTags = QuickTagManager.getInstance().getQuickTags(false);

        int numEmptyTags = 0;
        for (int i = 0; i < serializedTags.size(); i++) {
            String tagName = serializedTags.get(i);
            if (tagName.isEmpty()) {
                tagName = "##" + (i + 1);
                numEmptyTags++;
            }
            // Placeholders past the first six slots are dropped. Example, 8 slots with slots 2 and
            // 7 empty: "##2" is kept, "##7" is dropped, and the count of 2 still adds "+".
            if (i < 6 || !tagName.equals("##" + (i + 1))) {
                tagNames.add(tagName);
            }
        }

        tagNames.add(0, "&");

        if (numEmptyTags > 0) {
            tagNames.add(1, "+");  // Plus (signifies you can add more quick tags)
        }

        tagNames.add("\u2715"); // ✕ X (cancel)

        // With fewer than 4 rows above, the gap goes at the finger's row; otherwise at row 4,
        // unless fewer rows fit below than would follow it. Example: 10 names and 3 rows below
        // gives 3 < 7, so the gap goes at 7, leaving 3 rows after it.
        if (firstVisibleIndex < 4) {
            insertIndex = firstVisibleIndex;
        } else {
            if (bottomItemCount < tagNames.size() + 1 - 4) {
                insertIndex = tagNames.size() - bottomItemCount;
            } else {
                insertIndex = 4;
            }
        }
        tagNames.add(insertIndex, "");

        // Example with tagsHeight 100, top 500 and insertIndex 4: listTop = 500-50-400 = 50, and
        // with 11 entries listBottom = 50+1100 = 1150.
        this.listTop = top - tagsHeight / 2 - tagsHeight * insertIndex;
        this.listBottom = listTop + tagsHeight * tagNames.size();
    }

    private void setTopMargin(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Clamps the touch to half a row inside the top panel's list margins, then keeps the index
     * panel inside the view. The panel follows the finger unless editing or the status is
     * non-zero, in which case it is pinned to selectedIndex. Both tag panels and the thumbnails
     * are then laid out around it.
     */
    private int layoutTags(int relativeY, int status) {
        int top = topTagsView.getTopMargin();
        int bottom = topTagsView.getBottomMargin();

        if (relativeY < top + tagsHeight / 2) {
            relativeY = top + tagsHeight / 2;
        } else if (relativeY > bottom - tagsHeight / 2) {
            relativeY = bottom - tagsHeight / 2;
        }

        int topPosition = relativeY - indexHeight / 2;
        if (topPosition < 0) {
            topPosition = 0;
        } else if (topPosition + indexHeight > getHeight()) {
            topPosition = getHeight() - indexHeight;
        }

        int localTouchY = topPosition + indexHeight / 2;

        int indexPanelTop;
        if (editing || status != 0) {
            // Example, listTop 50, selectedIndex 4, tagsHeight 100 and indexHeight 180: 50+400+45
            // = 495.
            indexPanelTop = listTop + (selectedIndex * tagsHeight) + indexHeight / 4;
        } else {
            indexPanelTop = localTouchY;
        }

        LayoutParams layoutParams = (LayoutParams) indexView.getLayoutParams();
        layoutParams.topMargin = indexPanelTop - indexHeight / 2;
        indexView.setLayoutParams(layoutParams);

        layoutPanels(indexPanelTop);
        layoutImages(touchX, indexPanelTop);
        return localTouchY;
    }

    /**
     * Centres each thumbnail on touchX, clamped to the view width, and places it vertically with
     * the same clamps layoutTags uses, applied to indexPanelTop; offsets step 0, 10, 20, then stay
     * at 20.
     */
    private void layoutImages(int touchX, int indexPanelTop) {
        for (int i = 0; i < tagImages.size(); i++) {
            int left = touchX - tagImages.get(i).getWidth() / 2;
            if (left < 0) {
                left = 0;
            } else if (tagImages.get(i).getWidth() + left > getWidth()) {
                left = getWidth() - tagImages.get(i).getWidth();
            }

            int top = topTagsView.getTopMargin();
            int bottom = topTagsView.getBottomMargin();

            int localTouchY = indexPanelTop;
            if (localTouchY < top + tagsHeight / 2) {
                localTouchY = top + tagsHeight / 2;
            } else if (localTouchY > bottom - tagsHeight / 2) {
                localTouchY = bottom - tagsHeight / 2;
            }

            int topPosition = localTouchY - indexHeight / 2;
            if (topPosition < 0) {
                topPosition = 0;
            } else if (topPosition + indexHeight > getHeight()) {
                topPosition = getHeight() - indexHeight;
            }

            int offset = i * 10;
            if (offset > 20) {
                offset = 20;
            }
            LayoutParams layoutParams = (LayoutParams) tagImages.get(i).getLayoutParams();
            layoutParams.leftMargin = left + offset;
            layoutParams.topMargin = topPosition + offset;
            tagImages.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * indexPanelTop is the panel centre: the top panel ends at its top edge and the bottom panel
     * runs from its bottom edge to the view bottom. Example, centre 500, indexHeight 180, height
     * 1000: top height 410, bottom margin 590, bottom height 410.
     */
    private void layoutPanels(int indexPanelTop) {
        LayoutParams topParams = (LayoutParams) topTagsView.getLayoutParams();
        topParams.height = indexPanelTop - indexHeight / 2;
        topTagsView.setLayoutParams(topParams);

        LayoutParams bottomParams = (LayoutParams) bottomTagsView.getLayoutParams();
        bottomParams.topMargin = indexPanelTop + indexHeight / 2;
        bottomParams.height = getHeight() - (indexPanelTop + indexHeight / 2);
        bottomTagsView.setLayoutParams(bottomParams);
    }

    /**
     * Black behind the gap or lock rows, white otherwise; both panels fade only when the colour
     * changes, and the index view always gets the key.
     */
    private void updateHighlight(String tagName) {
        indexView.updateBackgroundFor(tagName);

        int targetColor;

        if (tagName.equals("") || tagName.equals("&")) {
            targetColor = Color.BLACK;
        } else {
            targetColor = Color.WHITE;
        }

        if (targetColor != lastHighlightColor) {
            animateBackground(topTagsView, lastHighlightColor, targetColor);
            animateBackground(bottomTagsView, lastHighlightColor, targetColor);
            lastHighlightColor = targetColor;
        }
    }

    private void animateBackground(View view, int startColor, int endColor) {
        // The property name makes the animator call setBackgroundColor on each frame, with
        // ArgbEvaluator blending the colour channels over 200 ms.
        ObjectAnimator colorAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), startColor, endColor);
        colorAnimator.setDuration(200);
        colorAnimator.start();
    }

    private int getQuickTagSize() {
        // Name count plus 3, used only as the upper bound for fling snapping.
        return tagNames.size() + 2 + 1;
    }


    /**
     * Closes the gap left by the index panel: over the duration the top panel grows and the bottom
     * panel rises by indexHeight/2. Example, indexHeight 180 at halfway: both move 45 px. Start
     * sizes are read when the object is created, so create it only after the last layout pass.
     */
    private class SplitTagsAnimation extends Animation {

        private int startTagsHeight = ((LayoutParams) topTagsView.getLayoutParams()).height;
        private int startBottomTop = ((LayoutParams) bottomTagsView.getLayoutParams()).topMargin;

        public SplitTagsAnimation(long startOffset, long duration) {
            setDuration(duration);
            setStartOffset(startOffset);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int inset = (int) (indexHeight / 2 * interpolatedTime);

            LayoutParams topParams = (LayoutParams) topTagsView.getLayoutParams();
            topParams.height = startTagsHeight + (int) (indexHeight / 2 * interpolatedTime);
            topTagsView.shiftTopMargins(topParams, -inset);

            int top = startBottomTop - (int) (indexHeight / 2 * interpolatedTime);
            LayoutParams bottomParams = (LayoutParams) bottomTagsView.getLayoutParams();
            bottomParams.topMargin = top;
            bottomParams.height = getHeight() - top;

            bottomTagsView.shiftTopMargins(bottomParams, inset);
        }
    }

    /**
     * Slides the index panel from its current top to be centred on targetTop, re-laying both
     * panels each frame, and morphs each thumbnail from its snapshot rect into a square of
     * indexHeight at the target; its end clears animating.
     */
    private class MoveIndexAnimation extends Animation {

        private int startTop = ((LayoutParams) indexView.getLayoutParams()).topMargin;
        private int targetTop;
        private Rect targetRect;
        private Rect[] startRects;

        public MoveIndexAnimation(int targetLeft, int targetTop) {
            this.targetTop = targetTop;
            // Keeps the square inside the right edge. Example, width 1080, targetLeft 1050,
            // indexHeight 180: 30 < 90, so targetLeft becomes 990 and the rect spans 900 to 1080.
            if (getWidth() - targetLeft < indexHeight / 2) {
                targetLeft = getWidth() - indexHeight / 2;
            }
            this.targetRect = new Rect(targetLeft - indexHeight / 2, targetTop - indexHeight / 2,
                    targetLeft + indexHeight / 2, targetTop + indexHeight / 2);

            startRects = new Rect[tagImages.size()];
            for (int i = 0; i< tagImages.size(); i++) {
                startRects[i] = snapshotRect(tagImages.get(i));
            }

            setDuration(200);
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // At time 1 the top margin reaches targetTop - indexHeight/2, so the panel centre
            // lands on targetTop.
            int top = this.startTop + (int) (interpolatedTime * (targetTop - this.startTop - indexHeight / 2));

            LayoutParams layoutParams = (LayoutParams) indexView.getLayoutParams();
            layoutParams.topMargin = top;
            indexView.setLayoutParams(layoutParams);

            layoutPanels(top + indexHeight / 2);

            for (int i = 0; i < tagImages.size(); i++) {
                interpolateView(tagImages.get(i), i, startRects[i], targetRect, interpolatedTime);
            }
        }

        /**
         * Reads the thumbnail's margins and exact width and height, which applyRect set when it
         * was added.
         */
        private Rect snapshotRect(ImageView view) {
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            Rect rect = new Rect();
            rect.set(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
            return rect;
        }

        /**
         * Each edge and size moves linearly from start to target; only the position gets the same
         * cascade offset as layoutImages.
         */
        private void interpolateView(ImageView view, int index, Rect startRect, Rect targetRect, float interpolatedTime) {
            int offset = index * 10;
            if (offset > 20) {
                offset = 20;
            }

            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = (int) (interpolatedTime * (targetRect.top - startRect.top)) + startRect.top + offset;
            layoutParams.leftMargin = (int) (interpolatedTime * (targetRect.left - startRect.left))+ startRect.left + offset;
            layoutParams.width = (int) (interpolatedTime * (targetRect.width() - startRect.width())) + startRect.width();
            layoutParams.height = (int) (interpolatedTime * (targetRect.height() - startRect.height())) + startRect.height();
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Slides every thumbnail horizontally to getWidth() - indexHeight over 300 ms, from left
     * margins captured when the object is created.
     */
    private class HideTagsAnimation extends Animation {
        private int targetLeft;
        private int[] startLeft;

        public HideTagsAnimation() {
            targetLeft = getWidth() - indexHeight;

            startLeft = new int[tagImages.size()];
            for (int i = 0; i< tagImages.size(); i++) {
                startLeft[i] = ((LayoutParams) tagImages.get(i).getLayoutParams()).leftMargin;
            }

            setDuration(300);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            for (int i = 0; i < tagImages.size(); i++) {
                LayoutParams layoutParams = (LayoutParams) tagImages.get(i).getLayoutParams();
                layoutParams.leftMargin = (int) (startLeft[i] + interpolatedTime * (targetLeft - startLeft[i]));
                tagImages.get(i).setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Turns the index row into a text field for naming an empty slot: tags clear, thumbnails slide
     * aside, and the edit layout appears at the index panel's top with the keyboard shown. Back
     * cancels, and Done saves and commits the typed name.
     */
    private void openEditor(final int quickTagIndex) {
        editing = true;
        animating = true;

        indexView.clearTags();
        startAnimation(new HideTagsAnimation());

        LinearLayout editLayout = (LinearLayout) findViewById(R.id.editLayout);
        editLayout.setVisibility(VISIBLE);
        editLayout.setBackgroundColor(ContextCompat.getColor(editLayout.getContext(), R.color.quick_tag_index));

        setTopMargin(editLayout, ((LayoutParams) indexView.getLayoutParams()).topMargin);

        QuickTagEditText editText = (QuickTagEditText) editLayout.findViewById(R.id.edit);
        editText.setOnKeyBackPressed(new QuickTagEditText.KeyBackListener() {
            @Override
            public void onKeyBack(View v) {
                if (listener != null) {
                    listener.onCancel(QuickTagView.this);
                }
            }
        });
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText);

        // After 500 ms the keyboard has had time to show. If the edit layout sits below the
        // "hidden" view, it and the index panel are raised to that view's top.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final View childAt = findViewById(R.id.editLayout);
                if (((LayoutParams) childAt.getLayoutParams()).topMargin > findViewById(R.id.hidden).getY()) {
                    setTopMargin(childAt, (int) findViewById(R.id.hidden).getY());
                    setTopMargin(indexView, (int) findViewById(R.id.hidden).getY());
                }
            }
        }, 500);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; a name containing "#" or a space shows a toast
                // and returns true, leaving the editor open.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.getText().toString().contains("#")) {
                        Messages.showToastResource(R.string.no_sharp);
                        return true;
                    }
                    if (v.getText().toString().contains(" ")) {
                        Messages.showToastResource(R.string.no_space);
                        return true;
                    }
                    String tagName = topTagsView.getQuickTagAt(quickTagIndex);
                    // loadTags only produces placeholders "##1" to "##6", so the slot number is
                    // always one digit; "+" asks the manager for the first empty slot instead.
                    if (tagName.length() == 3 && tagName.substring(0, 2).equals("##"))
                    {
                        int slot = Integer.parseInt(tagName.substring(2, 3));
                        saveTag(v.getText().toString(), slot);
                    }
                    else if (tagName.equals("+"))
                    {
                        int slot = getSmartEmptyIndexForPlus();
                        saveTag(v.getText().toString(), slot);
                    }

                    setEditTextColor(ContextCompat.getColor(v.getContext(), R.color.quick_tag_done));

                    // The typed text itself, not the row's placeholder, becomes the committed tag
                    // name and sets the done width.
                    commitPosition(1, 0, measureTagWidth(v.getText().toString()), v.getText().toString());
                    return false;
                }
                return false;
            }
        });
    }


    /**
     * Hides and empties the editor, and sets bottom padding to half the space left over from the
     * text height. Example, indexHeight 180 and text size 40: (180-40)/2 = 70 px.
     */
    private void resetEditor() {
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.editLayout);
        editLayout.setVisibility(GONE);

        EditText editText = (EditText) editLayout.findViewById(R.id.edit);
        editText.setText("");
        editText.setPadding(getResources().getDimensionPixelOffset(R.dimen.basic_left_padding), 0,
                getResources().getDimensionPixelOffset(R.dimen.basic_left_padding), (int) (indexHeight - editText.getTextSize()) / 2);
    }

    /**
     * Detaches the views from the layout but keeps them in tagImages; showPanel clears the list
     * afterwards.
     */
    private void removeImages() {
        for (int i = 0; i< tagImages.size(); i++) {
            removeView(tagImages.get(i));
        }
    }

    private void saveTag(String name, int tagSlot) {
        QuickTagManager.getInstance().saveQuickTag(tagSlot, name, true);
    }

    private int getSmartEmptyIndexForPlus() {
        return QuickTagManager.getInstance().getFirstEmptySlot();
    }

    private void setEditTextColor(int color) {
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.editLayout);
        QuickTagEditText editText = (QuickTagEditText) editLayout.findViewById(R.id.edit);
        editText.setTextColor(color);
        TextView sharp = (TextView) editLayout.findViewById(R.id.sharp);
        sharp.setTextColor(color);
    }

    /**
     * addView runs before setLayoutParams so that getLayoutParams returns the generated
     * RelativeLayout params; applyRect then sets exact margins and size from bounds.
     */
    private ImageView addImage(Bitmap bitmap, Rect bounds) {
        ImageView imageView = new ImageView(getContext());
        tagImages.add(0, imageView);
        this.addView(imageView);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(applyRect((LayoutParams) imageView.getLayoutParams(), bounds));
        return imageView;
    }

    private LayoutParams applyRect(LayoutParams layoutParams, Rect bounds) {
        layoutParams.leftMargin = bounds.left;
        layoutParams.topMargin = bounds.top;
        layoutParams.width = bounds.width();
        layoutParams.height = bounds.height();
        return layoutParams;
    }

    /**
     * Measured with the index text size, with "#" appended to the name; the result is the width
     * passed to the index view's done animation.
     */
    private int measureTagWidth(String s) {
        return (int) paint.measureText(s + "#");
    }

    private void notifyCancel() {
        KeyboardUtils.hideKeyboard(this);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /**
     * Every call site checks for null, so with no listener set the overlay simply gives no
     * callbacks.
     */
    public QuickTagListener listener;

    /**
     * Outcomes of the overlay; every callback except onCancel receives the same map and entry list
     * passed to showEntry or showEntries.
     */
    public static interface QuickTagListener {
        void onCancel(View view);
        void onSwipedLeft(View view, LinkedHashMap<String, Resource> resourcesByName, ArrayList<ResourceThumbnail> selectedEntries);
        void onSwipedRight(View view, LinkedHashMap<String, Resource> resourcesByName, ArrayList<ResourceThumbnail> selectedEntries);
        void onTagSelected(View view, LinkedHashMap<String, Resource> resourcesByName, ArrayList<ResourceThumbnail> selectedEntries, String tagName); //tag
        void onLock(View view, LinkedHashMap<String, Resource> resourcesByName, ArrayList<ResourceThumbnail> selectedEntries, GalleryFilter galleryType); //lock
    }

    public void setOnQuickTagFinishListener(QuickTagListener listener)
    {
        this.listener = listener;
    }
}
