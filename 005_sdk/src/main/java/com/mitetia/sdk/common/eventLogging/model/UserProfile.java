/*
 * Process-wide user profile whose setters append the given value under a fixed key; it is the same
 * object every IngestionPayload serializes.
 */
package com.mitetia.sdk.common.eventLogging.model;

public class UserProfile extends PropertiesContainer
{
    private static UserProfile instance;

    public UserProfile()
    {
    }

    public static UserProfile Instance()
    {
        if(instance == null)
        {
            instance = new UserProfile();
        }
        return instance;
    }
   
    /**
     * Appends rather than replaces, so calling setEmail twice keeps both addresses in the list.
     */
    public void setEmail(String email)
    {
        addProperty(IngestionKeys.keyEmail, email);
    }

    public void setPhoneNumber(String phoneNumber)
    {
        addProperty(IngestionKeys.keyPhoneNumber, phoneNumber);
    }

    public void setFacebookHandle(String facebookHandle)
    {
        addProperty(IngestionKeys.keyFacebookHandle, facebookHandle);
    }

    public void setTwitterHandle(String twitterHandle)
    {
        addProperty(IngestionKeys.keyTwitterHandle, twitterHandle);
    }

    public void setUserId(String userId)
    {
        addProperty(IngestionKeys.keyUserId, userId);
    }
}
