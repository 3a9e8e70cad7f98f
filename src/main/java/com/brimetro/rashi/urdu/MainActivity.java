/*
 * Runs the launch screen. It shows an ad, scrolls two background images, starts or pauses music by
 * the saved setting, asks for the phone state permission and, if enabled, starts the notification
 * service. Offline it opens RashiList after two seconds. Otherwise a chain of AsyncTasks reads the
 * feeds, each starting the next from its onPostExecute: GetServerDate, GetRashiList, GetTodayData,
 * GetTommorrowData and sometimes GetYearlyData, storing rows through DBHelper. The tasks share the
 * rssItems and tmpdate fields, so GetServerDate must set tmpdate before the later tasks read or
 * save it. Any failed download ends the chain at openRashiList.
 */
package com.brimetro.rashi.urdu;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

import saxrssreader.RssFeed;
import saxrssreader.RssItem;
import saxrssreader.RssReader;

public class MainActivity extends AppCompatActivity {
    /** The request code that checker passes with the phone state permission request. */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 11;
    DBHelper db;
    /**
     * Date of the last completed reload, read from the DbDate preference; GetServerDate compares
     * it with tmpdate to choose between a reload and the stored data.
     */
    String DB_date;
    SharedPreferences sp;
    ArrayList<RssItem> rssItems;
    /**
     * Feed date built from words 3, 4 and 5 of the daily title; the reload chain saves it as
     * DbDate and tests its first part for a yearly refresh.
     */
    String tmpdate;
    TextView loadingtxt;
    /**
     * True when the launching intent carries a rashinumber extra; the end of the load then opens
     * the saved rashi's detail screen instead of the list.
     */
    boolean UpadateRequestbyNotification = false;
    /**
     * Copy of the back_sound setting taken at creation; onResume and onPause use this copy rather
     * than reading the preference again.
     */
    boolean background_sound_enable = false;
    ValueAnimator animator;

