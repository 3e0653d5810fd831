package com.mitetia.sdk.feedback.network;

/** FeedbackStatus Checker callback interface definition */
public interface FeedbackStatusCallback {
    /** obtained result from backend */
    void statusRetrieved(boolean status);

    /** network unavailable */
    void networkUnavailable();

    /** error code returned from server */
    void statusUnavailable(int code);
}
