package com.mitetia.sdk.common.configuration;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * This class loads and parses a configuration JSON file from local storage and returns
 * the resulting configuration object.
 *
 * The file named by getConfigurationFileName() is looked up first in assets (with a ".json"
 * extension) and then in raw resources.
 */
public abstract class BaseConfigurationLoader<T> {
    /**
     * Only the first non-NotSet value sticks. Its name is mixed into the configuration hash, so
     * identical JSON from different sources hashes differently.
     */
    private IConfiguration.ConfigSource configSource = IConfiguration.ConfigSource.NotSet;

	public BaseConfigurationLoader<T> setConfigSource(IConfiguration.ConfigSource configSource) {
		// only let the source be set once
		if(this.configSource.equals(IConfiguration.ConfigSource.NotSet))
			this.configSource = configSource;
        return this;
	}

	/**
     * Loads, then parses the input JSON file.
     *
     * @throws IOException  if the JSON file does not exist
     * @throws JsonSyntaxException  if the config file JSON is malformed
     * @param context   The Context
     * @param filename  String name of the config to be loaded
     */
	public T loadFromConfigFile(final Context context, final String filename) throws IOException, JsonSyntaxException {
        // first, try to load the config file as an asset
        try {
            // A missing asset falls through silently to the raw-resource lookup. A malformed asset
            // stops here and does not fall back.
            return loadFromConfigAsset(context, filename + ".json");
        }
        catch(IOException ioe){}
        catch(JsonSyntaxException jse) {
            throw new JsonSyntaxException(String.format("Configuration file, %s, was malformed", filename), jse);
        }

        // if that didn't work, try to load the config file as a resource
        try{
            // Raw resources are looked up by name without the extension, so ".json" is not
            // appended here.
            return loadFromConfigResource(context, filename);
        }
        catch(IOException ioe) {
            throw new IOException(String.format("Configuration file, %s, not found", filename));
        }
        catch(JsonSyntaxException jse) {
            throw new JsonSyntaxException(String.format("Configuration file, %s, was malformed" , filename) , jse);
        }
    }

