/*
 * Gathers generated R constants into named groups: styleable attribute sets with their indices,
 * one colour, one layout and two view ids. Each field is assigned once, straight from R, so
 * renaming or removing an attribute in the resources breaks the matching line here. The nested
 * classes hold only these static fields and have no behaviour.
 */
package com.ximalaya.ting.android.tvframe;

import com.ximalaya.ting.android.tv.R;

/**
 * The resource ids the tvframe views read, taken from the generated R.
 */
public final class AppResources {

    /**
     * Each int[] is a styleable attribute set, as passed to obtainStyledAttributes. Each int after
     * it, named Set_attr, is that attribute's index within the array, for use with the TypedArray
     * getters.
     */
    public static final class ResourceIds {
        public static final int[] TvImageView = R.styleable.TvImageView;
        public static final int TvImageView_cursorRes = R.styleable.TvImageView_cursorRes;
        public static final int TvImageView_scale = R.styleable.TvImageView_scale;
        public static final int TvImageView_scalable = R.styleable.TvImageView_scalable;
        public static final int TvImageView_imageRes = R.styleable.TvImageView_imageRes;

        /**
         * TvSeekBar keeps separate thumb and progress resources for the focused and the unfocused
         * state.
         */
        public static final int[] TvSeekBar = R.styleable.TvSeekBar;
        public static final int TvSeekBar_thumbFocusesRes = R.styleable.TvSeekBar_thumbFocusesRes;
        public static final int TvSeekBar_thumbUnfocusesRes = R.styleable.TvSeekBar_thumbUnfocusesRes;
        public static final int TvSeekBar_progressFocusesRes = R.styleable.TvSeekBar_progressFocusesRes;
        public static final int TvSeekBar_progressUnfocusesRes = R.styleable.TvSeekBar_progressUnfocusesRes;

        /**
         * scale and scalable recur in every set but TvSeekBar, and each set has its own index
         * fields for them.
         */
        public static final int[] TvTextView = R.styleable.TvTextView;
        public static final int TvTextView_focusesRes = R.styleable.TvTextView_focusesRes;
        public static final int TvTextView_unfocusesRes = R.styleable.TvTextView_unfocusesRes;
        public static final int TvTextView_focusColor = R.styleable.TvTextView_focusColor;
        public static final int TvTextView_unfocusColor = R.styleable.TvTextView_unfocusColor;
        public static final int TvTextView_scale = R.styleable.TvTextView_scale;
        public static final int TvTextView_scalable = R.styleable.TvTextView_scalable;
        public static final int TvTextView_intercept = R.styleable.TvTextView_intercept;

        /**
         * TvImageButton alone carries text and image-size attributes; the layout and ids it goes
         * with sit in Layout and Id below.
         */
        public static final int[] TvImageButton = R.styleable.TvImageButton;
        public static final int TvImageButton_imageRes = R.styleable.TvImageButton_imageRes;
        public static final int TvImageButton_focusColor = R.styleable.TvImageButton_focusColor;
        public static final int TvImageButton_unfocusColor = R.styleable.TvImageButton_unfocusColor;
        public static final int TvImageButton_scale = R.styleable.TvImageButton_scale;
        public static final int TvImageButton_scalable = R.styleable.TvImageButton_scalable;
        public static final int TvImageButton_tvText = R.styleable.TvImageButton_tvText;
        public static final int TvImageButton_tvSize = R.styleable.TvImageButton_tvSize;
        public static final int TvImageButton_ivSize_width = R.styleable.TvImageButton_ivSize_width;
        public static final int TvImageButton_ivSize_height = R.styleable.TvImageButton_ivSize_height;
        public static final int TvImageButton_iv_margin = R.styleable.TvImageButton_iv_margin;

        /**
         * TvImageViewRes has the same focus and unfocus resources and scale pair as TvTextView,
         * without the colours.
         */
        public static final int[] TvImageViewRes = R.styleable.TvImageViewRes;
        public static final int TvImageViewRes_focusesRes = R.styleable.TvImageViewRes_focusesRes;
        public static final int TvImageViewRes_unfocusesRes = R.styleable.TvImageViewRes_unfocusesRes;
        public static final int TvImageViewRes_scale = R.styleable.TvImageViewRes_scale;
        public static final int TvImageViewRes_scalable = R.styleable.TvImageViewRes_scalable;

        /**
         * Unlike the other sets, this one adds focusAnimation and unfocusAnimation next to the
         * focus and unfocus resources.
         */
        public static final int[] TvLoadingImageViewRes = R.styleable.TvLoadingImageViewRes;
        public static final int TvLoadingImageViewRes_focusesRes = R.styleable.TvLoadingImageViewRes_focusesRes;
        public static final int TvLoadingImageViewRes_unfocusesRes = R.styleable.TvLoadingImageViewRes_unfocusesRes;
        public static final int TvLoadingImageViewRes_focusAnimation = R.styleable.TvLoadingImageViewRes_focusAnimation;
        public static final int TvLoadingImageViewRes_unfocusAnimation = R.styleable.TvLoadingImageViewRes_unfocusAnimation;
        public static final int TvLoadingImageViewRes_scale = R.styleable.TvLoadingImageViewRes_scale;
        public static final int TvLoadingImageViewRes_scalable = R.styleable.TvLoadingImageViewRes_scalable;
    }

    /**
     * Only one colour is mirrored; its R name carries a tvframe_ prefix that this field drops.
     */
    public static final class Color {
        public static final int black = R.color.tvframe_black;
    }

    public static final class Layout {
        public static final int tv_imagebtn_layout = R.layout.tv_imagebtn_layout;
    }

    /**
     * Ids keep their R names unchanged, unlike the colour above.
     */
    public static final class Id {
        public static final int iv_image_btn = R.id.iv_image_btn;
        public static final int tv_image_btn = R.id.tv_image_btn;
    }

}
