/*
 * Batch sent to ingestion: identifies the customer, app and device user, and carries the shared
 * user and device profiles plus an event list that EventLogger appends to. The constructor pulls
 * identifiers from Android settings, the package name and the tracking configuration, and
 * refreshes the shared device profile as a side effect. Equality treats the event list as
 * unordered.
 */
package com.mitetia.sdk.common.eventLogging.model;

import android.content.Context;
import android.provider.Settings;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IngestionPayload
{
    @SerializedName(IngestionKeys.keyCustomerId)
    private String customerId;

    @SerializedName(IngestionKeys.keyAppId)
    private String appId;

    @SerializedName(IngestionKeys.keyRootUserId)
    private String userId;

    @SerializedName(IngestionKeys.keyUserProfile)
    private UserProfile userProfile;

    @SerializedName(IngestionKeys.keyDeviceProfile)
    private DeviceProfile deviceProfile;

    @SerializedName(IngestionKeys.keyEvents)
    private ArrayList<BaseEvent> events;

    /**
     * Fails fast when TrackingContext is missing, since customerId and the device profile both
     * read from it.
     */
    public IngestionPayload(Context context)
    {
        if (TrackingContext.Instance() == null)
            throw new IllegalStateException("Tracking context must be initialized before creating ingestion payload");

        // The user id is the device's Settings.Secure ANDROID_ID value.
        userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        appId = context.getPackageName();
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Creating event payload for user: " + userId);
        events = new ArrayList<>();
        // Both profiles are process-wide singletons, so every payload references the same objects
        // and sees later edits to them.
        userProfile = UserProfile.Instance();
        deviceProfile = DeviceProfile.Instance();
        customerId = TrackingContext.Instance().getConfiguration().getClientId();
        deviceProfile.initializeContextualProperties(context, TrackingContext.Instance());
    }

    public void addEvent(BaseEvent newEvent)
    {
        events.add(newEvent);
    }

    public UserProfile getUserProfile()
    {
        return userProfile;
    }

    /**
     * Returns the live list, not a copy; changes through it alter the payload.
     */
    public ArrayList<BaseEvent> getEvents()
    {
        return events;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof IngestionPayload)) return false;

        IngestionPayload that = (IngestionPayload) o;

        if (customerId != null ? !customerId.equals(that.customerId) : that.customerId != null)
            return false;
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (!userProfile.equals(that.userProfile)) return false;
        if (!deviceProfile.equals(that.deviceProfile)) return false;
        // Event order is ignored: lists [A, B] and [B, A] compare equal because the sizes match
        // and each contains the other's items.
        return events.size() == that.events.size() && events.containsAll(that.events);
    }

    @Override
    public int hashCode()
    {
        int result = customerId.hashCode();
        result = 31 * result + appId.hashCode();
        result = 31 * result + userId.hashCode();
        result = 31 * result + userProfile.hashCode();
        result = 31 * result + deviceProfile.hashCode();
        // Hashes only the event count, which stays consistent with the order-insensitive equality.
        result = 31 * result + events.size();
        return result;
    }
}
