package com.misarel.everisk.transport.endpoint;

import java.util.List;

public final class DownloadEndpoint extends AbstractEndpoint {
    @Override
    public final List<String> getUrls() {
        // Each server base gets this download path appended; null when none are configured.
        return buildUrls("/everisk/api/v4/receiver/download");
    }

    @Override
    public final String getName() {
        return "download";
    }
}
