package com.mitetia.sdk.common.instrumentation;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;

/**
 * Internal listener combining activity, scroll-change and list-scroll
 * callbacks.  Do not use.
 *
 * @hide
 */
public interface GlobalActivityListener extends ForeSeeInterfaceActivityListener, ViewTreeObserver.OnScrollChangedListener, AbsListView.OnScrollListener {
}
