/*
 * Shows one help image with a title header, both taken from the fragment arguments "title_id" and
 * "image_id". The arguments must be set before the view is created, since getArguments() is used
 * without a null check.
 */
package co.alnoto.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

public class HelpDetailsFragment extends BaseFragment {

    @Bind(R.id.image)
    protected PhotoView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_details, container, false);

        Bundle bundle = getArguments();

        // The header is built from the inflated view before binding; its title is the string
        // resource whose id is in "title_id".
        setupHeader(view, getString(bundle.getInt("title_id")), null, null, null);

        ButterKnife.bind(this, view);

        // The image is loaded by resource id into the PhotoView through Glide; a missing
        // "image_id" reads as 0.
        int image_id = bundle.getInt("image_id");
        Glide.with(this).load(image_id).into(mImageView);

        return view;
    }
}
