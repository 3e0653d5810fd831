package com.mitetia.sdk.common.utils;

public class IDGenerator {

    /**
     * Generates an int ID from the hash of the package id and the seed string.
     *
     * @param packageId
     * @param seedString anything unique enough to tell IDs apart
     * @return the generated ID
     */
    public static int generateUniqueID (String packageId, String seedString) {

        // Concatenates without a separator, so ("ab","c") and ("a","bc") produce the same ID.
        return (packageId + seedString).hashCode();
    }

    public static int generateUniqueID (String packageId, String seedString, int lengthInBits) {


        return generateUniqueID(packageId,seedString) & (int) ((1L << lengthInBits) - 1);
    }
}
