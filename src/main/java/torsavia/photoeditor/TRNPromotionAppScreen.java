/*
 * Shows one promoted app (name, description and icon) taken from a JSON list that is fetched over
 * HTTP and cached in SharedPreferences together with the time it was saved. init inflates the
 * layout and either starts getAppData, when there is no cache or the cache is older than ten days,
 * or renders the cache at once through loadApp. The fetch is skipped while the static
 * TRNUtils.isLoading flag is set, and getAppData sets and clears that flag. loadApp displays the
 * entry at a persisted index and then advances it with wrap-around, so each load shows the next
 * app. A click on the main view or any of the four screenshot images opens the store page for the
 * package that is shown.
 */
package torsavia.photoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photocollage.photoeditor.photocollageeditor.R;

public class TRNPromotionAppScreen extends LinearLayout implements View.OnClickListener {

    LinearLayout linMainView;
    ImageView imageAppIcon;
    TextView textAppName;
    TextView textAppDesc;
    ImageView imageScr1;
    ImageView imageScr2;
    ImageView imageScr3;
    ImageView imageScr4;
    private LayoutInflater inflater;
    HorizontalScrollView horizontalView;
    /**
     * Cached JSON text; an empty string means no cached list is available.
     */
    private String serverResponse = "";
    TRNImageLoader imgLoader;
    SharedPreferences sharedPreferences;
    Context mContext;

    /**
     * Package id of the app that is shown; it stays empty until loadApp parses an entry, and every
     * click opens it.
     */
    String appPackage = "";

