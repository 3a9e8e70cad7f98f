package com.brimetro.rashi.urdu;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import saxrssreader.RssFeed;
import saxrssreader.RssItem;
import saxrssreader.RssReader;

/**
 * Splash screen that decides whether to reload horoscope data, then opens RashiList or
 * SingleRashiView. The reload runs as a chain: GetServerDate, GetRashiList, GetTodayData,
 * GetTommorrowData and, in some cases, GetYearlyData. Each step starts the next one from
 * onPostExecute.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Same value that checker passes as the literal 11, so permission results can be matched
     * against it.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 11;
    DBHelper db;
    String DB_date;
    SharedPreferences sp;
    ArrayList<RssItem> rssItems;
    String tmpdate;
    TextView loadingtxt;
    /**
     * True when the launch intent carries "rashinumber". The server is then always checked, and
     * the flow ends in SingleRashiView for the stored rashi.
     */
    boolean UpadateRequestbyNotification = false;
    boolean background_sound_enable = false;
    ValueAnimator animator;

    public void AlarmUpdater() {
        Log.d("ShowNotification", "Alarm Udpdater");
        startService(new Intent(this, ShowNotification.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        this.UpadateRequestbyNotification = getIntent().hasExtra("rashinumber");
        setContentView(R.layout.activity_main);

        // Lifts StrictMode thread checks, so disk or network access on the main thread is not
        // flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        MobileAds.initialize(this, getString(R.string.admob_app_id));


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        final ImageView backgroundOne = (ImageView) findViewById(R.id.background_one);
        final ImageView backgroundTwo = (ImageView) findViewById(R.id.background_two);

        // Scrolls the two background images side by side in an endless loop
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float progress = (Float) animation.getAnimatedValue();
                final float width = backgroundOne.getWidth();
                // Example: width 1080 and progress 0.25 put image one at 270 and image two at
                // -810. Two always sits exactly one width to the left, so the loop restart at 0
                // shows no seam.
                final float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);
            }
        });
        animator.start();


        sp = getSharedPreferences("RashiApp", 0);
        this.db = new DBHelper(this);
        this.loadingtxt = (TextView) findViewById(R.id.loading);


        // Read once here. onResume and onPause use this launch-time value, so a later change to
        // "back_sound" is not seen by this instance.
        background_sound_enable = sp.getBoolean("back_sound", true);
        if (sp.getBoolean("back_sound", true) == true) {
            ApplicationHandler.getInstance().playmusic();
        } else {
            ApplicationHandler.getInstance().onPause();
        }


        checker();


        try {
            if(sp.getBoolean("notification_enable",false)){
                AlarmUpdater();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        final ImageView iv = (ImageView) findViewById(R.id.imageView);
        final Animation rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        iv.setAnimation(rotateAnim);
        iv.startAnimation(rotateAnim);


        // When no DbDate is stored, this literal default is compared with the feed date; any
        // mismatch starts the full reload.
        this.DB_date = sp.getString("DbDate", "04/05/2017");




        // A notification launch skips the connectivity check. Otherwise, with no network, cached
        // data is shown after a two-second delay.
        if (UpadateRequestbyNotification == true) {
            try {
                GetServerDate gs = new GetServerDate();
                gs.execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(this, InternetErrorActivity.class));
                finish();
            }
        } else if (haveNetworkConnection() == false) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {

                    // Called before every hand-off. onPause pauses the music only when
                    // SoundHandler.getSoundStatus() is false.
                    SoundHandler.setEnableSound();
                    startActivity(new Intent(MainActivity.this, RashiList.class));
                    finish();

                }
            }, (long) 2000);
        } else {

            try {
                GetServerDate gs = new GetServerDate();
                gs.execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(this, InternetErrorActivity.class));
                finish();
            }
        }
    }


    /**
     * True if any network of type WIFI or MOBILE reports connected. All other types are ignored.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }
            }
        }
        if (haveConnectedWifi || haveConnectedMobile) {
            return true;
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        // Resets the sound flag, so leaving by any route without setEnableSound pauses the music.
        SoundHandler.setDesableSound();
        if (background_sound_enable) {
            ApplicationHandler.getInstance().playmusic();
        }



    }
    @Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
        if (background_sound_enable) {
            if (!SoundHandler.getSoundStatus()) {
                ApplicationHandler.getInstance().onPause();
            }
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        animator.cancel();
    }

    /**
     * Ends a reload whose download failed: the stored data is shown, and DbDate is left as it was,
     * so the next launch reloads.
     */
    private void showStoredData() {
        SoundHandler.setEnableSound();
        startActivity(new Intent(MainActivity.this, RashiList.class));
        finish();
    }

    /**
     * Reads the daily feed only to learn its date and the latest title. It compares that date with
     * DbDate to choose between a full reload and the cached data.
     */
    private class GetServerDate extends AsyncTask<String, Void, ArrayList<RssItem>> {



        private GetServerDate() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.loadingtxt.setText(MainActivity.this.getString(R.string.checkupdate));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.daily_horo_link));
                MainActivity.this.rssItems = new ArrayList();
                MainActivity.this.rssItems = feed.getRssItems();
                return MainActivity.this.rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                showStoredData();
                return;
            }

                    Iterator it = result.iterator(); while (it.hasNext()) {

                    RssItem rs = (RssItem) it.next();
                    // Words 3, 4 and 5 of the title (zero-based) are joined with "/". For example,
                    // tokens "a b c x y z" give "x/y/z". The last item's value wins, as does its
                    // TodayTitle.
                    tmpdate = rs.getTitle().split(" ")[3] + "/" + rs.getTitle().split(" ")[4] + "/" + rs.getTitle().split(" ")[5];
                    String TodayTitle = rs.getTitle().toString();
                    SharedPreferences.Editor editor = MainActivity.this.sp.edit();
                    editor.putString("TodayTitle",TodayTitle);
                    editor.commit();
                    Log.d("UPDATE",MainActivity.this.sp.getString("DbDate", "notavailable") +  TodayTitle);
            }
            // DbDate is saved when the reload chain has stored the feeds. A later launch that sees
            // the same feed date therefore goes straight to the list.
            if (!MainActivity.this.tmpdate.equals(MainActivity.this.DB_date)) {
                new GetRashiList().execute(new String[0]);
            } else if (UpadateRequestbyNotification == true) {

                Intent resultIntent=null;
                try{
                resultIntent = new Intent(getApplicationContext(), SingleRashiView.class);
                // "getNotificationRashi" defaults to 0. If looking up the name throws, the list
                // screen opens instead.
                resultIntent.putExtra("rashiname", MainActivity.this.db.getRashiname(MainActivity.this.sp.getInt("getNotificationRashi", 0)));
                resultIntent.putExtra("rashinumber", MainActivity.this.sp.getInt("getNotificationRashi", 0) - 1);
                }catch (Exception e){
                    resultIntent = new Intent(getApplicationContext(), RashiList.class);
                }
                SoundHandler.setEnableSound();
                startActivity(resultIntent);

                finish();
            } else {

                SoundHandler.setEnableSound();
                startActivity(new Intent(MainActivity.this, RashiList.class));
                finish();
            }
        }
    }

    /**
     * Stores rashi names, taken as the first word of each daily title, but only while fewer than
     * 12 rows exist.
     */
    private class GetRashiList extends AsyncTask<String, Void, ArrayList<RssItem>> {
        private GetRashiList() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.loadingtxt.setText(MainActivity.this.getString(R.string.preparring));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.daily_horo_link));
                MainActivity.this.rssItems = new ArrayList();
                MainActivity.this.rssItems = feed.getRssItems();
                return MainActivity.this.rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                showStoredData();
                return;
            }
            if (MainActivity.this.db.numberOfRashi() < 12) {
                Iterator it = result.iterator();
                while (it.hasNext()) {
                    MainActivity.this.db.insert_rashi(((RssItem) it.next()).getTitle().split(" ")[0]);
                }
            }
            new GetTodayData().execute(new String[0]);
        }
    }

    /**
     * Replaces today's rows with the current daily feed.
     */
    private class GetTodayData extends AsyncTask<String, Void, ArrayList<RssItem>> {
        private GetTodayData() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.loadingtxt.setText(MainActivity.this.getString(R.string.loadinghoroscope));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.daily_horo_link));
                MainActivity.this.rssItems = new ArrayList();
                MainActivity.this.rssItems = feed.getRssItems();
                return MainActivity.this.rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                showStoredData();
                return;
            }
            // Only this step calls cleardata; GetTommorrowData inserts without clearing.
            MainActivity.this.db.cleardata();
            int n = 1;
            Iterator it = result.iterator();
            while (it.hasNext()) {
                RssItem rs = (RssItem) it.next();
                String Description = rs.getDescription().toString();
                String Title = rs.getTitle().toString();
                // Turns both <br /> spellings into newlines and bold tags into spaces. The source
                // credit is dropped with or without a space before the comma.
                Description = Description.replace("<br />", "\n");
                Description = Description.replace("AstroSage.com,", "");
                Description = Description.replace("AstroSage.com ,", "");
                Description = Description.replace("<br/>", "\n");
                Description = Description.replace("<B>", " ");
                Description = Description.replace("</B>", " ");
                // n is the 1-based position in feed order, so rows are keyed by where each item
                // appears in the feed.
                MainActivity.this.db.insert_today(n, Description, Title);
                n++;
            }
            new GetTommorrowData().execute(new String[0]);
        }
    }

    /**
     * Stores tomorrow's feed, then either fetches yearly data or hands off to the next screen.
     */
    private class GetTommorrowData extends AsyncTask<String, Void, ArrayList<RssItem>> {

        private GetTommorrowData() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.loadingtxt.setText(MainActivity.this.getString(R.string.loadinghoroscope));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.tommorrow_horo_link));
                MainActivity.this.rssItems = new ArrayList();
                MainActivity.this.rssItems = feed.getRssItems();
                return MainActivity.this.rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                showStoredData();
                return;
            }
            int n = 1;
            Iterator it = result.iterator();
            while (it.hasNext()) {
                RssItem rs = (RssItem) it.next();
                String Description = rs.getDescription().toString();
                String Title = rs.getTitle().toString();
                Description = Description.replace("<br />", "\n");
                Description = Description.replace("AstroSage.com,", "");
                Description = Description.replace("AstroSage.com ,", "");
                Description = Description.replace("<br/>", "\n");
                Description = Description.replace("<B>", " ");
                Description = Description.replace("</B>", " ");
                MainActivity.this.db.insert_tommorow(n, Description, Title);
                n++;
            }
            String tmp = tmpdate;
            Log.d("Information",MainActivity.this.db.numberOfYearlyData() +"//"+tmp);
            // tmpdate was set by GetServerDate. The yearly feed is fetched when fewer than 10
            // yearly rows exist, or when the first "/" part (the title's fourth word) is "15".
            if (MainActivity.this.db.numberOfYearlyData() < 10 || tmp.split("/")[0].equals("15")) {
                new GetYearlyData().execute(new String[0]);
                return;
            }
            SharedPreferences.Editor editor = MainActivity.this.sp.edit();
            editor.putString("DbDate", tmp);
            editor.commit();
            Intent resultIntent;
            // With no rashi chosen (0), the list screen opens instead.
            if (UpadateRequestbyNotification == true && MainActivity.this.sp.getInt("getNotificationRashi", 0) != 0) {
                resultIntent = new Intent(getApplicationContext(), SingleRashiView.class);
                resultIntent.putExtra("rashiname", MainActivity.this.db.getRashiname(MainActivity.this.sp.getInt("getNotificationRashi", 0)));
                resultIntent.putExtra("rashinumber", MainActivity.this.sp.getInt("getNotificationRashi", 0) - 1);
                SoundHandler.setEnableSound();
                startActivity(resultIntent);
                finish();
                return;
            }

            SoundHandler.setEnableSound();
            startActivity(new Intent(MainActivity.this, RashiList.class));
            finish();
        }
    }

    /**
     * Replaces all yearly rows with the yearly feed, then hands off like GetTommorrowData.
     */
    private class GetYearlyData extends AsyncTask<String, Void, ArrayList<RssItem>> {

        private GetYearlyData() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.loadingtxt.setText(MainActivity.this.getString(R.string.loadinghoroscope));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.yearly_horo_link));
                MainActivity.this.rssItems = new ArrayList();
                MainActivity.this.rssItems = feed.getRssItems();
                return MainActivity.this.rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                showStoredData();
                return;
            }
            // The yearly rows are replaced only once the new feed has been read.
            MainActivity.this.db.clearyearlydata();
            int n = 1;
            Iterator it = result.iterator();
            while (it.hasNext()) {
                RssItem rs = (RssItem) it.next();
                String Description = rs.getDescription().toString();
                String Title = rs.getTitle().toString();
                Description = Description.replace("<br />", "\n");
                Description = Description.replace("AstroSage.com,", "");
                Description = Description.replace("AstroSage.com ,", "");
                Description = Description.replace("<br/>", "\n");
                Description = Description.replace("<B>", " ");
                Description = Description.replace("</B>", " ");
                Log.d("Description",Description);
                MainActivity.this.db.insert_yearly(n, Description, Title);
                n++;
                Cursor allrashi = MainActivity.this.db.getRashi();
                ArrayList<String> rashinames = new ArrayList();
                Log.d("rashi",String.valueOf(allrashi.getCount()));
                allrashi.moveToFirst();
                while (!allrashi.isAfterLast()) {
                    rashinames.add(allrashi.getString(1));
                    allrashi.moveToNext();
                }
                allrashi.close();
            }
            SharedPreferences.Editor editor = MainActivity.this.sp.edit();
            editor.putString("DbDate", tmpdate);
            editor.commit();
            Intent resultIntent;
            // With no rashi chosen (0), the list screen opens instead.
            if (UpadateRequestbyNotification == true && MainActivity.this.sp.getInt("getNotificationRashi", 0) != 0) {
                resultIntent = new Intent(getApplicationContext(), SingleRashiView.class);
                resultIntent.putExtra("rashiname", MainActivity.this.db.getRashiname(MainActivity.this.sp.getInt("getNotificationRashi", 0)));
                resultIntent.putExtra("rashinumber", MainActivity.this.sp.getInt("getNotificationRashi", 0) - 1);

                SoundHandler.setEnableSound();
                startActivity(resultIntent);

                finish();
                return;
            }

            SoundHandler.setEnableSound();
            startActivity(new Intent(MainActivity.this, RashiList.class));
            finish();
        }
    }

    // Requests the phone state permission unless a rationale should be shown first
    public void checker() {
        // 0 is PackageManager.PERMISSION_GRANTED. The request is skipped when Android says a
        // rationale should be shown.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") != 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 11);
        }
    }

}
