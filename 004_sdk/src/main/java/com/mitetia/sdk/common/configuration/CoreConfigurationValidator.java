package com.mitetia.sdk.common.configuration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class CoreConfigurationValidator extends BaseConfigurationValidator {

    protected boolean requiredFieldsMissing(JsonObject jsonObject) {
        // don't check for required fields. rely on defaults when not specified
        return false;
    }

    protected void warnOnDeprecatedFields(JsonObject jsonObject) {
        // no need to warn about deprecated for now
    }

    protected boolean containsInappropriateValues(JsonObject jsonObject) {
        boolean invalidFound = false;

        // check if user is using the known sample configuration values from documentation
        JsonObject cppObject = jsonObject.getAsJsonObject("cppParameters");
        // getAsJsonObject returns null when "cppParameters" is absent, which skips the check.
        if (cppObject != null) {
            invalidFound |= rejectIfKeyPresents(cppObject, "<YOUR CPP NAME>", "It looks like you are using a placeholder configuration key name [%s] (probably from our documentation). Please provide a valid key name.");
            for (Map.Entry<String, JsonElement> entry: cppObject.entrySet()) {
                // The |= operator does not short-circuit, so every entry is still checked after
                // the first placeholder is found.
                invalidFound |= rejectValueIfEquals(cppObject, entry.getKey(), "<YOUR CPP VALUE. SOMETHING COMMON TO ALL USERS>", "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");
            }
        }

        return invalidFound;
    }
}
