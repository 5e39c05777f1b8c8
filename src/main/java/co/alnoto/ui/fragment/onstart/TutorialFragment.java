/*
 * Plays a video tutorial as a sequence of pages in a ViewSwitcher whose two child views take
 * turns. Moving forward or back binds the hidden child to the target page with bindPage, sets the
 * slide direction and shows that child. bindPage fills in the texts, loads the page's video and
 * wires the back, replay and continue controls. The controls and a dimming curtain appear only
 * once the video ends, and the continue button on the last page closes the tutorial and pops the
 * onboarding screens. currentPage is shared with onBackPressed, so the system back key moves one
 * page back.
 */
package co.alnoto.ui.fragment.onstart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.fragment.BaseFragment;
import co.alnoto.ui.widget.TextureVideoView;

public class TutorialFragment extends BaseFragment {

    /**
     * Index of the page bound last; bindPage sets it, including for the hidden child before that
     * child is shown.
     */
    private int currentPage;
    private TutorialSlide[] slides = {};
    /**
     * Each page's video, texts, placeholder image and button label are read from this array by
     * page index.
     */
    private TutorialPage[] pages = {};
    private LayoutInflater inflater;
    private Animation slideInRight;
    private Animation slideOutLeft;
    private Animation slideInLeft;
    private Animation slideOutRight;

    @Bind(R.id.switcher)
    protected ViewSwitcher mSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this, rootView);

        // Inflater from the activity, kept for the switcher's factory.
        this.inflater = LayoutInflater.from(this.getActivity());

        this.slideInRight = AnimationUtils.loadAnimation(this.getActivity(),
                R.anim.slide_in_right);
        this.slideOutLeft = AnimationUtils.loadAnimation(this.getActivity(),
                R.anim.slide_out_left);
        this.slideInLeft = AnimationUtils.loadAnimation(this.getActivity(),
                R.anim.slide_in_left);
        this.slideOutRight = AnimationUtils.loadAnimation(this.getActivity(),
                R.anim.slide_out_right);


        // The switcher calls the factory for each of its two children while setFactory runs, so
        // both children start bound to page 0.
        mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View view = TutorialFragment.this.inflater.inflate(R.layout.page_tutorial, null);
                bindPage(view, 0);
                return view;
            }
        });

        mSwitcher.setAnimateFirstView(false);
        // No in or out animations are set yet, so this switch to the second child is instant; it
        // already shows page 0.
        mSwitcher.showNext();

        return rootView;
    }

    /**
     * Forward motion: the new page enters from the right while the old one leaves to the left. It
     * must be set before showNext.
     */
    private void slideForward() {
        mSwitcher.setInAnimation(slideInRight);
        mSwitcher.setOutAnimation(slideOutLeft);
    }

    private void slideBackward() {
        mSwitcher.setInAnimation(slideInLeft);
        mSwitcher.setOutAnimation(slideOutRight);
    }

    /**
     * Fills a page view for the given index and wires its controls; page must be a valid index
     * into pages. The listeners capture page, so each view acts for the page it was last bound to.
     */
    private void bindPage(final View view, final int page) {
        currentPage = page;

        ImageButton back = (ImageButton) view.findViewById(R.id.back);
        // The back arrow is hidden on the first page.
        back.setVisibility(page == 0 ? View.GONE : View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToPage takes the current page index and moves to the page before it.
                goToPage(page);
            }
        });
        final ImageView placeholder = (ImageView) view.findViewById(R.id.placeholder);
        placeholder.setImageResource(pages[page].placeholderResId);
        final TextureVideoView video = (TextureVideoView) view.findViewById(R.id.video);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView subtitle = (TextView) view.findViewById(R.id.titlesub);
        final View replay = view.findViewById(R.id.replay);
        final View replayMsg1 = view.findViewById(R.id.replay_msg_1);
        final View replayMsg2 = view.findViewById(R.id.replay_msg_2);
        final TextView realStart = (TextView) view.findViewById(R.id.realstart);
        final ImageView curtain = (ImageView) view.findViewById(R.id.curtain);

        title.setText(pages[page].title);
        subtitle.setText(pages[page].subtitle);

        replay.setVisibility(View.GONE);
        replayMsg1.setVisibility(View.GONE);
        replayMsg2.setVisibility(View.GONE);
        // Replay hides the controls, curtain and placeholder, then restarts the video.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.start();
                replay.setVisibility(View.GONE);
                replayMsg1.setVisibility(View.GONE);
                replayMsg2.setVisibility(View.GONE);
                realStart.setVisibility(View.GONE);
                curtain.setVisibility(View.GONE);
                placeholder.setVisibility(View.GONE);
            }
        });

        realStart.setText(pages[page].buttonText);
        realStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the button closes the tutorial; on any other page it binds the
                // hidden child to the next page and slides it in from the right.
                if(page == pages.length - 1){
                    FragmentManager fragmentManager = getFragmentManager();

                    fragmentManager.beginTransaction()
                            .remove(TutorialFragment.this)
                            .setCustomAnimations(R.anim.fragment_none, R.anim.fragment_off)
                            .commit();

                    ((MainActivity) getActivity()).setHeaderVisible(true);
                    fragmentManager.popBackStack(StartFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else {
                    slideForward();
                    // Binding comes before showNext so the child slides in already showing the
                    // next page.
                    bindPage(mSwitcher.getNextView(), page + 1);
                    mSwitcher.showNext();
                }
            }
        });


        video.setOnTouchListener(null);
        // The resource URI uses the package name co.alnoto, which must match the application's
        // package.
        video.setSourceUri(Uri.parse("android.resource://co.alnoto/" + pages[page].videoResId));
        // When playback ends, the continue and replay controls appear together with the
        // placeholder image.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video.getDisplayRect();
                realStart.setVisibility(View.VISIBLE);
                replay.setVisibility(View.VISIBLE);
                replayMsg1.setVisibility(View.VISIBLE);
                replayMsg2.setVisibility(View.VISIBLE);
                int vidWidth = video.getVideoWidth();
                int vidHeight = video.getVideoHeight();

                // Without a positive video width and height no curtain bitmap is made, and the
                // curtain stays hidden.
                if (vidWidth > 0 && vidHeight > 0) {
                    // Dim the last video frame behind the replay controls
                    Bitmap curtainBitmap = Bitmap.createBitmap(vidWidth,
                            vidHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(curtainBitmap);
                    // An alpha of 95 out of 255 gives a black layer at about 37% opacity.
                    canvas.drawColor(Color.argb(95, 0, 0, 0));
                    curtain.setImageBitmap(curtainBitmap);
                    curtain.setVisibility(View.VISIBLE);
                }

                placeholder.setVisibility(View.VISIBLE);
            }
        });

        // Controls start hidden on a freshly bound page and appear only when its video completes.
        realStart.setVisibility(View.GONE);
        curtain.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);
    }

    private void goToPage(int index) {
        // Index 0 has no page before it, so nothing happens.
        if (index != 0) {
            slideBackward();
            bindPage(mSwitcher.getNextView(), index - 1);
            mSwitcher.showNext();
        }
    }

    @Override
    public boolean onBackPressed() {
        // On a later page back steps one page back; on the first page it closes the activity.
        if (currentPage > 0) {
            goToPage(currentPage);
        } else {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        }
        return true;
    }

    /**
     * Plain holder of resource ids for one page; they feed setText, setImageResource and the video
     * URI.
     */
    private class TutorialPage {
        public int videoResId;
        public int title;
        public int subtitle;
        public int placeholderResId;
        public int buttonText;
    }

    private class TutorialSlide {
        
    }
}
