/*
 * Defines a single focusable, clickable tab made of an icon and a title, inflated from
 * tv_album_horizontal_item_layout into itself. Its setters take resource ids. setImageRes records
 * the icon id, and setImageResColor reuses it to build a tinted copy, so the icon id has to be set
 * before any tint is applied.
 */
package com.ximalaya.ting.android.tv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;

public class TvAlbumHorizontalTabsItemView extends RelativeLayout {
    private Context context;
    private ImageView imageView;
    private TextView titleView;
    private int imageRes;

    public TvAlbumHorizontalTabsItemView(Context context) {
        this(context, null);
    }

    public TvAlbumHorizontalTabsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvAlbumHorizontalTabsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.tv_album_horizontal_item_layout, this, true);
        imageView = (ImageView) findViewById(R.id.iv);
        titleView = (TextView) findViewById(R.id.tv);
        this.setFocusable(true);
        this.setClickable(true);
    }

    public void setText(String text){
        titleView.setText(text);
    }

    /**
     * Takes a colour resource id, not a packed colour value; the lookup throws if no colour
     * resource has that id.
     */
    public void setTextColor(int id){
        titleView.setTextColor(getResources().getColor(id));
    }

    public void setImageRes(int id){
        imageRes = id;
        if (imageRes!=0) this.imageView.setBackgroundResource(imageRes);
    }

    /**
     * Does nothing while imageRes is 0; otherwise it replaces the icon background with a copy of
     * imageRes tinted by the given colour resource.
     */
    public void setImageResColor(int id){
        if (imageRes!=0) {
            Drawable d = DrawableUtil.getTintedDrawableWithColorRes(context, imageRes, id);
            imageView.setBackground(d);
        }
    }

}
