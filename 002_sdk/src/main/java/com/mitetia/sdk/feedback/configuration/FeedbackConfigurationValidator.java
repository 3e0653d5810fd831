/*
 * Adds Feedback-specific checks to the base configuration validator. It requires a "feedback"
 * object containing "feedbackSurveys", flags any survey whose name or feedbackId still equals the
 * documentation placeholder, and adds no deprecation warnings. Each check ORs its result into the
 * flag, so every problem is reported instead of stopping at the first.
 */
package com.mitetia.sdk.feedback.configuration;

import com.mitetia.sdk.common.configuration.BaseConfigurationValidator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FeedbackConfigurationValidator extends BaseConfigurationValidator {
    @Override
    protected boolean requiredFieldsMissing(JsonObject rootNode) {
        final String requiredSectionBase = "It looks like the configuration is missing a field [%s]. " +
                "Please provide a valid value for that field.";

        boolean hasRequiredMissing = false;
        // |= does not short-circuit, so the nested check below still runs after the first one
        // fails.
        hasRequiredMissing |= rejectValueIfNull(rootNode, "feedback", requiredSectionBase);
        JsonObject feedbackSection = rootNode.getAsJsonObject("feedback");
        // When "feedback" is absent, the nested check is skipped, because there is no section to
        // look in.
        if (feedbackSection != null) {
            hasRequiredMissing |= rejectValueIfNull(feedbackSection, "feedbackSurveys", requiredSectionBase);
        }

        return hasRequiredMissing;
    }

    @Override
    protected void warnOnDeprecatedFields(JsonObject rootNode) {
    }

    @Override
    protected boolean containsInappropriateValues(JsonObject rootNode) {
        boolean hasInappropriateValues = false;
        JsonObject feedbackSection = rootNode.getAsJsonObject("feedback");
        if (feedbackSection != null) {
            JsonArray feedbackSurveys = feedbackSection.getAsJsonArray("feedbackSurveys");
            // Each survey entry must be a JSON object, or getAsJsonObject throws. Names are
            // checked in one pass and ids in a second, so all name warnings come before the id
            // warnings.
            for (JsonElement feedbackSurvey : feedbackSurveys) {
                hasInappropriateValues |= rejectValueIfEquals(feedbackSurvey.getAsJsonObject(), "name", "<YOUR FEEDBACK SURVEY NAME>",
                        "It looks like you are using a placeholder value for this configuration field [%s] " +
                                "(probably from our documentation). Please provide a valid value.");
            }

            for (JsonElement feedbackSurvey : feedbackSurveys) {
                hasInappropriateValues |= rejectValueIfEquals(feedbackSurvey.getAsJsonObject(), "feedbackId", "<YOUR FEEDBACK SURVEY ID>",
                        "It looks like you are using a placeholder value for this configuration field [%s] " +
                                "(probably from our documentation). Please provide a valid value.");
            }
        }

        return hasInappropriateValues;
    }
}
