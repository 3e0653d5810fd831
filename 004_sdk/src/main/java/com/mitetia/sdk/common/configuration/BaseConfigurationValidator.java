package com.mitetia.sdk.common.configuration;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.JsonValidator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Checks a product's part of the raw configuration JSON. Subclasses say which fields are
 * required, deprecated or hold unusable values.
 */
public abstract class BaseConfigurationValidator extends JsonValidator {

    /**
     * @return false when the JSON is unreadable, misses a required field or holds an unusable
     * value; deprecated fields only give warnings.
     */
    public boolean validate(String rawJson) {
        JsonObject root;
        try {
            root = JsonParser.parseString(rawJson).getAsJsonObject();
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Configuration JSON could not be read: " + e.getMessage());
            return false;
        }

        boolean missing = requiredFieldsMissing(root);
        warnOnDeprecatedFields(root);
        // Values are checked only when the required fields are there to be read.
        boolean inappropriate = !missing && containsInappropriateValues(root);
        return !missing && !inappropriate;
    }

    protected abstract boolean requiredFieldsMissing(JsonObject jsonObject);

    protected abstract void warnOnDeprecatedFields(JsonObject jsonObject);

    protected abstract boolean containsInappropriateValues(JsonObject jsonObject);
}
