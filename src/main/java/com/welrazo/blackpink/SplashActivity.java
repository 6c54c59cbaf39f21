/*
 * Decides at launch whether the local database must be fetched before the main screen opens. After
 * a one-second delay it checks the local file. If the file is missing, cannot be opened or
 * queried, or has no rows, downloadAndStart fetches it; otherwise a worker compares the server's
 * Last-Modified time with the savedLatest preference and downloads only when the remote time is
 * larger. The branches end by starting MainActivity and finishing, with the static splashContext,
 * set by startLoading before any check, as the Intent's context.
 */
package com.welrazo.blackpink;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SplashActivity extends AppCompatActivity {

    /**
     * Same probe as in MainActivity: true only if the file exists, is not a directory and opens
     * read-write; the handle is closed before returning.
     */
    private boolean hasLocalDatabase() {

        DbPaths dbPath = new DbPaths();
        SQLiteDatabase checkDB = null;

        try {
            String myPath = dbPath.getLocalDbPath();
            File dbFile = new File(myPath);
            if (dbFile.exists() && !dbFile.isDirectory()) {
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (SQLiteException e) {
            // database could not be opened
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Every path, success or either exception, ends by opening MainActivity and finishing the
     * splash. The work runs on its own thread, so the caller returns at once.
     */
    private void downloadAndStart() {

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    DbPaths dbPath = new DbPaths();

                    final URL urlinfo = new URL(dbPath.getRemoteDbUrl());
                    final URLConnection conn = urlinfo.openConnection();
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    final int length = conn.getContentLength();
                    ((HttpURLConnection) conn).disconnect();

                    // create the directory if it does not exist
                    File directory = new File(dbPath.getDbDirectory());
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    // The local copy stays until FileDownloader has the whole new file.
                    //Download File
                    FileDownloader fd = new FileDownloader();
                    int status;
                    int countRetry = 0;
                    // Up to three attempts, 200 ms apart; the loop stops early only when
                    // downloadFile returns 1 and the file then opens as a database.
                    while (countRetry < 3) {

                        status = fd.downloadFile(dbPath.getRemoteDbUrl(), dbPath.getDbDirectory());

                        if (status == 1) {
                            if (hasLocalDatabase()) {
                                break;
                            }
                        }

                        // wait before the next attempt
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag, which makes each later sleep throw at
                            // once, so the remaining attempts follow without a pause.
                            Thread.currentThread().interrupt();
                        }

                        countRetry++; //increment the retry counter
                    }

                    //save the update time
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    // remoteLastModified is the field set by the checkForUpdates worker; on paths
                    // that get here without that check it is still 0, so 1 is saved. With a remote
                    // time of 1000, 1001 is saved, and on the next launch the test 1000 > 1001
                    // fails, so nothing is downloaded.
                    editor.putLong("savedLatest", remoteLastModified + 1);
                    editor.commit();


                    Intent intent = new Intent(SplashActivity.splashContext,
                            MainActivity.class);
                    startActivity(intent);

                    finish();

                } catch (MalformedURLException e) {
                    e.printStackTrace();

                    Intent intent = new Intent(SplashActivity.splashContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();

                    Intent intent = new Intent(SplashActivity.splashContext, MainActivity.class);
                    startActivity(intent);

                    finish();
                }
            }
        });
        t.start();

    }

    /**
     * Runs on the UI thread, and only the header request moves to a worker; the query result
     * serves only to tell whether the table has rows.
     */
    private void checkForUpdates() {
        DbPaths dbPaths = new DbPaths();
        File dbfile = new File(dbPaths.getLocalDbPath());

        if ( dbfile.exists() ) {

            SQLiteDatabase db = null;
            Cursor cursor = null;
            boolean err = false;
            try {

                // The flags are combined by addition, which equals OR here because the two
                // constants use separate bits; the file opens read-only.
                db = SQLiteDatabase.openDatabase(dbPaths.getLocalDbPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS + SQLiteDatabase.OPEN_READONLY);
                String sql = "select * from MyTable group by date ORDER BY DATE DESC";

                cursor = db.rawQuery(sql, new String[]{});
            } catch (Exception e) {
                err = true;
            }

            // A failed open or query counts as a broken database and triggers a new download.
            if (err == true) {
                if (db != null) {
                    db.close();
                }
                downloadAndStart();
                return;
            }

            // An open database that yields no grouped rows is treated as empty and replaced.
            if (!db.isOpen() || cursor.getCount() <= 0) {
                cursor.close();
                db.close();
                downloadAndStart();
                return;
            }

            // compare the remote modification time with the saved one
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    DbPaths dbPaths = new DbPaths();
                    try {
                        final URL urlinfo = new URL(dbPaths.getRemoteDbUrl());
                        final URLConnection conn = urlinfo.openConnection();
                        // URLConnection reports 0 when the server sends no Last-Modified header;
                        // the else branch below then opens the main screen with the current file.
                        remoteLastModified = conn.getLastModified();
                        ((HttpURLConnection) conn).disconnect();
                        if (remoteLastModified > 0) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                            // 0 when nothing has been saved yet, so any positive remote time then
                            // triggers a download.
                            final long lastModified = prefs.getLong("savedLatest", 0);

                            if (remoteLastModified > lastModified) {
                                downloadAndStart();
                            } else {
                                Intent intent = new Intent(SplashActivity.splashContext,
                                        MainActivity.class);
                                startActivity(intent);

                                finish();
                            }

                        } else {

                            Intent intent = new Intent(SplashActivity.splashContext,
                                    MainActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    } catch (MalformedURLException e) {
                        // If the header request fails, the database is downloaded anyway; the
                        // inner catch opens the main screen if starting that download throws.
                        try {
                            downloadAndStart();
                        } catch ( Exception err) {
                            Intent intent = new Intent(SplashActivity.splashContext,
                                    MainActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    } catch (IOException e) {
                        try {
                            downloadAndStart();
                        } catch ( Exception err) {
                            Intent intent = new Intent(SplashActivity.splashContext,
                                    MainActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    }
                }
            });
            t.start();

            // The worker does not use the cursor or the database, so they close while it runs.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } else {
            // no local database yet
            downloadAndStart();
        }
    }

    /**
     * Static so the worker threads can build Intents from it; startLoading sets it before
     * checkForUpdates, and each Intent here depends on it.
     */
    public static AppCompatActivity splashContext;

    private void startLoading() {
        splashContext = this;
        checkForUpdates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler is created on the UI thread, so startLoading runs there 1000 ms later; the
        // activity sets no content view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startLoading();
            }
        }, 1000);

    }

    /**
     * Written by the update-check worker and read by downloadAndStart's thread; it stays 0 until
     * the header request succeeds.
     */
    protected long remoteLastModified;
}
