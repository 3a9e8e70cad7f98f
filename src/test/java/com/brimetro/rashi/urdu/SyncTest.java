/*
 * Tests how MainActivity's launch sync stores the three feeds in DBHelper and the DbDate
 * preference. It reloads only when the feed's date differs from the stored one, reloads the year
 * only on the 15th, and keeps stored data when a feed fails. The feeds are rewritten between
 * launches to change their date or text. One test parks the serial download thread so that a feed
 * can vanish between two steps of one sync.
 */
package com.brimetro.rashi.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feedserver.FeedServer;

/** The sync on launch and the offline launch. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same database the app fills.
     */
    private final DBHelper db = new DBHelper(app);
    private FeedServer server;

    @After
    public void stopServer() {
        // The offline test starts no server.
        if (server != null) {
            server.stop();
        }
    }

    private String launch() throws Exception {
        return Host.launch(new Intent(app, MainActivity.class)).getComponent().getClassName();
    }

    /**
     * Column 2 of a today row holds the reading text.
     */
    private String today(int row) {
        return db.gettodayhoro(row).getString(2);
    }

    private String dbDate() {
        return app.getSharedPreferences("RashiApp", 0).getString("DbDate", null);
    }

    /**
     * Queues a pause on the download thread and ends the previous one. Once the downloads between
     * them are done, lets their steps run, so that the next step's download waits at the pause.
     */
    private CountDownLatch pauseDownloads(CountDownLatch previous) throws Exception {
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so this blocking task holds back
        // every download queued after it until release is counted down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            reached.countDown();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Frees the previous pause; on a zero latch this does nothing.
        previous.countDown();
        reached.await(20, TimeUnit.SECONDS);
        // Two frames let the finished steps' onPostExecute run, so the next step queues its
        // download behind the new pause.
        Host.frame();
        Host.frame();
        return release;
    }

    @Test
    public void launchStoresTheFeedsOnceADayAndOpensTheList() throws Exception {
        server = Host.serve(folder.getRoot());
        assertEquals(RashiList.class.getName(), launch());
        // The stored date uses day/Month/year. Rows are 1-based: Aries is 1, Leo 5 and Pisces 12.
        assertEquals("17/December/2026", app.getSharedPreferences("RashiApp", 0).getString("DbDate", null));
        assertEquals(12, db.numberOfRashi());
        assertEquals("Pisces", db.getRashiname(12));
        assertEquals(" Aries  today:\nA calm day for Aries.", today(1));
        assertEquals(" Pisces  tomorrow:\nA busy day for Pisces.", db.gettommrowhoro(12).getString(2));
        assertEquals(" Leo  this year:\nA good year for Leo.", db.getyearlyhoro(5).getString(2));
        assertEquals("Leo horoscope for 17 December 2026", db.getTodayTitle(5));

        // The text changes but the date does not, so the launch keeps the stored reading.
        Host.writeFeeds(folder.getRoot(), "calm", "new");
        assertEquals(RashiList.class.getName(), launch());
        assertEquals(" Aries  today:\nA calm day for Aries.", today(1));
    }

    @Test
    public void aNewDateReloadsTheDaysAndTheYearOnlyOnThe15th() throws Exception {
        server = Host.serve(folder.getRoot());
        launch();
        // A date other than the 15th reloads today's readings but keeps the year, and leaves
        // twelve rows rather than adding more.
        Host.writeFeeds(folder.getRoot(), "17 December", "16 December", "calm", "new", "good", "new");
        launch();
        assertEquals(" Aries  today:\nA new day for Aries.", today(1));
        assertEquals(" Aries  this year:\nA good year for Aries.", db.getyearlyhoro(1).getString(2));
        assertEquals(12, db.numberOfRashi());

        // On the 15th the yearly readings are replaced, still as twelve rows.
        Host.writeFeeds(folder.getRoot(), "17 December", "15 December", "good", "new");
        launch();
        assertEquals(" Aries  this year:\nA new year for Aries.", db.getyearlyhoro(1).getString(2));
        assertEquals(12, db.numberOfYearlyData());
    }

    @Test
    public void aDailyFeedThatFailsKeepsTheStoredReadingsAndOpensTheList() throws Exception {
        server = Host.serve(folder.getRoot());
        launch();
        File daily = new File(folder.getRoot(), "daily.xml");
        // With the daily feed gone, the launch still reaches the list.
        daily.delete();
        assertEquals(RashiList.class.getName(), launch());

        // The date check and the sign names read the new feed, then today's readings find none.
        Host.writeFeeds(folder.getRoot(), "17 December", "16 December", "calm", "new");
        CountDownLatch pause = pauseDownloads(new CountDownLatch(0));
        // Starts the sync while its first download waits at the pause.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        pause = pauseDownloads(pauseDownloads(pause));
        // Deleted while today's download is parked, so only that step fails.
        daily.delete();
        pause.countDown();
        Host.settle();
        assertEquals(RashiList.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals(" Aries  today:\nA calm day for Aries.", today(1));
        // The failed step keeps the old readings and the old date.
        assertEquals("17/December/2026", dbDate());
    }

    @Test
    public void aLaterFeedThatFailsKeepsTheStoredDateAndYearSoTheNextLaunchReloads() throws Exception {
        server = Host.serve(folder.getRoot());
        launch();
        Host.writeFeeds(folder.getRoot(), "17 December", "15 December", "good", "new");
        // A missing tomorrow feed leaves DbDate at its old value, so the next launch tries again.
        new File(folder.getRoot(), "tomorrow.xml").delete();
        assertEquals(RashiList.class.getName(), launch());
        assertEquals("17/December/2026", dbDate());

        Host.writeFeeds(folder.getRoot(), "17 December", "15 December", "good", "new");
        new File(folder.getRoot(), "yearly.xml").delete();
        assertEquals(RashiList.class.getName(), launch());
        // A missing yearly feed keeps the stored year and the old date.
        assertEquals(" Aries  this year:\nA good year for Aries.", db.getyearlyhoro(1).getString(2));
        assertEquals("17/December/2026", dbDate());

        Host.writeFeeds(folder.getRoot(), "17 December", "15 December", "good", "new");
        launch();
        // With all feeds back, both the year and the date update.
        assertEquals(" Aries  this year:\nA new year for Aries.", db.getyearlyhoro(1).getString(2));
        assertEquals("15/December/2026", dbDate());
    }

    @Test
    public void offlineLaunchOpensTheListAfterTwoSeconds() throws Exception {
        HostApplication.setOnline(app, false);
        // Offline, nothing opens during the launch; the list follows after two seconds.
        assertNull(Host.launch(new Intent(app, MainActivity.class)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RashiList.class.getName(), Host.nextScreen().getComponent().getClassName());
    }
}
