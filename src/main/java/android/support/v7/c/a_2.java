/*
 * Groups int resource identifiers for a card view: background and shadow colors in a_3, dimensions
 * in b, styles in c, and in d an attribute array with index constants into it. Code passes such an
 * array to obtainStyledAttributes and reads each value from the returned TypedArray at the
 * matching index, as the drawable class b does with its own table.
 */
package android.support.v7.c;

public final class a_2 {

	public static final class a_3 {
		public static final int cardview_dark_background = 2131558446;
		public static final int cardview_light_background = 2131558447;
		public static final int cardview_shadow_end_color = 2131558448;
		public static final int cardview_shadow_start_color = 2131558449;
	}

	public static final class b {
		public static final int cardview_compat_inset_shadow = 2131296352;
		public static final int cardview_default_elevation = 2131296353;
		public static final int cardview_default_radius = 2131296354;
	}

	public static final class c {
		public static final int Base_CardView = 2131361950;
		public static final int CardView = 2131361931;
		public static final int CardView_Dark = 2131361992;
		public static final int CardView_Light = 2131361993;
	}

	public static final class d {
		/**
		 * Position in this array matters, because the CardView_ constants below are indexes into
		 * it; reordering the array means renumbering them.
		 */
		public static final int[] CardView = {
				16843071, 16843072, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132,
				2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138};
		/**
		 * The 13 index constants cover 0 through 12 once each and follow the array's order, not
		 * the alphabetical order of the names; for example cardUseCompatPadding is 6 and
		 * cardPreventCornerOverlap is 7.
		 */
		public static final int CardView_android_minHeight = 1;
		public static final int CardView_android_minWidth = 0;
		public static final int CardView_cardBackgroundColor = 2;
		public static final int CardView_cardCornerRadius = 3;
		public static final int CardView_cardElevation = 4;
		public static final int CardView_cardMaxElevation = 5;
		public static final int CardView_cardPreventCornerOverlap = 7;
		public static final int CardView_cardUseCompatPadding = 6;
		public static final int CardView_contentPadding = 8;
		public static final int CardView_contentPaddingBottom = 12;
		public static final int CardView_contentPaddingLeft = 9;
		public static final int CardView_contentPaddingRight = 10;
		public static final int CardView_contentPaddingTop = 11;
	}
}
