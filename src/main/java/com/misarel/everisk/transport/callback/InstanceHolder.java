package com.misarel.everisk.transport.callback;

public final class InstanceHolder {
    private static InstanceHolder instance;

    private InstanceHolder() {}

    /**
     * Made on first use; the private constructor stops direct creation.
     */
    public static InstanceHolder getInstance() {
        synchronized (InstanceHolder.class) {
            if (instance == null) {
                instance = new InstanceHolder();
            }
            return instance;
        }
    }
}
