/*
 * Shows one promoted app at a time in a full-screen card with an icon, name, description and four
 * screenshots, and any tap opens that app's store listing. A JSON list of apps is downloaded by a
 * background task and cached in shared preferences along with the time it was saved. It is fetched
 * again when the cache is empty or more than ten whole days old. loadApp fills the views from the
 * entry at a persisted counter, then advances the counter so the next load shows the next entry. A
 * static flag in TRNUtils stops instances from starting a second download while one is running.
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

public class TRNPromotionFullScreen extends LinearLayout implements View.OnClickListener
{
    Context mContext;
    SharedPreferences sharedPreferences;
    LinearLayout linMainView;

    ImageView imageAppIcon,imageScr1,imageScr2,imageScr3,imageScr4;
    TextView textAppName, textAppDesc;
    HorizontalScrollView horizontalView;


    private LayoutInflater inflater;

    TRNImageLoader imgLoader;

    /**
     * Holds the cached or freshly downloaded JSON text; an empty string means there is nothing to
     * show.
     */
    private String serverResponse="";
    /**
     * Package id of the entry on display, set by loadApp and used by every click, so it stays
     * empty until an entry has loaded.
     */
    String appPackage="";
    /**
     * Static index into the app list, shared by all instances but reread from preferences at each
     * loadApp call.
     */
    static int counter = 0;
    /**
     * SHAREPREFKEY names the preferences file; the other three name entries inside it.
     */
    static String COUNT_KEY = "count";
    static String SERVER_RESPONSE = "server_response";
    static String SERVER_RESPONSE_SAVEDATE = "server_response_saved_date";
    static String SHAREPREFKEY = "AppCount";

    public TRNPromotionFullScreen(Context context)
    {
        super(context);
        mContext=context;
        init();
    }

    public TRNPromotionFullScreen(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext=context;
        init();
    }

    public TRNPromotionFullScreen(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();
    }

    public TRNPromotionFullScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
        init();
    }

    /**
     * Each constructor calls this once: it inflates the layout into this view, wires the click
     * listeners, then chooses between starting a download and showing the cache.
     */
    public void init()
    {
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.trend_promotion_layout, this,true);
        linMainView = (LinearLayout) vi.findViewById(R.id.trend_LinMainView);

        imageAppIcon = (ImageView) vi.findViewById(R.id.trend_ImageAppIcon);
        textAppName = (TextView) vi.findViewById(R.id.trend_TextAppName);
        textAppDesc = (TextView) vi.findViewById(R.id.trend_TextAppDesc);
        imageScr1 = vi.findViewById(R.id.trend_ImageScr1);
        imageScr2 = vi.findViewById(R.id.trend_ImageScr2);
        imageScr3 = vi.findViewById(R.id.trend_ImageScr3);
        imageScr4 = vi.findViewById(R.id.trend_ImageScr4);
        horizontalView = (HorizontalScrollView) vi.findViewById(R.id.trend_HorizontalView);

        // Cuts each screenshot to the outline of its view, so the shape set by the layout masks
        // the image.
        imageScr1.setClipToOutline(true);
        imageScr2.setClipToOutline(true);
        imageScr3.setClipToOutline(true);
        imageScr4.setClipToOutline(true);

        // The card and all four screenshots share one listener, so every tap opens the same store
        // page.
        linMainView.setOnClickListener(this);
        imageScr1.setOnClickListener(this);
        imageScr2.setOnClickListener(this);
        imageScr3.setOnClickListener(this);
        imageScr4.setOnClickListener(this);

        imgLoader = new TRNImageLoader(mContext);

        sharedPreferences = mContext.getSharedPreferences(SHAREPREFKEY,Context.MODE_PRIVATE);

        serverResponse = sharedPreferences.getString(SERVER_RESPONSE, "");

        // fetch fresh data when nothing is cached or the cache is too old
        if (serverResponse.length() == 0 || check10DaysExpired())
        {
            // When another download is already running, this instance starts none and does not
            // call loadApp from here.
            if (!TRNUtils.isLoading)
            {
                new getAppData().execute();
            }
        } else if(serverResponse.length()>0){
            loadApp();
        }
    }

    /**
     * Joins all lines with the line breaks dropped, so the JSON comes back as one string; on a
     * read error it returns whatever was read before the error.
     */
    private String readStream(InputStream in)
    {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try
        {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null)
            {
                response.append(line);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return response.toString();
    }

    @Override
    public void onClick(View view)
    {
        openApp(appPackage);
    }

    /**
     * Downloads the promotion JSON off the main thread and hands the text back through the
     * response field, not through the task's result.
     */
    public class getAppData extends AsyncTask<String, String, String>
    {
        String response;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Set before the download starts so that instances created in the meantime skip their
            // own fetch.
            TRNUtils.isLoading=true;
            imgLoader.clearCache();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                URL url = new URL("https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/photo_lab.json?alt=media&token=YOUR_TOKEN");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only a body with HTTP 200 is kept; any other status or an I/O error leaves
                // response null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    InputStream in = urlConnection.getInputStream();
                    response = readStream(in);
                    Log.i("Response:-->", response);
                } else
                {
                    Log.i("Response:-->", "Server Response Failed");
                }
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            TRNUtils.isLoading=false;

            // A body of ten characters or fewer counts as a failed download; then the older cache
            // is shown if there is one, and with nothing cached the card is hidden.
            if (response!=null && response.length()>10){
                // The text and its save time are written together, so check10DaysExpired measures
                // the age of this copy.
                sharedPreferences.edit().putString(SERVER_RESPONSE, response).apply();
                sharedPreferences.edit().putLong(SERVER_RESPONSE_SAVEDATE, new Date().getTime()).apply();
                serverResponse = response;
                loadApp();
            }else if (serverResponse.length()>0){
                loadApp();
            }else {
                linMainView.setVisibility(GONE);
            }
        }
    }

    /**
     * Example: with five apps max is 4; a stored counter of 4 shows the last entry and resets to
     * 0, while a counter of 2 shows the third entry and stores 3.
     */
    private void loadApp(){
        linMainView.setVisibility(VISIBLE);

        counter = sharedPreferences.getInt(COUNT_KEY, 0);
        // Stays 0 if parsing fails, so a JSON error resets the counter to 0.
        int max = 0;
        try
        {
            JSONArray jArrayAppfullscreen = new JSONObject(serverResponse).getJSONArray("appfullscreen");
            max = jArrayAppfullscreen.length()-1;
            JSONObject jAppObj = jArrayAppfullscreen.getJSONObject(counter);

            JSONArray imgArray = jAppObj.getJSONArray("screenList");
            appPackage = jAppObj.getString("package");

            textAppName.setText(jAppObj.getString("appName"));
            textAppDesc.setText(jAppObj.getString("detail"));
            imgLoader.DisplayImage(jAppObj.getString("logo"),R.drawable.trend_placeholder,imageAppIcon);
            // The screenshot list needs at least four URLs; a shorter list throws here and stops
            // the fills at the first missing index.
            imgLoader.DisplayImage(imgArray.getString(0),R.drawable.trend_placeholder,imageScr1);
            imgLoader.DisplayImage(imgArray.getString(1),R.drawable.trend_placeholder,imageScr2);
            imgLoader.DisplayImage(imgArray.getString(2),R.drawable.trend_placeholder,imageScr3);
            imgLoader.DisplayImage(imgArray.getString(3),R.drawable.trend_placeholder,imageScr4);

        } catch (JSONException e)
        {
            Log.i("Promotion","Exception-->" + e.getMessage());
        }

        // rotate to the next promoted app, wrapping around at the end of the list
        if (counter >= max)
        {
            counter = 0;
            sharedPreferences.edit().putInt(COUNT_KEY, counter).apply();
        } else
        {
            counter = counter+1;
            sharedPreferences.edit().putInt(COUNT_KEY, counter).apply();
        }
    }

    /**
     * Tries the market URI first and falls back to the store's web page when no activity can
     * handle that URI.
     */
    public void openApp(String appPackage)
    {
        try
        {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe)
        {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }
    /**
     * Only the whole-day part of the elapsed time decides. With no saved time, the default of 0
     * makes the age span the whole epoch, so it counts as expired. A copy saved 240 hours ago
     * gives day 10, not yet expired; 264 hours gives day 11.
     */
    public boolean check10DaysExpired()
    {
        long savedDate = sharedPreferences.getLong(SERVER_RESPONSE_SAVEDATE, 0);

        Date merchantDate = new Date();
        long timeMilli = merchantDate.getTime();

        long deltaMilli = (timeMilli - savedDate);
        long sec = (deltaMilli / 1000) % 60;
        long min = (deltaMilli / (60 * 1000)) % 60;
        long hour = (deltaMilli / (60 * 60 * 1000)) % 24;
        long day = (deltaMilli / (24 * 60 * 60 * 1000));
        boolean isExpired = false;
        if (day > 10)
        {
            isExpired = true;
        }

        return isExpired;
    }

}
