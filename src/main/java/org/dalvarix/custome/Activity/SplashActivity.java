/*
 * Loads the list of wallpaper entries on a background task and then opens the main screen. When a
 * mobile or Wi-Fi network is active it fetches from the server, and a 200 response is cached to
 * the private file forite.json. When the server sends another code, or there is no such network,
 * it reads that cached file instead. The background step always returns a string, either JSON text
 * or an error text. onPostExecute parses it on the UI thread into the static data list and only
 * moves on if parsing succeeds; otherwise the error is shown in a toast and the splash screen
 * stays.
 */
package org.dalvarix.custome.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dalvarix.custome.Item.DataUrl;
import org.dalvarix.custome.R;
import org.dalvarix.custome.Utils.Constant;

public class SplashActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    /**
     * Filled by the splash screen's fetch, cleared before each parse.
     */
    public static List<DataUrl> data = new ArrayList<>();
    /**
     * Both values are in milliseconds: 10 seconds to connect, 15 seconds to read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Navigation happens only in AsyncFetch.onPostExecute, after the fetch and parse finish.
        new AsyncFetch().execute();
}
    /**
     * Returns true only when the active network's type is mobile or Wi-Fi. No active network, any
     * other type, or any exception gives false, which sends the fetch to the cached file. Each
     * loop pass reads the same active network and compares its type with one of the two types.
     */
    private boolean isNetworkAvailable(Context context){
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == type) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * MODE_PRIVATE replaces any earlier cache. A write failure is only logged, so the fetched text
     * is still returned and parsed.
     */
    private void writeJsonToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("forite.json", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            Log.i("io", "Wrote file");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When cache is true the text is also cached to forite.json. Lines are joined without
     * separators, which is harmless for JSON. On a read error the exception text is returned
     * instead of content.
     */
    protected String buffToString(Reader reader, boolean cache) {
        try {
            String str;
            BufferedReader buffered = new BufferedReader(reader);
            StringBuilder strBuilder = new StringBuilder();
            // readLine drops line terminators, which is why the joined text has no separators.
            while ((str = buffered.readLine()) != null) {
                strBuilder.append(str);
            }
            buffered.close();

            if (cache && !strBuilder.toString().equals(null)) {
                writeJsonToFile(strBuilder.toString(), SplashActivity.this);
            }
            return strBuilder.toString();
        } catch (IOException exc) {
            exc.printStackTrace();
            // This text is not JSON, so onPostExecute fails to parse it and shows it in a toast.
            return exc.toString();
        }
    }

    private class AsyncFetch extends AsyncTask<String, String, String> {

        /**
         * Kept as a field so the finally block below can disconnect it on every path.
         */
        HttpURLConnection connection;
        URL url = null;
        private AsyncFetch(){}


        @Override
        protected String doInBackground(String... strings) {

            if (isNetworkAvailable(SplashActivity.this)) {
                try {
                    url = new URL(Constant.SERVER_URL);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return e.toString();
                }

                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.setConnectTimeout(CONNECTION_TIMEOUT);
                    connection.setRequestMethod("GET");

                    try {
                        int httpCode = connection.getResponseCode();
                        // Only a 200 response has its body read. Any other status falls back to
                        // the cached copy from an earlier successful fetch.
                        if (httpCode == HttpURLConnection.HTTP_OK) {
                            InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                            return buffToString(streamReader, true);
                        } else {
                            // getFilesDir is the directory openFileOutput writes to, so this is
                            // the same file writeJsonToFile produced.
                            String path = getFilesDir().getPath();
                            File file = new File(path + "/forite.json");
                            if (file.exists()) {
                                return buffToString(new FileReader(file), false);
                            } else {
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SplashActivity.this, "Cannot connect to server, please reopen app and try again.", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // This marker is not JSON either, so the user also sees the parse
                                // error toast after this one.
                                return "unsuccessful";
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return e.toString();
                    } finally {
                        // Runs after the return value is computed, so the body has already been
                        // fully read before disconnecting.
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            } else {
                // Offline with no cache, FileReader throws FileNotFoundException, which is an
                // IOException, and its text becomes the result.
                String path = getFilesDir().getPath();
                File file = new File(path + "/forite.json");
                try {
                    return buffToString(new FileReader(file), false);
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The result may be an error text, so this is where every failed path ends in a
                // JSONException.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray(Constant.TAG_ROOT);
                // The list is cleared only once the root array exists, so a result without that
                // array leaves earlier entries in place. A failure partway through the loop leaves
                // the list partly filled.
                data.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    DataUrl item = new DataUrl();
                    // Every key is required. One missing or mistyped field throws and stops the
                    // whole parse.
                    item.wallIndex = json.getInt(Constant.INDEX);
                    item.wallName = json.getString(Constant.NAME);
                    item.wallSite = json.getString(Constant.SITE_NAME);
                    item.wallSiteUrl = json.getString(Constant.SITE_URL);
                    item.wallURL = json.getString(Constant.URL);
                    data.add(item);
                }
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing removes the splash screen from the back stack, so Back from
                // MainActivity does not return here.
                finish();
            } catch (JSONException e) {
                Toast.makeText(SplashActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
