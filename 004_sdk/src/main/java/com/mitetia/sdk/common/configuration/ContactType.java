package com.mitetia.sdk.common.configuration;

/**
 * The kinds of contact details a contact invite asks for.
 */
public enum ContactType {
    Email,
    PhoneNumber
}
