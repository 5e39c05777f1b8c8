/*
 * Types into a SearchHeaderLayout over four tags and reads back the names on the chips it shows in
 * header_tags_new, each with a leading "#".
 */
package co.alnoto.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHeaderLayoutTest {

    /**
     * No looper runs between setText and the read, so the chips must already change by the time
     * setText returns.
     */
    private static String search(SearchHeaderLayout header, String text) {
        header.mEditSearchView.setText(text);
        ViewGroup chips = (ViewGroup) header.findViewById(R.id.header_tags_new);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            names.add(((TextView) chips.getChildAt(i).findViewById(R.id.tag_name)).getText().toString());
        }
        return names.toString();
    }

    @Test
    public void aWordBeingTypedMatchesTagsByPrefixOrByKoreanInitialConsonants() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagRepository repo = TagRepository.getInstance();
        for (Tag tag : new ArrayList<>(repo.getTagList())) repo.removeTag(tag);
        String[] names = {"사과", "수박", "김치", "salad"};
        // Each tag gets one linked photo, photo0 to photo3.
        for (int i = 0; i < names.length; i++) {
            Tag tag = new Tag(names[i]);
            repo.addTag(tag);
            Resource photo = new Resource();
            photo.setUid("photo" + i);
            repo.linkTag(photo, tag);
        }

        SearchHeaderLayout header = new SearchHeaderLayout(activity);
        activity.setContentView(header);
        // ㅅ and ㅅㅂ match the initial consonants of 사과 and 수박. ㄱ also matches 사과 through its second
        // syllable, so an initial consonant counts anywhere in the name. Uppercase SA finds salad.
        assertEquals("[#사과, #수박]", search(header, "ㅅ"));
        assertEquals("[#수박]", search(header, "ㅅㅂ"));
        assertEquals("[#사과, #김치]", search(header, "ㄱ"));
        assertEquals("[#salad]", search(header, "SA"));
    }
}
