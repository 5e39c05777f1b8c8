/*
 * Builds a hashtag keyboard panel: a HashTagEditText, a paged grid of suggested tags inside a
 * SlidingLayer, a trash target and an add button. Text edits reach onTagsChanged, which looks up
 * each typed name in TagRepository, rebuilds currentTagNames and suggestedTags, and then refreshes
 * TagPagerAdapter, the page indicator, the add button and the sliding heights. setResourceTags
 * fills otherTags with the repository tags that are not on the current resource. Clicking a
 * suggestion starts a drag whose local state is a Pair of the Tag and its views. TrashDragListener
 * settles the drop and reports it through TagRegisteredListener. expandSuggestions and
 * collapseSuggestions animate the panels and keep state in step.
 */
package co.alnoto.ui.widget;

import android.animation.Animator;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Tag;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.adapter.TagPagerAdapter;
import co.alnoto.ui.adapter.holder.SuggestionTagHolder;
import co.alnoto.util.AnimationUtils2;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.Logger;

import me.relex.circleindicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Suggestion data lives in four collections that are always handed together to
 * suggestionAdapter.setData, so any change to one must be followed by that call.
 */
public class TagKeyboardView extends RelativeLayout {

    /**
     * The bound fields below are filled by ButterKnife.bind in init, which is why they are not
     * private; they are null until the layout has been inflated and bound.
     */
    @Bind(R.id.tag_keyboard_hash_area)
    protected View mHashAreaView;

    @Bind(R.id.tag_keyboard_contents_area)
    protected View mContentsArea;

    @Bind(R.id.tag_keyboard_suggestion_edit)
    protected TextView mSuggestionEditView;

    @Bind(R.id.suggestion_tag_pager)
    protected ViewPager mSuggestionPager;

    @Bind(R.id.indicator)
    protected CircleIndicator mIndicatorView;

    @Bind(R.id.tag_keyboard_text)
    protected HashTagEditText mHashTagEditView;

    @Bind(R.id.tag_suggestion_area)
    protected SlidingLayer mSuggestionSlidingArea;

    @Bind(R.id.trash)
    protected View mTrashView;

    @Bind(R.id.add_tags)
    protected View mAddTagsButton;

    @Bind(R.id.lock_icon)
    protected ImageView mLockIconView;

    private LayoutInflater inflater;

    /**
     * Created in setupSuggestionTag during init; many methods call it without checking for null,
     * so they rely on init having run.
     */
    private TagPagerAdapter suggestionAdapter;

    private TagRegisteredListener tagRegisteredListener;

    private SubmitListener submitListener;

    /**
     * Typed tags that exist in the repository and are terminated or auto-created; cleared and
     * refilled in place on each onTagsChanged.
     */
    private ArrayList<Tag> suggestedTags;

    /**
     * Non-terminated repository tags that are not on the current resource; replaced as a whole by
     * setResourceTags.
     */
    private ArrayList<Tag> otherTags;

    /**
     * currentTagNames holds the normalized uids of the typed names and is swapped for a new set on
     * every change; newTagNames gathers the uids of tags created by onTagsCommitted and is not
     * cleared in this class.
     */
    private HashSet<String> currentTagNames, newTagNames;

    /**
     * The last list accepted by setResourceTags; setDataSet replays it against a new repository.
     */
    private List<Tag> resourceTags;

    private TagRepository tagDatabase;

    /**
     * Pixel heights indexed by sliding step 0 to 3, read from dimens in setupSlidingArea; index 0
     * is the height used when there are no tags.
     */
    private int[] suggestionHeights;

    /**
     * A shared screen-coordinate point. onTagClicked sets it to the clicked tag's centre, each
     * drag location event moves it, and failed drops use it as the origin when views are animated
     * back.
     */
    private PointF touchPoint;

    private VisibilityListener visibilityListener;

    /**
     * Holds STATE_CLOSE or STATE_OPEN; set by collapseSuggestions and expandSuggestions and read
     * through getState.
     */
    private int state;

    private GalleryFilter galleryType;

    /**
     * Millis of the last accepted submit; it starts at 0, so the first submit always passes the
     * one-second check.
     */
    private long lastSubmitTime;

