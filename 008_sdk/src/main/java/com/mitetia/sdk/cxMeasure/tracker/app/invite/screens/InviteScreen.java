/*
 * Base for the screens shown by InviteActivity: it builds each screen into the activity's views,
 * sizes the invite card, routes button clicks to the host and handles accessibility announcements
 * and focus. render either calls populate, a full bind that also loads the logo and header bitmaps
 * and sets reading order, or finds views, resizes the layout and rebuilds buttons, footer and
 * body, fading the content in when the size changed. Each bind runs inflateButtons, setupButtons,
 * bindFooter and applyConfiguration in that order, so subclass body code can rely on the button
 * fields. Subclasses supply layouts, dialog mode and screen description through the abstract
 * hooks.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ui.drawables.RoundedCornerFrameLayout;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;

import java.io.IOException;
import java.io.InputStream;

public abstract class InviteScreen implements View.OnClickListener {

    protected StringsProvider stringsProvider;
    /**
     * Milliseconds; resumeDelay takes its starting value from this field at construction and is
     * read by onPostResume.
     */
    protected int defaultDelay = 10000;
    protected int resumeDelay = defaultDelay;

    protected IConfiguration configuration;

    protected TextView titleView;
    protected TextView bodyView;
    protected TextView footerView;
    protected TextView termsView;

    protected ImageView logoImage;
    protected View logoHolder;
    protected ImageView headerImage;
    protected RoundedCornerFrameLayout inviteArea;
    protected LinearLayout descContainer;

    protected View buttonOne;
    protected View buttonTwo;
    protected Button buttonX;
    protected ViewGroup innerButtonXContainer;
    protected InviteActivity host;
    /**
     * Invite base color read once in the constructor and reused for buttons, header background and
     * captions.
     */
    protected int baseColor;
    /**
     * Set to the body container itself, because inflate with a parent attaches the layout and
     * returns that parent.
     */
    protected ViewGroup bodyContainer;

    /**
     * Reads the configuration from the host and the strings provider from the tracking context
     * instance, so both must be ready before a screen is created.
     */
    public InviteScreen(InviteActivity host) {
        this.host = host;
        configuration = host.getConfiguration();
        baseColor = configuration.getInvite().getBaseColorCode();
        stringsProvider = TrackingContext.Instance().getStringsProvider();
    }

    /**
     * The announcement in onPreRender happens before any views are bound, on both paths.
     */
    public void render(boolean alreadyPopulated) {
        onPreRender();
        if (alreadyPopulated) {
            populate();
        } else {
            findViews();
            // adjustLayoutSize returns true only when the card's width or height changed, and then
            // the rebuild waits for the fade-in.
            if (adjustLayoutSize()) {
                fadeInContent();
            } else {
                rebuildContent();
            }
        }
        // onAfterBind runs immediately, even when fadeInContent has deferred the rebuild by 500
        // ms.
        onAfterBind();
    }

    /**
     * Null checks are needed because a button layout may lack the second button.
     */
    public void setEnabled(boolean enabled) {
        if (buttonOne != null) {
            buttonOne.setEnabled(enabled);
        }

        if (buttonTwo != null) {
            buttonTwo.setEnabled(enabled);
        }

        if (bodyContainer != null) {
            bodyContainer.setEnabled(enabled);
        }
    }

    /**
     * buttonOne and buttonTwo are not looked up here; setupButtons assigns them after the button
     * layout is inflated.
     */
    protected void findViews() {
        inviteArea = (RoundedCornerFrameLayout)host.findViewById(R.id.FORESEE_invite_area);

        titleView = (TextView)host.findViewById(R.id.FORESEE_textview_title);
        termsView = (TextView)host.findViewById(R.id.FORESEE_textview_terms);
        footerView = (TextView)host.findViewById(R.id.FORESEE_textview_footer);

        descContainer = (LinearLayout)host.findViewById(R.id.FORESEE_container_desc);

        headerImage = (ImageView)host.findViewById(R.id.FORESEE_custom_header);
        logoImage = (ImageView)host.findViewById(R.id.FORESEE_custom_logo);
        logoHolder = host.findViewById(R.id.FORESEE_custom_logo_holder);
        buttonX = (Button)host.findViewById(R.id.FORESEE_button_x);
        innerButtonXContainer = (ViewGroup)host.findViewById(R.id.FORESEE_inner_button_x_container);
    }

    /**
     * Unlike rebuildContent, this path also loads the logo and header images and sets the close
     * button's accessibility order.
     */
    protected void populate() {
        findViews();

        // invoke setup of bottom buttons
        com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer sizer = new com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer(host.getResources().getDisplayMetrics());

        // setup logo
        logoImage.setContentDescription(stringsProvider.getCustomLogoDescription());

        // Clears the activity title so nothing extra is read or shown above the invite.
        host.setTitle(stringsProvider.getEmptyString());

        // A null or empty configured logo name falls back to this default path.
        String logoPath = "foresee_custom_logo.png";
        String logoName = configuration.getInvite().getLogo();
        if ((logoName != null) && (logoName.length() != 0)) {
            logoPath = logoName;
        }
        logoImage.setImageBitmap(loadBitmap(logoPath, getClass().getClassLoader(), host));

        String headerImageFileName = configuration.getInvite().getHeader();
        // The header is filled with the base color, so it still shows a band when no header image
        // is configured or it fails to load.
        headerImage.setBackgroundColor(baseColor);
        if ((headerImageFileName != null) && (headerImageFileName.length() != 0)) {
            headerImage.setImageBitmap(loadBitmap(headerImageFileName, getClass().getClassLoader(), host));
        }

        titleView.setText(stringsProvider.getInviteTitle());

        inflateButtons(configuration);

        setupButtons(sizer);
        bindFooter();
        // As in rebuildContent, after the buttons: the contact screens' listeners use buttonOne.
        applyConfiguration(configuration);

        // Makes screen readers reach the close button after the terms link instead of at its
        // layout position.
        ViewCompat.setAccessibilityDelegate(buttonX, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                info.setTraversalAfter(termsView);
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });
    }

    /**
     * Body views are recreated on every call, so subclasses must call super first and only then
     * touch bodyView or body children.
     */
    protected void applyConfiguration(IConfiguration configuration) {
        // populate body
        ViewGroup body = (ViewGroup)host.findViewById(R.id.FORESEE_container_body);

        // Removes children from the last index down until the container is empty, so repeated
        // renders never stack bodies.
        while(body.getChildCount() > 0) {
            body.removeView(body.getChildAt(body.getChildCount() - 1));
        }

        LayoutInflater inflater = (LayoutInflater)host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int bodyId = getBodyLayoutId();

        bodyContainer = (ViewGroup)inflater.inflate(bodyId, body);

        bodyView = (TextView)host.findViewById(R.id.FORESEE_textview_body);
        // Default body text; subclasses overwrite it after calling super.
        bodyView.setText(stringsProvider.getInSessionInviteText());
    }

    protected void inflateButtons(IConfiguration configuration) {
        ViewGroup buttons = (ViewGroup)host.findViewById(R.id.FORESEE_container_buttons);

        while(buttons.getChildCount() > 0) {
            buttons.removeView(buttons.getChildAt(buttons.getChildCount() - 1));
        }

        LayoutInflater inflater = (LayoutInflater)host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int buttonsId = getButtonsLayoutId();

        inflater.inflate(buttonsId, buttons);
    }

    /**
     * Buttons missing from the inflated layout stay null and get no listener; buttonX and
     * innerButtonXContainer are looked up again because the layout may have changed.
     */
    protected void setupButtons(com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer sizer) {
        buttonOne = host.findViewById(R.id.FORESEE_button_one);
        if (buttonOne != null) {
            buttonOne.setOnClickListener(this);
        }

        buttonTwo = host.findViewById(R.id.FORESEE_button_two);
        if (buttonTwo != null) {
            buttonTwo.setOnClickListener(this);
        }

        buttonX = (Button)host.findViewById(R.id.FORESEE_button_x);
        if (buttonX != null) {
            buttonX.setOnClickListener(this);
        }

        innerButtonXContainer = (ViewGroup)host.findViewById(R.id.FORESEE_inner_button_x_container);
        if (innerButtonXContainer != null) {
            innerButtonXContainer.setOnClickListener(this);
        }

        boolean isTablet = host.getResources().getBoolean(R.bool.isTablet);

        // In fixed layout the close control sits inside the card and the outer X is hidden;
        // otherwise the reverse.
        if (shouldUseFixedLayout(isTablet)) {
            buttonX.setVisibility(View.GONE);
            innerButtonXContainer.setVisibility(View.VISIBLE);
        } else {
            buttonX.setVisibility(View.VISIBLE);
            innerButtonXContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses that hide the footer still keep this terms link unless they override without
     * calling super, as the SMS screen does.
     */
    protected void bindFooter() {
        termsView.setTextColor(configuration.getInvite().getBaseColorCode());
        termsView.setText(stringsProvider.getTermsLinkText());
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onTermsClicked();
            }
        });
    }

    /**
     * Delegates entirely to Util using the host, configuration and strings provider.
     */
    protected String getAppName() {
        return Util.getPredefinedAppName(host, configuration, stringsProvider);
    }

    /**
     * Hides the content and the outer close button, then after 500 ms rebuilds and runs a 500 ms
     * fade from transparent to opaque.
     */
    private void fadeInContent()
    {
        final View contentView = host.findViewById(R.id.FORESEE_invite_content_container);
        int fadeInDelay = 500;

        contentView.setAlpha(0);
        // setupButtons inside the delayed rebuild sets the close button's visibility again.
        buttonX.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rebuildContent();
                Animation animation = new AlphaAnimation(0, 1);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(500);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(animation);

                contentView.setAnimation(animationSet);
                contentView.setAlpha(1.0f);
            }
        }, fadeInDelay);
    }

    /**
     * Same step order as populate without images or accessibility order; applyConfiguration comes
     * last because contact screens use buttonOne in their listeners.
     */
    private void rebuildContent() {
        com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer sizer = new com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer(host.getResources().getDisplayMetrics());
        inflateButtons(configuration);
        setupButtons(sizer);
        bindFooter();
        applyConfiguration(configuration);
    }

    /**
     * Resizes header, logo holder and card for the mode and device type, then reports whether the
     * card size changed from what it was on entry.
     */
    private boolean adjustLayoutSize() {
        float reductionFactorPortrait = 1.0f;
        float expansionFactorPortrait = 1.1f;
        float reductionFactorLandscape = .8f;

        ViewGroup.LayoutParams headerParams = headerImage.getLayoutParams();
        ViewGroup.MarginLayoutParams logoHolderParams = (ViewGroup.MarginLayoutParams)logoHolder.getLayoutParams();
        View backgroundView = host.findViewById(R.id.FORESEE_invite_area);
        ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
        // Copy of the original width and height, since backgroundParams is modified in place
        // below.
        ViewGroup.LayoutParams originalParams = new ViewGroup.LayoutParams(backgroundParams);

        if (!isDialogMode()) {
            headerParams.height = (int)(host.getResources().getDimension(R.dimen.FORESEE_invite_header_height));
            headerParams.width = (int)(host.getResources().getDimension(R.dimen.FORESEE_invite_header_width));
            // For example, a 200 px header and an 80 px logo holder give a top margin of 200 - 40
            // = 160 px.
            logoHolderParams.topMargin = (int)(headerParams.height - logoHolderParams.height / 2.0f);
            backgroundParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            backgroundParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            inviteArea.setShouldDrawRoundedCorner(true);
        } else {
            boolean isTablet = host.getResources().getBoolean(R.bool.isTablet);
            float widthFactor = isTablet ? reductionFactorLandscape : reductionFactorPortrait;
            float heightFactor = isTablet ? expansionFactorPortrait : reductionFactorPortrait;
            DisplayMetrics metrics = new DisplayMetrics();
            host.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // For example, a 1080x2340 phone gives width 1080 and height 2340; a 1600x2560 tablet
            // gives width 1600 * 0.8 = 1280 and height 1280 * 1.1 = 1408.
            int width = (int)(Math.min(metrics.heightPixels, metrics.widthPixels) * widthFactor);
            int height = isTablet ? ((int)(width * heightFactor)) : metrics.heightPixels;

            headerParams.width = width;
            // Keeps the header's dimension-resource aspect ratio at the new width: header height
            // dimension divided by header width dimension, times the width.
            headerParams.height = (int)(host.getResources().getDimension(R.dimen.FORESEE_invite_header_height) /
                    host.getResources().getDimension(R.dimen.FORESEE_invite_header_width) *
                    headerParams.width);
            logoHolderParams.topMargin = (int)(headerParams.height - logoHolderParams.height / 2.0f);
            backgroundParams.height = height;
            backgroundParams.width = width;
            // In dialog mode rounded corners are drawn only on tablets; phones get a full-height
            // card.
            inviteArea.setShouldDrawRoundedCorner(isTablet);
        }

        headerImage.setLayoutParams(headerParams);
        logoHolder.setLayoutParams(logoHolderParams);
        backgroundView.setLayoutParams(backgroundParams);

        // Non-dialog screens whose card was already WRAP_CONTENT return false and rebuild without
        // fading.
        return backgroundParams.height != originalParams.height
                || backgroundParams.width != originalParams.width;
    }

    /**
     * Subclasses overriding this must call super to keep the screen announcement.
     */
    protected void onPreRender() {
        sendAccessibilityAnnouncement();
    }

    protected void onAfterBind() {}

    /**
     * Waits resumeDelay (10000 ms by default), then scheduleAccessibilityFocus adds another 1000
     * ms, so focus reaches buttonOne about 11 seconds after resume.
     */
    public void onPostResume() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleAccessibilityFocus(buttonOne);
            }
        }, resumeDelay);
    }

    /**
     * Every click hides the keyboard and disables the buttons before forwarding to the host; both
     * close views lead to onCloseClicked.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        // Disabled buttons receive no further clicks, so one tap forwards at most once until the
        // screen is enabled again.
        setEnabled(false);

        if (v == buttonOne) {
            host.onPrimaryButtonClicked();
        } else if (v == buttonTwo) {
            host.onSecondaryButtonClicked();
        } else if (v == buttonX) {
            host.onCloseClicked();
        } else if (v == innerButtonXContainer) {
            host.onCloseClicked();
        }
    }

    protected abstract int getBodyLayoutId();
    protected abstract int getButtonsLayoutId();
    protected abstract boolean isDialogMode();
    protected abstract String getScreenDescription();

    /**
     * Tries the name as a class-loader resource first, then as a drawable in the app package;
     * returns null if both fail or an IOException occurs.
     */
    @Nullable
    protected static Bitmap loadBitmap(String source, ClassLoader classLoader, Context context) {
        Bitmap image = null;
        InputStream is = null;
        try {
            is = classLoader.getResourceAsStream(source);
            if (is != null) {
                image = BitmapFactory.decodeStream(is);
                is.close();
            }

            if (image == null) {
                // Strips everything from the first dot, so "logo.png" looks up a drawable named
                // "logo" and a name without a dot is used whole.
                int pos = source.indexOf(".");
                if (pos == -1) pos = source.length();
                String resName = source.substring(0, pos);

                int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

                // getIdentifier returns 0 when no drawable matches, and only that case logs the
                // missing-logo warning.
                if (id != 0) {
                    is = context.getResources().openRawResource(id);
                    if (is != null) {
                        image = BitmapFactory.decodeStream(is);
                    }
                }
                else
                {
                    logMissingLogo(source);
                }
            }
        } catch (IOException ignored) {
            return null;
        } finally {
            try { // closing a null stream throws, so the exception is swallowed
                is.close();
            } catch (Exception ignored) {}
        }

        return image;
    }

    protected static void logMissingLogo(String source) {
        Logging.log(Logging.LogLevel.WARN, LogTags.CONFIG,
                String.format("Custom logo file not found: %s. Please see the configuration section of the documentation for instructions on how to add a custom logo to the invite", source));
    }

    /**
     * Posts to the main looper so the focus event runs on the UI thread after 1000 ms, whatever
     * thread schedules it.
     */
    protected void scheduleAccessibilityFocus(final View view) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };

        new Handler(Looper.getMainLooper()).postDelayed(task, 1000);
    }

    /**
     * The tablet flag is ignored here; only dialog mode decides, and subclasses may override.
     */
    protected boolean shouldUseFixedLayout(boolean isTablet) {
        return isDialogMode();
    }

    /**
     * Does nothing unless accessibility is enabled; otherwise announces getScreenDescription
     * tagged with this screen's class name.
     */
    protected void sendAccessibilityAnnouncement() {
        AccessibilityManager accessibilityManager = (AccessibilityManager)host.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
            return;
        }

        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setClassName(getClass().getName());
        event.setPackageName(host.getPackageName());
        event.getText().add(getScreenDescription());

        accessibilityManager.sendAccessibilityEvent(event);
    }

    /**
     * Passes a null window token when nothing has focus.
     */
    private void hideKeyboard() {
        View view = host.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager)host.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (manager != null) {
            manager.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
        }
    }
}