    /**
     * Started from onCreate only when the notification_enable preference is true.
     */
    public void AlarmUpdater() {
        Log.d("ShowNotification", "Alarm Udpdater");
        startService(new Intent(this, ShowNotification.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        UpadateRequestbyNotification = getIntent().hasExtra("rashinumber");
        setContentView(R.layout.activity_main);

        // Turns off the main-thread policy checks, so disk or network calls made on the UI thread
        // are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        MobileAds.initialize(this, getString(R.string.admob_app_id));


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        final ImageView backgroundOne = findViewById(R.id.background_one);
        final ImageView backgroundTwo = findViewById(R.id.background_two);

        // Scrolls the two background images side by side in an endless loop
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Worked example with width 400 at progress 0.25: the first image sits at 100 and
                // the second at -300, directly to its left. At progress 1 the second image reaches
                // 0, where the first started, so the repeat has no visible jump.
                final float progress = (Float) animation.getAnimatedValue();
                final float width = backgroundOne.getWidth();
                final float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);
            }
        });
        animator.start();


        // This preference file holds back_sound, notification_enable, DbDate, TodayTitle and
        // getNotificationRashi, all read or written in this class.
        sp = getSharedPreferences("RashiApp", MODE_PRIVATE);
        db = new DBHelper(this);
        loadingtxt = findViewById(R.id.loading);


        // The field and the branch read the same key with the same default of true, so music plays
        // on a first launch.
        background_sound_enable = sp.getBoolean("back_sound", true);
        if (sp.getBoolean("back_sound", true) == true) {
            ApplicationHandler.getInstance().playmusic();
        } else {
            ApplicationHandler.getInstance().onPause();
        }


        checker();


        try {
            // Any exception from starting the service is only logged, so the launch goes on.
            if(sp.getBoolean("notification_enable",false)){
                AlarmUpdater();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        final ImageView iv = findViewById(R.id.imageView);
        final Animation rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        iv.setAnimation(rotateAnim);
        iv.startAnimation(rotateAnim);


        // With no saved date, a fixed default is used, so a first launch reloads unless the feed
        // date matches that default.
        DB_date = sp.getString("DbDate", "04/05/2017");




        // A notification launch skips the network check and always asks the server first.
        if (UpadateRequestbyNotification == true) {
            // The try covers only starting the task; download errors are caught inside
            // doInBackground and come back as null.
            try {
                new GetServerDate().execute();
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(this, InternetErrorActivity.class));
                finish();
            }
        } else if (haveNetworkConnection() == false) {
            // The two-second delay keeps the launch screen visible before the list opens on stored
            // data.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    openRashiList();

                }
            }, 2000);
        } else {

            try {
                new GetServerDate().execute();
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(this, InternetErrorActivity.class));
                finish();
            }
        }
    }


    /**
     * Reports true if any network whose type name is WIFI or MOBILE is connected; all other types
     * count as offline.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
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
        SoundHandler.setDesableSound();
        if (background_sound_enable) {
            ApplicationHandler.getInstance().playmusic();
        }



    }
    @Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
        if (background_sound_enable) {
            // The hand-offs to other screens call SoundHandler.setEnableSound before
            // startActivity, and onResume calls setDesableSound, so the status read here depends
            // on which of these ran last.
            if (!SoundHandler.getSoundStatus()) {
                ApplicationHandler.getInstance().onPause();
            }
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator repeats forever, so it must be cancelled or it keeps updating the image
        // views.
        animator.cancel();
    }

    /**
     * Hands off to RashiList on the stored data. A reload whose download failed ends here too, with
     * DbDate left as it was, so the next launch reloads.
     */
    private void openRashiList() {
        SoundHandler.setEnableSound();
        startActivity(new Intent(this, RashiList.class));
        finish();
    }

    /**
     * Reads the daily feed only for its title and date, then chooses a full reload, a direct jump
     * to a rashi, or the list.
     */
    private class GetServerDate extends AsyncTask<String, Void, ArrayList<RssItem>> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingtxt.setText(getString(R.string.checkupdate));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.daily_horo_link));
                rssItems = feed.getRssItems();
                return rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                // Null tells onPostExecute that the read failed, which sends it straight to the
                // list.
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                openRashiList();
                return;
            }

            for (RssItem rs : result) {
                // Example: a title whose space-separated words are "a b c 5 6 7" gives "5/6/7".
                // Each item overwrites tmpdate and TodayTitle, so the last item's values remain. A
                // title with fewer than six words throws here.
                tmpdate = rs.getTitle().split(" ")[3] + "/" + rs.getTitle().split(" ")[4] + "/" + rs.getTitle().split(" ")[5];
                String TodayTitle = rs.getTitle();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("TodayTitle",TodayTitle);
                // Commits once per item; only the last title stays stored.
                editor.commit();
                Log.d("UPDATE",sp.getString("DbDate", "notavailable") +  TodayTitle);
            }
            // DbDate is saved when the reload chain has stored the feeds. A later launch that sees
            // the same feed date therefore goes straight to the list.
            if (!tmpdate.equals(DB_date)) {
                new GetRashiList().execute();
            } else if (UpadateRequestbyNotification == true) {

                // Same-date notification launch. It opens the stored rashi, passing
                // getNotificationRashi minus one as rashinumber (3 gives 2). If the name lookup
                // throws, the list opens instead.
                Intent resultIntent=null;
                try{
                resultIntent = new Intent(getApplicationContext(), SingleRashiView.class);
                resultIntent.putExtra("rashiname", db.getRashiname(sp.getInt("getNotificationRashi", 0)));
                resultIntent.putExtra("rashinumber", sp.getInt("getNotificationRashi", 0) - 1);
                }catch (Exception e){
                    resultIntent = new Intent(getApplicationContext(), RashiList.class);
                }
                SoundHandler.setEnableSound();
                startActivity(resultIntent);

                finish();
            } else {

                openRashiList();
            }
        }
    }

    /**
     * Fills the rashi name table from the daily feed, then starts GetTodayData.
     */
    private class GetRashiList extends AsyncTask<String, Void, ArrayList<RssItem>> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingtxt.setText(getString(R.string.preparring));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.daily_horo_link));
                rssItems = feed.getRssItems();
                return rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                openRashiList();
                return;
            }
            // Names are inserted only while fewer than 12 rows exist, taking each item's first
            // title word. Every item is then inserted, on top of any rows already there.
            if (db.numberOfRashi() < 12) {
                for (RssItem rs : result) {
                    db.insert_rashi(rs.getTitle().split(" ")[0]);
                }
            }
            new GetTodayData().execute();
        }
    }

    /**
     * Replaces today's rows with the daily feed, then starts GetTommorrowData.
     */
    private class GetTodayData extends AsyncTask<String, Void, ArrayList<RssItem>> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingtxt.setText(getString(R.string.loadinghoroscope));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.daily_horo_link));
                rssItems = feed.getRssItems();
                return rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                openRashiList();
                return;
            }
            // Old rows are cleared only after a successful read, so a failed download leaves
            // RashiList with the previous data.
            db.cleardata();
            // Rows are numbered by feed position, starting at 1.
            int n = 1;
            for (RssItem rs : result) {
                String Description = rs.getDescription();
                String Title = rs.getTitle();
                // Example: "x<br />y <B>z</B>" becomes "x\ny  z ". Both break forms turn into
                // newlines and bold tags into spaces.
                Description = Description.replace("<br />", "\n");
                Description = Description.replace("AstroSage.com,", "");
                Description = Description.replace("AstroSage.com ,", "");
                Description = Description.replace("<br/>", "\n");
                Description = Description.replace("<B>", " ");
                Description = Description.replace("</B>", " ");
                db.insert_today(n, Description, Title);
                n++;
            }
            new GetTommorrowData().execute();
        }
    }

    /**
     * Stores the tomorrow feed, then either hands off to GetYearlyData or finishes the reload
     * itself.
     */
    private class GetTommorrowData extends AsyncTask<String, Void, ArrayList<RssItem>> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingtxt.setText(getString(R.string.loadinghoroscope));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.tommorrow_horo_link));
                rssItems = feed.getRssItems();
                return rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                openRashiList();
                return;
            }
            int n = 1;
            for (RssItem rs : result) {
                String Description = rs.getDescription();
                String Title = rs.getTitle();
                Description = Description.replace("<br />", "\n");
                Description = Description.replace("AstroSage.com,", "");
                Description = Description.replace("AstroSage.com ,", "");
                Description = Description.replace("<br/>", "\n");
                Description = Description.replace("<B>", " ");
                Description = Description.replace("</B>", " ");
                db.insert_tommorow(n, Description, Title);
                n++;
            }
            Log.d("Information",db.numberOfYearlyData() +"//"+tmpdate);
            // Refreshes the yearly data when fewer than 10 yearly rows exist or when tmpdate's
            // first part is 15, for example "15/6/7". That task then saves DbDate itself, which is
            // why this branch returns before the save below.
            if (db.numberOfYearlyData() < 10 || tmpdate.split("/")[0].equals("15")) {
                new GetYearlyData().execute();
                return;
            }
            // DbDate is written only after every store has run, so an interrupted chain reloads on
            // the next launch.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("DbDate", tmpdate);
            editor.commit();
            Intent resultIntent;
            // With no rashi chosen (0), the list screen opens instead.
            if (UpadateRequestbyNotification == true && sp.getInt("getNotificationRashi", 0) != 0) {
                resultIntent = new Intent(getApplicationContext(), SingleRashiView.class);
                resultIntent.putExtra("rashiname", db.getRashiname(sp.getInt("getNotificationRashi", 0)));
                // Same minus-one offset as the same-date branch in GetServerDate, which has no
                // zero check.
                resultIntent.putExtra("rashinumber", sp.getInt("getNotificationRashi", 0) - 1);
                SoundHandler.setEnableSound();
                startActivity(resultIntent);
                finish();
                return;
            }

            openRashiList();
        }
    }

    /**
     * Replaces the yearly rows, saves DbDate and opens the final screen.
     */
    private class GetYearlyData extends AsyncTask<String, Void, ArrayList<RssItem>> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingtxt.setText(getString(R.string.loadinghoroscope));
        }

        protected ArrayList<RssItem> doInBackground(String... params) {
            Log.d("ITCRssReader", Thread.currentThread().getName());
            try {
                RssFeed feed = RssReader.read(new URL(Utils.yearly_horo_link));
                rssItems = feed.getRssItems();
                return rssItems;
            } catch (Exception e) {
                Log.e("ITCRssReader", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            if (result == null) {
                openRashiList();
                return;
            }
            // The yearly rows are replaced only once the new feed has been read.
            db.clearyearlydata();
            int n = 1;
            for (RssItem rs : result) {
                String Description = rs.getDescription();
                String Title = rs.getTitle();
                Description = Description.replace("<br />", "\n");
                Description = Description.replace("AstroSage.com,", "");
                Description = Description.replace("AstroSage.com ,", "");
                Description = Description.replace("<br/>", "\n");
                Description = Description.replace("<B>", " ");
                Description = Description.replace("</B>", " ");
                Log.d("Description",Description);
                db.insert_yearly(n, Description, Title);
                n++;
                Cursor allrashi = db.getRashi();
                ArrayList<String> rashinames = new ArrayList<>();
                Log.d("rashi",String.valueOf(allrashi.getCount()));
                allrashi.moveToFirst();
                while (!allrashi.isAfterLast()) {
                    rashinames.add(allrashi.getString(1));
                    allrashi.moveToNext();
                }
                allrashi.close();
            }
            SharedPreferences.Editor editor = sp.edit();
            // Ends the reload when the yearly branch was taken; tmpdate still holds the value set
            // by GetServerDate.
            editor.putString("DbDate", tmpdate);
            editor.commit();
            Intent resultIntent;
            // With no rashi chosen (0), the list screen opens instead.
            if (UpadateRequestbyNotification == true && sp.getInt("getNotificationRashi", 0) != 0) {
                resultIntent = new Intent(getApplicationContext(), SingleRashiView.class);
                resultIntent.putExtra("rashiname", db.getRashiname(sp.getInt("getNotificationRashi", 0)));
                resultIntent.putExtra("rashinumber", sp.getInt("getNotificationRashi", 0) - 1);

                SoundHandler.setEnableSound();
                startActivity(resultIntent);

                finish();
                return;
            }

            openRashiList();
        }
    }

    // Requests the phone state permission unless a rationale should be shown first
    public void checker() {
        // Manifest here resolves to android.Manifest through the explicit import, not to the
        // same-package Manifest class. When a rationale is due, nothing is requested and nothing
        // is shown.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

}
