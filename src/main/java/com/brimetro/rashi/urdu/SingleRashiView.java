/*
 * Shows one sign's horoscope in three tabs (today, tomorrow, yearly), all filled once in onCreate
 * from DBHelper queries keyed by the intent's rashinumber plus one. Switching tabs updates the
 * title line, copies the visible tab's text into ShareData for the share button, and shows an
 * interstitial ad if one has loaded. Text size, text color and background tint are applied to the
 * views and written to the "RashiApp" preferences through the floating option buttons, which open
 * a seek-bar dialog or color pickers. Two background images scroll endlessly behind the content.
 * Background music runs through ApplicationHandler, and SoundHandler flags let onPause tell a back
 * press from other ways of leaving the screen.
 */
package com.brimetro.rashi.urdu;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.joaquimley.faboptions.FabOptions;

import petrov.kristiyan.colorpicker.ColorPicker;

public class SingleRashiView extends AppCompatActivity {
    /**
     * One cursor variable is reused for the three horoscope queries, and each cursor is closed
     * before the next query replaces it.
     */
    Cursor rashidata;
    ValueAnimator animator;
    ImageView backgroundOne;
    ImageView backgroundTwo;
    /**
     * Created with this activity as its context when the activity is constructed, and closed in
     * onDestroy.
     */
    DBHelper db = new DBHelper(this);
    TextView rashi_date, today_rashiinfo, tommrow_rashiinfo, yearly_Rashiinfo;
    Typeface tf;
    int rashinumber;
    /**
     * Holds the text of the tab currently shown, which the share button sends; it is refreshed on
     * each tab change and once after the tabs are filled.
     */
    String ShareData = "";
    /**
     * pref_textsize is in pixels, not sp, because it comes from getTextSize or the seek bar;
     * pref_color is an ARGB int that defaults to white.
     */
    int pref_textsize, pref_color;
    SharedPreferences sp;
    /**
     * Read once from the "back_sound" preference in onCreate and then used by onResume and onPause
     * to decide whether to touch the music.
     */
    boolean backsoundenable = true;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_single_rashi_view);
        // rashinumber is a zero-based index: the database calls below add one, while the string
        // array lookup uses it as is, so 0 means database key 1 and rashilist[0].
        rashinumber = getIntent().getExtras().getInt("rashinumber");
        Log.d("RashiNumber", rashinumber + "");
        tf = Typeface.createFromAsset(getAssets(), "ac.ttf");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        rashi_date = findViewById(R.id.rashidate);
        today_rashiinfo = findViewById(R.id.todayinfo);
        tommrow_rashiinfo = findViewById(R.id.tomoroinfo);
        yearly_Rashiinfo = findViewById(R.id.yearlyinfo);
        ImageView rashiimage = findViewById(R.id.circleImageView);
        sp = getSharedPreferences("RashiApp", MODE_PRIVATE);
        pref_color = sp.getInt("getTextColor", Color.WHITE);
        backsoundenable = sp.getBoolean("back_sound", true);
        // Requests a new ad after each one is closed, so a later tab change can show another;
        // isLoaded stays false until that request completes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        if (sp.getBoolean("back_sound", true)) {
            ApplicationHandler.getInstance().playmusic();
        } else {
            ApplicationHandler.getInstance().onPause();
        }
        TabHost host = findViewById(R.id.tabhost);
        host.setup();

        TabHost.TabSpec spec = host.newTabSpec("Tab1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Today");
        host.addTab(spec);

