/*
 * Five ordered levels from NONE to ALL, each printing as its own constant name.
 */
package com.mitetia.sdk.common.utils;

public enum Bucket {
    NONE("NONE"),
    LOW("LOW"),
    MED("MED"),
    HIGH("HIGH"),
    ALL("ALL");

    String bucket;

    Bucket(String valBucket)  {
        bucket = valBucket;
    }

    @Override
    public String toString() {
        return bucket;
    }
}
