/*
 * A process-wide, lazily created PropertyMap that holds the user's contact details under fs_ keys;
 * IngestionPayload serializes it as the user profile.
 */
package com.mitetia.sdk.common.payload;

public class UserProfile extends PropertyMap {

    private static UserProfile instance;

    public static UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile();
        }
        return instance;
    }

    /**
     * The setters append, so calling setEmail twice keeps both addresses in the list for fs_email.
     */
    public void setEmail(String email) {
        addProperty(PayloadKeys.EMAIL, email);
    }

    public void setPhoneNumber(String phoneNumber) {
        addProperty(PayloadKeys.PHONE_NUMBER, phoneNumber);
    }

    public void setFacebookHandle(String facebookHandle) {
        addProperty(PayloadKeys.FACEBOOK_HANDLE, facebookHandle);
    }

    public void setTwitterHandle(String twitterHandle) {
        addProperty(PayloadKeys.TWITTER_HANDLE, twitterHandle);
    }

    public void setUserId(String userId) {
        addProperty(PayloadKeys.FS_USER_ID, userId);
    }
}
