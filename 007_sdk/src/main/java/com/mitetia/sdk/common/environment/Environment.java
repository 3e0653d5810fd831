/*
 * Builds one configuration set for each of dev, QA and prod when the singleton is created, and
 * answers lookups from whichever set is current. The static getters fetch the singleton and
 * delegate to the current set's getItem, which checks the requested class against the key's
 * declared class before casting. The starting set comes from SdkInfo.DEFAULT_ENVIRONMENT, and
 * setEnvironment can switch it later.
 */
package com.mitetia.sdk.common.environment;

import com.mitetia.sdk.core.SdkInfo;

public class Environment
{
    private ProdEnvironment prodEnvironment = new ProdEnvironment();
    private QaEnvironment qaEnvironment = new QaEnvironment();
    private DevEnvironment devEnvironment = new DevEnvironment();

    private BaseEnvironment currentEnvironment;

    /**
     * Volatile so that the double-checked locking in instance() hands other threads a fully built
     * object.
     */
    private static volatile Environment instance;
    private static final Object mutex = new Object();

    private Environment()
    {
        switch (SdkInfo.DEFAULT_ENVIRONMENT)
        {
            case Dev:
                currentEnvironment = devEnvironment;
                break;

            case Qa:
                currentEnvironment = qaEnvironment;
                break;

            case Prod:
                currentEnvironment = prodEnvironment;
                break;
        }
    }

    public static Environment instance()
    {
        // Reading the volatile field once into a local avoids a second volatile read on the common
        // path where the instance already exists. The second check under the lock keeps two racing
        // threads from each building an instance.
        Environment localInstance = instance;
        if (localInstance == null) {
            synchronized (mutex) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new Environment();
                }
            }
        }
        return localInstance;
    }

    /**
     * Switching only changes which prebuilt set is read; no values are reloaded or copied.
     */
    public void setEnvironment(EnvTypes type)
    {
        switch(type)
        {
            case Dev:
                currentEnvironment = devEnvironment;
                break;

            case Qa:
                currentEnvironment = qaEnvironment;
                break;

            case Prod:
                currentEnvironment = prodEnvironment;
                break;
        }
    }

    public EnvTypes getEnvironment()
    {
        return currentEnvironment.getEnvironmentType();
    }

    // Static methods for hiding singleton implementation.
    public static String getAsString(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, String.class);
    }

    public static Integer getAsInt(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, Integer.class);
    }

    /**
     * The wrapper must match the key's declared type. For example, getAsInt on the DB overflow
     * limit key throws IllegalArgumentException, because that key declares Long.
     */
    public static Long getAsLong(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, Long.class);
    }

    public static Boolean getAsBoolean(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, Boolean.class);
    }

    public static Float getAsFloat(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, Float.class);
    }

    public static <T> T getItem(BaseEnvironment.ConfigKey itemType, Class<T> classType) {
        return instance().getItemImpl(itemType, classType);
    }

    /*
     Private method exposing implementation to Environment singleton.
     */
    private <T> T getItemImpl(BaseEnvironment.ConfigKey itemType, Class<T> classType) {
        return currentEnvironment.getItem(itemType, classType);
    }

    public enum EnvTypes
    {
        Dev,
        Qa,
        Prod
    }
}
