/*
 * Shows the gallery screen: on creation the activity only inflates activity_peep_gallery as its
 * content view and keeps no state of its own.
 */
package co.alnoto.peep.controllers.gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.alnoto.R;

public class PeepGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peep_gallery);
    }
}
