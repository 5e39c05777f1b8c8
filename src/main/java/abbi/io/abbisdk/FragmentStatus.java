/*
 * Shows a promotion as a framework Fragment built in code. createFragment stores the promotion and
 * the optional walkthrough and step in fields. onCreate publishes them to ABPromotionLoader's
 * shared state and subscribes to the dismiss broadcast. onCreateView builds a full-screen frame.
 * When a step has a target, the frame gets a shaded backdrop with a hole over the target and a
 * close button. It also gets a white card of widgets. onDestroy clears the shared flags and
 * broadcasts that the promotion is gone.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The promotion on screen: it shows a promotion's widgets (images, texts and buttons bound to
 * their calls-to-action), and for a walkthrough step the spotlight over the step's target. It
 * closes on "walkme.sdk.PROMOTION_CALL_DISMISS" and then tells the SDK the promotion is gone.
 */
public class FragmentStatus extends Fragment implements BroadcastHub.BroadcastListener {
    /**
     * Shared by every instance: any instance's onCreate sets it and any instance's onDestroy
     * clears it.
     */
    private static boolean running;

    private PromotionViewPojo promotion;
    private WalkthroughHolder walkthrough;
    private WalkthroughMeta step;

    public static Fragment createFragment(PromotionViewPojo promotion) {
        return createFragment(promotion, null, null);
    }

    /**
     * The values go into fields, not fragment arguments, so they are null when the system
     * re-creates the fragment. onCreateView handles that null promotion.
     */
    public static Fragment createFragment(PromotionViewPojo promotion, WalkthroughHolder walkthrough, WalkthroughMeta step) {
        FragmentStatus fragment = new FragmentStatus();
        fragment.promotion = promotion;
        fragment.walkthrough = walkthrough;
        fragment.step = step;
        return fragment;
    }

    /**
     * Whether a promotion is on screen.
     */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        BroadcastHub.getInstance().subscribe(this, "walkme.sdk.PROMOTION_CALL_DISMISS");
        // The loader's shared state is replaced only when there is a promotion. For a plain
        // promotion, step and walkthrough stay null.
        if (promotion != null) {
            ABPromotionLoader.PromotionState.setPromotionEvent(new PromotionRenderContext(getActivity(), promotion, step));
            ABPromotionLoader.PromotionState.setWalkthroughEvent(walkthrough);
            ABPromotionLoader.PromotionState.setCallback(step);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        if (promotion == null) {
            // Re-created by the system without its promotion: nothing to show.
            dismiss();
            return root;
        }
        // The spotlight is drawn only for a walkthrough step whose target was located.
        if (step != null && step.getTargetView() != null) {
            SpotlightBackdropView backdrop = new SpotlightBackdropView(getActivity());
            ViewUtils.setViewBackground(backdrop, new HighlightDrawable(step.getTargetView()));
            root.addView(backdrop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View target = step.getTargetView().getView();
            // When the target is an EditText, the step's handler is bound to the target itself.
            // For any other target, the whole backdrop takes the tap. The close button below gets
            // the same call-to-action and step.
            ClickHandler.create(target instanceof EditText ? target : backdrop, promotion.getSource(), step.getCtaPojo(), step);
            SpotlightCloseButton close = new SpotlightCloseButton(getActivity());
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            close.setPadding(24, 24, 24, 24);
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            ClickHandler.create(close, promotion.getSource(), step.getCtaPojo(), step);
        }
        LinearLayout card = new LinearLayout(getActivity());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(32, 32, 32, 32);
        addWidgets(card);
        // The card is added only if at least one widget produced a view. It is centred for a plain
        // promotion and placed at the bottom when a step is shown.
        if (card.getChildCount() > 0) {
            root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, step == null ? Gravity.CENTER : Gravity.BOTTOM));
        }
        return root;
    }

    /**
     * One view per widget of "widgets": an "img" widget shows its image, one with a "text" shows
     * it, as a button when it has a call-to-action.
     */
    private void addWidgets(LinearLayout card) {
        // "widgets" is an object keyed by arbitrary names. Views are added in the order its keys
        // iterate.
        JSONObject widgets = promotion.getData().optJSONObject("widgets");
        if (widgets == null) {
            return;
        }
        Iterator<String> keys = widgets.keys();
        while (keys.hasNext()) {
            JSONObject widget = widgets.optJSONObject(keys.next());
            if (widget == null) {
                continue;
            }
            View view;
            // An image widget whose bitmap is not loaded yet still gets an empty ImageView.
            if ("img".equals(widget.optString("type"))) {
                ImageView image = new ImageView(getActivity());
                Bitmap bitmap = ImageLoader.getInstance().getBitmap(widget.optString("url"));
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                view = image;
            } else if (widget.has("text")) {
                // A text widget with a "cta" becomes a Button, otherwise a TextView. A widget that
                // is neither an image nor has text is skipped.
                TextView text = widget.has("cta") ? new Button(getActivity()) : new TextView(getActivity());
                text.setText(widget.optString("text"));
                text.setTextColor(Color.BLACK);
                view = text;
            } else {
                continue;
            }
            // Any widget with a "cta", images included, gets a handler whose CallToAction is built
            // from the widget and the promotion id, with no step.
            if (widget.has("cta")) {
                ClickHandler.create(view, promotion.getSource(), new CallToAction(widget, promotion.getPromotionId()), null);
            }
            card.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void dismiss() {
        // getFragmentManager is null before attach and after detach. commitAllowingStateLoss lets
        // the removal proceed after the activity saved its state, for example when the broadcast
        // arrives while it is stopped.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBroadcastEvent(String key, Bundle value) {
        // The only subscribed key is the dismiss one, so any event closes the fragment.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Unsubscribes before broadcasting, so this fragment never receives its own destruction
        // notice.
        BroadcastHub.getInstance().unsubscribe(this);
        ABPromotionLoader.isPromotionLoaded = false;
        BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_DESTROYED", null);
    }
}
