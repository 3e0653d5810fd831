package com.mitetia.sdk.cxMeasure.tracker.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The sole purpose of this class is to allow Accessibility Services to do their things.
 */
public class AccessibleInviteView extends RelativeLayout {
    /**
     * These constructors mirror RelativeLayout's so the view can be built in code or inflated from
     * XML.
     */
    public AccessibleInviteView(Context context) {
        super(context);
    }

    public AccessibleInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleInviteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument super constructor exists only from API level 21.
     */
    public AccessibleInviteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
