/*
 * Each test serves the feeds, launches MainActivity, and builds the RashiList it opens as a
 * controller so the test can drive its pause and resume. It then reads the shared
 * ApplicationHandler's player. HostApplication gives the music an hour's length, so it keeps
 * playing between steps.
 */
package com.brimetro.rashi.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import feedserver.FeedServer;

/** The background music, its button, leaving the app and phone calls. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The ApplicationHandler instance whose player the tests read directly instead of asking a
     * screen.
     */
    private final ApplicationHandler music = ApplicationHandler.getInstance();
    private FeedServer server;
    private ActivityController<RashiList> list;

    @Before
    public void openTheList() throws Exception {
        server = Host.serve(folder.getRoot());
        list = Robolectric.buildActivity(RashiList.class, Host.launch(new Intent(app, MainActivity.class))).setup();
        // Lets the list lay out once, so its grid has children to click.
        Host.frame();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends the phone-state broadcast a call would send, then lets one frame pass so its receiver
     * runs before the next assertion.
     */
    private void call(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        Host.frame();
    }

    @Test
    public void theMusicLoopsAndTheListButtonTurnsItOffAndOnAndSavesIt() {
        assertTrue(music.player.isLooping());
        assertTrue(music.isplaying());
        ImageView button = list.get().findViewById(R.id.backmusinc);
        button.performClick();
        assertFalse(music.isplaying());
        // The default read here is true, so false proves the choice was saved under back_sound.
        assertFalse(app.getSharedPreferences("RashiApp", 0).getBoolean("back_sound", true));
        assertEquals(R.drawable.ic_volume_off_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertTrue(music.isplaying());
        assertTrue(app.getSharedPreferences("RashiApp", 0).getBoolean("back_sound", false));
        assertEquals(R.drawable.ic_volume_up_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingTheAppPausesTheMusicButMovingBetweenItsScreensDoesNot() {
        GridView grid = list.get().findViewById(R.id.rashilist);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The list pauses before the reading screen starts, as in a real switch between screens;
        // the music keeps playing because another screen of the app follows. Coming back runs the
        // same order in reverse.
        list.pause();
        ActivityController<SingleRashiView> reading = Robolectric.buildActivity(SingleRashiView.class, Host.nextScreen()).setup();
        assertTrue(music.isplaying());
        reading.get().onBackPressed();
        reading.pause();
        list.resume();
        assertTrue(music.isplaying());

        // A pause with no next screen counts as leaving the app.
        list.pause();
        assertFalse(music.isplaying());
        list.resume();
        assertTrue(music.isplaying());
    }

    @Test
    public void aCallPausesTheMusicAndItsEndResumesItUnlessTheMusicIsOff() {
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(music.isplaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(music.isplaying());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(music.isplaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(music.isplaying());

        // Turns the music off with the list's button; the end of a call must then not restart it.
        list.get().findViewById(R.id.backmusinc).performClick();
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(music.isplaying());
    }
}
