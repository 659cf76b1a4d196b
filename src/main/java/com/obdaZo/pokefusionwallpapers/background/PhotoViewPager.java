/*
 * A ViewPager that also carries activeView, the current page's view, for the detail screen to read
 * and reset; the constructors serve creation in code and inflation from XML.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The detail screen's pager of photos. */
public class PhotoViewPager extends ViewPager {
    /** The page view in use on the current page; the screen clears it when another page is selected. */
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
