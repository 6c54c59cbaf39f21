/*
 * Runs the app's main screen: a drawer-driven activity with a two-column image gallery, a banner
 * ad and links to other screens and apps. The gallery list comes from DateGroupLoader. If that
 * load throws, downloadDatabase fetches the database on a worker thread, stores the remote
 * modification time in shared preferences under savedLatest, and reloads the gallery on the UI
 * thread. When storage permissions are missing, onCreate requests them and the first load waits
 * for onRequestPermissionsResult. The video entry sends a video search through Volley, caches the
 * returned ids and titles, and hands them to VideoListDemoActivity.
 */
package com.welrazo.blackpink;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the gallery's click listener and the drawer's item listener. The lifecycle
 * callbacks forward to adsManager, so setupAds must have run in onCreate before onResume, onPause
 * or onDestroy use it.
 */
public class MainActivity extends AppCompatActivity
        implements GalleryAdapter.OnItemClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created once in onCreate; each later load, including the one posted back from the download
     * thread, only swaps its items through setItems.
     */
    GalleryAdapter galleryAdapter;
    /**
     * Replaced wholesale on each load, never edited in place; after a failed load it becomes a new
     * empty list.
     */
    public List<GalleryItem> galleryItems;

    //Setup adlib
    private AdlibManager adsManager;
    /**
     * Builds the banner manager from AdConfig.adlibKey and attaches it to this activity; the
     * platforms are bound before the handler and the container are set.
     */
    private void setupAds() {
        adsManager = new AdlibManager(AdConfig.adlibKey);
        adsManager.onCreate(this);
        adsManager.setBannerFailDelayTime(3L);
        bindAdPlatforms();
        adsManager.setAdsHandler(new Handler() {

            // Only logs: -2 is logged as all banners failed, -1 as one failure and 1 as a received
            // ad, each with msg.obj appended. Other codes are ignored, and any exception is
            // swallowed so an ad callback cannot crash the screen.
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case -2:
                            Log.d("ADLIBr", "[Banner] All Failed.");
                            break;
                        case -1:
                            Log.d("ADLIBr", "[Banner] onFailedToReceiveAd " + msg.obj);
                            break;
                        case 1:
                            Log.d("ADLIBr", "[Banner] onReceiveAd " + msg.obj);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {

                }
            }

        });
        adsManager.setAdsContainer(R.id.ads);    //banner
    }

    /**
     * Each platform key is mapped to a fully qualified class name given as a string, so moving or
     * renaming those ad view classes means updating these strings too.
     */
    private void bindAdPlatforms() {
        AdlibConfig.getInstance().bindPlatform("ADAM", "com.welrazo.blackpink.ads.SubAdlibAdViewAdam");
        AdlibConfig.getInstance().bindPlatform("ADMOB", "com.welrazo.blackpink.ads.SubAdlibAdViewAdmob");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * True only when the file exists, is not a directory and opens read-write; the handle is
     * closed before returning. An SQLiteException counts as no database, while other exceptions
     * reach the caller.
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
     * Downloads on its own thread, so the caller returns at once; when it ends, the gallery is
     * loaded again on the UI thread, and stays empty if there is still no database.
     */
    public void downloadDatabase() {
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    DbPaths dbPath = new DbPaths();

                    // This connection is used only for its headers; the file body is fetched by
                    // FileDownloader below.
                    final URL urlinfo = new URL(dbPath.getRemoteDbUrl());
                    final URLConnection conn = urlinfo.openConnection();
                    // Requests an uncompressed response; the header read on the next line opens
                    // the connection.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    final int length = conn.getContentLength();

                    // create the directory if it does not exist
                    File directory = new File(dbPath.getDbDirectory());
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    // The old file stays until FileDownloader has the whole new one.
                    //Download File
                    FileDownloader fd = new FileDownloader();
                    int status;
                    int countRetry = 0;
                    // Up to four attempts. The loop stops early only when downloadFile returns 1
                    // and the file then opens as a database; after the fourth failure it simply
                    // ends and the steps below still run.
                    while (countRetry < 4) {

                        status = fd.downloadFile(dbPath.getRemoteDbUrl(), dbPath.getDbDirectory());

                        if (status == 1) {
                            if (hasLocalDatabase()) {
                                break;
                            }
                        }

                        // wait before the next attempt
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag; while it is set, each later
                            // Thread.sleep throws at once, so the remaining attempts follow
                            // without a pause.
                            Thread.currentThread().interrupt();
                        }

                        countRetry++; //increment the retry counter
                    }

                    //save the update time
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The remote time is saved even when every attempt failed. The extra 1 keeps an
                    // unchanged remote time from counting as newer on the next splash check.
                    final long remoteTimestamp = conn.getLastModified();
                    ((HttpURLConnection) conn).disconnect();
                    editor.putLong("savedLatest", remoteTimestamp + 1);
                    editor.commit();

                    // The list and the adapter are changed back on the UI thread; if loading still
                    // throws, the adapter keeps what it showed before.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                galleryItems = DateGroupLoader.loadGroups(MainActivity.this);
                                galleryAdapter.setItems(galleryItems);
                            } catch (Exception e) {
                                // still no readable database
                            }
                        }
                    });

                } catch (MalformedURLException e) {
                    // A bad address or a network failure ends the thread after printing the trace,
                    // with no saved timestamp and no reload.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    public void showWelcomeToast() {
        Toast.makeText(this, getString(R.string.nav_header_title), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is shut does it leave the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        // Runs after setContentView because the ad manager is given the R.id.ads container from
        // this layout.
        setupAds();

        // initialize the AdMob SDK
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Ads play muted across the whole app process.
        MobileAds.setAppMuted(true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //initialize the gallery
        RecyclerView recyclerViewGallery = findViewById(R.id.recyclerViewGallery);
        int col = 2;
        // Two gallery items per row.
        recyclerViewGallery.setLayoutManager(new GridLayoutManager(this, col));
        galleryAdapter = new GalleryAdapter(this);
        recyclerViewGallery.setAdapter(galleryAdapter);

        // If either storage permission is missing, both are requested at once and loading waits
        // for the result with code 5.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ) || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ) )
        {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    5
            );
        }
        else
        {
            try
            {
                // If the first load throws, the gallery starts empty and the database is downloaded
                // in the background, then loaded.
                galleryItems=DateGroupLoader.loadGroups(this);
            }
            catch (Exception e)
            {
                downloadDatabase();
                galleryItems = new ArrayList<GalleryItem>();
            }
            // Runs for both outcomes, so the adapter gets either the loaded groups or the empty
            // list while the download runs.
            galleryAdapter.setItems(galleryItems);
        }


        // Shown on every creation, whether the gallery loaded, is waiting for permission or is
        // downloading.
        showWelcomeToast();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navi, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The ad manager attached in setupAds receives destroy, pause and resume in step with this
        // activity.
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.nav_gallery) {
            // The gallery action is consumed here with no effect; other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    /**
     * Both branches run the same load-or-download sequence, so the gallery is filled whether or
     * not permission was granted; only grantResults[0], the write permission requested first, is
     * checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try
                    {
                        galleryItems=DateGroupLoader.loadGroups(this);
                    }
                    catch (Exception e)
                    {
                        downloadDatabase();
                        galleryItems = new ArrayList<GalleryItem>();
                    }
                    galleryAdapter.setItems(galleryItems);

                } else {
                    try
                    {
                        galleryItems=DateGroupLoader.loadGroups(this);
                    }
                    catch (Exception e)
                    {
                        downloadDatabase();
                        galleryItems = new ArrayList<GalleryItem>();
                    }
                    galleryAdapter.setItems(galleryItems);
                }
                // Other request codes are ignored.
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        adsManager.onResume(this);
        super.onResume();
    }


    /**
     * Only the adapter position goes to SubActivity, under the key position.
     */
    @Override
    public void onItemClick(int position) {
        // Open the selected item and pass its position
        Intent startSliderIntent = new Intent(this, SubActivity.class);
        startSliderIntent.putExtra("position", position);
        startActivity(startSliderIntent);
    }

    /**
     * Must be set before loadVideoList runs, because its response listener adds the extras to it
     * and starts it.
     */
    Intent videoIntent;
    /**
     * Parallel lists: index i in videoIds and videoTitles belongs to the same video. They last for
     * the activity's life, so once filled, later taps reuse them without a new request.
     */
    ArrayList videoIds = new ArrayList();
    ArrayList videoTitles = new ArrayList();

    /**
     * Created lazily on the first search from the application context and reused afterwards.
     */
    RequestQueue requestQueue;

    /**
     * Searches for videos matching the app_name string that were published in the last seven days.
     * On success it fills the cached lists and opens the video list screen; the method returns
     * before the response arrives.
     */
    private void loadVideoList() {
        // Instantiate a Calendar
        Calendar cal = Calendar.getInstance();
        // Substract a week from the calendar
        cal.add(Calendar.DATE, -7);
        // Get that week in the past
        Date publishedAfter = cal.getTime();
        // Date format the way YouTube expects it
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // in UTC, as the appended Z says
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The pattern has no zone field, so Z is appended by hand to mark the value as UTC.
        String publishedAfterText = dateFormatter.format(publishedAfter);
        publishedAfterText = publishedAfterText + "Z";

        String name = getResources().getString(R.string.app_name);
        String search_url;
        // The search server is the system property blackpink.search.url.
        String searchAddress = System.getProperty("blackpink.search.url", "https://www.googleapis.com/youtube/v3/search");


        // The region is the default locale's country code: KR or JP is sent as is, and anything
        // else, including an empty code, becomes US. A ja_JP locale gives regionCode=JP; en_GB
        // gives US.
        String region = Locale.getDefault().getCountry();

        if ("KR".equals(region) || "JP".equals(region) ){
            // The two branches differ only in regionCode; each asks for at most 50 embeddable,
            // syndicated videos.
            search_url = searchAddress + "?" +
                    "part=snippet&type=video&" +
                    "q="+name+
                    "&publishedAfter="+publishedAfterText+
                    "&regionCode="+region+
                    "&videoEmbeddable=true&videoSyndicated=true&maxResults=50&key=YOUR_YOUTUBE_API_KEY";
        } else {
            search_url = searchAddress + "?" +
                    "part=snippet&type=video&" +
                    "q="+name+
                    "&publishedAfter="+publishedAfterText+
                    "&regionCode=US&"+
                    "videoEmbeddable=true&videoSyndicated=true&maxResults=50&key=YOUR_YOUTUBE_API_KEY";
        }



        //Declare a request queue for the list, once per activity
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        Request<String> stringRequest = new StringRequest(Request.Method.GET, search_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Each entry of items gives id.videoId and snippet.title. A missing field
                        // throws JSONException, which stops the parse and skips opening the
                        // screen, but the entries added before it stay in the lists, so the next
                        // tap opens those directly.
                        try {
                            //Get the root
                            JSONObject obj = new JSONObject(response);
                            //Read the "items" from YouTube
                            JSONArray jsonArray = obj.getJSONArray("items");
                            //Loop through the items
                            for (int i=0; i<jsonArray.length(); i++){
                                //storing each json item in variable
                                JSONObject item = jsonArray.getJSONObject(i);
                                //Get the ID from each item(video)
                                JSONObject iddata = item.getJSONObject("id");

                                JSONObject snippet = item.getJSONObject("snippet");
                                String title = snippet.getString("title");

                                String video_id = iddata.getString("videoId");

                                videoIds.add(video_id);
                                videoTitles.add(title);
                            }


                            // Both raw ArrayLists go in as Serializable extras.
                            videoIntent.putExtra( "id_array",
                                    videoIds);
                            videoIntent.putExtra( "title_array",
                                    videoTitles);
                            startActivity( videoIntent );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors and timeouts are only printed; nothing opens and the lists stay empty, so
                // the next tap tries again.
                error.printStackTrace();
            }
        });
        // 3000 ms timeout with zero retries, so each request is a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_gallery) {

            // Each gallery entry opens randomActivity with its own cnum: 1, 2 and 4 here, and 11
            // to 14 for the four member entries.
            Intent intent = new Intent(this, randomActivity.class);
            intent.putExtra("cnum",1);
            startActivity(intent);
        } else if (id == R.id.today_gallery) {

            Intent intent = new Intent(this, randomActivity.class);
            intent.putExtra("cnum",2);
            startActivity(intent);

        } else if (id == R.id.arraypic) {
            Intent intent = new Intent(this, randomActivity.class);
            intent.putExtra("cnum",4);
            startActivity(intent);

        } else if (id == R.id.member1) {
            Intent intent = new Intent(this, randomActivity.class);
            intent.putExtra("cnum",11);
            startActivity(intent);
        } else if (id == R.id.member2) {
            Intent intent = new Intent(this, randomActivity.class);
            intent.putExtra("cnum",12);
            startActivity(intent);
        } else if (id == R.id.member3) {
            Intent intent = new Intent(this, randomActivity.class);
            intent.putExtra("cnum",13);
            startActivity(intent);
        } else if (id == R.id.member4) {
            Intent intent = new Intent(this, randomActivity.class);
            intent.putExtra("cnum",14);
            startActivity(intent);

        }  else if (id == R.id.nav_slideshow) {
            // A new intent on every tap; with cached lists it starts at once, otherwise
            // loadVideoList starts it after the response.
            videoIntent = new Intent( this, VideoListDemoActivity.class );    //intent for the video activity

            if(videoIds.isEmpty()){
            loadVideoList();
            } else {
                videoIntent.putExtra("id_array", videoIds);
                videoIntent.putExtra("title_array", videoTitles);
                startActivity(videoIntent);

            }

        } else if (id == R.id.nav_twitter) {
            // The social entries open their fixed addresses through SocialLinkOpener.
            new SocialLinkOpener().openLink(this, "http://twitter.com/ygofficialblink");    //open the social media stuff
        } else if (id == R.id.nav_facebook) {
            new SocialLinkOpener().openLink(this, "http://www.facebook.com/BLACKPINKOFFICIAL");    //open the social media stuff
        } else if (id == R.id.nav_instagram) {
            new SocialLinkOpener().openLink(this, "http://instagram.com/blackpinkofficial");    //open the social media stuff
        } else if (id == R.id.nav_vlive) {
            new SocialLinkOpener().openLink(this, "https://channels.vlive.tv/F001E5/home");    //open the social media stuff
        } else if (id == R.id.nav_share) {
            // The shared text is the intro string, a blank line, the store listing link and
            // another blank line; any exception is swallowed, so a failed share does nothing
            // visible.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                final String appName = this.getString(R.string.app_title);
                String intro = this.getString(R.string.intro);
                intro = intro + "\n\n";

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                String message = intro + "https://play.google.com/store/apps/details?id=com.welrazo.blackpink" + "\n\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);

                String title = this.getString(R.string.chooseapp);

                Intent chooser = Intent.createChooser(sendIntent, title);
                this.startActivity(chooser);
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_send) {
            // The store entries use the market scheme; without an app that handles it, the tap is
            // ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.welrazo.blackpink"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app
            }
        } else if (id == R.id.nav_app) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app
            }
        }

        // The drawer closes after every selection, known id or not, and returning true marks the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
