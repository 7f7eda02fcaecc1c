/*
 * Shows a three-column grid of entries loaded from a JSON feed, with a banner ad, swipe-to-refresh
 * and a refresh button. loadFeed uses the "term" extra as its key. When online, FeedLoadTask reads
 * that key through UrlReader in the background, parseFeed fills entries, the raw text is cached in
 * the "MyData" preferences under the same key, and a new FeedAdapter is installed. When offline,
 * the cached text for that key is parsed instead. FeedAdapter copies entries when it is built, and
 * tapping a card opens DesignView with that entry's fields.
 */
package com.cynenix.lspj;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.shared.helpers.DismissDialogListener;
import app.shared.helpers.FeedEntry;
import app.shared.helpers.UrlReader;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class geting extends AppCompatActivity {

    /**
     * Key for the current load, copied from searchTerm by loadFeed; it is both what UrlReader
     * reads and the preferences key the result is cached under.
     */
    public String cacheKey = "";

    /**
     * Value of the "term" intent extra, set in onCreate; it is null when the extra is absent.
     */
    public String searchTerm = "";

    public AdView adView;
    public AdRequest adRequest;

    /**
     * Replaces entries with a fresh list and fills it from feed.entry, where text values sit under
     * "$t". A JSONException ends parsing silently, so entries keeps whatever rows were added
     * before the failure, and empty or unparsable text leaves it empty. A row missing category,
     * title or content stops the loop at that row.
     */
    public void parseFeed(String doc) {
        entries = new ArrayList<>();

        try {
            //Convert String to json object
            JSONObject json = new JSONObject(doc);
            //get the array of feed entries
            JSONArray jsonFeed = json.getJSONObject("feed").getJSONArray("entry");

            // looping through All data
            for (int i = 0; i < jsonFeed.length(); i++) {
                FeedEntry entry = new FeedEntry();
                JSONObject row = jsonFeed.getJSONObject(i);

                // only the last category term is kept
                JSONArray cat = row.getJSONArray("category");
                // With categories [{"term":"a"},{"term":"b"}] the loop leaves term as "b"; an
                // empty array leaves term unset.
                for (int j = 0; j < cat.length(); j++) {
                    JSONObject catName = cat.getJSONObject(j);
                    entry.term = catName.getString("term");
                }

                entry.title = row.getJSONObject("title").getString("$t");
                entry.content = row.getJSONObject("content").getString("$t");
                // The entry is added before the thumbnail lookup, so a row without media$thumbnail
                // is still kept; that lookup's own catch swallows its errors.
                entries.add(entry);

                // the thumbnail is read but its value is not stored
                try {
                    JSONObject mediaGroup = row.getJSONObject("media$thumbnail");
                    mediaGroup.getString("url");
                } catch (Exception err) {
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Called from onCreate, from swipe refresh and from the refresh button. The offline branch
     * reads the cache with "" as the default; that fails JSON parsing and so gives an empty grid
     * when nothing was cached for this key.
     */
    public void loadFeed() {
        cacheKey = searchTerm;
        // Needs toolbar to be set already, which onCreate does before its first call.
        toolbar.dismissPopupMenus();
        if (hasNetworkConnection())
            new FeedLoadTask().execute(cacheKey);
        else {
            Toast.makeText(this.getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            try {
                SharedPreferences feedCache = getSharedPreferences("MyData",
                        Activity.MODE_PRIVATE);
                parseFeed(feedCache.getString(cacheKey, ""));
                // A new adapter is needed because FeedAdapter takes its copy of entries only in
                // its constructor.
                adapter = new FeedAdapter();
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public List<FeedEntry> entries;
    public List<FeedEntry> visibleEntries;
    public RecyclerView recyclerView;
    public FeedAdapter adapter;
    public ImageView refreshButton;
    public Toolbar toolbar;

    /**
     * The network read runs off the main thread, while onPreExecute and onPostExecute run on the
     * main thread, so they can touch the views and the dialog.
     */
    public class FeedLoadTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute(){
            swipeRefresh.setRefreshing(true);

            swipeRefresh.setRefreshing(true);

            // Each load makes a new spinner dialog. Because it is cancelable, the user can close
            // it early, which is why onPostExecute checks isShowing before dismissing.
            loadingDialog = new ProgressDialog(geting.this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage("Loading....");
            loadingDialog.setCancelable(true);
            loadingDialog.setIndeterminate(true);

            loadingDialog.show();
        }
        @Override
        public String doInBackground(String... keys) {
            // Only the first key is used; loadFeed always passes exactly one.
            return UrlReader.read(keys[0]);
        }

        @Override
        public void onPostExecute(String result) {
            // Parsing comes before caching, and the raw result is stored even if it fails to
            // parse; commit writes synchronously on the main thread.
            parseFeed(result);
            SharedPreferences feedCache = getSharedPreferences("MyData",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = feedCache.edit();
            editor.putString(cacheKey, result);
            editor.commit();
            swipeRefresh.setRefreshing(false);
            //put the images
            adapter = new FeedAdapter();
            recyclerView.setAdapter(adapter);
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Raw adapter type, so onBindViewHolder casts to CardHolder; every holder created here is a
     * CardHolder, so the cast holds.
     */
    public class FeedAdapter extends RecyclerView.Adapter {

        public FeedAdapter() {
            // Takes a copy of entries at construction, so later changes to entries are not shown
            // until a new adapter is set.
            visibleEntries = new ArrayList<>();
            visibleEntries.addAll(entries);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = getLayoutInflater().inflate(R.layout.card_item, viewGroup, false);
            return new CardHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CardHolder myViewHolder = (CardHolder) viewHolder;

            // Glide gets the entry's title, parsed as a URI, as the image source and loads it into
            // the card's ImageView using the application context.
            Glide.with(getApplicationContext())
                    .load(Uri.parse(visibleEntries.get(position).title))
                    .into(myViewHolder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return visibleEntries.size();
        }

        public class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            // each data item is just a string in this case
            public ImageView thumbnail;
            public CardHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.tvItemText);
                v.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                // The network is checked at tap time; without one, a dialog with a close button
                // appears instead of the detail screen.
                if (!hasNetworkConnection()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(geting.this);
                    builder.setTitle("No internet Connection");
                    builder.setMessage("Please turn on internet connection to continue");
                    builder.setNegativeButton("close", new DismissDialogListener(geting.this));
                    builder.create().show();
                } else if (hasNetworkConnection()) {
                    Intent detail = new Intent(geting.this, DesignView.class);
                    // getAdapterPosition maps the tapped view back to its index in visibleEntries,
                    // the same list that was used to bind it.
                    FeedEntry item = visibleEntries.get(getAdapterPosition());
                    detail.putExtra("title", item.title);
                    detail.putExtra("content", item.content);
                    detail.putExtra("category", item.category);
                    detail.putExtra("term", item.term);
                    startActivity(detail);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed);
        Intent myIntent = getIntent();
        searchTerm = myIntent.getStringExtra("term");

        Log.d("getting", "verifyPermissions: Checking Permissions.");
        // Requests both storage permissions with request code 1 while write access is not yet
        // granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // ask for storage access when it is not granted yet
            ActivityCompat.requestPermissions(this,
                    STORAGE_PERMISSIONS,
                    1);
        }

        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        refreshButton = findViewById(R.id.actionrefresh);

            // On API 23 and above, the same two permissions are requested again with code 101,
            // whatever their current state.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }

        toolbar = findViewById(R.id.toolbar);

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, loadFeed is skipped, so the refresh spinner the swipe started is
                // switched off here.
                if (hasNetworkConnection())
                    loadFeed();
                else {
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        entries = new ArrayList<>();
        visibleEntries = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview);
        // Cards are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // The first load runs only after toolbar, swipeRefresh, recyclerView and entries exist,
        // because loadFeed and the task's callbacks use them straight away.
        loadFeed();

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadFeed();
            }
        });
    }

    /**
     * Also returns true while the active network is still connecting, and returns false when there
     * is no active network.
     */
    public boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Ends the activity with finish() instead of the default back handling.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onDestroy() {
        // The ad is released, paused and resumed along with the activity; the null checks cover
        // the case where adView was never set.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }
    public ProgressDialog loadingDialog;

    /**
     * Opens the R.string.link address in whatever app handles ACTION_VIEW; the View parameter fits
     * the signature of a layout onClick handler.
     */
    public void oneclick(View v){
        Intent feed = new Intent(Intent.ACTION_VIEW);
        feed.setData(Uri.parse(getResources().getString(R.string.link)));
        startActivity(feed);
    }

    public void twoclick(View v){
        // Shares the same link as plain text through a chooser titled "Share using".
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody2 = getResources().getString(R.string.link);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Subject");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody2);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The same two permissions that onCreate requests with code 101; this array is used for the
     * code 1 request.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
