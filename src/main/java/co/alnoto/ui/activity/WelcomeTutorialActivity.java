/*
 * Shows a paged intro with five dot indicators and keeps the start button locked until the user
 * has reached the last page. onCreate binds views, marks the welcome as viewed, sets up the pager
 * and its listener, disables the start button, collects the indicator buttons and turns on the
 * coach mark flags. Each page selection restyles the dots, and once the last page has been
 * selected it hides the dummy button and enables the real one. Tapping the dummy shows a toast;
 * the real button opens MainActivity and closes this screen.
 */
package co.alnoto.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.adapter.IntroPagerAdapter;

import java.util.ArrayList;

/**
 * Show different tutorials on how to start use the app.
 */

public class WelcomeTutorialActivity extends AppCompatActivity {

    @Bind(R.id.f_sign_up_sms_invite_send)
    FrameLayout fSignUpInviteNext;

    @Bind(R.id.f_sign_up_sms_invite_cover)
    RelativeLayout fSignUpInviteCover;

    @Bind(R.id.f_sign_up_sms_invite_send_dummy)
    FrameLayout fSignUpInviteDummy;

    @Bind(R.id.invite_cover_btn0) Button bt0;
    @Bind(R.id.invite_cover_btn1) Button bt1;
    @Bind(R.id.invite_cover_btn2) Button bt2;
    @Bind(R.id.invite_cover_btn3) Button bt3;
    @Bind(R.id.invite_cover_btn4) Button bt4;

    private ArrayList<Button> buttons;
    /**
     * Set to true once the last page has been selected and never reset, so paging back keeps the
     * start button enabled.
     */
    private boolean allPagesSeen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_welcom_tutorial);
        ButterKnife.bind(this);

        fSignUpInviteCover.setVisibility(View.VISIBLE);

        // Recorded as soon as this screen is created, not when the user finishes it.
        AppPrefs.getInstance().setWelcomeVideoViewed(true);

        final ViewPager pager = (ViewPager) findViewById(R.id.pagerView);
        pager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Stays disabled until updateIndicators has seen the last page.
        fSignUpInviteNext.setClickable(false); //set to inactive
        // The buttons list must be filled before updateIndicators runs on the first page change,
        // because it iterates over that list.
        createIndicators();
        enableCoachMarks();

    }

    /**
     * Sets all six flags to true each time the tutorial is created, so a repeat visit turns every
     * coach mark back on.
     */
    public void enableCoachMarks() {
        // all coach marks are enabled from start
        AppPrefs.getInstance().setFlag("coach_mark_quick", true);
        AppPrefs.getInstance().setFlag("coach_mark_delete_share", true);
        AppPrefs.getInstance().setFlag("coach_mark_attach_tag", true);
        AppPrefs.getInstance().setFlag("coach_mark_select_photo", true);
        AppPrefs.getInstance().setFlag("coach_mark_lock_photo", true);
        AppPrefs.getInstance().setFlag("coach_mark_duplicate_delete", true);
    }


    @OnClick(R.id.f_sign_up_sms_invite_send_dummy)
    public void onDummyBtn() {
        Toast.makeText(this, R.string.intro_toast_msg, Toast.LENGTH_SHORT).show();
    }


    @OnClick(R.id.f_sign_up_sms_invite_send)
    public void onStartAlnoto() {
        // Pass any data URI of the launching intent on to the MainActivity
        Intent data = getIntent();
        Intent i = new Intent(WelcomeTutorialActivity.this, MainActivity.class);
        if (data != null && data.getData() != null) {
            i.setData(data.getData());
        }
        startActivity(i);
        // Finishing here keeps Back in MainActivity from returning to the tutorial.
        finish();
    }

    private void createIndicators() {
        buttons = new ArrayList<>();
        buttons.add(bt0);
        buttons.add(bt1);
        buttons.add(bt2);
        buttons.add(bt3);
        buttons.add(bt4);
    }

    /**
     * Example with five buttons: position 2 marks button 2 selected and the rest deselected;
     * position 4 equals size minus one, so allPagesSeen becomes true.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < buttons.size(); i++) {
            if (i == position)
                styleIndicator(buttons.get(i), 4, 15, R.drawable.circle_type_selected);
            else
                styleIndicator(buttons.get(i), 4, 15, R.drawable.circle_type_deselected);
        }
        if(position==(buttons.size() - 1)){
            allPagesSeen = true;
        }

        // The else branch runs only before the last page has ever been selected.
        if(allPagesSeen){
            fSignUpInviteDummy.setVisibility(View.GONE);
            fSignUpInviteNext.setClickable(true); //re enable invite button
            fSignUpInviteNext.setBackgroundColor(ContextCompat.getColor(this, R.color.com_facebook_button_background_color));
        }else{
            fSignUpInviteDummy.setVisibility(View.VISIBLE);
            fSignUpInviteNext.setClickable(false);
            fSignUpInviteNext.setBackgroundColor(ContextCompat.getColor(this, R.color.intor_page_bottom_btn));
        }



    }

    /**
     * setWidth and setHeight take raw pixels, so 4 and 15 are pixels, not dp.
     */
    private void styleIndicator(Button b, int width, int height, int drawableId) {
        b.setWidth(width);
        b.setHeight(height);
        b.setBackgroundResource(drawableId);
    }

    /**
     * Not calling super keeps Back from closing the tutorial.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

}
