package com.welrazo.blackpink;

import android.os.Environment;

/**
 * Where the picture database comes from and where its local copy lives: the external-storage
 * Download folder. The remote address is the system property blackpink.db.url.
 */
public class DbPaths {

    public String getDbDirectory() {
        return Environment.getExternalStorageDirectory().toString() + "/Download";
    }

    public String getRemoteDbUrl() {
        // This is read on every call, so a property set at run time, as the tests do, takes effect
        // at once.
        return System.getProperty("blackpink.db.url", "https://data.example.com/blackpink.db");
    }

    /** The file that FileDownloader writes for the remote address. */
    public String getLocalDbPath() {
        // The file name is the address's last part, so ".../blackpink.db" gives "<Download
        // folder>/blackpink.db".
        return FileDownloader.localFile(getRemoteDbUrl(), getDbDirectory()).getPath();
    }
}
