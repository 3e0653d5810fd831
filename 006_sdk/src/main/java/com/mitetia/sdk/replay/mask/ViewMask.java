package com.mitetia.sdk.replay.mask;

import android.view.View;

/**
 * Mask drawn over a single view.
 */
public class ViewMask extends BaseViewMask<View> {

    /**
     * Package-private; instances are created by ViewMaskManager for masked views.
     */
    ViewMask(final View view) {
        super(view);
    }

}
