/*
 * Shows a bitmap as a half-transparent layer that fills a view's root. getInstance creates one
 * shared instance on first use. show sets the image and attaches the layer to the target's root
 * view, moving it there from any other parent. The image's touch listener returns false, so it
 * consumes no touches.
 */
package com.mitetia.sdk.replay.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class OverlayView extends RelativeLayout {

	private ImageView imageView;
	private static OverlayView instance;

	@SuppressWarnings("deprecation")
	public OverlayView(Context context) {
		super(context);

		// Views have no setAlpha before API 11. There, a one-millisecond alpha animation that
		// keeps its end state applies the same 50% opacity.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setAlpha(0.5f);
		} else {
			AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
			alpha.setDuration(1);
			alpha.setFillAfter(true);
			this.startAnimation(alpha);
		}
		imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		this.addView(imageView);
		imageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				// Allow the user's press events to propagate
				return false;
			}
		});
	}

	public void show(View view, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		attachToRoot(view);
	}

	@SuppressWarnings("deprecation")
	private void attachToRoot(View view) {
		// If the root view is not a ViewGroup, nothing is attached, because only a ViewGroup can
		// hold children.
		if (view.getRootView() instanceof ViewGroup) {
			ViewGroup rootView = (ViewGroup) view.getRootView();
			// This view is not laid out until we attach it, so get the target
			// view's rootview, add ourselves to it, and continue from there.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Detaching from a different parent first avoids calling addView on a view that
			// already has a parent, which addView rejects. If the layer is already under this
			// root, it stays where it is.
			if (getParent() != null && getParent() != rootView) {
				((ViewGroup) getParent()).removeView(this);
			}
			if (getParent() == null) {
				rootView.addView(this, params);
			}
		}
	}

	/**
	 * The static instance keeps the Context from the first call, and later calls reuse it whatever
	 * context they pass.
	 */
	public static OverlayView getInstance(Context context) {
		if (instance == null) {
			instance = new OverlayView(context);
		}
		return instance;
	}
}