    public T loadFromConfigResource(final Context context, final String filename) throws IOException, JsonSyntaxException {

        String message = String.format("Configuration file, %s, not found in resources", filename);
        StringBuilder text = new StringBuilder();

        Resources resources = context.getResources();
        try {
            // getIdentifier returns 0 when no raw resource has this name. openRawResource(0) then
            // throws, and the outer catch reports that as "not found".
            int resourceId =
                    context.getResources()
                            .getIdentifier(filename, "raw",
                                    context.getPackageName());
            InputStream is = resources.openRawResource(resourceId);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;

            try {
                try{
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        // Lines are rejoined with CRLF, and the exact string feeds the SHA-256
                        // hash in loadFromJSON.
                        text.append("\r\n");
                    }
                }
                catch(IOException e){
                    Logging.log(Logging.LogLevel.ERROR, LogTags.CONFIG, "Error reading configuration file", e);
                    throw new IOException("Error reading configuration file");
                }
            }
            finally {
                try {
                    br.close();
                } catch(Exception e) {
                    Logging.log(Logging.LogLevel.ERROR, LogTags.CONFIG, e.getMessage(), e);
                }
            }
        }
        catch(Exception e) {
            Logging.log(Logging.LogLevel.WARN, LogTags.CONFIG, message );
            throw new IOException(message);
        }
        // Parsing stays outside the try so a JsonSyntaxException reaches the caller instead of
        // becoming an IOException.
        return loadFromJSON(text.toString());
    }

    public T loadFromConfigAsset(final Context context, final String filename) throws IOException, JsonSyntaxException {
        StringBuilder text = new StringBuilder();
        AssetManager assetManager = context.getAssets();

        try {

            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(filename)));
            String line;
            try {

                try{
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append("\r\n");
                    }
                }
                catch(IOException e){
                    Logging.log(Logging.LogLevel.ERROR, LogTags.CONFIG, "Error reading configuration file", e);
                    throw new IOException("Error reading configuration file");
                }
            }
            finally {
                try {
                    br.close();
                } catch(Exception e) {
                    Logging.log(Logging.LogLevel.ERROR, LogTags.CONFIG, e.getMessage(), e);
                }
            }

            // JsonSyntaxException is unchecked and not an IOException, so a parse failure passes
            // through the catch below unchanged.
            return loadFromJSON(text.toString());
        }
        catch(IOException ioe) {
            Logging.log(Logging.LogLevel.WARN, LogTags.CONFIG, String.format("Configuration file, %s, not found in assets", filename) );
            throw new IOException(String.format("Configuration file, %s, not found", filename));
        }
    }

    public T loadFromJSON(String JSONString) throws JsonSyntaxException {

        // Rejects blank input before Gson, which would otherwise yield null rather than an error
        // for empty input.
        if(Util.isBlank(JSONString)) {
            throw new JsonSyntaxException("Empty JSON string cannot be parsed.");
        }

		Gson gson;

        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom deserializer is registered only when the subclass supplies one; otherwise
        // Gson maps fields by reflection.
        if(getDeserializer() != null)
	        gsonBuilder.registerTypeAdapter(getConfigurationType(), getDeserializer());
        gson = gsonBuilder.create();

		T config;
        try {
        	config = gson.fromJson(JSONString, getConfigurationType());
        }
        catch (Exception rootCause) {
	        Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Error processing config JSON:", rootCause);
            throw new JsonSyntaxException("Something went wrong while parsing config JSON. (JSON string malformed?)");
        }

	    // Only Configuration instances carry the hash and raw JSON; other T types are returned as
	    // parsed.
	    if(config instanceof Configuration) {
		    Configuration c = (Configuration)config;
		    c.setSha256Hash(Util.sha256(JSONString + configSource.getName()));
		    c.setRawJSON(JSONString);
	    }

	    return config;
    }

    /**
     * Convenience method calls loadFromConfigFile with catch and logging of any exceptions
     * @param c the Context
     * @return the loaded configuration, or null if it could not be loaded
     */
    @Nullable
    public T loadFromConfigFile(final Context c) {
        try {
            // Both failure kinds are logged and turned into a null return, so callers must
            // null-check rather than catch.
            return loadFromConfigFile(c, getConfigurationFileName());
        } catch(IOException e) {
            //File not found
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Error loading ForeSee configuration; ForeSee SDK will not start");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "-------------------------------------------------------");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "There was an error accessing the default ForeSee");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, String.format("configuration file (%s.json)", ConfigurationLoader.getInstance().getConfigurationFileName()));
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Please make sure you have included this file in your app." );
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "For detailed instructions on how to do this, please refer " );
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "to the Quick Start section of the documentation");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "-------------------------------------------------------");

        } catch(JsonSyntaxException e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "ForeSee configuration is formatted incorrectly; ForeSee SDK will not start");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "-------------------------------------------------------");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caused by: " + e.getCause().getLocalizedMessage());
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "-------------------------------------------------------");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Please make sure you run your configuration through a");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "JSON syntax analysis tool before adding to your app");
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "-------------------------------------------------------");
        }

        return null;
    }
    
    /**
     * Define the JSON resource.
     *
     * @return the configuration file name, without extension
     */
    protected abstract String getConfigurationFileName();
    
    /**
     * Return the type for this configuration, e.g., Configuration.class
     *
     * @return the configuration type
     */
    protected abstract Type getConfigurationType();
    
    /**
     * Return a custom deserializer instance to attach to the Gson object
     * @return the deserializer, or null for none
     */
    abstract JsonDeserializer<T> getDeserializer();

    /**
     * Return a custom serializer instance for this configuration type
     * @return the serializer
     */
    abstract JsonSerializer<T> getSerializer();
}
