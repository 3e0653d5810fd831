/*
 * Holds user attributes in a single lazily created shared instance. Each setter appends under its
 * fs_ key, so repeated calls keep every value given; for example, two setEmail calls leave two
 * entries under fs_email.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

public class UserProfile extends AttributeMap {

    private static UserProfile instance = null;
    public static UserProfile getInstance() {
        if (instance == null)
            instance = new UserProfile();

        return instance;
    }

    public void setEmail(String email) {
        addString("fs_email", email);
    }
    public void setPhoneNumber(String phone) {
        addString("fs_phoneNumber", phone);
    }
    public void setFacebookHandle(String fbHandle) {
        addString("fs_facebookHandle", fbHandle);
    }
    public void setTwitterHandle(String twitterHandle) {
        addString("fs_twitterHandle", twitterHandle);
    }
    public void setUserId(String userId) { addString("fs_userId", userId); }
}
