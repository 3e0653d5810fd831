/*
 * Adds the Feedback product to the ForeSeeBase lifecycle and exposes the public static Feedback
 * API. prepareProduct creates the shared static facade around the FeedbackController singleton
 * once, then has the controller build its launcher and network client.
 * completeProductInitialization passes the newest configuration to the controller. Every public
 * action except getAvailableFeedbackNames wraps its facade call in a Runnable and hands it to
 * submitRunnableOrAddToQueueIfSdkNotStarted, so the facade is read when the Runnable runs, not
 * when the method is called.
 */
package com.mitetia.sdk;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.model.FeaturesEvent;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.feedback.FeedbackController;
import com.mitetia.sdk.feedback.configuration.FeedbackConfigurationValidator;
import com.mitetia.sdk.feedback.utils.FeedbackEventLogger;
import com.mitetia.sdk.internal.ForeSeeFeedbackFacade;

import java.util.List;

/**
 * Main top level class for ForeSee Feedback functionality. Kicks off the flow via {@link #showFeedback()}.
 */
public class ForeSeeFeedback extends ForeSeeBase implements ForeSeeProduct {

    /**
     * Shared by all ForeSeeFeedback objects and null until prepareProduct runs. getIsStarted
     * treats a non-null value as started, and each queued Runnable dereferences it.
     */
    protected static ForeSeeFeedbackFacade instance;

    protected boolean prepareProduct(Application application, IConfiguration configuration) {
        final String LOG_TAG = "FORESEE_FEEDBACK";
        Logging.verintLog(Logging.LogLevel.INFO, LOG_TAG, ">> prepareProduct() >>");

        // The null check makes preparation happen once. A later call, even with a different
        // configuration, keeps the first facade and does not run FeedbackController.initialize
        // again.
        if (instance == null) {
            // The facade is built around the controller singleton before initialize gives that
            // controller its view and network client.
            instance = new ForeSeeFeedbackFacade(application, configuration, FeedbackController.getInstance());

            if (!FeedbackController.initialize(application, configuration)) {
                return false;
            }
        }

        return true;
    }

    protected void completeProductInitialization(Application application, IConfiguration oldConfig, IConfiguration newConfig) {
        final String LOG_TAG = "FORESEE_FEEDBACK";
        Logging.verintLog(Logging.LogLevel.INFO, LOG_TAG, ">> completeProductInitialization() >>");

        // oldConfig is ignored. The controller's id, name and delay lookups all read this
        // configuration, so from here on they use newConfig.
        FeedbackController.getInstance().setConfiguration(newConfig);

        Logging.verintLog(Logging.LogLevel.INFO, LOG_TAG, "Feedback has started.");
    }

    protected void initStubInstance() {
        final String LOG_TAG = "FORESEE_FEEDBACK";
        Logging.verintLog(Logging.LogLevel.INFO, LOG_TAG, ">> initStubInstance() >>");
    }

    protected boolean validateConfig(String jsonConfig) {
        // A new validator is built on each call, and it returns true when the JSON passes every
        // check. A failure is logged once here, whatever the individual problems were.
        boolean isValid = new FeedbackConfigurationValidator().validate(jsonConfig);

        if (!isValid) {
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "JSON string contains some errors in the settings.");
        }

        return isValid;
    }

    protected void logFeatures(Application application, IConfiguration configuration) {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> logFeatures() >>");

        // A FeaturesEvent is wrapped in a logger and initialized with the same application and
        // configuration passed to this method.
        FeedbackEventLogger feedbackEventLogger = new FeedbackEventLogger(new FeaturesEvent());
        feedbackEventLogger.initialize(application, configuration);
    }

    public void stopProduct() {
        //not doing anything at the moment
    }

    protected void resetProductState() {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> resetProductState() >>");
    }

    public boolean getIsStarted() {
        // This stays true after it first becomes true, because neither stopProduct nor
        // resetProductState clears instance.
        return instance != null;
    }

    /**
     * Provides the list of available Feedback names.
     *
     * @return A list of available feedback names.
     */
    public static List<String> getAvailableFeedbackNames() {
        // This checks the SDK-wide started flag rather than instance. On failure it returns null,
        // not an empty list, so callers must check for null.
        if (!ForeSeeBase.isForeSeeStarted()) {
            Logging.alwaysLog(Logging.LogLevel.WARN, "FORESEE_FEEDBACK",
                    "Unable to get available feedback names. Please call ForeSee.start() first");
            return null;
        }

        return instance.getAvailableFeedbackNames();
    }

    /**
     * Kicks off and shows a feedback survey.
     */
    public static void showFeedback() {
        // The Runnable reads instance only when it runs, so the facade it uses is whatever
        // prepareProduct has set by then.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.showFeedback();
            }
        });
    }

    /**
     * Kicks off and shows a survey, if one is available that is associated with the given survey name.
     * */
    public static void showFeedbackForName(final String feedbackName) {
        // feedbackName is captured as final, so the queued call uses the value passed in even if
        // it runs later.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.showFeedbackForName(feedbackName);
            }
        });
    }

    /**
     * Set the listener to listen for ForeSee asynchronous callback events.
     * @param listener ForeSeeFeedbackListener
     */
    public static void setFeedbackListener(final ForeSeeFeedbackListener listener) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.setFeedbackListener(listener);
            }
        });
    }

    /**
     * @see ForeSeeFeedbackFacade#checkIfFeedbackEnabled()
     */
    public static void checkIfFeedbackEnabled() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.checkIfFeedbackEnabled();
            }
        });
    }

    /**
     * @see ForeSeeFeedbackFacade#checkIfFeedbackEnabledForName(String)
     */
    public static void checkIfFeedbackEnabledForName(final String feedbackName) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.checkIfFeedbackEnabledForName(feedbackName);
            }
        });
    }
}
