/*
 * Lists six help topics and opens HelpVideoActivity for the one tapped, passing a video URL, title
 * and message as the extras "help_video_url", "help_video_title" and "help_video_msg". One onClick
 * handler serves every row and picks the topic from the view id. Building the view casts the host
 * activity to MainActivity to update its lock state, so this fragment only works inside
 * MainActivity. Back presses always go through goBack().
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.config.local.AppConfigLoader;
import co.alnoto.ui.activity.HelpVideoActivity;
import co.alnoto.ui.activity.MainActivity;

import java.util.Locale;

public class HelpFragment extends BaseFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Right after inflation the host activity is cast to MainActivity, which throws if it is
        // hosted elsewhere, and updateLockState(true) is called before the header is set up.
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        ((MainActivity)getActivity()).updateLockState(true);
        setupHeader(view, getString(R.string.menu_help), null, null, null); // Help

        // Binding here attaches the debounced listeners for the six topic rows.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * The id list must match the switch cases below; an id bound here without a case would open
     * the activity with empty extras.
     */
    @OnClick({
            R.id.help_item_select_Photo,
            R.id.help_item_delete_and_share_photo,
            R.id.help_item_lock_photo,
            R.id.help_item_duplicate_delete_photo,
            R.id.help_item_quick_tag,
            R.id.help_item__attach_tag,
    })

    public void onClick(View view) {
        // The extras are collected in a Bundle first and attached to the intent only after the
        // switch.
        Bundle bundle = new Bundle();
        Intent i = new Intent(getActivity(), HelpVideoActivity.class);
        Locale locale = getContext().getResources().getConfiguration().locale; //get current app language
        // Each case fills the same three keys for its topic, for example the lock row sends the
        // lock video URL with the lock title and message.
        switch (view.getId()) {
            case R.id.help_item_select_Photo:
                if ("live".equals("partner")) {
                    bundle.putString("help_video_url", HelpVideoActivity.localVideoUri1);
                } else {
                    // The URL comes from the loaded app config's tutorial entry for this topic.
                    bundle.putString("help_video_url", AppConfigLoader.getInstance().getConfig().tutorial.selectVideo);
                }
                bundle.putString("help_video_title", getResources().getString(R.string.help_title_select_photo));
                bundle.putString("help_video_msg", getContext().getResources().getString(R.string.help_msg_select));
                break;
            case R.id.help_item_delete_and_share_photo:
                if ("live".equals("partner")) {
                    bundle.putString("help_video_url", HelpVideoActivity.localVideoUri2);
                } else {
                    bundle.putString("help_video_url", AppConfigLoader.getInstance().getConfig().tutorial.deleteVideo);
                }
                bundle.putString("help_video_title", getResources().getString(R.string.help_title_delete_and_share_photo));
                bundle.putString("help_video_msg", getContext().getResources().getString(R.string.help_msg_delete));
                break;
            case R.id.help_item_lock_photo:
                if ("live".equals("partner")) {
                    bundle.putString("help_video_url", HelpVideoActivity.localVideoUri3);
                } else {
                    bundle.putString("help_video_url", AppConfigLoader.getInstance().getConfig().tutorial.lockVideo);
                }
                bundle.putString("help_video_title", getResources().getString(R.string.help_title_lock_photo));
                bundle.putString("help_video_msg", getContext().getResources().getString(R.string.help_msg_lock));
                break;
            case R.id.help_item_duplicate_delete_photo:
                if ("live".equals("partner")) {
                    bundle.putString("help_video_url", HelpVideoActivity.localVideoUri4);
                } else {
                    bundle.putString("help_video_url", AppConfigLoader.getInstance().getConfig().tutorial.cleanVideo);
                }
                bundle.putString("help_video_title", getResources().getString(R.string.help_title_duplicate_delete_photo));
                bundle.putString("help_video_msg", getContext().getResources().getString(R.string.help_msg_clean));
                break;
            case R.id.help_item_quick_tag:
                if ("live".equals("partner")) {
                    bundle.putString("help_video_url", HelpVideoActivity.localVideoUri5);
                } else {
                    bundle.putString("help_video_url", AppConfigLoader.getInstance().getConfig().tutorial.quicktagVideo);
                }
                bundle.putString("help_video_title", getResources().getString(R.string.help_title_quick_tag));
                bundle.putString("help_video_msg", getContext().getResources().getString(R.string.help_msg_quicktag));
                break;
            case R.id.help_item__attach_tag:
                if ("live".equals("partner")) {
                    bundle.putString("help_video_url", HelpVideoActivity.localVideoUri6);
                } else {
                    bundle.putString("help_video_url", AppConfigLoader.getInstance().getConfig().tutorial.tagcapsulVideo);
                }
                bundle.putString("help_video_title", getResources().getString(R.string.help_title_attach_tag));
                bundle.putString("help_video_msg", getContext().getResources().getString(R.string.help_msg_tagcapsul));
                break;
        }

        // The intent is started whatever the switch filled in.
        i.putExtras(bundle);
        startActivity(i);

    }

    @Override
    public boolean onBackPressed() {
        // Back navigation always goes through goBack() and reports true, without calling the base
        // implementation.
        goBack();
        return true;
    }
}
