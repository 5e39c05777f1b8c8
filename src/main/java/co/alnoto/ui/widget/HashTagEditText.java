/*
 * Keeps a single-line field in the form "#tag #tag #" and turns it into a set of lowercase tags.
 * Each edit is normalized in the text watcher, and the parse runs 200 ms after the last edit,
 * through a Handler on the constructing thread. That parse reports the set to the listener. A
 * typed space is caught by this view's own InputFilter, which arranges the text so a new "#"
 * starts. It also sets pendingCommit, so the next parse also sends a copy of the set through
 * onTagsCommitted. addTag and removeTag rebuild the whole text from the set kept by the last
 * parse. getTags parses the current text directly.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.EditText;

import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagEditText extends EditText implements InputFilter {

    // Model.
    public interface OnInputChangeListener {

        public void onTagsChanged(LinkedHashSet<String> tags);

        public void onTagsCommitted(LinkedHashSet<String> tags);
    }

    /**
     * Message code for the debounced parse; the callback handles only this code and returns false
     * for any other, and removeMessages uses it to cancel a parse still waiting.
     */
    private static final int MSG_UPDATE_TAG = 1000;

    private OnInputChangeListener inputChangeListener;
    /**
     * Result of the last debounced parse: lowercase and in order of first appearance, so "#Cat
     * #cat" yields the single tag "cat". The same instance is handed to onTagsChanged and is
     * cleared on each parse.
     */
    private LinkedHashSet<String> tags;
    private Handler updateHandler;
    /**
     * Set by filter when a space is typed, and cleared only after updateTags has sent
     * onTagsCommitted; with no listener set it stays true.
     */
    private boolean pendingCommit;

    /**
     * Group 1 is the run after '#' up to the next '#' or whitespace, so "#a#b" gives "a" and "b",
     * while a lone "#" gives nothing.
     */
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#([^#\\s]+)");
    /**
     * Also matches a bare '#' at the very end, so the trailing "#" the user is typing into
     * survives normalization: "#cat#" becomes the matches "#cat" and "#".
     */
    private static final Pattern HASHTAG_FULL_PATTERN = Pattern.compile("((#[^#\\s]+)|(#$))");

    public HashTagEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HashTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HashTagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Runs from every constructor. The Handler uses the looper of the constructing thread, so the
     * delayed parse runs there.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.pendingCommit = false;
        this.tags = new LinkedHashSet<>();
        this.updateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean result = true;
                switch (msg.what) {
                    case MSG_UPDATE_TAG:
                        // The text is the normalized text captured when the parse was scheduled,
                        // not whatever the field holds now.
                        updateTags((CharSequence) msg.obj);
                        break;
                    default:
                        result = false;
                }
                return result;
            }
        });

        // UI setup.
        this.setSingleLine(true);
        // Replaces any filters set from XML attributes with this view's own filter, so only spaces
        // are intercepted.
        this.setFilters(new InputFilter[]{this});
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Normalizing and then calling setText re-enters this watcher with text that is
                // already normal, and that second pass schedules the parse. Pasting "cat #dog"
                // first becomes "#dog" with the caret at its end.
                CharSequence normalized = normalizeText(text);
                if (!TextUtils.equals(text, normalized)) {
                    HashTagEditText.this.setText(normalized);
                    if (TextUtils.isEmpty(normalized)) {
                        HashTagEditText.this.setSelection(0);
                    } else {
                        HashTagEditText.this.setSelection(normalized.length());
                    }
                } else if (TextUtils.isEmpty(normalized) && hasFocus()) {
                    HashTagEditText.this.setText("#");
                    HashTagEditText.this.setSelection(1);
                } else {
                    // Keeps the caret after a lone "#" so the next typed characters extend the
                    // tag.
                    if (TextUtils.equals(normalized, "#")) {
                        HashTagEditText.this.setSelection(1);
                    }
                    scheduleTagUpdate(normalized);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Rebuilds the tag set from scratch on every run, so tags deleted from the text disappear from
     * the set.
     */
    private void updateTags(CharSequence text) {
        Matcher matcher = HASHTAG_PATTERN.matcher(text);

        this.tags.clear();
        while (matcher.find()) {
            String tag = matcher.group(1).toLowerCase();
            this.tags.add(tag);
        }

        if (this.inputChangeListener != null) {
            this.inputChangeListener.onTagsChanged(tags);
            if (this.pendingCommit) {
                // Committed listeners get their own copy, so the clear on the next parse cannot
                // change a set they were given.
                LinkedHashSet<String> copy = new LinkedHashSet<>();
                copy.addAll(this.tags);
                this.inputChangeListener.onTagsCommitted(copy);
                this.pendingCommit = false;
            }
        }
    }

    /**
     * Debounces parsing: any waiting parse is dropped before this one is posted, so a burst of
     * typing gives one parse 200 ms after the last keystroke. The message is obtained before
     * removeMessages, but it is not in the queue yet, so it is not removed.
     */
    private void scheduleTagUpdate(CharSequence text) {
        Message msg = this.updateHandler.obtainMessage(MSG_UPDATE_TAG);
        msg.obj = text;

        this.updateHandler.removeMessages(MSG_UPDATE_TAG);
        this.updateHandler.sendMessageDelayed(msg, 200);
    }

    public void setOnInputChangeListener(OnInputChangeListener listener) {
        this.inputChangeListener = listener;
    }

    /**
     * Returns null to accept input unchanged; only a source that is exactly one space is
     * rewritten, so pasted text with spaces passes through and normalization then removes them.
     */
    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        CharSequence result = null;
        if (TextUtils.equals(source, " ")) {
            // A typed space commits the tags entered so far.
            this.pendingCommit = true;
            // Space right after a '#', such as at the end of "#cat #": the space is dropped and
            // the caret moved to the end, so no empty tag is started. The compared range is one
            // character long only when nothing is selected.
            if (dstart > 0 && TextUtils.equals(dest.subSequence(dstart - 1, dend), "#")) {
                this.setSelection(dest.length());
                result = "";
            } else if (dstart == dest.length() && dstart == dend) {
                result = " #";
            } else {
                // A space typed inside the text or over a selection is discarded, and the caret
                // jumps to the end of the text as it was before this edit.
                this.setSelection(dest.length());
                result = "";
            }
        }

        return result;
    }

    /**
     * Removes all whitespace and joins the found hashtags with single spaces.
     */
    private CharSequence normalizeText(CharSequence text) {
        String original = text.toString();
        // All whitespace goes first, so the separators are restored only between matches: "#a  #b"
        // becomes "#a#b" and then "#a #b". Text before the first '#' is dropped, so "abc#d"
        // becomes "#d".
        String spaceRemoved = original.replaceAll("\\s+", "");

        Matcher matcher = HASHTAG_FULL_PATTERN.matcher(spaceRemoved);

        StringBuilder buffer = new StringBuilder();
        while (matcher.find()) {
            if (buffer.length() != 0) {
                buffer.append(" ");
            }
            buffer.append(matcher.group());
        }

        // A focused field never normalizes to empty; it shows "#" so typing always starts a tag.
        if (hasFocus() && buffer.length() == 0) {
            return "#";
        } else {
            return buffer.toString();
        }
    }

    /**
     * Builds the text from the last parsed set, so anything typed since the last parse is
     * replaced. With set {a, b}, adding "c" gives "#a #b #c #". With an empty set the text is " #c
     * #", which the watcher normalizes to "#c #".
     */
    public void addTag(String tag) {
        if (!this.tags.contains(tag)) {
            StringBuilder builder = new StringBuilder();
            for (String t : this.tags) {
                if (builder.length() != 0) {
                    builder.append(" ");
                }
                builder.append("#").append(t);
            }
            builder.append(" #").append(tag).append(" #");
            setText(builder.toString());
            setSelection(getText().length());
        }
    }

    /**
     * Rewrites the text from the last parsed set minus the given tag, with an open "#" at the end:
     * {a, b, c} without "b" becomes "#a #c #". If nothing remains, " #" normalizes to "#".
     */
    public void removeTag(String tag) {
        StringBuilder builder = new StringBuilder();
        for (String t : this.tags) {
            if (!TextUtils.equals(t, tag)) {
                if (builder.length() != 0) {
                    builder.append(" ");
                }
                builder.append("#").append(t);
            }
        }
        builder.append(" #");
        setText(builder.toString());
        setSelection(getText().length());
    }

    /**
     * Parses the current text immediately rather than returning the debounced set, so the result
     * is current even within 200 ms of an edit. A new set is returned on each call.
     */
    public LinkedHashSet<String> getTags() {
        Matcher matcher = HASHTAG_PATTERN.matcher(normalizeText(getText()));
        LinkedHashSet<String> result = new LinkedHashSet<>();
        while (matcher.find()) {
            result.add(matcher.group(1).toLowerCase());
        }
        return result;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Seeds "#" when an empty field gains focus, so the user starts typing inside a tag.
        if (focused && getText().toString().length() == 0) {
            setText("#");
        }
    }

    public void clearText() {
        // Focus is cleared first; otherwise normalizeText would turn the empty text back into "#".
        // The unfocused empty text then schedules a parse that empties the tag set.
        clearFocus();
        setText("");
    }

    /**
     * Returning false means this view accepts no drag events, so nothing can be dropped into it.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        // Drag and drop is not accepted.
        return false;
    }
}
