package com.mitetia.sdk.cxReplay.recorder;

import android.view.View;

public class ViewMask extends Mask<View> {
    public ViewMask(View view, int maskPadding) {
        super(view);

        // maskPadding is inherited from Mask. The package-private constructor below does not set
        // it.
        this.maskPadding = maskPadding;
    }

    /**
     * Constructs a new Mask from specified components
     *
     * @param view The {@link android.view.View} to wrap and evaluate for masks
     */
    ViewMask(View view) {
        super(view);
    }
}
