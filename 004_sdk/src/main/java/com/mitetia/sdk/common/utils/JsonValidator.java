package com.mitetia.sdk.common.utils;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Every reject method returns true when the check fails and logs failMessage at ERROR; false means
 * the value passed.
 */
public class JsonValidator {

    private static JsonElement getValue (JsonObject jsonObj, String key) {

        JsonElement result = null;

        // Gson returns JsonNull rather than null for a key set to JSON null, so such a key counts
        // as present here.
        if (jsonObj != null && ! Util.isBlank(key))
            result = jsonObj.get(key);

        return result;
    }
    private static String getValueAsString (JsonObject jsonObj, String key) {

        JsonElement element = null;
        String result = null;

        // A value that cannot be read as a string, JSON null included, turns into a logged null.
        // The caller then compares that null against the token.
        if ((element = getValue(jsonObj, key)) != null && ! Util.isBlank(key ))
            try {
                result = element.getAsString();
            } catch ( ClassCastException | IllegalStateException | UnsupportedOperationException ex) {

                Logging.alwaysLog(
                        Logging.LogLevel.ERROR,
                        LogTags.SDK_LIB,
                        "Caught an exception while parsing Configuration json. ex: " + ex.getMessage()
                );
            }

        return result;
    }
    private static Integer getValueAsInt (JsonObject jsonObj, String key) {

        Integer result = null;

        if (  null != getValue(jsonObj, key)  && ! Util.isBlank(key ))
            try {
                result = getValue(jsonObj, key).getAsInt();

            } catch ( ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException ex) {

                Logging.alwaysLog(
                        Logging.LogLevel.ERROR,
                        LogTags.SDK_LIB,
                        "Caught an exception while parsing Configuration json. ex: " + ex.getMessage()
                );
            }

        return result;
    }

    private static boolean shouldFailAndLogIfTrue(boolean val, String failMessage) {
        if (val ) Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB,failMessage);
        return val ;
    }

    /**
     * Returns true if the value under key is the same as the token value
     *
     * @param jsonObj the object to check
     * @param key the key to look up
     * @param token the value to reject
     * @param failMessage the message logged on rejection
     * @return true if rejected
     */
    public static boolean rejectValueIfEquals(JsonObject jsonObj, String key, String token, String failMessage) {

        String val = getValueAsString(jsonObj, key);

        return shouldFailAndLogIfTrue(Util.compareStrings(val, token), failMessage);
    }

    public static boolean rejectValueIfEquals(JsonObject jsonObj, String key, Integer token, String failMessage) {

        Integer val = getValueAsInt(jsonObj, key);

        return shouldFailAndLogIfTrue(Util.compareIntegers(val, token), failMessage);
    }

    /**
     * Rejects only a missing key, not one set to JSON null. This is the same check as
     * rejectIfKeyNotPresents.
     */
    public static boolean rejectValueIfNull(JsonObject jsonObj, String key, String failMessage) {

        JsonElement val = getValue(jsonObj, key);

        return shouldFailAndLogIfTrue(val == null, failMessage);
    }

    public static boolean rejectValueIfNotEquals(JsonObject jsonObj, String key, String token, String failMessage) {

        String val = getValueAsString(jsonObj, key);

        return shouldFailAndLogIfTrue(!Util.compareStrings(val, token), failMessage);
    }

    public static boolean rejectValueIfNotEquals(JsonObject jsonObj, String key, Integer token, String failMessage) {

        Integer val = getValueAsInt(jsonObj, key);

        return shouldFailAndLogIfTrue(!Util.compareIntegers(val, token), failMessage);
    }

    public static boolean rejectIfKeyPresents(JsonObject jsonObj, String key, String failMessage) {

        JsonElement val = getValue(jsonObj, key);

        return shouldFailAndLogIfTrue(val != null, failMessage);
    }

    public static boolean rejectIfKeyNotPresents(JsonObject jsonObj, String key, String failMessage) {

        JsonElement val = getValue(jsonObj, key);

        return shouldFailAndLogIfTrue(val == null, failMessage);
    }

    /**
     * Returns true if the value is NOT within the start range and end range, inclusive
     *
     * @param jsonObj the object to check
     * @param key the key to look up
     * @param failMessage the message logged on rejection
     * @param startRange lower bound, inclusive
     * @param endRange upper bound, inclusive
     * @return true if rejected
     */
    public static boolean rejectValueIfNotWithinRange (JsonObject jsonObj, String key, String failMessage, int startRange, int endRange) {

        // Reads the key directly, so jsonObj and the key must both be present. Both bounds are
        // inclusive: with a range of 1..5, 5 passes and 6 is rejected.
        int val = jsonObj.get(key).getAsInt();

        return shouldFailAndLogIfTrue( val < startRange || val > endRange , failMessage);
    }
}
