package com.misarel.everisk.transport.endpoint;

import com.fkp.andjni.JniLib;

import java.util.HashMap;
import java.util.Map;

public final class EndpointRegistry {
    private Map<String, Endpoint> endpoints = new HashMap();
    private static EndpointRegistry instance;

    /**
     * getInstance, register and getEndpoint all go through JniLib; the private constructor blocks
     * direct creation.
     */
    private EndpointRegistry() {
    }

    public static EndpointRegistry getInstance() {
        return (EndpointRegistry) JniLib.cL(180);
    }

    private void register(Endpoint endpoint) {
        JniLib.cV(this, endpoint, 181);
    }

    public final Endpoint getEndpoint(String name) {
        return (Endpoint) JniLib.cL(this, name, 179);
    }
}
