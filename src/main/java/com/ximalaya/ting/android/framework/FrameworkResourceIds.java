/*
 * Gathers the framework's layout, animation, view and string resource ids into nested holder
 * classes, so other code reads FrameworkResourceIds.Group.name instead of the generated R. Each
 * field only copies the matching R value. A resource that is renamed or removed must change here
 * too, or this class stops compiling.
 */
package com.ximalaya.ting.android.framework;

/**
 * The framework's resource ids in one place, taken from the generated R.
 */
public final class FrameworkResourceIds {

	/**
	 * Layout ids that callers pass to an inflater.
	 */
	public static final class FrameworkLayoutIds {
		public static final int fra_manage = R.layout.fra_manage;
		public static final int view_footer_refresh = R.layout.view_footer_refresh;
	}

	public static final class AnimRes {
		public static final int slide_in_right = R.anim.slide_in_right;
		public static final int slide_out_right = R.anim.slide_out_right;
	}

	/**
	 * View ids, both for finding views and, from xdcs_id down, for keying values stored on a view.
	 */
	public static final class FrameworkViewIds {
		/** The container FragmentHostActivity shows its content in. */
		public static final int fragment_host_content = R.id.fragment_host_content;
		public static final int base_manage_layout = R.id.base_manage_layout;
		public static final int ui_footer_loading_bar = R.id.ui_footer_loading_bar;
		public static final int ui_footer_loading_tv = R.id.ui_footer_loading_tv;
		// view tag keys
		public static final int xdcs_id = R.id.xdcs_id;
		public static final int img_load_istran = R.id.img_load_istran;
		public static final int blur_lightness = R.id.blur_lightness;
		public static final int blur_image = R.id.blur_image;
	}

	/**
	 * Texts for the footer's loading states.
	 */
	public static final class FrameworkStringIds {
		public static final int ui_load_more = R.string.ui_load_more;
		public static final int ui_loading_more = R.string.ui_loading_more;
		public static final int ui_loading_none = R.string.ui_loading_none;
	}

}
