package com.misarel.everisk.transport.endpoint;

import java.util.List;

public final class KeepAliveEndpoint extends AbstractEndpoint {
    @Override
    public final List<String> getUrls() {
        // Each server base gets this keepalive path appended; null when none are configured.
        return buildUrls("/everisk/api/v4/receiver/keepalive");
    }

    @Override
    public final String getName() {
        return "keepalive";
    }
}
