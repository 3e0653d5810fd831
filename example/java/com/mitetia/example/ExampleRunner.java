package com.mitetia.example;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Properties;

/**
 * Runs the start example under Robolectric as its own app: its manifest and a resource package
 * with its assets (made by the build, see pom.xml), instead of the library's.
 */
public class ExampleRunner extends RobolectricTestRunner {

    public ExampleRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = ExampleRunner.class.getResourceAsStream("test_config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("The example's test_config.properties is missing; run it through Maven", e);
        }
        return properties;
    }
}