    public TRNPromotionAppScreen(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TRNPromotionAppScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TRNPromotionAppScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public TRNPromotionAppScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * All four constructors call this after setting mContext, which it needs for inflating, image
     * loading and preferences.
     */
    public void init() {

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View baseView = inflater.inflate(R.layout.trend_promotion_layout, this, true);
        linMainView = (LinearLayout) baseView.findViewById(R.id.trend_LinMainView);
        imageAppIcon = (ImageView) baseView.findViewById(R.id.trend_ImageAppIcon);
        textAppName = (TextView) baseView.findViewById(R.id.trend_TextAppName);
        textAppDesc = (TextView) baseView.findViewById(R.id.trend_TextAppDesc);
        imageScr1 = (ImageView) baseView.findViewById(R.id.trend_ImageScr1);
        imageScr2 = (ImageView) baseView.findViewById(R.id.trend_ImageScr2);
        imageScr3 = (ImageView) baseView.findViewById(R.id.trend_ImageScr3);
        imageScr4 = (ImageView) baseView.findViewById(R.id.trend_ImageScr4);
        horizontalView = (HorizontalScrollView) baseView.findViewById(R.id.trend_HorizontalView);
        // The screenshot strip starts hidden, and nothing in this class makes it visible.
        horizontalView.setVisibility(GONE);

        imageScr1.setClipToOutline(true);
        imageScr2.setClipToOutline(true);
        imageScr3.setClipToOutline(true);
        imageScr4.setClipToOutline(true);
        linMainView.setOnClickListener(this);
        imageScr1.setOnClickListener(this);
        imageScr2.setOnClickListener(this);
        imageScr3.setOnClickListener(this);
        imageScr4.setOnClickListener(this);
        imgLoader = new TRNImageLoader(mContext);

        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = mContext.getSharedPreferences(SHAREPREFKEY, 0);
        serverResponse = sharedPreferences.getString(SERVER_RESPONSE, "");
        // Fetches when nothing is cached or the cached copy has expired; otherwise the cached list
        // is rendered without network access.
        if (serverResponse.length() == 0 || check10DaysExpired()) {
            if (!TRNUtils.isLoading) {
                getAppData fetchDat = new getAppData();
                fetchDat.execute();
            }
        } else {
            if (serverResponse.length() > 0) {
                loadApp();
            }
        }
    }

    @Override
    public void onClick(View view) {
        openApp(appPackage);

    }

    /**
     * Static and shared by all instances, but loadApp reloads it from preferences each time, so
     * the persisted value is the one that counts.
     */
    static int counter = 1;
    static String COUNT_KEY = "count_app";
    static String SERVER_RESPONSE = "server_response";
    static String SERVER_RESPONSE_SAVEDATE = "server_response_saved_date";
    static String SHAREPREFKEY = "AppCount";

    /**
     * onPreExecute runs on the UI thread and sets the loading flag and clears the image cache. The
     * body is fetched in the background and kept in the response field, and onPostExecute reads
     * that field, not the task's return value.
     */
    public class getAppData extends AsyncTask<String, String, String> {
        String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TRNUtils.isLoading = true;
            imgLoader.clearCache();
        }

        @Override
        protected String doInBackground(String... Url) {

            String myURl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/photo_lab.json?alt=media&token=YOUR_ACCESS_TOKEN";

            try {
                URL url = new URL(myURl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only status 200 is read; any other status leaves response null.
                if (urlConnection.getResponseCode() == 200) {
                    response = readStream(urlConnection.getInputStream());
                    Log.i("Response:-->", response);
                } else {
                    Log.i("Response:-->", "Server Response Failed");
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            TRNUtils.isLoading = false;
            // A missing or very short body (10 characters or fewer) counts as a failure: the
            // existing cache is shown if there is one, otherwise the whole view is hidden.
            if (response == null || response.length() <= 10) {
                if (serverResponse.length() > 0) {
                    loadApp();
                } else {
                    linMainView.setVisibility(GONE);
                }
            } else {
                sharedPreferences.edit().putString(SERVER_RESPONSE, response).apply();
                // This timestamp is what check10DaysExpired measures against.
                sharedPreferences.edit().putLong(SERVER_RESPONSE_SAVEDATE, new Date().getTime()).apply();

                serverResponse = response;
                loadApp();
            }

        }
    }

    /**
     * readLine strips line breaks, so the lines are joined without separators. A read error
     * returns an empty string.
     */
    private String readStream(InputStream is) {

        BufferedReader reader = null;
        // readLine drops line breaks, so lines are joined with nothing between them.
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }


    private void loadApp() {
        linMainView.setVisibility(VISIBLE);


        // Defaults to 0, so the first load shows the first entry.
        counter = sharedPreferences.getInt(COUNT_KEY, 0);

        String iconImage;

        JSONObject jAppObj;
        JSONObject jobj;
        JSONArray jArrayAppfullscreen;
        int maxApp = 0;
        try {
            jobj = new JSONObject(serverResponse);
            jArrayAppfullscreen = jobj.getJSONArray("appfullscreen");
            // Last valid index; a list of 4 entries gives 3.
            maxApp = jArrayAppfullscreen.length() - 1;

            // If the stored index is past the end, this throws and the exception is logged.
            // Because maxApp is already set, the wrap below still resets the counter; a stored 5
            // with 3 entries becomes 0.
            jAppObj = jArrayAppfullscreen.getJSONObject(counter);

            jAppObj.getJSONArray("screenList");
            appPackage = jAppObj.getString("package");

            textAppName.setText(jAppObj.getString("appName"));
            textAppDesc.setText(jAppObj.getString("detail"));
            iconImage = jAppObj.getString("logo");
            imgLoader.DisplayImage(iconImage, R.drawable.trend_placeholder, imageAppIcon);


        } catch (JSONException e) {
            Log.i("Promotion", "Exception-->" + e.getMessage());
        }

        // Advance to the next promoted app, wrapping around after the last one.
        if (counter >= maxApp) {
            // With 3 entries (maxApp 2) the stored index cycles 0, 1, 2, 0. If the JSON fails to
            // parse, maxApp stays 0 and the index resets to 0.
            counter = 0;
            sharedPreferences.edit().putInt(COUNT_KEY, counter).apply();
        } else {
            counter++;
            sharedPreferences.edit().putInt(COUNT_KEY, counter).apply();
        }
    }


    public void openApp(String app) {
        try {
            // Tries the market: scheme first; if no activity handles it, the web store URL is
            // opened instead, and that second call is not guarded.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
        }
    }

    public boolean check10DaysExpired() {
        // Defaults to 0 when no save time is stored, so the elapsed time is huge and the cache
        // counts as expired.
        long savedDate = sharedPreferences.getLong(SERVER_RESPONSE_SAVEDATE, 0);
        long curentDate = new Date().getTime();

        long different = curentDate - savedDate;

        long elapsedSeconds = different / 1000 % 60;
        long elapsedMinutes = different / (60 * 1000) % 60;
        long elapsedHours = different / (60 * 60 * 1000) % 24;
        // Whole days by integer division: 10 days and 23 hours gives 10, which is not over 10, so
        // expiry needs at least 11 full days.
        long elapsedDays = different / (24 * 60 * 60 * 1000);

        if (elapsedDays > 10) {
            return true;
        } else return false;
    }
}
