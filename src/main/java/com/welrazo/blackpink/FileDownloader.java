package com.welrazo.blackpink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a remote file into a folder under the last part of its address. It arrives under a .part
 * name first, so an older copy is replaced only once the whole file is there.
 */
public class FileDownloader {

    static File localFile(String url, String directory) {
        return new File(directory, url.substring(url.lastIndexOf('/') + 1));
    }

    /** Returns 1 when the whole file was saved, 0 when the request or the write failed. */
    public int downloadFile(String url, String directory) {
        File file = localFile(url, directory);
        // It sits in the same folder as the target, so the last step is a rename and not a copy.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any other answer, such as 404, leaves the existing file untouched.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return 0;
                }
                // Both streams close here, before the rename, so the whole file is on disk first.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } finally {
                conn.disconnect();
            }
            return part.renameTo(file) ? 1 : 0;
        } catch (IOException e) {
            // This drops a half-written file, and the existing copy stays.
            part.delete();
            return 0;
        }
    }
}
