/*
 * Turns typed text in a gallery header into a list of search tags and tag suggestions, and drives
 * a slide-down bar for selecting photos. onTextChanged splits the text into tokens and stores them
 * through updateSearchingTags, which notifies the OnSearchTagsListener. Suggestions come either
 * from a prefix scan of filtered tags or from findMatchingTags, and go to
 * HeaderTagListLayout.showSearchResults. Focus changes and the tag list's shown and hidden
 * callbacks keep the keyboard, the tag list and the host's lock and header state in step. That
 * host is reached by casting the Context to MainActivity, so the widget must live in one. The
 * select bar announces entering and leaving selection through EventBus ToggleState events, and
 * setGalleryType recolours the header for locked and unlocked galleries.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.event.ToggleState;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.ListUtils;
import co.alnoto.util.Logger;
import co.alnoto.util.MultiMapUtils;
import co.alnoto.util.hangul.HangulMatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search layout on the top, handling user interaction.
 */
public class SearchHeaderLayout extends RelativeLayout implements HeaderTagListLayout.OnTagClickListener {

    /**
     * Holds the TagRepository singleton after initView, and setDataSet may replace it. While it is
     * null, onTextChanged ignores all input.
     */
    public TagRepository dataSet;

    /**
     * Starts as GalleryFilter.All. Its isLocked flag selects which tags and resources are searched
     * and which colours and icons are used.
     */
    private GalleryFilter galleryType;
    private OnSearchTagsListener searchTagsListener;
    private OnTextInputListener textInputListener;
    /**
     * Holds the distinct tokens of the current text in order. This same list instance is passed to
     * the listener and returned by getSearchingTags, so holders see later changes.
     */
    private ArrayList<String> searchingTags;
    /**
     * Set by resetSearchText. The next onTextChanged consumes it, clearing the search state
     * instead of running a search.
     */
    private boolean ignoreNextTextChange = false;

    /**
     * Each run of non-whitespace is one token, so "cat  dog " yields "cat" and "dog".
     */
    private static Pattern tokenPattern = Pattern.compile("([^\\s]+)");
    /**
     * These fields are assigned by ButterKnife.bind in initView, so they are null before that
     * call.
     */
    @Bind(R.id.header_basic_layout)
    protected View mHeaderBasicLayout;
    @Bind(R.id.header_select_layout)
    protected View mHeaderSelectLayout;
    @Bind(R.id.header_tag_layout)
    protected HeaderTagListLayout mHeaderTagListLayout;
    @Bind(R.id.header_clean_up_layout)
    protected View mHeaderCleanUpLayout;
    @Bind(R.id.header_select_title)
    protected TextView mHeaderSelectTitle;
    @Bind(R.id.header_select)
    protected TextView mHeaderSelect;
    @Bind(R.id.header_clean_up_select)
    protected TextView mHeaderCleanUpSelect;
    @Bind(R.id.textHiddenSearch)
    protected View mTextHiddenSearch;
    @Bind(R.id.edit_search)
    protected HeaderEditText mEditSearchView;
    @Bind(R.id.btn_drawer)
    protected ImageView mDrawerButton;
    @Bind(R.id.edit_search_cancel)
    protected ImageView mEditSearchCancel;
    @Bind(R.id.search_divider)
    protected View mSearchDivider;

    public SearchHeaderLayout(Context context) {
        this(context, null);
    }