//Tab 2
        spec = host.newTabSpec("Tab2");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Tomorrow");
        host.addTab(spec);

        //Tab 3
        spec = host.newTabSpec("Tab3");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Yearly");
        host.addTab(spec);
        // The tab listener is attached only after the tabs are added, so the first tab's title is
        // set here directly rather than through the listener.
        rashi_date.setText(db.getTodayTitle(rashinumber + 1));
        rashi_date.setTypeface(tf);
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // An ad is shown on every tab change for as long as one has loaded, before the
                // content switches.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                if (s.equals("Tab1")) {
                    rashi_date.setText(db.getTodayTitle(rashinumber + 1));
                    ShareData = today_rashiinfo.getText().toString();
                } else if (s.equals("Tab2")) {
                    rashi_date.setText(db.getTommorrowTitle(rashinumber + 1));
                    ShareData = tommrow_rashiinfo.getText().toString();
                } else {
                    rashi_date.setText(db.getYearlyTitle(rashinumber + 1));
                    ShareData = yearly_Rashiinfo.getText().toString();

                }
            }
        });
        host.setCurrentTab(0);

        // Styles the title view inside each default text indicator that setIndicator(String)
        // created, with the asset font, size 20, a single line and a gold color.
        for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
            TextView tv = host.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTypeface(tf);
            tv.setTextSize(20);
            tv.setSingleLine(true);
            tv.setTextColor(Color.parseColor("#d6a800"));
        }

        // In each query, column index 2 holds the text shown in the tab.
        rashidata = db.gettodayhoro(rashinumber + 1);
        today_rashiinfo.setText(rashidata.getString(2));
        Log.d("today", rashidata.getString(2));
        // With no saved size, the default is the layout's own size in pixels, measured before any
        // override, so the first run keeps the layout's size.
        pref_textsize = sp.getInt("getTextSize", (int) today_rashiinfo.getTextSize());
        rashidata.close();
        rashidata = db.gettommrowhoro(rashinumber + 1);
        tommrow_rashiinfo.setText(rashidata.getString(2));
        Log.d("tommo", rashidata.getString(2));
        rashidata.close();

        rashidata = db.getyearlyhoro(rashinumber + 1);
        yearly_Rashiinfo.setText(rashidata.getString(2));
        rashidata.close();

        db.getRashiname(rashinumber + 1);

        String[] rashilisteng = getResources().getStringArray(R.array.rashilist);
        // Looks up a drawable whose name is the lowercased array entry; getIdentifier returns 0
        // when nothing matches.
        int RashiImageResID = getResources().getIdentifier(rashilisteng[rashinumber].toLowerCase(), "drawable", getPackageName());
        rashiimage.setImageResource(RashiImageResID);

        // The size is set in pixels because it was stored in pixels; setting it in sp would scale
        // it a second time.
        today_rashiinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, pref_textsize);
        tommrow_rashiinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, pref_textsize);
        yearly_Rashiinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, pref_textsize);

        // Starts with today's text because tab 0 is shown and the listener did not fire for it.
        ShareData = today_rashiinfo.getText().toString();
        today_rashiinfo.setTextColor(pref_color);
        tommrow_rashiinfo.setTextColor(pref_color);
        yearly_Rashiinfo.setTextColor(pref_color);
        backgroundOne = findViewById(R.id.background_one);
        backgroundTwo = findViewById(R.id.background_two);


        // Scrolls the two background images side by side in an endless loop
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Image one moves right by a fraction of its width and image two stays exactly one
                // width to its left, so the two always sit edge to edge. For example, with width
                // 1080 and progress 0.25, image one is at 270 and image two at -810.
                final float progress = (float) animation.getAnimatedValue();
                // Before layout the width is 0, so both images stay at offset 0 until they are
                // measured.
                final float width = backgroundOne.getWidth();
                final float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);
            }
        });
        animator.start();


        FabOptions fabOptions = findViewById(R.id.fab_options);
        fabOptions.setButtonsMenu(R.menu.menu);
        fabOptions.setBackgroundColor(R.color.colorPrimaryDark);


        AppCompatImageView fontsize = findViewById(R.id.fonts);
        AppCompatImageView theme = findViewById(R.id.theme);
        AppCompatImageView share = findViewById(R.id.share);
        AppCompatImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectbackgourndcolor();

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Rashi App");
                // The message is the current title, a blank line, the visible tab's text, and then
                // a line naming the app and its short link.
                String shareMessage = rashi_date.getText().toString() + "\n \n"
                        + ShareData + "\n\n Share Via \"" + getResources().getString(R.string.app_name) + "\" \n- " + getResources().getString(R.string.app_short_url);
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(intent, "Share With"));

            }
        });
        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectcolor();
            }
        });
        fontsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog();
            }
        });
    }

    /**
     * Called on every seek-bar move, so each step is saved synchronously with commit and applied
     * at once to all three text views.
     */
    public void setsize(int s) {
        SharedPreferences.Editor spedit = sp.edit();
        spedit.putInt("getTextSize", s);
        spedit.commit();
        today_rashiinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
        tommrow_rashiinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
        yearly_Rashiinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
    }

    public void setcolor(int s) {
        SharedPreferences.Editor spedit = sp.edit();
        spedit.putInt("getTextColor", s);
        spedit.commit();
        today_rashiinfo.setTextColor(s);
        tommrow_rashiinfo.setTextColor(s);
        yearly_Rashiinfo.setTextColor(s);
    }

    /**
     * Stores the chosen color as is but tints both backgrounds at half its alpha. For example, an
     * opaque color with alpha 255 gives round(127.5) = 128.
     */
    public void setbgcolor(int s) {
        SharedPreferences.Editor spedit = sp.edit();
        spedit.putInt("getBGColor", s);
        spedit.commit();

        float opasity = 0.5f;
        int alpha = Math.round(Color.alpha(s) * opasity);
        int r = Color.red(s);
        int g = Color.green(s);
        int b = Color.blue(s);
        backgroundOne.setColorFilter(Color.argb(alpha, r, g, b));
        backgroundTwo.setColorFilter(Color.argb(alpha, r, g, b));

    }

    /**
     * Confirm applies and saves the chosen tint; Reset only clears the color filters on the two
     * images and leaves the saved value as it is.
     */
    public void selectbackgourndcolor() {
        final ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.setRoundColorButton(true);
        colorPicker.addListenerButton("Confirm", new ColorPicker.OnButtonListener() {
            @Override
            public void onClick(View v, int position, int color) {
                setbgcolor(color);
                colorPicker.dismissDialog();
            }
        });
        colorPicker.addListenerButton("Reset", new ColorPicker.OnButtonListener() {
            @Override
            public void onClick(View v, int position, int color) {

                backgroundOne.clearColorFilter();
                backgroundTwo.clearColorFilter();

                colorPicker.dismissDialog();

            }
        });

        colorPicker.disableDefaultButtons(true);
        colorPicker.setColors(R.array.colors);
        colorPicker.setTitle("Select Backround Color")
                .setDefaultColorButton(pref_color)
                .setColumns(5)
                .show();
    }

    /**
     * Confirm saves and applies the chosen text color; Reset saves and applies white, which is the
     * same default that onCreate reads.
     */
    public void selectcolor() {
        final ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.setRoundColorButton(true);
        colorPicker.setColors(R.array.colors);
        colorPicker.disableDefaultButtons(true);
        colorPicker.addListenerButton("Confirm", new ColorPicker.OnButtonListener() {
            @Override
            public void onClick(View v, int position, int color) {
                setcolor(color);
                colorPicker.dismissDialog();
            }
        });
        colorPicker.addListenerButton("Reset", new ColorPicker.OnButtonListener() {
            @Override
            public void onClick(View v, int position, int color) {
                setcolor(Color.WHITE);
                colorPicker.dismissDialog();
            }
        });
        colorPicker.setTitle("Select Font Color");
        colorPicker.setDefaultColorButton(pref_color)
                .setColumns(5)
                .show();

    }

    /**
     * The seek bar runs from 0 to 100 and starts at the current size in pixels, so a larger
     * current size shows as 100. The starting progress is set before the listener is attached, so
     * opening the dialog does not call setsize. Every drag calls setsize at once, so the "Set
     * Size" button only closes the dialog.
     */
    public void ShowDialog() {

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        final SeekBar seek = new SeekBar(this);
        seek.setMax(100);
        seek.setProgress((int) today_rashiinfo.getTextSize());
        popDialog.setIcon(android.R.drawable.btn_star_big_on);
        popDialog.setTitle("Size of Text ");
        popDialog.setView(seek);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setsize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        popDialog.setPositiveButton("Set Size",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                });
        popDialog.create();
        popDialog.show();

    }

    /**
     * Pauses the shared music player through ApplicationHandler.
     */
    public void stop_music() {
        ApplicationHandler.getInstance().onPause();

    }

    /**
     * Starts or resumes the shared music player through ApplicationHandler.
     */
    public void start_music() {
        ApplicationHandler.getInstance().playmusic();
    }

    /**
     * Resetting EnableSound to false makes a later onPause pause the music unless a back press
     * sets the flag again first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SoundHandler.soundoff = false;
        if (backsoundenable) {
            SoundHandler.setDesableSound();
            ApplicationHandler.getInstance().playmusic();
        }
    }

    /**
     * Cancelling the infinite animator stops its listener from moving the background views after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        animator.cancel();
        db.close();
        SoundHandler.soundoff = true;
    }

    /**
     * super finishes the activity; the onPause that follows then sees EnableSound as true and
     * leaves the music playing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SoundHandler.setEnableSound();
    }

    /**
     * Pauses the music only if music is enabled and EnableSound is false, which is the case when
     * the screen is left by anything other than a back press.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SoundHandler.soundoff = true;
        if (backsoundenable) {
            if (!SoundHandler.getSoundStatus()) {
                ApplicationHandler.getInstance().onPause();
                Log.d("Onpouse", "called");
            }
        }
    }
}
