/*
 * The public entry point for the feedback product. It keeps one static facade that is built on the
 * first preparation, alongside the shared FeedbackManager, and it pushes the newer configuration
 * into that manager once start-up completes. Every public action except the name lookup is wrapped
 * in a Runnable and handed to the base class's submitRunnableOrAddToQueueIfSdkNotStarted. Each
 * runnable reads the static facade only when it runs, not when it is created.
 */
package com.mitetia.sdk;

import android.app.Application;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.features.logging.FeatureLogger;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.feedback.FeedbackManager;
import com.mitetia.sdk.feedback.support.FeedbackConfigInitializer;
import com.mitetia.sdk.internal.ForeSeeFeedbackFacade;

import java.util.List;

public class ForeSeeFeedback extends ForeSeeBase implements ForeSeeProduct
{
    /**
     * Shared by all callers; it stays null until prepareProduct runs, and its presence is the only
     * test getIsStarted uses.
     */
    protected static ForeSeeFeedbackFacade instance;

    @Override
    public boolean getIsStarted()
    {
        return instance != null;
    }

    @Override
    protected boolean prepareProduct(Application application, IConfiguration stopgapConfig)
    {
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", ">> prepareProduct() >>");
        // Only the first call builds the facade and prepares the manager's view and status
        // checker; any later call returns true without preparing again.
        if (instance == null)
        {
            instance = new ForeSeeFeedbackFacade(application, stopgapConfig, FeedbackManager.getInstance());
            return FeedbackManager.prepare(application, stopgapConfig);
        }
        else
        {
            return true;
        }
    }

    @Override
    protected void completeProductInitialization(Application application, IConfiguration oldConfig, IConfiguration newConfig)
    {
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", ">> completeProductInitialization() >>");
        // The manager starts with no configuration, so the name-to-id lookups and feedback-name
        // lists it serves depend on this step having run.
        FeedbackManager.getInstance().setConfiguration(newConfig);
    }

    @Override
    protected void resetProductState()
    {
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", ">> resetProductState() >>");
    }

    @Override
    protected void initStubInstance()
    {
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", ">> initStubInstance() >>");
    }

    @Override
    protected void logFeatures(Application application, IConfiguration configuration)
    {
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", ">> logFeatures() >>");
        // The feature logger is handed the current configuration here.
        new FeedbackConfigInitializer(new FeatureLogger()).initialize(application, configuration);
    }

    public static void checkIfFeedbackEnabledForName(final String feedbackName)
    {
        // The runnable calls the facade, not the manager, so it relies on prepareProduct having
        // set instance by the time it runs.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable()
        {
            @Override
            public void run()
            {
                instance.checkIfFeedbackEnabledForName(feedbackName);
            }
        });
    }

    public static void checkIfFeedbackEnabled()
    {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable()
        {
            @Override
            public void run()
            {
                instance.checkIfFeedbackEnabled();
            }
        });
    }

    public static List<String> getAvailableFeedbackNames()
    {
        // This call must return a value, so it cannot be deferred like the other calls; it returns
        // null instead when the SDK has not started.
        if (!isForeSeeStarted())
        {
            Logger.log(Logger.LogLevel.WARN, "FORESEE_FEEDBACK", "Unable to get available feedback names. Please call ForeSee.start() first");
            return null;
        }
        return instance.getAvailableFeedbackNames();
    }

    public static void setFeedbackListener(final ForeSeeFeedbackListener listener)
    {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable()
        {
            @Override
            public void run()
            {
                instance.setFeedbackListener(listener);
            }
        });
    }

    public static void showFeedbackForName(final String feedbackName)
    {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable()
        {
            @Override
            public void run()
            {
                instance.showFeedbackForName(feedbackName);
            }
        });
    }

    public static void showFeedback()
    {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable()
        {
            @Override
            public void run()
            {
                instance.showFeedback();
            }
        });
    }
}
