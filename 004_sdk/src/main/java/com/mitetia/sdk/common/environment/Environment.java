/*
 * Process-wide entry point for configuration, built from a lazily created singleton that holds one
 * instance of each environment class. It points currentEnvironment at one of them, chosen first
 * from BuildInfo.environment and later by setEnvironment. The static getAs helpers route each
 * lookup through instance() to the chosen environment's getValue. Because those helpers always
 * call instance(), the first lookup also builds the singleton.
 */
package com.mitetia.sdk.common.environment;

import com.mitetia.sdk.core.BuildInfo;

public class Environment {

    /**
     * The field is volatile so that a thread seeing a non-null reference in the double-checked
     * lookup below also sees the fully built object.
     */
    private static volatile Environment instance = null;
    private static final Object mutex = new Object();

    private ProdEnvironment prodEnvironment;
    private StagingEnvironment stagingEnvironment;
    private QaEnvironment qaEnvironment;
    private DevEnvironment devEnvironment;
    private BaseEnvironment currentEnvironment;

    public enum EnvTypes {
        Dev,
        Qa,
        Staging,
        Prod
    }

    private Environment() {
        this.prodEnvironment = new ProdEnvironment();
        this.stagingEnvironment = new StagingEnvironment();
        this.qaEnvironment = new QaEnvironment();
        this.devEnvironment = new DevEnvironment();

        switch (BuildInfo.environment) {
            case Dev:
                this.currentEnvironment = devEnvironment;
                break;
            case Qa:
                this.currentEnvironment = qaEnvironment;
                break;
            case Staging:
                this.currentEnvironment = stagingEnvironment;
                break;
            case Prod:
                this.currentEnvironment = prodEnvironment;
                break;
        }
    }

    /**
     Singleton method to return instance of {@link Environment} to other classes of the SDK.
     @return {@link Environment}
     */
    public static Environment instance() {
        // The volatile field is read once into a local, so the common path costs a single volatile
        // read. The second check under the lock stops two racing threads from each building an
        // instance.
        Environment result = Environment.instance;
        if (result == null) {
            synchronized (mutex) {
                result = Environment.instance;
                if (result == null)
                    Environment.instance = result = new Environment();
            }
        }
        return result;
    }

    /**
     Get a configuration value generically.
     @param itemType The key for the environment setting
     @param classType The class of the return value
     @return The config value.
     */
    public static <T> T getItem(BaseEnvironment.ConfigKey itemType, Class<T> classType) {
        // A key read with the wrong class throws IllegalArgumentException from getValue, and a key
        // absent from the current map yields null.
        return instance().getItemImpl(itemType, classType);
    }

    public static String getAsString(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, String.class);
    }

    public static Integer getAsInt(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, java.lang.Integer.class);
    }

    public static Long getAsLong(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, java.lang.Long.class);
    }

    public static Boolean getAsBoolean(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, Boolean.class);
    }

    public static Float getAsFloat(BaseEnvironment.ConfigKey itemType) {
        return getItem(itemType, Float.class);
    }

    private <T> T getItemImpl(BaseEnvironment.ConfigKey itemType, Class<T> classType) {
        return currentEnvironment.getValue(itemType, classType);
    }

    /**
     * Switching only repoints currentEnvironment, so the four environment objects and their maps
     * stay as built. Lookups made afterwards see the new environment's values.
     */
    public void setEnvironment(EnvTypes type) {

        switch (type) {
            case Dev:
                this.currentEnvironment = devEnvironment;
                break;
            case Qa:
                this.currentEnvironment = qaEnvironment;
                break;
            case Staging:
                this.currentEnvironment = stagingEnvironment;
                break;
            case Prod:
                this.currentEnvironment = prodEnvironment;
                break;
        }
    }

    /**
     * Answers from the selected object, so after setEnvironment(Qa) this reports Qa even though
     * that object reads the prod values.
     */
    public EnvTypes getEnvironment() {
        return currentEnvironment.getEnvironmentType();

    }
}
