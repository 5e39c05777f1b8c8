/*
 * Supplies a fixed run of five intro pages to a fragment pager, each page an image with a message.
 * The fragments are built once in the constructor and returned by position.
 */
package co.alnoto.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.alnoto.R;
import co.alnoto.ui.fragment.onstart.IntroPageFragment;

import java.util.ArrayList;

public class IntroPagerAdapter extends FragmentPagerAdapter {
  
  /**
   * Package-visible and filled only in the constructor. getItem returns these same instances
   * rather than creating new ones.
   */
  ArrayList<IntroPageFragment> pages = new ArrayList<>();
  
  public IntroPagerAdapter(FragmentManager fm) {
    super(fm);
    // The first page shows only its image, without a message.
    pages.add(0, new IntroPageFragment(R.drawable.intro_00, 0));
    // Each index given to add matches the pager position that shows the page.
    pages.add(1, new IntroPageFragment(R.drawable.intro_01, R.string.intro_page1_msg));
    pages.add(2, new IntroPageFragment(R.drawable.intro_02, R.string.intro_page2_msg));
    pages.add(3, new IntroPageFragment(R.drawable.intro_03, R.string.intro_page3_msg));
    pages.add(4, new IntroPageFragment(R.drawable.intro_04, R.string.intro_page4_msg));
  }
  
  @Override
  public Fragment getItem(int position) {
    return pages.get(position);
  }
  
  @Override
  public int getCount() {
    return pages.size();
  }
}
