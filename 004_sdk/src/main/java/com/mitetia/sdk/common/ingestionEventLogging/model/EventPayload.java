/*
 * Builds the body sent to the ingestion endpoint: identifiers for the customer, app and
 * installation, shared user and device profiles, and a list of events. The constructor needs the
 * tracking context to exist and fills what it can from the installation id, the package name and
 * the current configuration; events are added afterward. Equality compares events regardless of
 * order.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.InstallationId;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.provider.TrackingContext;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventPayload {
    @SerializedName("customerId")
    private String customerId;

    @SerializedName("appId")
    private String appId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("userProfile")
    private UserProfile userProfile;

    @SerializedName("deviceProfile")
    private DeviceProfile deviceProfile;

    @SerializedName("events")
    private ArrayList<Event> events;

    @SuppressLint("HardwareIds")
    public EventPayload(Context context) {
        // Creating a payload before the tracking context is set up fails fast with an
        // IllegalStateException.
        if (TrackingContext.getInstance() == null) {
            throw new IllegalStateException("Tracking context must be initialized before creating ingestion payload");
        }
        InstallationId installationId = new InstallationId(context);
        userId = installationId.asString();
        appId = context.getPackageName();
        Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Creating event payload for user: " + userId);
        events = new ArrayList<>();
        // The profiles are process-wide instances, so each new payload appends one more fs_userId
        // value to the same shared profile.
        userProfile = UserProfile.getInstance();
        userProfile.setUserId(userId);
        deviceProfile = DeviceProfile.getInstance();


        IConfiguration configuration;
        // With a stub configuration the constructor stops here, leaving customerId null and the
        // device profile unpopulated.
        if ((configuration = CoreContext.getInstance().getConfiguration()) instanceof ConfigurationStub)
            return;

        customerId = configuration.getCustomerId();

        deviceProfile.populate(context, configuration);
    }

    public void addEvent(Event newEvent) {
        events.add(newEvent);
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventPayload)) return false;

        EventPayload that = (EventPayload) o;

        if (customerId != null ? !customerId.equals(that.customerId) : that.customerId != null) return false;
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (!userProfile.equals(that.userProfile)) return false;
        if (!deviceProfile.equals(that.deviceProfile)) return false;
        // Same size plus containsAll makes the comparison order-insensitive; with duplicates it
        // only checks that every event of the other list appears here.
        return events.size() == that.events.size() && events.containsAll(that.events);
    }

    @Override
    public int hashCode() {
        int result = customerId != null ? customerId.hashCode() : 0;
        result = 31 * result + appId.hashCode();
        result = 31 * result + userId.hashCode();
        result = 31 * result + userProfile.hashCode();
        result = 31 * result + deviceProfile.hashCode();
        // Only the event count is hashed, so payloads whose events differ only in order still hash
        // alike, matching equals.
        result = 31 * result + events.size();
        return result;
    }
}
