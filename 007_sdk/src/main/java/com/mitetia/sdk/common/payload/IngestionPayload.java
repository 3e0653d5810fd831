/*
 * The top-level object sent for ingestion. It bundles the customer, app and device-user ids, the
 * shared UserProfile and DeviceProperties instances, and a list of events added one at a time
 * through addEvent. The constructor refuses to run until a tracking context provider exists, and
 * it fills device data only when SdkState holds a real configuration.
 */
package com.mitetia.sdk.common.payload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.mitetia.sdk.common.SdkState;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.provider.ServiceDefaults;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IngestionPayload {

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName(PayloadKeys.CUSTOMER_ID)
    private String clientId;

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName(PayloadKeys.APP_ID)
    private String appId;

    @SerializedName(PayloadKeys.USER_ID)
    private String userId;

    @SerializedName(PayloadKeys.USER_PROFILE)
    private UserProfile userProfile;

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName(PayloadKeys.DEVICE_PROFILE)
    private DeviceProperties deviceProfile;

    @SerializedName(PayloadKeys.EVENTS)
    private ArrayList<BaseEvent> events;

    @SuppressLint("HardwareIds")
    public IngestionPayload(Context context) {
        // Precondition: the tracking context service provider must be registered; otherwise
        // construction fails with IllegalStateException before any field is set.
        if (ServiceDefaults.getTrackingContextServiceProvider() == null) {
            throw new IllegalStateException("Tracking context must be initialized before creating ingestion payload");
        }

        this.userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.appId = context.getPackageName();
        this.events = new ArrayList<>();
        // Both profiles are process-wide single instances, so every payload refers to the same
        // objects and sees later changes to them.
        this.userProfile = UserProfile.getInstance();
        this.deviceProfile = DeviceProperties.getInstance();
        
        IConfiguration configuration = SdkState.getInstance().getConfiguration();

        // With a ConfigurationStub, clientId stays null and the device profile keeps only what
        // getInstance() seeded, plus anything an earlier populate() wrote.
        if (configuration instanceof ConfigurationStub) {
            return;
        }
        
        this.clientId = configuration.getClientId();
        deviceProfile.populate(context, configuration);
    }

    public void addEvent(BaseEvent eventObject) {
        events.add(eventObject);
    }
    public UserProfile getUserProfile() {
        return userProfile;
    }

    public ArrayList<BaseEvent> getEvents() {
        return events;
    }

    @Override
    @SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IngestionPayload)) {
            return false;
        }

        IngestionPayload that = (IngestionPayload) o;

        // The ids are compared null-safely because clientId is null for stub configurations.
        if (clientId != null ? !clientId.equals(that.clientId) : that.clientId != null) {
            return false;
        }
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) {
            return false;
        }
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
            return false;
        }
        if (!userProfile.equals(that.userProfile)) {
            return false;
        }
        if (!deviceProfile.equals(that.deviceProfile)) {
            return false;
        }
        // Events are compared without regard to order: the sizes must be equal and every event of
        // the other list must be present in this one.
        return events.size() == that.events.size() && events.containsAll(that.events);
    }

    @Override
    public int hashCode() {
        int result = clientId != null ? clientId.hashCode() : 0;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + userProfile.hashCode();
        result = 31 * result + deviceProfile.hashCode();
        // Only the event count enters the hash, which keeps it consistent with the
        // order-insensitive equals above.
        result = 31 * result + events.size();
        return result;
    }
}