    /**
     * All three constructors call init, so the layout is inflated and bound however the view is
     * created.
     */
    public TagKeyboardView(Context context) {
        super(context);
		init(context);
	}

	public TagKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
		init(context);
	}

	public TagKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Order matters here: the layout must be inflated and bound before any field view is used, and
	 * the collections must exist before the setup calls and listeners reach them.
	 */
	private void init(Context context) {
        Logger.logInfo("TagKeyboardView, init(), start, " + this.hashCode());
        inflate(context, R.layout.view_tag_keyboard, this);
        ButterKnife.bind(this);
        this.inflater = LayoutInflater.from(context);
        state = STATE_CLOSE;
        // Defaults to the shared repository; setDataSet can replace it later.
        tagDatabase = TagRepository.getInstance();
        suggestedTags = new ArrayList<Tag>();
        otherTags = new ArrayList<Tag>();
        newTagNames = new HashSet<String>();
        currentTagNames = new HashSet<String>();
        resourceTags = new ArrayList<Tag>();

        galleryType = GalleryFilter.All;
        touchPoint = new PointF();

        setupSlidingArea(context);
        setupSuggestionTag(context);

        // IME Done submits just like the add button; other editor actions return false and are
        // left to default handling.
        mHashTagEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitTags();
                    consumed = true;
                }
                return consumed;
            }

        });
        // While the text field has focus the edit toggle is disabled, and disabling it also ends
        // edit mode (see setEditSuggetionEnable).
        mHashTagEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                Logger.logDebug("onFocus - " + hasFocus);
                setEditSuggetionEnable(!hasFocus);
            }
        });
        mHashTagEditView.setOnInputChangeListener(new HashTagEditText.OnInputChangeListener() {
            @Override
            public void onTagsChanged(LinkedHashSet<String> taggedNames) {
                if (tagDatabase == null) {
                    return;
                }

                // Rebuilt from scratch so that names deleted from the text drop out of the set.
                currentTagNames = new HashSet<String>();

                suggestedTags.clear();
                for (String name : taggedNames) {
                    final Tag tag = tagDatabase.getTag(name);
                    // Only terminated or auto-created tags count as suggested, but every typed
                    // name, known or not, adds its normalized uid to currentTagNames.
                    if (tag != null && (tag.isTerminated() || tag.isAutoCreated())) {
                        suggestedTags.add(tag);
                    }
                    currentTagNames.add(Tag.normalizeUid(name));
                }
                suggestionAdapter.setData(currentTagNames, newTagNames, suggestedTags, otherTags);

                // Page dots are shown only when there is more than one page; INVISIBLE keeps their
                // layout space.
                mIndicatorView.setVisibility(suggestionAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);

                // The add button is enabled only while at least one tag is typed.
                mAddTagsButton.setEnabled(currentTagNames.size() > 0 ? true : false);

                // The adapter's row count may have changed, so the sliding heights are recomputed.
                updateSuggestionHeight();
            }

            @Override
            public void onTagsCommitted(LinkedHashSet<String> taggedNames) {
                if (tagDatabase == null) {
                    return;
                }

                final List<Tag> newTags = new ArrayList<Tag>();
                for (String name : taggedNames) {
                    final Tag tag = tagDatabase.getTag(name);
                    // Names already in the repository are skipped, so committing them again
                    // creates no second entry.
                    if (tag != null) {
                        continue;
                    }

                    final Tag newTag = new Tag(name);
                    newTags.add(newTag);
                    tagDatabase.addTag(newTag);

                    newTagNames.add(newTag.getUid());
                }
                // Runs after the additions, so getTag now finds the new tags; they join
                // suggestedTags only if Tag marks them terminated or auto-created.
                onTagsChanged(taggedNames);
            }
        });

        // The sliding layer receives the drag events for suggestion tags dragged out of the pager.
        mSuggestionSlidingArea.setOnDragListener(new TrashDragListener());

        // Stays disabled until onTagsChanged sees a typed tag.
        mAddTagsButton.setEnabled(false);
        mAddTagsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTags();
            }
        });

        Logger.logInfo("TagKeyboardView, init(), end");
    }

    /**
     * Shared by the Done key and the add button. lastSubmitTime moves only when a submit passes,
     * so gaps are measured from the last accepted one. Example: taps at 0, 600 and 1100 ms: the 0
     * ms tap passes, the 600 ms tap is dropped, and the 1100 ms tap passes because 1100 - 0 >=
     * 1000.
     */
    private void submitTags() {
        final long now = System.currentTimeMillis();
        final long delta = now - lastSubmitTime;
        // ignores repeated submits within one second
        if (delta >= 1000L) {
            lastSubmitTime = now;
            if (submitListener != null) {
                submitListener.onSubmit();
            }
        }
    }

    /**
     * Gives the sliding layer one height per step and reacts when the user lets it settle. Step 0
     * collapses the whole keyboard. Any higher step resizes the pager to that step's height and
     * shows two rows per step.
     */
    private void setupSlidingArea(Context context) {
        final Resources resource = context.getResources();

        suggestionHeights =
              new int[] { resource.getDimensionPixelSize(R.dimen.sliding_suggestions_tags_none),
                          resource.getDimensionPixelSize(R.dimen.sliding_suggestions_tags_1),
                          resource.getDimensionPixelSize(R.dimen.sliding_suggestions_tags_2),
                          resource.getDimensionPixelSize(R.dimen.sliding_suggestions_tags_3) };
        mSuggestionSlidingArea.setContentHeightList(suggestionHeights);
        mSuggestionSlidingArea.setSlidingCallback(new SlidingLayer.SlidingCallback() {
            @Override
            public void onStepSettled(final int step) {
                if (step == 0) {
                    collapseSuggestions();
                } else if (step > 0) {
                    // The pager's parent must be a LinearLayout for this cast to hold.
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mSuggestionPager.getLayoutParams();
                    lp.height = suggestionHeights[step];
                    mSuggestionPager.setLayoutParams(lp);

                    // Example: step 2 gives a pager height of suggestionHeights[2] and 4 rows per
                    // page. The page count can change with this, so the indicator visibility is
                    // checked again.
                    suggestionAdapter.setRowsPerPage(step * 2);

                    mIndicatorView.setVisibility(suggestionAdapter.getCount() > 1 ?
                        View.VISIBLE : View.INVISIBLE);
                    // Tells the indicator to redraw its dots for the new page count.
                    mIndicatorView.getDataSetObserver().onChanged();
                }
            }
        });
    }

    public void setOnShowListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Replays the stored resource tags against the new repository, because setResourceTags does
     * nothing while no repository is set.
     */
    public void setDataSet(TagRepository database) {
        tagDatabase = database;
        setResourceTags(resourceTags);
    }

    public void setTagRegisteredCallback(TagRegisteredListener listener) {
        tagRegisteredListener = listener;
    }

    public void setSubmitCallback(SubmitListener listener) {
        submitListener = listener;
    }

    /**
     * Creates the pager adapter and routes its callbacks. A toggle adds or removes the tag name in
     * the edit view, a click starts a drag, and a removal is reported to tagRegisteredListener.
     */
    public void setupSuggestionTag(final Context context) {

        suggestionAdapter = new TagPagerAdapter(context, mSuggestionPager);
        suggestionAdapter.setChangeListener(new TagPagerAdapter.TagChangeListener() {

            @Override
            public void onTagToggled(Tag tag, boolean added) {
                if (added) {
                    mHashTagEditView.addTag(tag.getName());
                } else {
                    mHashTagEditView.removeTag(tag.getName());
                }
            }

            @Override
            public void onTagClicked(final View view, final Tag tag) {

                // Pager children need not be in page order, so the view for the current page is
                // found through the position each child stores under R.id.position.
                final int currentViewPos = mSuggestionPager.getCurrentItem();

                ViewGroup pageView = null;
                for (int i = 0; i < mSuggestionPager.getChildCount(); i++) {
                    View subView = mSuggestionPager.getChildAt(i);
                    if (((Integer)subView.getTag(R.id.position)).intValue() == currentViewPos) {
                        pageView = (ViewGroup)subView;
                        break;
                    }
                }
                // When no child matches the current page, no drag is started.
                if (pageView == null) {
                    return;
                }

                final int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Screen centre of the clicked tag; it becomes touchPoint, one endpoint of each
                // selected sibling's animation.
                final int startX = location[0] + view.getWidth() / 2;
                final int startY = location[1] + view.getHeight() / 2;

                touchPoint.set(startX, startY);
                final ArrayList<View> transitionViews = new ArrayList<View>();
                for (int i = 0; i < pageView.getChildCount(); i++) {
                    final View suggestionView = pageView.getChildAt(i);
                    if (suggestionView == view) {
                        continue;
                    }

                    final SuggestionTagHolder holder = (SuggestionTagHolder)suggestionView.getTag(R.id.holder);
                    // Only selected suggestions join the drag; unselected ones stay where they
                    // are.
                    if (!holder.isSelected()) {
                        continue;
                    }

                    final View child = suggestionView;
                    transitionViews.add(suggestionView);
                    final int[] childLocation = new int[2];
                    suggestionView.getLocationOnScreen(childLocation);
                    final Point end = new Point();
                    end.x = childLocation[0] + suggestionView.getWidth() / 2;
                    end.y = childLocation[1] + suggestionView.getHeight() / 2;
                    AnimationUtils2.animateTranslation(suggestionView, 0.0f, 1.0f,
                        touchPoint, end, new Runnable() {
                            @Override
                            public void run() {
                                // Once its animation ends, the view is hidden and its translation
                                // reset, so a failed drop can show it again at its own place.
                                child.setVisibility(View.INVISIBLE);

                                child.setTranslationX(0);
                                child.setTranslationY(0);
                            }
                    });
                }
                // The clicked view is added last, so the local state lists every view that a
                // failed drop must restore.
                transitionViews.add(view);

                // The clip data is empty because the dragged tag travels in the local-state Pair
                // that TrashDragListener reads when the drag ends.
                final ClipData data = ClipData.newPlainText("", "");
                final SuggestionTagHolder holder = (SuggestionTagHolder)view.getTag(R.id.holder);
                view.startDrag(data, new HashCapsuleShadowBuilder(),
                    new Pair<Tag, ArrayList<View>>(holder.getTag(), transitionViews), 0);
                // Hidden while it is dragged; in this class only a rejected drop makes it visible
                // again.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTagRemoved(final Tag tag) {
                // Reports the typed names plus the removed tag's name. tagRegisteredListener must
                // already be set here, since this call does not check it for null.
                final HashSet<String> tagNames = getCurrentInputTagNameSet();
                tagNames.add(tag.getName());
                tagRegisteredListener.onTagsChanged(tagNames);
            }
        });

        mSuggestionPager.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mSuggestionPager.setAdapter(suggestionAdapter);
        // The indicator follows the pager's pages.
        mIndicatorView.setViewPager(mSuggestionPager);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Passes each non-zero width on to the adapter so it can fit tags to the available space.
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0) {
            suggestionAdapter.setAvailableWidth(w);
        }
    }

    public LinkedHashSet<String> getCurrentInputTagNameSet() {
        return mHashTagEditView.getTags();
    }

    public void setResourceTags(final List<Tag> resourceTags) {
        // Without a repository the call is dropped entirely, and the list is not stored either.
        if (tagDatabase == null) {
            return;
        }

        this.resourceTags = resourceTags;

        // A null list counts as no resource tags, so every non-terminated repository tag ends up
        // in otherTags.
        final LinkedHashSet<String> resourceTagUids = new LinkedHashSet<String>();
        if (resourceTags != null) {
            for (Tag t : resourceTags) {
                resourceTagUids.add(t.getUid());
            }
        }

        // The LinkedHashMap keeps the first-seen order of uids, while a later tag with the same
        // uid replaces the earlier value. Example: repository [a, b (terminated), c] with resource
        // [c] gives otherTags [a].
        final LinkedHashMap<String, Tag> lastTagMap = new LinkedHashMap<String, Tag>();
        for (Tag t : tagDatabase.getTagList()) {
            if (!t.isTerminated()){
                lastTagMap.put(t.getUid(), t);
            }
        }

        final ArrayList<Tag> otherTags = new ArrayList<Tag>();
        for (Tag t : lastTagMap.values()) {
            if (!resourceTagUids.contains(t.getUid())) {
                otherTags.add(t);
            }
        }

        this.otherTags = otherTags;

        suggestionAdapter.setData(
            currentTagNames, newTagNames, suggestedTags, this.otherTags);
        // Resets the adapter to two rows per page, the layout used for sliding step 1.
        suggestionAdapter.setRowsPerPage(2);

        mIndicatorView.setVisibility(suggestionAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        mIndicatorView.getDataSetObserver().onChanged();

        updateSuggestionHeight();
    }

    /**
     * Sizes the sliding layer from the adapter's row count. 0 rows uses the none height and 1 row
     * the single height. Otherwise the layer is put at step 1 and its maximum is capped at the
     * content height for ceil(count / 2) steps, at most 3. Example: 5 rows give 5/2 + 5%2 = 3
     * steps, and 8 rows give 4, capped to 3.
     */
    private void updateSuggestionHeight() {
        // Forces a measure when the contents have no measured height yet.
        if (mContentsArea.getMeasuredHeight() == 0) {
            mContentsArea.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }

        final int count = suggestionAdapter.getRowCount();

        if (count == 0) {
            mSuggestionSlidingArea.setSingleStepHeight(
                    getResources().getDimensionPixelSize(R.dimen.sliding_suggestions_tags_none));
            return;
        }

        if (count == 1) {
            mSuggestionSlidingArea.setSingleStepHeight(
                    getResources().getDimensionPixelSize(R.dimen.sliding_suggestions_tags_single));
            return;
        }

        int step = 1;

        mSuggestionSlidingArea.setStep(step);

        step = count / 2 + count % 2;

        if (step > 3) {
            step = 3;
        }
        mSuggestionSlidingArea.setMaxContentHeight(mSuggestionSlidingArea.getContentHeight(step));
    }

    public void setGalleryType(GalleryFilter type) {
        // type must not be null, since its label is read for the log line before anything else.
        Logger.logInfo("TagKeyboardView, setGalleryType(), type = " + type.getLabel() + ", " + this.hashCode());
        this.galleryType = type;
        // A locked filter shows btn_unlock, and any other filter shows btn_lock.
        mLockIconView.setImageResource(this.galleryType.isLocked() ? R.drawable.btn_unlock : R.drawable.btn_lock);

        if (this.galleryType == GalleryFilter.UnLockedTodayUnclear) {

        } else if (this.galleryType == GalleryFilter.UnLockedTodayUntagged) {

        } else {

        }
    }

    @OnClick(R.id.tag_keyboard_hash)
    public void onHashClick(){
        updateSuggestEditVisibility();
        expandSuggestions();
    }

    public void clearInput() {
        mHashTagEditView.clearText();
    }

    /**
     * Both branches move the hash area down by its measured height. With show true the move is
     * animated and reports to listener; with false it jumps there at once and listener is not
     * used.
     */
    public void animateHashArea(boolean show, Animator.AnimatorListener listener) {
        mHashAreaView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        if (show) {
            mHashAreaView.animate().translationY(mHashAreaView.getMeasuredHeight()).setListener(listener);
        } else {
            mHashAreaView.setTranslationY(mHashAreaView.getMeasuredHeight());
        }
    }

    /**
     * Slides the contents and the sliding layer down by their own heights and returns the hash
     * area to 0. setListener(null) drops any listener left by animateHashArea. The views stay
     * VISIBLE, and expandSuggestions resets their positions before bringing them back.
     */
    public void collapseSuggestions() {
        state = STATE_CLOSE;
        mContentsArea.animate().translationY(mContentsArea.getHeight()).start();
        mSuggestionSlidingArea.animate().translationY(mSuggestionSlidingArea.getHeight()).start();
        mHashAreaView.animate().translationY(0).setListener(null).start();
        // Hides the soft keyboard through whichever child holds focus, if any child does.
        if (getFocusedChild() != null) {
            KeyboardUtils.hideKeyboard(getFocusedChild());
        }
        if (visibilityListener != null) {
            visibilityListener.onHide();
        }
    }

    /**
     * Mirror of collapseSuggestions: the hash area moves down out of the way, while the contents
     * and sliding layer are first placed one measured height below and then animated up to 0.
     * updateSuggestionHeight runs before the sliding layer is measured, so its step heights are
     * current.
     */
    public void expandSuggestions() {
        state = STATE_OPEN;
        mHashAreaView.animate().translationY(mHashAreaView.getHeight()).start();
        mContentsArea.setVisibility(View.VISIBLE);
        mContentsArea.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mContentsArea.setTranslationY(mContentsArea.getMeasuredHeight());
        mContentsArea.animate().translationY(0).start();
        mSuggestionSlidingArea.setVisibility(View.VISIBLE);
        updateSuggestionHeight();
        mSuggestionSlidingArea.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mSuggestionSlidingArea.setTranslationY(mSuggestionSlidingArea.getMeasuredHeight());
        mSuggestionSlidingArea.animate().translationY(0).start();
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Draws the drag shadow from a separately inflated capsule layout rather than from the dragged
     * view. The capsule has no parent, so it is measured and laid out once here to get a size it
     * can draw with.
     */
    class HashCapsuleShadowBuilder extends View.DragShadowBuilder {

        private View capsuleView;

        public HashCapsuleShadowBuilder() {

            capsuleView = inflater.inflate(R.layout.view_hash_capsule, null);
            capsuleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            capsuleView.layout(0, 0, capsuleView.getMeasuredWidth(), capsuleView.getMeasuredHeight());
        }

        @Override
        public void onDrawShadow(final Canvas canvas) {
            capsuleView.draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(final Point shadowSize, final Point touchPoint) {
            shadowSize.set(capsuleView.getMeasuredWidth(), capsuleView.getMeasuredHeight());
            // Puts the touch point at the shadow's centre so the capsule sits centred under the
            // finger; this parameter shadows the outer touchPoint field.
            touchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
        }
    }

    /**
     * onTagsDropped receives the names and drop point for an accepted drop away from the trash;
     * onTagsChanged is called for a trash drop and from onTagRemoved.
     */
    public interface TagRegisteredListener {
        public void onTagsDropped(HashSet<String> tagNames, PointF dropPoint);
        public void onTagsChanged(HashSet<String> tagNames);
    }

    public interface VisibilityListener {
        public void onShow();
        public void onHide();
    }

    public interface SubmitListener {
        public void onSubmit();
    }

    /**
     * Tracks a suggestion drag over the sliding layer. dragTarget holds shortDelay while the
     * finger is away from the trash and longDelay while it is over it. That marker decides both
     * whether a drop is accepted and which listener callback runs; the two values are only
     * compared.
     */
    class TrashDragListener implements View.OnDragListener {

        private int shortDelay = 1000;

        private int longDelay = 2000;

        private int dragTarget;

        private Rect trashBounds;

        private PointF dropPoint;

        public TrashDragListener() {
            trashBounds = new Rect();
        }

        @Override
        public boolean onDrag(final View v, final DragEvent event) {
            switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Every drag starts off the trash, and the trash view is revealed for the drag's
                // duration.
                dragTarget = shortDelay;
                mTrashView.setVisibility(View.VISIBLE);
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                final int[] origin = new int[2];
                v.getLocationOnScreen(origin);
                // Converts the event's view-local point to screen coordinates so it can be tested
                // against the trash's screen bounds and reused as the origin for the return
                // animation.
                touchPoint.set(origin[0] + event.getX(), origin[1] + event.getY());
                final int[] trashOrigin = new int[2];
                mTrashView.getLocationOnScreen(trashOrigin);
                trashBounds.set(trashOrigin[0], trashOrigin[1],
                    trashOrigin[0] + mTrashView.getWidth(), trashOrigin[1] + mTrashView.getHeight());
                // Example: a trash at screen (100, 800) sized 80x80 has bounds 100..180 by
                // 800..880, so a finger at (150, 850) counts as over the trash.
                if (trashBounds.contains((int)touchPoint.x, (int)touchPoint.y)) {
                    dragTarget = longDelay;
                    mTrashView.setSelected(true);
                } else {
                    dragTarget = shortDelay;
                    mTrashView.setSelected(false);
                }
                break;

            case DragEvent.ACTION_DROP:
                // Unlike touchPoint, dropPoint stays in the sliding layer's local coordinates.
                dropPoint = new PointF(event.getX(), event.getY());
                // A drop on the trash (as the last drag location found) is always accepted.
                // Elsewhere it is accepted only above the sliding area's content. Returning false
                // here makes getResult() false on ACTION_DRAG_ENDED.
                if (dragTarget == longDelay) {
                    return true;
                }
                return event.getY() < mSuggestionSlidingArea.getContentY();

            case DragEvent.ACTION_DRAG_ENDED:
                mTrashView.setVisibility(View.INVISIBLE);
                mTrashView.setSelected(false);
                // The local state is the Pair built in onTagClicked: the dragged Tag and the views
                // hidden for the drag.
                final Pair<Tag, ArrayList<View>> localState =
                    (Pair<Tag, ArrayList<View>>)event.getLocalState();
                // Accepted drop: the dragged tag's name is added to the typed names before they
                // are reported.
                if (event.getResult()) {
                    final Tag tag = localState.first;
                    final HashSet<String> tagNames = getCurrentInputTagNameSet();
                    tagNames.add(tag.getName());
                    if (tagRegisteredListener != null) {
                        if (dragTarget == longDelay) {
                        tagRegisteredListener.onTagsChanged(tagNames);
                        } else {
                            tagRegisteredListener.onTagsDropped(tagNames, dropPoint);
                        }
                    }

                    return true;
                } else {
                    // Rejected drop: each hidden view is shown again, shifted to the last touch
                    // point, and animated back toward its own centre.
                    for (final View tagView : localState.second) {
                        final int[] location = new int[2];
                        tagView.getLocationOnScreen(location);
                        final Point start = new Point();
                        start.x = location[0] + tagView.getWidth() / 2;
                        start.y = location[1] + tagView.getHeight() / 2;
                        // Example: a touch at (300, 500) and a view centre at (100, 400) give a
                        // starting translation of (200, 100).
                        final int tx = (int)((touchPoint.x - start.x) * 1.0f);
                        final int ty = (int)((touchPoint.y - start.y) * 1.0f);
                        tagView.setTranslationX(tx);
                        tagView.setTranslationY(ty);
                        tagView.setVisibility(View.VISIBLE);
                        AnimationUtils2.animateTranslation(tagView, 1.0f, 0.0f,
                            touchPoint, start, null);
                    }
                }
                break;

            default:
                break;
            }

            // Returning true keeps this listener receiving the rest of the drag's events.
            return true;
        }
    }

    /**
     * These values are only compared with each other to tell the two states apart.
     */
    private static final int STATE_CLOSE = 1000;
    private static final int STATE_OPEN = 2000;

    /**
     * Disabling also ends edit mode, because onEditSuggestionTagList toggles it; enabling leaves
     * the mode as it is.
     */
    public void setEditSuggetionEnable(final boolean enable) {
        mSuggestionEditView.setEnabled(enable);
        if (!enable && suggestionAdapter.isEditMode()) {
          onEditSuggestionTagList();
        }
    }

    public void updateSuggestEditVisibility(){
        Logger.logInfo("suggetion Visible tag count - " + suggestionAdapter.getTagCount());
        // The edit toggle appears only when the adapter holds at least one tag; INVISIBLE keeps
        // its space.
        if (suggestionAdapter.getTagCount() > 0){
            mSuggestionEditView.setVisibility(View.VISIBLE);
        }else{
            mSuggestionEditView.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.tag_keyboard_suggestion_edit)
    public void onEditSuggestionTagList(){
        Logger.logDebug("onEditSuggestionTagList click");

        suggestionAdapter.toggleEditMode();
        if (suggestionAdapter.isEditMode()) {
            mSuggestionEditView.setText(getContext().getString(R.string.done));
        } else {
            mSuggestionEditView.setText(getContext().getString(R.string.edit));
        }
    }
}
