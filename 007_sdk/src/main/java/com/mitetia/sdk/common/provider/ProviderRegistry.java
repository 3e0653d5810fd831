/*
 * One eagerly created registry is shared by the process. register appends to a copy-on-write list,
 * so concurrent registrations need no outside locking, and the same observer added twice is kept
 * twice.
 */
package com.mitetia.sdk.common.provider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of the registered ProviderObservers.
 */
public class ProviderRegistry {
    private static final ProviderRegistry instance = new ProviderRegistry();
    private final List<ProviderObserver> observers = new CopyOnWriteArrayList<>();

    public static ProviderRegistry getInstance() {
        return instance;
    }

    public void register(ProviderObserver observer) {
        observers.add(observer);
    }
}
