package com.brimetro.rashi.urdu;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feedserver.FeedServer;

/**
 * The start, not a test (the build leaves it out of its test run): the app under Robolectric from
 * MainActivity, against the feeds of stubs/feedserver served on loopback, to the screen it opens.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        FeedServer server = Host.serve(folder.getRoot());
        try {
            Intent screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            System.out.println("MainActivity opened " + screen.getComponent().getShortClassName());
            GridView grid = Host.open(screen).findViewById(R.id.rashilist);
            ListAdapter signs = grid.getAdapter();
            System.out.println("It shows " + signs.getCount() + " signs:");
            for (int i = 0; i < signs.getCount(); i++) {
                TextView title = signs.getView(i, null, grid).findViewById(R.id.rashititle);
                System.out.println("  " + title.getText());
            }
        } finally {
            server.stop();
        }
    }
}
