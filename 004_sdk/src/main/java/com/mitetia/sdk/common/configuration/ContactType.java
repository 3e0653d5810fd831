package com.mitetia.sdk.common.configuration;

/**
 * The kinds of contact details a contact invite collects.
 */
public enum ContactType {
    Email,
    PhoneNumber
}
