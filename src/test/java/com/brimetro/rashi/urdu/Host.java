package com.brimetro.rashi.urdu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import feedserver.FeedServer;

/** What the tests and the start share: the feeds on loopback, a launch, and waiting for the sync. */
public class Host {

    /** Serves the feeds of stubs/feedserver from folder, each text replaced by the one after it. */
    public static FeedServer serve(File folder, String... replacements) throws Exception {
        writeFeeds(folder, replacements);
        FeedServer server = new FeedServer(folder);
        Utils.daily_horo_link = server.url("daily.xml");
        Utils.tommorrow_horo_link = server.url("tomorrow.xml");
        Utils.yearly_horo_link = server.url("yearly.xml");
        return server;
    }

    public static void writeFeeds(File folder, String... replacements) throws Exception {
        for (String name : new String[]{"daily.xml", "tomorrow.xml", "yearly.xml"}) {
            String feed = new String(Files.readAllBytes(new File("stubs/feedserver", name).toPath()), StandardCharsets.UTF_8);
            for (int i = 0; i < replacements.length; i += 2) {
                feed = feed.replace(replacements[i], replacements[i + 1]);
            }
            Files.write(new File(folder, name).toPath(), feed.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts MainActivity with the given intent and returns the intent of the screen it opens. */
    public static Intent launch(Intent intent) throws Exception {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return nextScreen();
    }

    /** The next screen of the app's that was started, passing over the permission request. */
    public static Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** Lets each step of the sync chain finish its download and run its onPostExecute. */
    public static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            frame();
        }
    }

    /** Lets one frame pass: the screen lays out, which holds other messages back until it has. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Starts the activity that intent names, as Android would. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        frame();
        return activity;
    }
}
