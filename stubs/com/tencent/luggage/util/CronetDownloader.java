// Stand-in for the mini-program runtime's downloader: fetches a URL into a file over HttpURLConnection.
package com.tencent.luggage.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CronetDownloader {
    public static final CronetDownloader INSTANCE = new CronetDownloader();

    private CronetDownloader() {
    }

    /** Fetches url into the file at path; false when the server or the connection fails. */
    public boolean downloadSync(String url, String path) {
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            File target = new File(path);
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
