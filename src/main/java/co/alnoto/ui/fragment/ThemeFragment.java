/*
 * Shows a screen for picking one of three theme shapes. After ButterKnife fills mThemeViews, each
 * tile's image is loaded through Glide with a different transform. Tapping a tile marks it checked
 * and selected, clears the other two, and records its position in selectedIndex. The header's done
 * action, the navigation action and the back key all leave the screen through goBack.
 */
package co.alnoto.ui.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.glide.RoundedTransformation;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.widget.OutlineImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

public class ThemeFragment extends BaseFragment {
    /**
     * Position in mThemeViews of the last tapped tile; it stays 0 until a tile is tapped.
     */
    private int selectedIndex;
    @Bind({R.id.theme_round, R.id.theme_square, R.id.theme_circle})
    protected View[] mThemeViews;
    /**
     * Static tables pairing the indices 0 to 2 with the values 1000, 2000 and 3000, one table for
     * each direction.
     */
    private static final SparseIntArray idToIndex = new SparseIntArray();
    private static final SparseIntArray indexToId;
    static {
        idToIndex.put(1000, 0);
        idToIndex.put(2000, 1);
        idToIndex.put(3000, 2);
        indexToId = new SparseIntArray();
        indexToId.put(0, 1000);
        indexToId.put(1, 2000);
        indexToId.put(2, 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);

        ((MainActivity)getActivity()).updateLockState(true);
        setupHeader(view, getString(R.string.menu_theme), createNavigationListener(), getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexToId.get(selectedIndex);
                goBack();
            }
        });

        // Binding must happen before the Glide loads below, which index into mThemeViews.
        ButterKnife.bind(this, view);

        // Tile 0 uses RoundedTransformation with 0.2f, tile 2 uses its two-argument form without
        // that value, and tile 1 loads with no transform, so all three show the same drawable
        // differently.
        Glide
                .with(this)
                .load(Integer.valueOf(R.drawable.clean_img1_1))
                .bitmapTransform(new Transformation[]{new RoundedTransformation(getContext(), 0.2f)})
                .into(findThemeImage(mThemeViews[0]));

        Glide
                .with(this)
                .load(Integer.valueOf(R.drawable.clean_img1_1))
                .into(findThemeImage(mThemeViews[1]));

        Glide
                .with(this)
                .load(Integer.valueOf(R.drawable.clean_img1_1))
                .bitmapTransform(new Transformation[]{new RoundedTransformation(getContext())})
                .into(findThemeImage(mThemeViews[2]));

        return view;
    }

    /**
     * Keeps the outline image and the checkbox in step so both show the same checked state.
     */
    private void setItemChecked(View view, boolean checked) {
        findThemeImage(view).setChecked(checked);
        findCheckBox(view).setChecked(checked);
    }

    private OutlineImageView findThemeImage(View parent) {
        return (OutlineImageView)parent.findViewById(R.id.image);
    }

    private CheckBox findCheckBox(View parent) {
        return (CheckBox)parent.findViewById(R.id.checkbox);
    }

    private View.OnClickListener createNavigationListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        };
    }

    @OnClick({R.id.theme_round, R.id.theme_square, R.id.theme_circle})
    public void onClick(View v) {
        // Works in a single pass. For example, tapping the square (index 1) sets selectedIndex to
        // 1 and checks and selects that tile, while indices 0 and 2 are unchecked and deselected,
        // so after any tap exactly one tile is marked.
        for (int i = 0; i < mThemeViews.length; i++) {
            View view = mThemeViews[i];

            if (view == v) {
                selectedIndex = i;
                setItemChecked(view, true);
                view.setSelected(true);
            }
            else {
                setItemChecked(view, false);
                view.setSelected(false);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // Returning true reports the back press as handled, since goBack has already navigated.
        return true;
    }

}
