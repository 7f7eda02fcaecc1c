/*
 * Runs one blocking GET through UrlReader on AsyncTask's worker thread, takes the "country" field
 * from the JSON reply, and passes that result, or an empty string, to the Listener in
 * onPostExecute.
 */
package app.shared.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.cynenix.lspj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the geo-IP service at R.string.country_url for this device's country and hands its name
 * to the listener on the main thread; a failed lookup hands an empty string.
 */
public class CountryLookupTask extends AsyncTask<Void, Void, String> {

    public interface Listener {
        void onResult(String returnedValue);
    }

    private final String url;
    private final Listener listener;

    public CountryLookupTask(Context context, Listener listener) {
        this.url = context.getString(R.string.country_url);
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            // An empty or non-JSON body from UrlReader, or a reply with no "country" key, throws
            // JSONException here, and the catch turns that into the empty result.
            return new JSONObject(UrlReader.read(url)).getString("country");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void onPostExecute(String country) {
        listener.onResult(country);
    }
}
