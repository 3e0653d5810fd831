/*
 * Base for invite screens that collect an email address or phone number in one text field before
 * submitting. It hides the title, uses the contact-details body and submit-button layouts, and
 * keeps the submit button (buttonOne) disabled until the field holds text. Subclasses call
 * showContactInput from their own applyConfiguration to set the hint, prefill saved details and
 * raise the keyboard, while showError toggles an inline message and the field's warning state. The
 * base render flow runs setupButtons before applyConfiguration, so buttonOne already exists when
 * the listeners here are attached.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.screens;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.ui.drawables.RoundedRectBackground;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;
import com.mitetia.sdk.cxMeasure.tracker.drawables.ForeSeeEditText;

public abstract class ContactDetailsInvite extends InviteScreen {


    /**
     * Looked up in applyConfiguration, so it is null until the body layout has been inflated.
     */
    protected ForeSeeEditText contactDetailsField;
    /**
     * Error line shown or hidden by showError; looked up in applyConfiguration.
     */
    protected TextView errorView;

    public ContactDetailsInvite(InviteActivity host) {
        super(host);
    }

    @Override
    protected void applyConfiguration(IConfiguration configuration) {
        super.applyConfiguration(configuration);

        // Contact-entry screens show no title, unlike the standard and contact-choice screens.
        titleView.setVisibility(View.GONE);
        errorView = (TextView)host.findViewById(R.id.FORESEE_textview_error);
        bodyView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        // This lookup works only after super.applyConfiguration has inflated the contact-details
        // body into the body container.
        contactDetailsField = (ForeSeeEditText)host.findViewById(R.id.FORESEE_edittext_contact_details);
        contactDetailsField.setHighlightColor(configuration.getInvite().getBaseColorCode());
        // Listeners are attached before a subclass calls showContactInput, so prefilled text
        // passes through the TextWatcher and enables the submit button right away.
        setUpListeners();
    }

    @Override
    protected void setupButtons(com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer sizer) {
        super.setupButtons(sizer);
        Button button = (Button)buttonOne;

        button.setText(stringsProvider.getSubmitText());
        button.setBackground(
                new RoundedRectBackground(
                        sizer.dpToPx(5),
                        sizer.dpToPx(1),
                        baseColor,
                        baseColor,
                        baseColor,
                        Util.getColorFromResource(host, R.color.FORESEE_dark_grey_transparent),
                        Util.getColorFromResource(host, R.color.FORESEE_border_grey)
                )
        );
        button.setTextColor(Util.getColorFromResource(host, R.color.FORESEE_white));
        // Submit starts disabled; onTextChanged enables it once the field is non-empty.
        button.setEnabled(false);
    }

    @Override
    protected void bindFooter() {
        super.bindFooter();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.foresee_invite_body_contact_details;
    }

    @Override
    protected int getButtonsLayoutId() {
        return R.layout.foresee_invite_buttons_submit;
    }

    @Override
    protected boolean isDialogMode() {
        return true;
    }

    @Override
    protected String getScreenDescription() {
        return stringsProvider.getContactInformationScreenDescription();
    }

    protected void setUpListeners() {
        contactDetailsField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
                // Submits only when the editor action comes with a KeyEvent and submit is enabled,
                // so an empty field never triggers the primary action from the keyboard.
                if(event != null && buttonOne.isEnabled()){
                    host.onPrimaryButtonClicked();
                }

                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });

        contactDetailsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, typing "a" enables submit and deleting it disables it again; a
                // field holding only spaces counts as non-empty here.
                if (TextUtils.isEmpty(charSequence)) {
                    buttonOne.setEnabled(false);
                } else {
                    buttonOne.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    protected void showContactInput(String contactDetails, String hintText) {
        contactDetailsField.setHint(hintText);

        // With blank saved details the field keeps its current text and the hint shows instead.
        if (!Util.isBlank(contactDetails)) {
            contactDetailsField.setText(contactDetails);
            // Selecting the prefilled value means the first keystroke replaces it rather than
            // appending.
            contactDetailsField.selectAll();
        }

        // After 1000 ms the field takes focus and the soft keyboard is forced open, but only if
        // the focus request succeeds and the input service exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager)host.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (contactDetailsField.requestFocus() && mgr != null) {
                    mgr.showSoftInput(contactDetailsField, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 1000);
    }

    /**
     * A non-null message shows the error, marks the field as warning and moves accessibility focus
     * to the error; null hides it and clears the warning.
     */
    public void showError(String msg) {
        if (msg != null) {
            errorView.setText(msg);
            errorView.setVisibility(View.VISIBLE);
            contactDetailsField.setIsWarning(true);
            errorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        else
        {
            errorView.setVisibility(View.GONE);
            contactDetailsField.setIsWarning(false);
        }
    }

    /**
     * These pass-throughs forward straight to the host activity and add no state of their own.
     */
    public void onAcceptClicked() {
        host.onAcceptClicked();
    }

    public void onDeclineClicked() {
        host.onDeclineClicked();
    }

    public boolean isFinishing() {
        return host.isInviteFinishing();
    }

    /**
     * Returns the field text exactly as typed, with no trimming or validation.
     */
    public String getContactText() {
        return contactDetailsField.getText().toString();
    }

    /**
     * Also makes the field unfocusable and disabled, so no input is accepted while the screen's
     * buttons are disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        contactDetailsField.setFocusable(enabled);
        contactDetailsField.setFocusableInTouchMode(enabled);
        contactDetailsField.setEnabled(enabled);
    }
}
