/*
 * Lets the user pick quick apps. A QuickAppDragLayout at the top holds the chosen apps, and a
 * LinearLayout at the bottom lists the other apps as tappable rows. Both start from one list of
 * share targets loaded with no URIs, and bottomApps holds the bottom list that every row rebuild
 * reads. Tapping a row moves its app to the top layout when addApp succeeds. An app reported
 * through the top layout's touch listener is inserted at the head of the bottom list. After each
 * move the hint shows only while the top layout has no apps, and onPause saves the top layout's
 * apps as the quick-app preference.
 */
package co.alnoto.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.model.LabeledIcon;
import co.alnoto.ui.widget.QuickAppDragLayout;
import co.alnoto.util.ListUtils;

import java.util.ArrayList;

public class QuickAppFragment extends BaseFragment {

    /**
     * QuickAppFragment$$ViewBinder writes this field directly, so it cannot be private.
     */
    @Bind(R.id.hint) protected TextView mHintView;

    /**
     * Apps offered in the bottom rows, in display order. Taps are resolved against this list by
     * package tag.
     */
    private ArrayList<LabeledIcon> bottomApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_app, container, false);

        setupHeader(view,
                getString(R.string.setting_quickapp),
                createCloseClickListener(), null, null);
        ButterKnife.bind(this, view);

        // The loaded list goes to the top layout and is also kept as bottomApps.
        ArrayList<LabeledIcon> models = getShareTargets((ArrayList<Uri>) null);
        QuickAppDragLayout topLayout = (QuickAppDragLayout) view.findViewById(R.id.topLayout);
        topLayout.setAppModels(models);
        topLayout.setOnAppTouchListener(createDragListener());
        bottomApps = models;

        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        fillBottomLayout(bottomLayout, bottomApps);

        // the hint is shown while no quick app is selected
        mHintView.setVisibility(
                ListUtils.isNullOrEmpty(topLayout.getAppModels()) ? View.VISIBLE : View.GONE);

        return view;
    }

    private void fillBottomLayout(LinearLayout bottomLayout, ArrayList<LabeledIcon> models) {
        // Existing rows are cleared first so that a rebuild after a move does not duplicate
        // entries. Index 0 of the list becomes the first row.
        bottomLayout.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            View row = createAppRow(models.get(i));
            row.setClickable(true);
            row.setOnClickListener(createItemClickListener());
            bottomLayout.addView(row);
        }
    }

    private View createAppRow(LabeledIcon model) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the root layout attributes in the row XML are not applied.
        final View row = inflater.inflate(R.layout.view_row_quickapp, null);

        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        TextView labelView = (TextView) row.findViewById(R.id.label);
        TextView packageView = (TextView) row.findViewById(R.id.packagename);

        // A null model leaves the row with the layout's default icon and texts.
        if (model != null) {
            icon.setImageDrawable(model.getIcon());
            labelView.setText(model.getLabel());
            // The tag shown here is read back by the click listener to find the model.
            packageView.setText(model.getTag());
        }

        return row;
    }

    private View.OnClickListener createItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the tap if the fragment's view is gone, because both layouts are looked up
                // from it.
                if (getView() != null) {
                    TextView packageView = (TextView) view.findViewById(R.id.packagename);
                    String tag = packageView.getText().toString();

                    // A row showing tag X resolves to the first entry in bottomApps whose tag is
                    // X.
                    LabeledIcon model = findAppByPackage(bottomApps, tag);
                    if (model != null) {

                        QuickAppDragLayout topLayout =
                                (QuickAppDragLayout) getView().findViewById(R.id.topLayout);
                        boolean success = topLayout.addApp(model);
                        // The app is removed and the rows are redrawn only if the top layout
                        // accepted it. Otherwise both lists stay as they were, though the hint is
                        // still refreshed.
                        if (success) {
                            bottomApps.remove(model);

                            LinearLayout bottomLayout = (LinearLayout) getView()
                                    .findViewById(R.id.bottomLayout);
                            fillBottomLayout(bottomLayout, bottomApps);
                        }
                        mHintView.setVisibility(
                                ListUtils.isNullOrEmpty(topLayout.getAppModels())
                                        ? View.VISIBLE : View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Linear scan that returns the first model whose tag equals packageName. It returns null when
     * nothing matches or the list is empty.
     */
    private LabeledIcon findAppByPackage(ArrayList<LabeledIcon> models, String packageName) {
        LabeledIcon result = null;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getTag().equals(packageName)) {
                result = models.get(i);
                break;
            }
        }
        return result;
    }

    private QuickAppDragLayout.OnAppTouchListener createDragListener() {
        return new QuickAppDragLayout.OnAppTouchListener() {
            @Override
            public void onAppTouched(LabeledIcon model) {
                if (getView() != null) {
                    // Inserted at index 0, so the returned app appears as the first bottom row.
                    bottomApps.add(0, model);
                    LinearLayout bottomLayout = (LinearLayout) getView()
                            .findViewById(R.id.bottomLayout);
                    fillBottomLayout(bottomLayout, bottomApps);

                    QuickAppDragLayout topLayout =
                            (QuickAppDragLayout) getView().findViewById(R.id.topLayout);

                    mHintView.setVisibility(
                            ListUtils.isNullOrEmpty(topLayout.getAppModels())
                                    ? View.VISIBLE : View.GONE);
                }
            }
        };
    }

    /**
     * Passes the event to the top layout when a view exists. It always returns false, whatever the
     * layout did with the event.
     */
    public boolean forwardTouchEvent(MotionEvent event) {
        if (getView() != null) {
            QuickAppDragLayout topLayout = (QuickAppDragLayout) getView().findViewById(R.id.topLayout);
            topLayout.handleTouch(event);
        }
        return false;
    }

    private View.OnClickListener createCloseClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Saves the top layout's current apps before the superclass pause. With no view, nothing
        // is saved.
        if (getView() != null) {
            QuickAppDragLayout topLayout =
                    (QuickAppDragLayout) getView().findViewById(R.id.topLayout);
            topLayout.setQuickAppPreference(topLayout.getAppModels());
        }
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

}
