package co.alnoto.ui.sliding;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity whose window holds a SlidingMenu: setContentView fills the content that slides, and
 * setBehindContentView fills the menu behind it.
 */
public class SlidingBaseActivity extends AppCompatActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    /** Lets the drawer keep the touches while it is showing, so the two never slide at once. */
    public void attachDrawerLayout(DrawerLayout drawerLayout) {
        slidingMenu.setDrawerLayout(drawerLayout);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
