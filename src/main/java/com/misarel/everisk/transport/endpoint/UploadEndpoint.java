package com.misarel.everisk.transport.endpoint;

import java.util.List;

public final class UploadEndpoint extends AbstractEndpoint {
    @Override
    public final List<String> getUrls() {
        // Each server base gets this upload path appended; null when none are configured.
        return buildUrls("/everisk/api/v4/receiver/upload");
    }

    @Override
    public final String getName() {
        return "upload";
    }
}
