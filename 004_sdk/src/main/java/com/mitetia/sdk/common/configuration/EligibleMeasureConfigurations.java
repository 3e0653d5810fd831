/*
 * Pairs a list of eligible measure configurations with the index of the one chosen from it, as a
 * serializable value. The constructor stores the given list itself in place of the default empty
 * list, and getChosenEligibleMeasureConfiguration looks the index up in that list.
 */
package com.mitetia.sdk.common.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EligibleMeasureConfigurations implements Serializable {
    private List<MeasureConfiguration> eligibleMeasureConfigurations = new ArrayList<>();
    private Integer chosenMeasureIndex;

    public EligibleMeasureConfigurations(
            List<MeasureConfiguration> eligibleMeasureConfigurations,
            Integer chosenMeasureIndex) {
        this.eligibleMeasureConfigurations = eligibleMeasureConfigurations;
        this.chosenMeasureIndex = chosenMeasureIndex;
    }

    public List<MeasureConfiguration> getEligibleMeasureConfigurations() {
        return eligibleMeasureConfigurations;
    }

    public Integer getChosenMeasureIndex() {
        return chosenMeasureIndex;
    }

    /**
     * Returns null when no index is set or when the index is not below the list size. With two
     * entries, index 1 gives the second entry and index 2 gives null.
     */
    public MeasureConfiguration getChosenEligibleMeasureConfiguration() {
        if (chosenMeasureIndex != null &&
                eligibleMeasureConfigurations.size() > chosenMeasureIndex) {
            return eligibleMeasureConfigurations.get(chosenMeasureIndex);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EligibleMeasureConfigurations that = (EligibleMeasureConfigurations) o;

        if (eligibleMeasureConfigurations != null ?
                !eligibleMeasureConfigurations.equals(that.eligibleMeasureConfigurations) : that.eligibleMeasureConfigurations != null)
            return false;
        return chosenMeasureIndex != null ?
                chosenMeasureIndex.equals(that.chosenMeasureIndex) : that.chosenMeasureIndex == null;

    }

    @Override
    public int hashCode() {
        // Combines the two fields the same way equals compares them, treating null as 0. A list
        // hashing to 5 with index 3 gives 31 * 5 + 3 = 158.
        int result = eligibleMeasureConfigurations != null ? eligibleMeasureConfigurations.hashCode() : 0;
        result = 31 * result + (chosenMeasureIndex != null ? chosenMeasureIndex.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EligibleMeasureConfigurations{" +
                "eligibleMeasureConfigurations=" + eligibleMeasureConfigurations +
                ", chosenMeasureIndex=" + chosenMeasureIndex +
                '}';
    }
}
