/*
 * Holds one shared loader for the ForeSee configuration file and keeps the last Configuration it
 * parsed successfully. Callers get the loader from getInstance, then load from the file through
 * the inherited methods, from a JSON string, or from a fixed minimal JSON. Each of these paths
 * ends in loadFromJSON, which fills currentConfiguration for getCurrentConfiguration to return.
 */
package com.mitetia.sdk.common.configuration;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Loads and parses the ForeSee configuration JSON and keeps the most recently loaded
 * Configuration object.
 * <p/>
 * The default file is "foresee_configuration", stored either in assets or in raw resources.
 */
public class ConfigurationLoader extends BaseConfigurationLoader<Configuration> {
    private static final String DEFAULT_CONFIG_FILE = "foresee_configuration";
    /**
     * A one-field JSON object holding only a fixed customerId. loadWithoutMeasures parses it so
     * that a Configuration exists even when nothing else is configured.
     */
    private static final String DEFAULT_JSON_STRING = String.format("{\"%s\":\"%s\"}", "customerId", "Ij6P1lfZHchO/co11lQ4BQ==");

    static ConfigurationLoader instance;
    private Configuration currentConfiguration;

    public static ConfigurationLoader getInstance() {
        if (instance == null)
            instance = new ConfigurationLoader();
        return instance;
    }

	/**
	 * The field is assigned only after the parent parse returns. If parsing throws,
	 * getCurrentConfiguration still gives the previously loaded value.
	 */
	public Configuration loadFromJSON(String JSONString) throws JsonSyntaxException {
        if (JSONString.length() > 0)
            System.out.println("Configuration:" + JSONString);
        currentConfiguration = super.loadFromJSON(JSONString);
        Logging.verintLog(
            Logging.LogLevel.INFO,
            LogTags.SDK_COMMON,
            currentConfiguration.toString());
        return currentConfiguration;
	}

    public Configuration loadWithoutMeasures() throws JsonSyntaxException {
        return this.loadFromJSON(DEFAULT_JSON_STRING);
    }

    protected String getConfigurationFileName() {
        return DEFAULT_CONFIG_FILE;
    }
    
    protected Type getConfigurationType() {
        return Configuration.class;
    }
    
	JsonDeserializer<Configuration> getDeserializer() {
		return new Configuration.ConfigurationDeserializer();
	}
    
 	JsonSerializer<Configuration> getSerializer() {
	        return new Configuration.ConfigurationSerializer();
	}

    public Configuration getCurrentConfiguration() {
        return this.currentConfiguration;
    }
}
