package com.zalralor.testutil;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.zalralor.config.ConfigManager;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;

import contentserver.ContentServer;

/**
 * Starts the content server stand-in on a fresh data folder and points the config's service_url
 * at it; stops it and deletes the folder after the test.
 */
public class ContentServerRule extends ExternalResource {
    public File dataDir;
    private ContentServer server;

    @Override
    protected void before() throws IOException {
        dataDir = Files.createTempDirectory("content").toFile();
        server = new ContentServer(dataDir, 0).start();
        ConfigManager.get().setServiceUrl("http://127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        server.stop();
        try {
            Files.walk(dataDir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public void stop() {
        server.stop();
    }

    /** The server's URL of a path of the data folder. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    /** Writes a file of the data folder at path (relative, e.g. "locations/0.plist"). */
    public void write(String path, byte[] content) throws IOException {
        File file = new File(dataDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /** Serves the app's icon (a real PNG) at path and returns its URL. */
    public String writeImage(String path) throws IOException {
        write(path, Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
        return url(path);
    }

    /** Writes a feed: a plist dict whose rows (key, value, key, value, ...) stand in an array under key. */
    public void writeFeed(String path, String key, String[]... rows) throws IOException {
        NSArray array = new NSArray(rows.length);
        for (int i = 0; i < rows.length; i++) {
            NSDictionary row = new NSDictionary();
            for (int j = 0; j < rows[i].length; j += 2) {
                row.put(rows[i][j], rows[i][j + 1]);
            }
            array.setValue(i, row);
        }
        NSDictionary root = new NSDictionary();
        root.put(key, array);
        write(path, root.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
    }
}
