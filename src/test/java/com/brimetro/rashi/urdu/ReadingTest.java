/*
 * Each test serves the feeds, syncs through MainActivity, clicks Leo at grid position 4 on the
 * list it opens, and opens the resulting SingleRashiView. It keeps that intent so a test can open
 * the screen again and see which settings were saved. The colour pickers are driven through the
 * dialog's view tree, and the size dialog through its SeekBar.
 */
package com.brimetro.rashi.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import feedserver.FeedServer;

/** SingleRashiView's readings, text size, text colour, background tint and share. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * The picker's fourth colour as an opaque ARGB int, compared with text colours and with the
     * saved background colour.
     */
    private static final int RED = 0xFFF44336;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private FeedServer server;
    private Intent leo;
    private SingleRashiView view;

    @Before
    public void openLeo() throws Exception {
        server = Host.serve(folder.getRoot());
        RashiList list = Host.open(Host.launch(new Intent(app, MainActivity.class)));
        GridView grid = list.findViewById(R.id.rashilist);
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        // Kept so the screen can be reopened; a fresh screen shows only what was saved.
        leo = Host.nextScreen();
        view = Host.open(leo);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Text of the TextView with that id on the current screen.
     */
    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Chooses the picker's fourth colour, red, when choose is true, then clicks the named button. */
    private void pick(int button, boolean choose, String name) {
        view.findViewById(button).performClick();
        // The dialog's own layout is the first child of its content frame.
        ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of that layout holds the colour swatches; index 3 is the fourth.
        if (choose) {
            ((ViewGroup) layout.getChildAt(1)).getChildAt(3).performClick();
        }
        // Child 2 holds the buttons, found by their text so their order does not matter.
        ViewGroup buttons = (ViewGroup) layout.getChildAt(2);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().equals(name)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void theScreenShowsTheSignAndItsThreeReadingsWithTheTitleFollowingTheTab() {
        assertEquals(R.drawable.leo, shadowOf(((ImageView) view.findViewById(R.id.circleImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(" Leo  today:\nA calm day for Leo.", text(R.id.todayinfo));
        assertEquals(" Leo  tomorrow:\nA busy day for Leo.", text(R.id.tomoroinfo));
        assertEquals(" Leo  this year:\nA good year for Leo.", text(R.id.yearlyinfo));
        assertEquals("Leo horoscope for 17 December 2026", text(R.id.rashidate));
        TabHost tabs = view.findViewById(R.id.tabhost);
        // Tab 1 is tomorrow and tab 2 the year; the title follows each switch and returns to
        // today's for tab 0.
        tabs.setCurrentTab(1);
        assertEquals("Leo horoscope for 18 December 2026", text(R.id.rashidate));
        tabs.setCurrentTab(2);
        assertEquals("Leo horoscope for the year 2026", text(R.id.rashidate));
        tabs.setCurrentTab(0);
        assertEquals("Leo horoscope for 17 December 2026", text(R.id.rashidate));
    }

    @Test
    public void leavingTheScreenStopsItsScrollingBackground() {
        // A separate screen from the same intent, so the test controls its whole lifecycle.
        ActivityController<SingleRashiView> screen = Robolectric.buildActivity(SingleRashiView.class, leo).setup();
        // Lets the screen lay out before it is taken down.
        Host.frame();
        ImageView background = screen.get().findViewById(R.id.background_one);
        screen.pause().stop().destroy();
        float left = background.getTranslationX();
        // A second passes; an unchanged translation shows the background no longer moves after
        // destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left, background.getTranslationX(), 0f);
    }

    @Test
    public void theSizeDialogSetsAllThreeReadingsAndTheNextOpeningKeepsIt() throws Exception {
        view.findViewById(R.id.fonts).performClick();
        ((SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setProgress(40);
        // Progress 40 gives a text size of 40 pixels on all three readings.
        for (int id : new int[]{R.id.todayinfo, R.id.tomoroinfo, R.id.yearlyinfo}) {
            assertEquals(40f, ((TextView) view.findViewById(id)).getTextSize(), 0f);
        }
        // Reopening reads the saved size; the year reading shows it too.
        view = Host.open(leo);
        assertEquals(40f, ((TextView) view.findViewById(R.id.yearlyinfo)).getTextSize(), 0f);
    }

    @Test
    public void theColourPickerConfirmSetsAndSavesTheColourAndResetSetsWhite() throws Exception {
        pick(R.id.theme, true, "Confirm");
        for (int id : new int[]{R.id.todayinfo, R.id.tomoroinfo, R.id.yearlyinfo}) {
            assertEquals(RED, ((TextView) view.findViewById(id)).getCurrentTextColor());
        }
        view = Host.open(leo);
        assertEquals(RED, ((TextView) view.findViewById(R.id.todayinfo)).getCurrentTextColor());
        // Reset without choosing a colour sets the text back to white.
        pick(R.id.theme, false, "Reset");
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.tomoroinfo)).getCurrentTextColor());
    }

    @Test
    public void theBackgroundPickerTintsBothImagesAtHalfAlphaAndResetClearsIt() {
        pick(R.id.back, true, "Confirm");
        for (int id : new int[]{R.id.background_one, R.id.background_two}) {
            PorterDuffColorFilter tint = (PorterDuffColorFilter) ((ImageView) view.findViewById(id)).getColorFilter();
            // The tint keeps RED's colour at alpha 128, while the getBGColor value saved below is
            // the full RED.
            assertEquals(Color.argb(128, 0xF4, 0x43, 0x36), tint.getColor());
        }
        assertEquals(RED, app.getSharedPreferences("RashiApp", 0).getInt("getBGColor", 0));
        pick(R.id.back, false, "Reset");
        // Reset removes the filter from both images.
        assertNull(((ImageView) view.findViewById(R.id.background_one)).getColorFilter());
        assertNull(((ImageView) view.findViewById(R.id.background_two)).getColorFilter());
    }

    @Test
    public void shareSendsTheTitleTheVisibleReadingTheAppNameAndShortUrl() {
        ((TabHost) view.findViewById(R.id.tabhost)).setCurrentTab(1);
        // Tab 1 is showing, so the shared text is tomorrow's title and reading, followed by the
        // app name line and the short URL.
        view.findViewById(R.id.share).performClick();
        Intent share = Host.nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Leo horoscope for 18 December 2026\n \n Leo  tomorrow:\nA busy day for Leo.\n\n Share Via \"Rashi Urdu\" \n- "
                + view.getString(R.string.app_short_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