    public SearchHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout must be inflated before ButterKnife.bind, because bind looks the fields up among
     * the inflated children.
     */
    private void initView(Context context) {
        searchingTags = new ArrayList<String>();
        galleryType = GalleryFilter.All;
        dataSet = TagRepository.getInstance();
        LayoutInflater.from(context).inflate(R.layout.view_header_search, this, true);
        ButterKnife.bind(this);
        // Hides the select bar by moving it up one header height. isSearchInputShown and the
        // enable methods treat a translationY of 0 or more as shown.
        mHeaderSelectLayout.setTranslationY(-getResources()
                .getDimensionPixelOffset(R.dimen.main_header_height));
        // When the tag list appears, the field gets focus and the keyboard opens. Clearing focus
        // when the list hides in turn triggers onFocusChanged(false).
        mHeaderTagListLayout.setUnderLayoutListener(new HeaderTagListLayout.UnderLayoutListener() {
            @Override
            public void onShown() {
                mEditSearchView.requestFocus();
                // showKeyboard when header layout is shown
                KeyboardUtils.showKeyboard(mEditSearchView);
            }

            @Override
            public void onHidden() {
                mEditSearchView.clearFocus();
            }
        });
        mHeaderTagListLayout.setOnTagClickListener(this);
        // A tap on the list area outside a tag closes the list and unlocks the host.
        mHeaderTagListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTagList();
            }
        });
        mHeaderCleanUpLayout.setVisibility(GONE);
    }

    /**
     * The click is ignored when the tapped button is selected, which setSearchMode does while
     * search has focus. Otherwise the bar slides to 0 over 200 ms and ToggleState(true) is posted.
     */
    @OnClick({R.id.header_select, R.id.header_clean_up_select})
    public void onHeaderSelectClick(View view) {
        if (!view.isSelected()) {
            mHeaderSelectLayout.animate().setDuration(200).translationY(0);
            mHeaderSelectTitle.setText(getContext().getString(R.string.header_select_photos));
            EventBus.getDefault().post(new ToggleState(true));
        }
    }

    /**
     * Slides the bar up by the basic header's measured height, restores the host header and posts
     * ToggleState(false).
     */
    @OnClick(R.id.header_cancel)
    public void onHeaderCancelClick() {
        mHeaderSelectLayout.animate().setDuration(200).translationY(-mHeaderBasicLayout.getHeight());
        ((MainActivity) getContext()).setHeaderVisible(true);
        EventBus.getDefault().post(new ToggleState(false));
    }

    /**
     * Returns true when nothing is being searched, or when tags are being searched and the list
     * holds results.
     */
    public boolean isSearchIdle() {
        return ListUtils.isNullOrEmpty(searchingTags)
                || !ListUtils.isNullOrEmpty(searchingTags) && mHeaderTagListLayout.hasSearchResults();
    }

    /**
     * clean-up gallery
     */
    public void updateCleanUpLayout(GalleryFilter galleryType) {
        // UnLockedTodayUntagged shows the row with its select button. UnLockedTodayUnclear shows
        // the row but keeps the button invisible, so its space is kept. Any other type hides the
        // row.
        mHeaderCleanUpLayout.setVisibility(VISIBLE);
        if (galleryType == GalleryFilter.UnLockedTodayUntagged) {
            mHeaderCleanUpSelect.setVisibility(VISIBLE);
        } else if (galleryType == GalleryFilter.UnLockedTodayUnclear) {
            mHeaderCleanUpSelect.setVisibility(INVISIBLE);
        } else {
            mHeaderCleanUpLayout.setVisibility(GONE);
        }
    }

    public void showTagList() {
        setTagListVisible(true);
    }

    /**
     * Despite its parameter, this never hides the list: listShown is only passed to
     * HeaderTagListLayout.show, and the host is always locked.
     */
    public void setTagListVisible(boolean listShown) {
        mHeaderTagListLayout.show(listShown);
        ((MainActivity) getContext()).updateLockState(true);
    }

    public void hideTagList() {
        mHeaderTagListLayout.hide(true);
        ((MainActivity) getContext()).updateLockState(false);
    }

    public boolean isSearchActive() {
        return mEditSearchView.hasFocus() || mHeaderTagListLayout.getVisibility() == VISIBLE;
    }

    /**
     * The select bar that onHeaderCancelClick slides away is down.
     */
    public boolean isSearchInputShown() {
        return mHeaderSelectLayout.getTranslationY() >= 0;
    }

    public boolean isTagListVisible() {
        return mHeaderTagListLayout.getVisibility() == VISIBLE;
    }

    /**
     * Non-empty text or focus hides the hint and shows the list; only empty, unfocused text brings
     * the hint back and hides the list. For example, "" with focus keeps the list shown.
     */
    private void updateSearchViews() {
        String text = mEditSearchView.getText().toString();
        if (text.length() > 0) {
            mTextHiddenSearch.setVisibility(INVISIBLE);
            mHeaderTagListLayout.show(false);
        } else if (mEditSearchView.hasFocus()) {
            mTextHiddenSearch.setVisibility(INVISIBLE);
            mHeaderTagListLayout.show(false);
        } else if (text.length() == 0 && !mEditSearchView.hasFocus()) {
            mTextHiddenSearch.setVisibility(VISIBLE);
            mHeaderTagListLayout.hide(false);
        }
    }

    public void setOnTextInputListener(OnTextInputListener i) {
        textInputListener = i;
    }

    /**
     * Runs on every edit of the search field, including edits made by setText from this class.
     */
    @OnTextChanged(R.id.edit_search)
    public void onTextChanged(CharSequence text) {
        Logger.logInfo("SearchHeaderLayout, onTextChanged(); text = " + text);
        if (dataSet != null) {
            // This reset branch clears searchingTags directly rather than through
            // updateSearchingTags, so the listener is not notified.
            if (ignoreNextTextChange) {
                ignoreNextTextChange = false;
                if (searchingTags != null) {
                    searchingTags.clear();
                }
                updateSearchViews();
                mEditSearchCancel.setVisibility(GONE);
                mHeaderTagListLayout.applyCheckedAdapter();
            } else {
                String t = text.toString();
                Logger.logInfo("SearchHeaderLayout, length = " + t.length());
                if (t.length() > 0) {
                    // Whitespace-only text such as " " also counts as input started, because only
                    // the raw length is checked.
                    if (textInputListener != null) {
                        textInputListener.onSearchInputStarted();
                    }
                }
                updateSearchViews();

                ArrayList<String> tokens = new ArrayList<>();
                // Whitespace-only text is treated like empty text: it publishes an empty tag list
                // and hides the cancel button.
                if (t.trim().length() == 0) {
                    // no search keywords.
                    mEditSearchCancel.setVisibility(GONE);
                    updateSearchingTags(tokens);
                    // clear search results.
                    if (mEditSearchView.hasFocus()) {
                        setTagListVisible(false);
                    }
                    mHeaderTagListLayout.applyCheckedAdapter();
                } else {
                    mEditSearchCancel.setVisibility(VISIBLE);
                    Matcher m = tokenPattern.matcher(t);
                    String lastToken = null;
                    String lastSeen = null;
                    boolean lastAdded = false;

                    // Duplicates keep their first position, and lastAdded records whether the
                    // final token was new. For example, "cat dog cat" gives tokens [cat, dog],
                    // lastSeen "cat" and lastAdded false.
                    while (m.find()) {
                        String token = m.group(1);
                        lastSeen = token;
                        lastAdded = !tokens.contains(token);
                        if (lastAdded) {
                            tokens.add(token);
                        }
                    }

                    // searchingTags is filled before the unfinished word is removed, so it
                    // includes that word. Because addAll copies into searchingTags, the removal
                    // below only changes the local tokens list.
                    updateSearchingTags(tokens);

                    // Without a trailing space, the last word is still being typed and becomes the
                    // prefix lastToken. For example, "cat do" gives tokens [cat] and lastToken
                    // "do", while "cat do " gives tokens [cat, do] and a null lastToken. A
                    // repeated word stays in tokens: "cat cat" gives [cat] with lastToken "cat".
                    if (text.length() > 0 &&
                        !TextUtils.equals(text.subSequence(text.length() - 1, text.length()), " ")) {
                        lastToken = lastSeen;
                        if (lastAdded) {
                            tokens.remove(tokens.size() - 1);
                        }
                    }
                    // if there are no other token, show lastToken tips.
                    if (tokens.size() == 0) {
                        // local search
                        ArrayList<Tag> results = new ArrayList<>();
                        // Tokens can only be empty after the unfinished word was removed, so
                        // lastToken is non-null here. Tags match by case-insensitive prefix or by
                        // Hangul initials.
                        for (Tag tag : dataSet.getFilteredTags(true, galleryType.isLocked())) {
                            if (tag.getName().toLowerCase().startsWith(lastToken.toLowerCase())) {
                                results.add(tag);
                            } else if (HangulMatcher.containsInitials(tag.getName(), lastToken)) {
                                results.add(tag);
                            }
                            Logger.logInfo("tag = " + tag.getName());
                        }
                        mHeaderTagListLayout.showSearchResults(results);
                        return;
                    }
                    // With complete tags present, suggestions are the tags that co-occur with all
                    // of them. A null result is passed on as-is.
                    ArrayList<Tag> results = findMatchingTags(tokens, lastToken);
                    mHeaderTagListLayout.showSearchResults(results);
                }
            }
        }
    }

    /**
     * The hint opens the list only when isSearchIdle allows it.
     */
    @OnClick(R.id.textHiddenSearch)
    public void onHiddenSearchClick() {
        if (isSearchIdle()) {
            showTagList();
        }
    }

    @OnFocusChange(R.id.edit_search)
    public void onFocusChanged(boolean hasFocus) {
        updateSearchViews();
        if (hasFocus) {
            setSearchMode(true);
        } else {
            KeyboardUtils.hideKeyboard(mEditSearchView);
            setSearchMode(false);
        }
    }

    @OnClick(R.id.btn_drawer)
    public void onDrawerButtonClick() {
        if (((MainActivity) getContext()).isDrawerOpen()) {
            ((MainActivity) getContext()).closeDrawer();
        } else {
            ((MainActivity) getContext()).openDrawer();
        }
    }

    @OnClick(R.id.edit_search_cancel)
    public void onSearchCancelClick(View v) {
        mEditSearchView.setText("");
        v.setVisibility(GONE);
    }

    /**
     * update drawer arrow icon (half triangle)
     */
    public void updateDrawerArrowIcon() {
        // Unlike updateDrawerButtonIcon, this ignores whether the drawer is open.
        mDrawerButton.setImageResource(galleryType.isLocked() ? R.drawable.arrow_list_white : R.drawable.arrow_list);
    }

    /**
     * update drawer arrow icon (tag icon)
     */
    public void updateDrawerTagIcon() {
        mDrawerButton.setImageResource(galleryType.isLocked() ? R.drawable.tag_list_white : R.drawable.tag_list);
    }

    public ArrayList<String> getSearchingTags() {
        return searchingTags;
    }

    /**
     * The flag must be set before setText, because the text watcher receives the change from that
     * call.
     */
    public void resetSearchText() {
        // the text change caused by clearing is handled as a reset
        ignoreNextTextChange = true;
        mEditSearchView.setText("");
    }

    /**
     * Returns true only if tags were present. The cleared text then runs a normal onTextChanged,
     * which notifies the listener with an empty list.
     */
    public boolean clearSearchTags() {
        // clear search
        boolean isClear = false;
        if (searchingTags != null && searchingTags.size() > 0) {
            searchingTags.clear();
            mEditSearchView.setText("");
            isClear = true;
        }
        return isClear;
    }

    /**
     * set searchtext with keyword list.
     */
    public void setSearchTextFromTags(ArrayList<String> keywords) {
        // Keywords are joined with single spaces and trimmed, so [cat, dog] gives "cat dog". With
        // no trailing space, onTextChanged treats "dog" as an unfinished prefix. A null list
        // throws NullPointerException.
        String text = "";
        for (int i = 0; i < keywords.size(); i++) {
            text += keywords.get(i) + " ";
        }
        mEditSearchView.setText(text.trim());
    }

    public void setDataSet(TagRepository dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * Replaces the contents of the existing list in place, then passes that same list to the
     * listener.
     */
    private void updateSearchingTags(ArrayList<String> tokens) {
        searchingTags.clear();
        searchingTags.addAll(tokens);
        if (searchTagsListener != null) {
            searchTagsListener.onSearchTagsChanged(searchingTags);
        }
    }

    /**
     * Leaving search mode also restores the host's header and deselects the select button, so its
     * clicks work again.
     */
    private void setSearchMode(boolean inSearchMode) {
        if (inSearchMode) {
            showTagList();
            mHeaderSelect.setSelected(true);
        } else {
            hideTagList();
            ((MainActivity) getContext()).setHeaderVisible(true);
            mHeaderSelect.setSelected(false);
        }
    }

    /**
     * Starts from the unlocked palette and swaps in the locked one when needed, then passes the
     * type to the tag list and refreshes the drawer icon and select text colour.
     */
    public void setGalleryType(GalleryFilter galleryType) {
        this.galleryType = galleryType;
        int basicBackground = R.color.basic_background;
        int basicText = R.color.black_text;
        int basicDivider = R.color.basic_divider;
        int xButton = R.drawable.x_button_roll_blue;
        if (this.galleryType.isLocked()) {
            basicBackground = R.color.basic_lock_background;
            basicText = R.color.white_text;
            basicDivider = R.color.black_background;
            xButton = R.drawable.x_button_roll_white;
        }
        mHeaderBasicLayout.setBackgroundColor(ContextCompat.getColor(getContext(), basicBackground));
        mEditSearchView.setTextColor(ContextCompat.getColor(getContext(), basicText));
        mSearchDivider.setBackgroundColor(ContextCompat.getColor(getContext(), basicDivider));
        mEditSearchCancel.setImageResource(xButton);
        mHeaderTagListLayout.setGalleryType(galleryType);
        updateDrawerButtonIcon();
        updateSelectTextColor();
    }

    @Override
    public void onTagClick(String tagName) {
        // Replaces the word being typed with the tapped tag and adds a trailing space, so the next
        // onTextChanged treats the tag as complete. For example, "cat do" gives "cat dog ". When
        // the text has no space after its first character, such as "do", cmd becomes empty and the
        // result is " dog ", whose leading space the tokenizer ignores.
        KeyboardUtils.hideKeyboard(mEditSearchView);
        String raw = mEditSearchView.getText().toString();
        String cmd = raw;

        if (!raw.endsWith(" ")) {
            int last = raw.lastIndexOf(" ");
            if (last > 0) {
                cmd = raw.substring(0, last);
            } else {
                cmd = "";
            }
        }
        cmd = cmd.trim();
        cmd += " " + tagName + " ";
        mEditSearchView.setText(cmd);
        // Places the cursor at the end so typing continues after the inserted tag.
        mEditSearchView.setSelection(mEditSearchView.getText().length());
    }

    public interface OnSearchTagsListener {

        void onSearchTagsChanged(ArrayList<String> searchTags);
    }

    public interface OnTextInputListener {

        void onSearchInputStarted();
    }

    public void setOnSearchTextInput(OnSearchTagsListener searchTextInput) {
        searchTagsListener = searchTextInput;
    }

    /**
     * Returns null when dataSet is null, when any token is not a known tag by normalized uid, or
     * when there are no tokens. Otherwise it collects every tag on the resources that carry all
     * searched tags, removes the searched tags, and keeps names whose case-insensitive prefix is
     * lastToken. For example, searching [cat] with lastToken "d" over resources tagged {cat, dog}
     * and {cat, duck, tree} gives dog and duck.
     */
    public ArrayList<Tag> findMatchingTags(ArrayList<String> tokens, String lastToken) {
        ArrayList<Tag> results = null;
        if (dataSet != null) {
            HashMap<String, Tag> allTags = dataSet.getTags();
            LinkedHashSet<Tag> selected = new LinkedHashSet<Tag>();
            HashSet<Tag> searched = new HashSet<>();
            if (tokens != null && tokens.size() > 0) {
                for (String token : tokens) {
                    Tag tag = allTags.get(Tag.normalizeUid(token));
                    if (tag != null) {
                        searched.add(tag);
                    } else {
                        return results;
                    }
                }
            }

            List<Resource> resList = null;
            ListMultiMap<String, Resource> resourceMap = dataSet.getResourcesByTag(galleryType.isLocked());
            int leastCount = Integer.MAX_VALUE;

            // find the smallest sized resources for searched(intersect) tags.
            for (Tag t : searched) {
                int count = MultiMapUtils.countValues(resourceMap, t.getUid());
                if (count < leastCount) {
                    resList = resourceMap.getValues(t.getUid());
                    // A count of zero means no resource can match, so the scan stops with that
                    // tag's value list.
                    if (count == 0) {
                        break;
                    } else {
                        leastCount = count;
                    }
                }
            }

            if (resList != null) {
                for (Resource r : resList) {
                    // get tags for the resource
                    List<Tag> rTags = dataSet.getTagMap().getValues(r.getUid());
                    if (!ListUtils.isNullOrEmpty(rTags)) {
                        // if the resource has all of the searching tags.
                        if (rTags.containsAll(searched)) {
                            // The LinkedHashSet drops duplicate tags while keeping the order in
                            // which they were first seen.
                            selected.addAll(rTags);
                        }
                    }
                }

                results = new ArrayList<>();
                selected.removeAll(searched);
                if (lastToken == null) {
                    results.addAll(selected);
                } else {
                    for (Tag tag : selected) {
                        if (tag.getName().toLowerCase().startsWith(lastToken.toLowerCase())) {
                            results.add(tag);
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * An open drawer shows the arrow icon and a closed one shows the tag-list icon, each in white
     * for locked galleries.
     */
    public void updateDrawerButtonIcon() {
        if (((MainActivity) getContext()).isDrawerOpen()) {
            mDrawerButton.setImageResource(galleryType.isLocked() ? R.drawable.arrow_list_white : R.drawable.arrow_list);
        } else {
            mDrawerButton.setImageResource(galleryType.isLocked() ? R.drawable.tag_list_white : R.drawable.tag_list);
        }
    }

    private void updateSelectTextColor() {
        int color = galleryType.isLocked() ? R.color.white_text : R.color.basic_dark_text;
        mHeaderSelect.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * update "select" button state of clean-up gallery.
     */
    public void setCleanUpSelectButtonEnable(int selectedCount) {
        // A count of zero also closes the select bar if it is down, which posts
        // ToggleState(false), before greying the button out.
        if (selectedCount > 0) {
            mHeaderCleanUpSelect.setEnabled(true);
            mHeaderCleanUpSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.basic_dark_text));
        } else {
            if (mHeaderSelectLayout.getTranslationY() >= 0) {
                onHeaderCancelClick();
            }
            mHeaderCleanUpSelect.setEnabled(false);
            mHeaderCleanUpSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.basic_text_hint2));
        }
    }

    /**
     * update "select" button state of normal gallery.
     */
    public void setBaseSelectButtonEnable(int selectedCount) {
        // A positive count restores the gallery's colour through updateSelectTextColor. A count of
        // zero closes an open select bar and greys the button out.
        if (selectedCount > 0) {
            mHeaderSelect.setEnabled(true);
            updateSelectTextColor();
        } else {
            if (mHeaderSelectLayout.getTranslationY() >= 0) {
                onHeaderCancelClick();
            }
            mHeaderSelect.setEnabled(false);
            mHeaderSelect.setTextColor(ContextCompat.getColor(getContext(), R.color.basic_text_hint2));
        }
    }
}
