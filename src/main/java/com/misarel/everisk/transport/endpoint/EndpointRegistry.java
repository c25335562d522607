package com.misarel.everisk.transport.endpoint;

import java.util.HashMap;
import java.util.Map;

public final class EndpointRegistry {
    private Map<String, Endpoint> endpoints = new HashMap();
    private static EndpointRegistry instance;

    /**
     * getInstance makes the registry with the upload, download and keepalive endpoints; the private
     * constructor blocks direct creation.
     */
    private EndpointRegistry() {
    }

    public static EndpointRegistry getInstance() {
        synchronized (EndpointRegistry.class) {
            if (instance == null) {
                instance = new EndpointRegistry();
                instance.register(new UploadEndpoint());
                instance.register(new DownloadEndpoint());
                instance.register(new KeepAliveEndpoint());
            }
            return instance;
        }
    }

    private void register(Endpoint endpoint) {
        endpoints.put(endpoint.getName(), endpoint);
    }

    public final Endpoint getEndpoint(String name) {
        return endpoints.get(name);
    }
}
