package com.mitetia.sdk.common.configuration;

/**
 * The measure as the tracker passes it between its screens (Serializable through the measure, so
 * it travels as an Intent extra).
 */
public class MeasureConfigurationInternal extends MeasureConfiguration {
}
