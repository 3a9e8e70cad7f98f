/*
 * Each test serves copies of the stub feeds on loopback and launches MainActivity so the sync
 * fills the database, then opens the RashiList that launch started and drives its grid and
 * buttons. Host.nextScreen reads the intents the list starts.
 */
package com.brimetro.rashi.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import feedserver.FeedServer;

/** RashiList's grid, sharing and rating the app, and leaving with Back twice. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * Holds this test's feed copies, which Host.serve writes and serves.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private FeedServer server;
    private RashiList list;

    @Before
    public void openTheList() throws Exception {
        server = Host.serve(folder.getRoot());
        list = Host.open(Host.launch(new Intent(app, MainActivity.class)));
    }

    /**
     * Stops the loopback server so the next test starts its own.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theGridShowsTheSignsAndAClickOpensThatSign() throws Exception {
        GridView grid = list.findViewById(R.id.rashilist);
        // The twelve signs sit at zero-based positions, so position 4, the fifth, is Leo in both
        // its title and its image.
        assertEquals(12, grid.getAdapter().getCount());
        TextView title = grid.getChildAt(4).findViewById(R.id.rashititle);
        assertEquals("Leo", title.getText().toString());
        ImageView image = grid.getChildAt(4).findViewById(R.id.rashiimg);
        assertEquals(R.drawable.leo, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The opened intent carries the zero-based position, so Leo's rashinumber is 4, while
        // SyncTest finds Leo at database row 5.
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        Intent opened = Host.nextScreen();
        assertEquals(SingleRashiView.class.getName(), opened.getComponent().getClassName());
        assertEquals("Leo", opened.getStringExtra("rashiname"));
        assertEquals(4, opened.getIntExtra("rashinumber", -1));
    }

    @Test
    public void shareSendsTheAppMessageAndRateOpensTheStore() {
        list.findViewById(R.id.share).performClick();
        Intent chooser = Host.nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(list.getString(R.string.app_name)));

        list.findViewById(R.id.rate).performClick();
        Intent rate = Host.nextScreen();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent views the store page with no query string.
        assertEquals("https://play.google.com/store/apps/details", rate.getDataString());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        // The first Back only shows the toast. Three seconds later the window has passed, so the
        // next Back counts as a first press again and the list stays. Only the third press, inside
        // the new window, finishes it.
        list.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list.onBackPressed();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
