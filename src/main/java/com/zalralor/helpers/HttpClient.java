package com.zalralor.helpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * Fetches URLs with a connect/read timeout and keeps every fetched body in a disk cache under
 * the app's cache dir (file name: MD5 of the URL). When the network is down or a fetch fails, a
 * cached body answers instead.
 */
public class HttpClient {
    public static final String TAG = HttpClient.class.getName();
    public static final int TIMEOUT = 30000;

    private static final HttpClient INSTANCE = new HttpClient();
    private static final ThreadLocal<Integer> timeout = new ThreadLocal<>();

    public static HttpClient get() {
        return INSTANCE;
    }

    /** Sets the timeout (ms) of the requests made on the calling thread. */
    public static void setTimeout(int ms) {
        timeout.set(ms);
    }

    /** A connection to url, not yet connected; null (logged) for a URL that cannot be opened. */
    public URLConnection makeUrlConnection(String url) {
        try {
            return open(url);
        } catch (IOException e) {
            L.e(TAG, Strings.build("Bad URL: ", url), e);
            return null;
        }
    }

    private URLConnection open(String url) throws IOException {
        URLConnection c = new URL(url).openConnection();
        int ms = timeout.get() == null ? TIMEOUT : timeout.get();
        c.setConnectTimeout(ms);
        c.setReadTimeout(ms);
        return c;
    }

    /**
     * The body at url, fetched and cached; from the cache when the network is down or the fetch
     * fails. Throws when neither gives it.
     */
    public byte[] getBinary(String url) throws IOException {
        File file = cacheFile(url);
        if (Utils.isNetworkUp()) {
            try (InputStream in = open(url).getInputStream()) {
                byte[] data = read(in);
                File tmp = File.createTempFile("part", null, file.getParentFile());
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    out.write(data);
                }
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
                return data;
            } catch (IOException e) {
                if (!file.exists()) {
                    throw e;
                }
                L.w(TAG, Strings.build("Answering from cache: ", url), e);
            }
        } else if (!file.exists()) {
            throw new IOException(Strings.build("Network down and not cached: ", url));
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        }
    }

    /** Posts a form body (name=value&amp;...) past the cache and answers the reply's body. */
    public byte[] post(String url, String form) throws IOException {
        URLConnection c = open(url);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return read(in);
        }
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        File dir = new File(App.get().getCacheDir(), "http");
        dir.mkdirs();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, new BigInteger(1, md5).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
