package com.mitetia.sdk;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.validation.MeasureConfigValidator;
import com.mitetia.sdk.internal.ForeSeeCxMeasureFacade;
import com.mitetia.sdk.internal.ForeSeeCxMeasureFacadeStub;

/**
 * Main top level class for survey invites (cxMeasure). The static calls reach the
 * {@link TrackingContext} behind the facade once the SDK has started.
 */
public class ForeSeeCxMeasure extends ForeSeeBase implements ForeSeeProduct {

    /**
     * The facade behind every static entry point, set by prepareProduct; getIsStarted treats a
     * non-null value as "started".
     */
    protected static ForeSeeCxMeasureFacade instance;

    protected boolean prepareProduct(Application application, IConfiguration configuration) {
        Logging.verintLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, ">> prepareProduct() >>");
        if (instance == null) {
            TrackingContext.Instance().initLogging(application);
            instance = new ForeSeeCxMeasureFacade(application, TrackingContext.Instance());
        }
        return true;
    }

    protected void completeProductInitialization(Application application, IConfiguration oldConfig, IConfiguration newConfig) {
        Logging.verintLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "Survey invites have started.");
    }

    protected void initStubInstance() {
        instance = new ForeSeeCxMeasureFacadeStub();
    }

    protected boolean validateConfig(String jsonConfig) {
        boolean isValid = new MeasureConfigValidator().validate(jsonConfig);
        if (!isValid) {
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "JSON string contains some errors in the settings.");
        }
        return isValid;
    }

    protected void logFeatures(Application application, IConfiguration configuration) {
        Logging.verintLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, ">> logFeatures() >>");
    }

    protected void resetProductState() {
        instance.getTracker().resetAll();
    }

    public boolean getIsStarted() {
        return instance != null;
    }

    /**
     * Checks the measures' criteria and, when one is met and the respondent is sampled, shows its
     * invite. Nothing is shown when the criteria are not met or the repeat days have not passed.
     */
    public static void checkIfEligibleForSurvey() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().checkState();
            }
        });
    }

    /**
     * Counts one occurrence of a significant event, which may itself show an invite.
     */
    public static void incrementSignificantEventCountWithKey(final String key) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().incrementSignificantEventsCountWithKey(key);
            }
        });
    }

    /**
     * Shows the invite of the measure with this survey id, whatever its criteria.
     */
    public static void showInviteForSurveyID(final String surveyID) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().triggerInvitation(surveyID);
            }
        });
    }

    /**
     * Opens the survey of the measure with this survey id, without an invite.
     */
    public static void showSurveyForSurveyID(final String surveyID) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().triggerSurvey(surveyID);
            }
        });
    }

    /**
     * Sets the contact details a contact invite fills in for the respondent.
     */
    public static void setContactDetails(final ContactType contactType, final String contactDetails) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                getSDKConfiguration().setContactDetails(contactType, contactDetails);
            }
        });
    }

    /**
     * @return the contact details of that type, or null before the SDK has started
     */
    public static String getContactDetails(ContactType contactType) {
        if (!isForeSeeStarted()) {
            return null;
        }
        return config.getContactDetails(contactType);
    }
}
