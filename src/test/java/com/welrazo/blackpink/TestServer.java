/*
 * Starts an HTTP server on a free loopback port and points the app's database, media and search
 * system properties at it, so every network call in a test goes there. Each answer comes from the
 * files map by path, 404 when absent, with a Last-Modified header taken from lastModified, and
 * every request URI is logged. Tests change files, lastModified and hold on the test thread while
 * the server thread reads them, hence the concurrent map, synchronized list and volatile fields.
 * The static helpers write the SQLite database the loaders read and drive the main looper until a
 * condition holds.
 */
package com.welrazo.blackpink;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A local HTTP server for the tests, with a picture database of known rows. */
final class TestServer implements AutoCloseable {
    /** name, date, cr, main, flag, result; not stored in date order. */
    static final String[][] ROWS = {
            {"A00000000000006", "261120", "cr6", "1", "0", "2"},
            {"A00000000000001", "261210", "cr1", "2", "0", "1"},
            {"A00000000000002", "261210", "cr2", "1", "0", "2"},
            {"D00000000000003", "261210", "cr3", "2", "1", "3"},
            {"C00000000000004", "261205", "cr4", "1", "0", "4"},
            {"A00000000000005", "261205", "cr5", "2", "1", "1"},
            {"A00000000000007", "261120", "cr7", "2", "1", "3"},
    };

    /**
     * Keyed by path without query, for example "/blackpink.db" or
     * "/media/A00000000000001.jpg:orig".
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Full request URIs, query included, in arrival order.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Sent as Last-Modified in RFC 1123 form, to whole seconds; tests add 60_000 ms to make the
     * remote copy look newer.
     */
    volatile long lastModified = 1_700_000_000_000L;
    /** When set, each answer waits for it, five seconds at most. */
    volatile CountDownLatch hold;
    private final HttpServer server;

    TestServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back; backlog 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                // The request is logged before the wait, so a held request already shows in
                // requests; if the latch is never released the answer still goes out after five
                // seconds.
                if (hold != null) {
                    hold.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and answers without waiting further.
                Thread.currentThread().interrupt();
            }
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(lastModified).atOffset(ZoneOffset.UTC)));
            // -1 means no body; otherwise the exact length is declared.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Ends the exchange in the 404 case too, where no body stream was opened.
            exchange.close();
        });
        server.start();
        // Set after start so the addresses carry the real port; each new server overwrites the
        // previous one's values.
        System.setProperty("blackpink.db.url", url("/blackpink.db"));
        // An empty path, to which GalleryItem appends /media/NAME.TYPE:orig.
        System.setProperty("blackpink.media.url", url(""));
        System.setProperty("blackpink.search.url", url("/search"));
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Writes a database of the first count rows, their urls encoded as the loaders decode them. */
    static byte[] database(File file, int count) throws IOException {
        file.getParentFile().mkdirs();
        // Deleting first makes the file hold only these rows instead of adding to an older one.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE MyTable (url TEXT, date TEXT, cr TEXT, main INTEGER, flag INTEGER, result INTEGER)");
        // copyOf truncates to count; count 3 writes A00000000000006, A00000000000001 and
        // A00000000000002.
        for (String[] row : java.util.Arrays.copyOf(ROWS, count)) {
            String name = row[0];
            // D and C names drop their first letter, reverse the rest and end in K or J; other
            // names are reversed whole; all get a leading x. Example: A00000000000005 becomes
            // x50000000000000A, and C00000000000004 becomes x40000000000000J.
            String tail = new StringBuilder(name.substring(1)).reverse().toString();
            String url = name.startsWith("D") ? "x" + tail + "K" : name.startsWith("C") ? "x" + tail + "J" : "x" + new StringBuilder(name).reverse();
            db.execSQL("INSERT INTO MyTable VALUES (?, ?, ?, ?, ?, ?)", new Object[]{url, row[1], row[2], row[3], row[4], row[5]});
        }
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    /** The local database with every row, and the storage permissions that MainActivity asks for. */
    static void installDatabase() throws IOException {
        // The path comes from the current database address, so this must run after a TestServer
        // has set that property.
        database(new File(new DbPaths().getLocalDbPath()), ROWS.length);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until done holds, or fails after ten seconds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep give about ten seconds; idle runs posted main-thread
        // work, and background threads progress during the sleep.
        for (int i = 0; i < 1000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until the activity has started another one, or fails after ten seconds. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local, so the intent is kept in a one-element array;
        // getNextStartedActivity consumes what it returns, so the found intent must be kept here.
        until(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
