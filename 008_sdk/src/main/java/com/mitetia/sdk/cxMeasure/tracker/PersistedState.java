package com.mitetia.sdk.cxMeasure.tracker;

import com.mitetia.sdk.cxMeasure.tracker.state.TrackingStates;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * What the tracker keeps across app restarts: the respondent, the counts the measures' criteria
 * read, and the state with the dates its repeat days start from. Saved as JSON by
 * PersistedStateStore.
 */
public class PersistedState {
    /**
     * Only a state made for a respondent carries version 4. The no-arg form (Gson, malformed JSON)
     * keeps 0, so PersistedStateStore re-initializes it.
     */
    private int encodingVersion;
    private String respondentId;
    private TrackingStates state = TrackingStates.TRACKING;
    private int launchCount;
    private Date firstLaunchDate;
    private Date lastLaunchDate;
    private Date previousLaunchDate;
    private int pageViews;
    private Map<String, Integer> significantEventCounts = new HashMap<>();
    private Date declineDate;
    private Date acceptDate;
    private Date completeDate;

    public PersistedState() {
    }

    public PersistedState(String respondentId) {
        this.respondentId = respondentId;
        this.encodingVersion = 4;
    }

    public int getEncodingVersion() {
        return encodingVersion;
    }

    public String getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(String respondentId) {
        this.respondentId = respondentId;
    }

    public TrackingStates getState() {
        return state;
    }

    public void setState(TrackingStates state) {
        this.state = state;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public Date getFirstLaunchDate() {
        return firstLaunchDate;
    }

    public Date getLastLaunchDate() {
        return lastLaunchDate;
    }

    public Date getPreviousLaunchDate() {
        return previousLaunchDate;
    }

    /**
     * Counts one launch at the given time; the first launch date is kept from the first call.
     */
    public void addLaunch(Date now) {
        launchCount++;
        if (firstLaunchDate == null) {
            firstLaunchDate = now;
        }
        previousLaunchDate = lastLaunchDate;
        lastLaunchDate = now;
    }

    public int getPageViews() {
        return pageViews;
    }

    public void addPageView() {
        pageViews++;
    }

    public int getSignificantEventCount(String key) {
        Integer count = significantEventCounts.get(key);
        return count == null ? 0 : count;
    }

    public void incrementSignificantEventCount(String key) {
        significantEventCounts.put(key, getSignificantEventCount(key) + 1);
    }

    public Date getDeclineDate() {
        return declineDate;
    }

    public void setDeclineDate(Date declineDate) {
        this.declineDate = declineDate;
    }

    public Date getAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(Date acceptDate) {
        this.acceptDate = acceptDate;
    }

    public Date getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(Date completeDate) {
        this.completeDate = completeDate;
    }
}
