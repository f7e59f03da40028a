package com.zalralor.helpers;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Fetches images ahead of use into HttpClient's disk cache (DataAccess.isOnDisk is then true).
 */
@Singleton
public class DownloadManager {

    @Inject
    public DownloadManager() {
    }

    /** Blocks on the fetch; throws when it fails. */
    public void loadImage(String url) throws IOException {
        HttpClient.get().getBinary(url);
    }
}
