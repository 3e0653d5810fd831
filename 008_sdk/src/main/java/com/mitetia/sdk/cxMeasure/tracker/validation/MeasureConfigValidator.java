/*
 * Checks a measure configuration JSON object by supplying the three hooks of
 * BaseConfigurationValidator. The hooks decide which root fields must be present, which deprecated
 * keys to flag, and which fields still hold documentation placeholder text. Each hook calls the
 * inherited reject helpers with a field name and a message template.
 */
package com.mitetia.sdk.cxMeasure.tracker.validation;

import com.mitetia.sdk.common.configuration.BaseConfigurationValidator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MeasureConfigValidator extends BaseConfigurationValidator {
    @Override
    protected boolean requiredFieldsMissing(JsonObject rootConfigItem) {
        // The && short-circuits, so clientId is checked only when the customerId check returns
        // true, and the pair counts only if both do. Each non-short-circuit | makes the
        // notificationType, measures and invite checks run every time. For example, customerId
        // true, clientId false, notificationType false, measures true and invite false give (true
        // && false) | false | true | false = true.
        return (rejectValueIfNull(rootConfigItem, "customerId", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field.")
                && rejectValueIfNull(rootConfigItem, "clientId", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field."))
                | rejectValueIfNull(rootConfigItem, "notificationType", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field. (Ignore this if you are using a custom invite, or if you are using a Feedback only setup.)")
                | rejectValueIfNull(rootConfigItem, "measures", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field. (Ignore this if you are using a custom invite, or if you are using a Feedback only setup.)")
                | rejectValueIfNull(rootConfigItem, "invite", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field. (Ignore this if you are using a custom invite, or if you are using a Feedback only setup.)");
    }

    @Override
    protected void warnOnDeprecatedFields(JsonObject rootConfigItem) {
        // The results of the four calls are discarded, and every key is checked on each run.
        rejectIfKeyPresents(rootConfigItem, "customLogoName", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings.");
        rejectIfKeyPresents(rootConfigItem, "whitelistedHosts", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings.");
        rejectIfKeyPresents(rootConfigItem, "enableWhitelist", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings.");
        rejectIfKeyPresents(rootConfigItem, "clientId", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings.");
    }

    @Override
    protected boolean containsInappropriateValues(JsonObject rootConfigItem) {
        boolean foundProblem = false;
        // getAsJsonArray returns null when the key is absent, which skips the loop. A measures
        // value that is not an array throws ClassCastException instead.
        JsonArray measures = rootConfigItem.getAsJsonArray("measures");
        if (measures != null) {
            for (JsonElement measure : measures) {
                // Each element must be a JSON object, otherwise getAsJsonObject throws.
                JsonObject measureConfig = measure.getAsJsonObject();
                // The clientId and customerId placeholder checks sit inside the loop, so they run
                // once per measure: three times for three measures, and not at all when measures
                // is absent or empty. Using | keeps all three checks running. Using |= means one
                // problem anywhere keeps foundProblem true.
                foundProblem |= rejectValueIfEquals(measureConfig, "surveyId", "<YOUR SURVEY ID>",
                        "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.")
                        | rejectValueIfEquals(rootConfigItem, "clientId", "<YOUR CLIENT ID>",
                        "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.")
                        | rejectValueIfEquals(rootConfigItem, "customerId", "<YOUR CUSTOMER ID>",
                        "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");
            }
        }
        foundProblem |= rejectValueIfEquals(rootConfigItem, "notificationType", "<CHOOSE AN INVITE MODE FROM THE LIST ON THE FORESEE DEVELOPER PORTAL>",
                "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");

        // This is null when the invite key is absent, and it is still passed to both checks below.
        JsonObject invite = rootConfigItem.getAsJsonObject("invite");
        foundProblem |= rejectValueIfEquals(invite, "logo", "<YOUR LOGO FILE NAME>",
                "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.")
                | rejectValueIfEquals(invite, "header", "<YOUR HEADER FILE NAME>",
                "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");

        return foundProblem;
    }
}
