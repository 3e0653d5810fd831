/*
 * Gathers a batch of events together with the identities and profiles they are sent with. The
 * constructor requires the tracking-context provider. It takes the user id from the device's
 * ANDROID_ID setting, the app id from the package name, and the shared UserProfile and
 * DeviceProfile instances. When the current configuration is a stub it stops early, leaving
 * customerId null and the device profile's contextual properties unset. addEvent appends events,
 * and getEvents returns the live list. Equality compares ids, profiles and events without regard
 * to event order.
 */
package com.mitetia.sdk.common.eventLogging.model;

import android.content.Context;
import android.provider.Settings;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.provider.TrackingContextServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IngestionPayload {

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
    private ArrayList<BaseEvent> events;

    public IngestionPayload(final Context context) {
        TrackingContextServiceProvider contextProvider = ServiceProviderFactory.getTrackingContextServiceProvider();
        if (contextProvider == null) {
            // Thrown before any field is set, so a payload never exists without a tracking
            // context.
            throw new IllegalStateException("Tracking context must be initialized before creating ingestion payload");
        }

        this.userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.appId = context.getPackageName();

        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Creating event payload for user: " + this.userId);
        this.events = new ArrayList<BaseEvent>();

        this.userProfile = UserProfile.Instance();
        this.deviceProfile = DeviceProfile.Instance();
        IConfiguration config = ServiceProviderFactory.getTrackingContextServiceProvider().getCurrentConfiguration();
        // With a stub configuration the constructor returns here. customerId stays null, which
        // equals and hashCode both allow for.
        if (config instanceof ConfigurationStub) {
            // Then we don't have to worry about anything else.
            return;
        }
        this.customerId = config.getClientId();
        // Only reached for a real configuration. It fills the shared device profile with
        // properties that depend on the context and configuration.
        this.deviceProfile.initializeContextualProperties(context, contextProvider.getCurrentConfiguration());
    }

    // Public methods
    public void addEvent(BaseEvent event) {
        // Events are kept in insertion order; equals ignores that order.
        this.events.add(event);
    }

    public UserProfile getUserProfile() {
        return this.userProfile;
    }

    public ArrayList<BaseEvent> getEvents() {
        // Returns the list itself, so changes made by a caller show up in this payload.
        return this.events;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IngestionPayload)) return false;

        IngestionPayload p2 = (IngestionPayload)o;

        if (customerId != null ? !customerId.equals(p2.customerId) : p2.customerId != null) {
            return false;
        }
        if (appId != null ? !appId.equals(p2.appId) : p2.appId != null) {
            return false;
        }
        if (userId != null ? !userId.equals(p2.userId) : p2.userId != null) {
            return false;
        }
        if (!userProfile.equals(p2.userProfile)) {
            return false;
        }
        if (!deviceProfile.equals(p2.deviceProfile)) {
            return false;
        }
        // Order is ignored. The two lists need the same size, and this one must contain every
        // event of the other.
        return this.events.size() == p2.events.size() && this.events.containsAll(p2.events);
    }

    @Override
    public int hashCode() {
        // Only the event count, not the events, enters the hash. This keeps it consistent with
        // equals, which ignores event order.
        int result = customerId != null ? customerId.hashCode() : 0;
        result = 31 * result + appId.hashCode();
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + userProfile.hashCode();
        result = 31 * result + deviceProfile.hashCode();
        result = 31 * result + events.size();
        return result;
    }
}
