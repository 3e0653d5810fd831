package com.mitetia.sdk.common.utils;

import java.util.Collection;

/**
 * This is a utility class for performing higher order functional operations on pure Java Collections.
 */
public class Functional {

    /**
     * The predicate interface is implemented in order to specify your matching operation.
     */
    public interface Predicate<T> {
        <R> R apply(T type);
    }

    /**
     * Finds the first element in the provided Collection that satisfies an arbitrary criterion provided in the predicate function.
     */
    public static <T> T findWhere(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null) return null;

        for (T t : collection) {
            // The predicate must return a Boolean. Any other type throws ClassCastException, and
            // null throws NullPointerException on unboxing.
            if ((Boolean)predicate.apply(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns true if any element in the given Collection match a given predicate.
     */
    public static boolean contains(Collection collection, Predicate predicate) {
        // A matching null element counts as not found, because findWhere also returns null for it.
        return findWhere(collection, predicate) != null;
    }
}
