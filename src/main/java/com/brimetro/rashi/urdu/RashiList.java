/*
 * Runs the main screen: rashi names are read from the DBHelper database into a grid, each cell
 * shows a drawable picked by name, and a tap opens SingleRashiView. Toolbar icons toggle
 * background music through the ApplicationHandler singleton, toggle the ShowNotification service,
 * and open a dialog where the user picks the rashi used for notifications. Both settings are kept
 * in the "RashiApp" SharedPreferences and restored in onCreate. A banner and an interstitial ad
 * load at start, and the interstitial is shown after grid taps and music toggles. Lifecycle
 * methods set SoundHandler flags and pause or resume the music, while an endless animation slides
 * two background images.
 */
package com.brimetro.rashi.urdu;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.joaquimley.faboptions.FabOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RashiList extends AppCompatActivity {

     /**
      * Request code that checker() passes to requestPermissions and onRequestPermissionsResult
      * matches; it only has to be distinct among this activity's permission requests.
      */
     public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 11;
    GridView rashilist;
    BaseAdapter ba;
    Typeface tf;
    int RashiImageResID;
    /**
     * Names in database order, so grid position equals the index here, while spinner position is
     * one higher because the spinner list starts with a prompt row.
     */
    ArrayList <String> rashinames=new ArrayList <>();
    SharedPreferences sp;
    DBHelper db;
    ValueAnimator animator;
    AppCompatImageView rashinotification,backgorundmusic;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds a spinner position, not an index into rashinames: 0 is the prompt row and position k
     * means rashinames[k-1], e.g. 3 means rashinames[2]. It is persisted under
     * "getNotificationRashi".
     */
    int currentNotifyRashi=0;
    boolean notificaiton_enable=false;
    /**
     * Mirrors the "back_sound" preference; onResume and onPause read it to decide whether to touch
     * the music.
     */
    boolean backgournd_sound_enable=true;
    /**
     * True for three seconds after a first back press, during which a second press finishes the
     * activity.
     */
    private Boolean exit = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_rashi_list);

        FabOptions fabOptions = findViewById(R.id.fab_options);
        fabOptions.setMinimumWidth(150);
        fabOptions.setMinimumHeight(150);
        fabOptions.setButtonsMenu(R.menu.mainmenu);
        fabOptions.setBackgroundColor(R.color.colorPrimary);




        // The interstitial is loaded once here; the listener below loads a new one after each
        // close, because a shown interstitial cannot be shown again.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final AppCompatImageView share=findViewById(R.id.share);
        AppCompatImageView rate=findViewById(R.id.rate);
        backgorundmusic=findViewById(R.id.backmusinc);
        rashinotification=findViewById(R.id.notify);
        tf= Typeface.createFromAsset(getAssets(), "ac.ttf");
        TextView title=findViewById(R.id.title_rashi);
        title.setTypeface(tf);
        // Every setting on this screen lives in this file under the keys "getNotificationRashi",
        // "notification_enable" and "back_sound".
        sp=getSharedPreferences("RashiApp",MODE_PRIVATE);
        db=new DBHelper(RashiList.this);
        currentNotifyRashi=sp.getInt("getNotificationRashi",0);
        // Runs the phone-state permission request during startup, before any view is wired.
        checker();
        // Zero rows leaves the grid empty; the toast only warns and onCreate carries on.
        if(db.numberOfRashi()==0)
        {
            Toast.makeText(getApplicationContext(),"Application Crashed!, Please Reinstall this App", Toast.LENGTH_LONG).show();
        }

        // Defaults to true, so on a first launch the notification service is started.
        // notification_enable() uses sp and rashinotification, so this must stay after both are
        // assigned above.
        notificaiton_enable=sp.getBoolean("notification_enable",true);
        if(notificaiton_enable)
        {
            notification_enable();
        }

        backgournd_sound_enable=sp.getBoolean("back_sound",true);
        Log.d("BackSounddddd", String.valueOf(backgournd_sound_enable));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // The icon is set to match the stored state, and the player is started or paused to agree
        // with it.
        if(backgournd_sound_enable)
        {
            ApplicationHandler.getInstance().playmusic();
            backgorundmusic.setImageResource(R.drawable.ic_volume_up_black_24dp);
        }
        else {
            ApplicationHandler.getInstance().onPause();
            backgorundmusic.setImageResource(R.drawable.ic_volume_off_black_24dp);

        }

        if(notificaiton_enable)
        {
            rashinotification.setImageResource(R.drawable.ic_notifications_black_24dp);
        }
        else {
            rashinotification.setImageResource(R.drawable.ic_notifications_off_black_24dp);
        }

        rashinotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new dialog is built on each tap, so its widgets always start from the stored
                // preference values.
                final Dialog dialog=new Dialog(RashiList.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.rashi_spinner_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                final Spinner spinner=dialog.findViewById(R.id.spinner);
                Button button=dialog.findViewById(R.id.button);
                final CheckBox cb=dialog.findViewById(R.id.rashi_notification_checkbox);
                // ba is assigned further down in onCreate; it is set by the time any click can
                // run, because clicks arrive only after onCreate returns.
                spinner.setAdapter(ba);
                cb.setChecked(notificaiton_enable);
                spinner.setMinimumWidth(100);
                // Re-read from preferences because the spinner listener changes the field without
                // saving it; a choice left in a cancelled dialog is thus dropped here.
                currentNotifyRashi=sp.getInt("getNotificationRashi",0);
                spinner.setSelection(currentNotifyRashi);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {

                        currentNotifyRashi=position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView <?> parent) {

                    }
                });

                spinner.setPrompt("Select Rashi");

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SharedPreferences.Editor spedit=sp.edit();
                        spedit.putInt("getNotificationRashi",currentNotifyRashi);
                        // commit writes synchronously, so the chosen position is stored before the
                        // notification service is started or stopped below.
                        spedit.commit();




                        // The checkbox decides the state; enabling when already enabled calls
                        // startService again.
                        if(cb.isChecked())
                        {
                           notification_enable();
                        }
                        else
                        {
                           notification_disable();
                        }
                        dialog.dismiss();


                    }
                });



                dialog.show();
            }
        });

        // Column 1 holds the name. With an empty cursor moveToFirst fails and isAfterLast is true,
        // so the loop body never runs.
        Cursor rashi=db.getRashi();
        Log.d("rashi", String.valueOf(rashi.getCount()));
        rashi.moveToFirst();
        while (!rashi.isAfterLast()) {
            rashinames.add(rashi.getString(1));
            rashi.moveToNext();
        }
        rashi.close();

       // Spinner list: the prompt string at index 0 followed by every name, so 12 names give 13
       // spinner rows.
       final ArrayList <String>rashi_names=new ArrayList <>();
        rashi_names.add(getString(R.string.selectrashi));

        for (int i = 0; i <rashinames.size() ; i++) {
            rashi_names.add(rashinames.get(i));
        }


        // Adapter for the notification spinner; it reads rashi_names, not rashinames, so positions
        // include the prompt row.
        ba=new BaseAdapter() {
            @Override
            public int getCount() {
                return rashi_names.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on every call.
                v = inflater.inflate(R.layout.rashi_spinner_item, null);
                final ListContent holder = new ListContent();
                holder.text = v.findViewById(R.id.rashititle);

                ImageView rashiimage=v.findViewById(R.id.rashiimg);

                try {

                    holder.text.setText(rashi_names.get(position));

                    // rashilist2 is indexed by spinner position, so its first entry belongs to the
                    // prompt row. The entry, lowercased, names the drawable; if the array is
                    // shorter than the list, the exception is caught and the row keeps its text
                    // without an image.
                    String rashilisteng[]=getResources().getStringArray(R.array.rashilist2);


                            RashiImageResID = getResources().getIdentifier(rashilisteng[position].toLowerCase(), "drawable", getPackageName());
                            rashiimage.setImageResource(RashiImageResID);


                }catch (Exception e)
                {
                }

                // The holder is stored as the view's tag.
                v.setTag(holder);
                return v;
            }
        };

     rate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Uri uri = Uri.parse("https://play.google.com/store/apps/details");
             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
             startActivity(intent);
         }
     });

     // Chooses the action from the player's actual state, not from backgournd_sound_enable.
     backgorundmusic.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {


             if(ApplicationHandler.getInstance().isplaying())
             {

                 stop_music();
             }
             else
             {

                 start_music();
             }

         }
     });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Rashi App");
                // The message embeds the app_name string resource.
                String shareMessage= "Hi, \n\n Im Using Rashi Application \n\n to Check Your Horoscope Download App from --<link>-- " + getResources().getString(R.string.app_name) + "\n\n - ";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                startActivity(Intent.createChooser(shareIntent, "Share With"));
            }
        });
        rashilist=findViewById(R.id.rashilist);

        final ImageView backgroundOne = findViewById(R.id.background_one);
        final ImageView backgroundTwo = findViewById(R.id.background_two);


        // Endlessly scrolls the two background images side by side
        animator = ValueAnimator.ofFloat(0f, 1f);

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());



        // One full slide of the image width every ten seconds, restarting from 0 each cycle.
        animator.setDuration(10000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a width of 1080 and progress 0.5, image one moves to 540 and image two to
                // -540, so two always sits directly left of one and fills the gap it leaves.
                final float progress = (float) animation.getAnimatedValue();
                final float width = backgroundOne.getWidth();
                final float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);
            }
        });
        animator.start();


        // Adapter for the grid, indexed straight into rashinames with no prompt row.
        ListAdapter la=new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return rashinames.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view= LayoutInflater.from(getApplicationContext()).inflate(R.layout.rashi_list_item,null);

                ImageView rashiimage=view.findViewById(R.id.rashiimg);

                TextView rashititle=view.findViewById(R.id.rashititle);
                rashititle.setText(rashinames.get(position));
                rashititle.setTypeface(tf);
                // Uses rashilist rather than rashilist2, indexed by grid position; an entry "Name"
                // looks up the drawable "name" in this package.
                String rashilisteng[]=getResources().getStringArray(R.array.rashilist);
                RashiImageResID = getResources().getIdentifier(rashilisteng[position].toLowerCase(), "drawable", getPackageName());

                rashiimage.setImageResource(RashiImageResID);
                return view;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        };


        rashilist.setAdapter(la);

        rashilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView <?> parent, final View view, final int position, long id) {

                // The clicked cell's image gets the wave animation for 700 ms.
                CircleImageView ci=view.findViewById(R.id.rashiimg);
                YoYo.with(Techniques.Wave)
                        .duration(700)
                        .playOn(ci);

                // The interstitial is shown 1500 ms after the tap, after SingleRashiView has
                // already been started; it shows only if one has finished loading.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                };

                handler.postDelayed(runnable, 1500);
                Intent i=new Intent(RashiList.this,SingleRashiView.class);
                // The detail screen gets the name and the 0-based grid index.
                i.putExtra("rashiname",rashinames.get(position));
                i.putExtra("rashinumber",position);
                // Scene transitions need API 21; there the tapped cell is mapped to the
                // activity_image_trans transition name.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

                {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(RashiList.this, view, getString(R.string.activity_image_trans));

                    // Called before startActivity, so the SoundHandler state is already set when
                    // this activity's onPause checks SoundHandler.getSoundStatus().
                    SoundHandler.setEnableSound();
                    startActivity(i, options.toBundle());
                }
                else
                {

                    SoundHandler.setEnableSound();
                    startActivity(i);
                }


            }
        });

    }

    /**
     * Saves "back_sound" as false with a synchronous commit, updates the flag and icon, shows a
     * loaded interstitial, then pauses the player only if it is playing.
     */
    public void stop_music()
    {

        SharedPreferences.Editor spedit=sp.edit();
        spedit.putBoolean("back_sound",false);
        spedit.commit();
        backgournd_sound_enable=false;
        backgorundmusic.setImageResource(R.drawable.ic_volume_off_black_24dp);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        if(ApplicationHandler.getInstance().isplaying()) {
            ApplicationHandler.getInstance().onPause();
        }

    }

    /**
     * Counterpart of stop_music: saves true, updates the flag and icon, starts the player only if
     * it is not already playing, then shows a loaded interstitial.
     */
    public void start_music()
    {
        SharedPreferences.Editor spedit=sp.edit();
        spedit.putBoolean("back_sound",true);
        spedit.commit();
        backgournd_sound_enable=true;
        backgorundmusic.setImageResource(R.drawable.ic_volume_up_black_24dp);

        if( !ApplicationHandler.getInstance().isplaying())
        {
            ApplicationHandler.getInstance().playmusic();
        }


        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        backgournd_sound_enable=true;


    }

    /**
     * Saves the flag with apply, which writes in the background, then updates the icon and calls
     * startService on every call.
     */
    public void notification_enable()
    {
        SharedPreferences.Editor spedit=sp.edit();
        spedit.putBoolean("notification_enable",true);
        spedit.apply();
        notificaiton_enable=true;
        rashinotification.setImageResource(R.drawable.ic_notifications_black_24dp);
        Intent startNotification = new Intent(RashiList.this, ShowNotification.class);
        startService(startNotification);
        Log.d("ENABLE NOTIFICATION", String.valueOf(notificaiton_enable));
    }

    /**
     * Saves false, then stops ShowNotification with an Intent that names the same class
     * startService used, and switches the icon off.
     */
    public void notification_disable()
    {
        SharedPreferences.Editor spedit=sp.edit();
        spedit.putBoolean("notification_enable",false);
        spedit.apply();
        notificaiton_enable=false;
        Intent startNotification = new Intent(RashiList.this, ShowNotification.class);
        stopService(startNotification);
        rashinotification.setImageResource(R.drawable.ic_notifications_off_black_24dp);
        Log.d("DISABLE NOTIFICATION", String.valueOf(notificaiton_enable));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the SoundHandler state each time the screen returns; a grid tap sets it again
        // just before leaving.
        SoundHandler.soundoff=false;
        SoundHandler.setDesableSound();


        if(backgournd_sound_enable) {
            ApplicationHandler.getInstance().playmusic();
}
    }



    @Override
    protected void onPause() {



        super.onPause();

        SoundHandler.soundoff=true;


        // The music pauses only when background sound is on and getSoundStatus() is false; this is
        // the state onResume leaves unless a grid tap changed it.
        if(backgournd_sound_enable && !SoundHandler.getSoundStatus())
        {

            ApplicationHandler.getInstance().onPause();

        }




    }

    @Override
    public void onBackPressed (){
        // First press shows the toast and arms exit; the posted runnable disarms it after 3000 ms,
        // so only a second press inside that window finishes.
        if (exit){
            finish();
        }else{
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run(){
                    exit = false;
                }
            }, 3 * 1000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator repeats forever, so it is cancelled here along with the screen.
        animator.cancel();
        SoundHandler.soundoff=true;

        ApplicationHandler.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Only MY_PERMISSIONS_REQUEST_READ_PHONE_STATE is handled; a grant is only logged, and
        // other codes fall through.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("LOGGER","Permision");

                }
                return;
        }
    }

    /**
     * Asks for READ_PHONE_STATE when it is not granted; the answer comes back through
     * onRequestPermissionsResult.
     */
    public void checker()
    {

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {


            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {


                ActivityCompat.requestPermissions( this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            }
        }
    }

/**
 * Holder for a spinner row's title view, attached as the row's tag in getView.
 */
static class ListContent {
    TextView text;
}

}
