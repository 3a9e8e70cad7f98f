/*
 * Tests the notification path end to end. The list's dialog saves the chosen sign and the enable
 * flag and starts or stops ShowNotification, and the service arms a daily alarm for AlarmReciver.
 * The receiver posts notification 0, and its tap opens InternetErrorActivity, which passes its
 * extras on to MainActivity to sync and open a screen. The helpers call the receiver directly and
 * read the tap's saved intent, so no clock has to reach 8:00.
 */
package com.brimetro.rashi.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import feedserver.FeedServer;

/** The notification settings, the daily notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app writes, read here to check saved choices and written to
     * preset them.
     */
    private final SharedPreferences sp = app.getSharedPreferences("RashiApp", 0);
    private FeedServer server;

    @Before
    public void syncTheFeeds() throws Exception {
        server = Host.serve(folder.getRoot());
        // Syncing first fills the database, so screens opened later find the readings.
        Host.launch(new Intent(app, MainActivity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Drives the dialog as a user would. The spinner lists thirteen entries; the alarm tests show
     * position 0 means no sign and 12 means Pisces. It then sets the checkbox and presses OK.
     */
    private void choose(RashiList list, int position, boolean notify) {
        list.findViewById(R.id.notify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        assertEquals(13, spinner.getAdapter().getCount());
        // The listener is called directly with the position; no item view is needed, so it gets
        // null.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, 0);
        ((CheckBox) dialog.findViewById(R.id.rashi_notification_checkbox)).setChecked(notify);
        dialog.findViewById(R.id.button).performClick();
    }

    private int icon(RashiList list) {
        return shadowOf(((ImageView) list.findViewById(R.id.notify)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the receiver as the alarm would and returns notification 0, or null when nothing was
     * posted.
     */
    private Notification alarm() {
        new AlarmReciver().onReceive(app, new Intent(app, AlarmReciver.class));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /**
     * The intent the tap would start, read from the notification's content PendingIntent.
     */
    private Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void okInTheDialogSavesTheSignAndStartsOrStopsTheService() throws Exception {
        RashiList list = Host.open(new Intent(app, RashiList.class));
        // Clears the services the launch started, so the next started service is the one OK
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        choose(list, 5, true);
        assertEquals(5, sp.getInt("getNotificationRashi", 0));
        assertTrue(sp.getBoolean("notification_enable", false));
        assertEquals(ShowNotification.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_notifications_black_24dp, icon(list));

        choose(list, 5, false);
        assertFalse(sp.getBoolean("notification_enable", true));
        assertEquals(ShowNotification.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_notifications_off_black_24dp, icon(list));
    }

    @Test
    public void theServiceKeepsADailyAlarmForAlarmReciverAndBootStartsIt() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ServiceController<ShowNotification> service = Robolectric.buildService(ShowNotification.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReciver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Destroying the service cancels with an equal PendingIntent, so no alarm is left.
        service.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        new BootBroadCast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ShowNotification.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theAlarmPostsTheChosenSignOrAGenericTitleWhenNotificationsAreOn() {
        sp.edit().putBoolean("notification_enable", true).putInt("getNotificationRashi", 12).commit();
        assertEquals("Pisces horoscope", alarm().extras.getString(Notification.EXTRA_TITLE));
        sp.edit().putInt("getNotificationRashi", 0).commit();
        assertEquals("Today's horoscope", alarm().extras.getString(Notification.EXTRA_TITLE));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The notifications were cleared just above, so the null below shows nothing new was
        // posted while notifications are disabled.
        sp.edit().putBoolean("notification_enable", false).commit();
        assertNull(alarm());
    }

    @Test
    public void theTapSyncsAndOpensTheChosenSign() throws Exception {
        // An empty DbDate never equals the feed's date, so the launch reloads before opening the
        // sign.
        sp.edit().putBoolean("notification_enable", true).putInt("getNotificationRashi", 12).putString("DbDate", "").commit();
        // Online, InternetErrorActivity forwards at once to MainActivity with the notification's
        // extras.
        Host.open(tap(alarm()));
        Intent main = Host.nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        SingleRashiView view = Host.open(Host.launch(main));
        // The opened screen shows Pisces. A repeat launch passes rashinumber 11, the zero-based
        // form of the saved 12, just as the grid gives Leo 4.
        assertEquals("Pisces horoscope for 17 December 2026", ((TextView) view.findViewById(R.id.rashidate)).getText().toString());
        assertEquals(" Pisces  today:\nA calm day for Pisces.", ((TextView) view.findViewById(R.id.todayinfo)).getText().toString());
        // A second tap the same day finds the feeds stored and opens the same sign.
        assertEquals(11, Host.launch(main).getIntExtra("rashinumber", -1));
    }

    @Test
    public void theTapWithNoSignChosenEndsOnTheListWithOrWithoutAReload() throws Exception {
        sp.edit().putBoolean("notification_enable", true).putInt("getNotificationRashi", 0).commit();
        Host.open(tap(alarm()));
        Intent main = Host.nextScreen();
        // With no sign chosen, the launch ends on the list both when the stored date matches and
        // after clearing it forces a reload.
        assertEquals(RashiList.class.getName(), Host.launch(main).getComponent().getClassName());
        sp.edit().putString("DbDate", "").commit();
        assertEquals(RashiList.class.getName(), Host.launch(main).getComponent().getClassName());
    }

    @Test
    public void offlineTheTapSaysThereIsNoInternetUntilATryFindsIt() throws Exception {
        sp.edit().putBoolean("notification_enable", true).putInt("getNotificationRashi", 12).commit();
        HostApplication.setOnline(app, false);
        // Offline, the activity shows its message and starts nothing, and the tap's extras wait in
        // its intent.
        InternetErrorActivity error = Host.open(tap(alarm()));
        assertTrue(error.findViewById(R.id.no_internet).isShown());
        assertNull(Host.nextScreen());
        HostApplication.setOnline(app, true);
        error.findViewById(R.id.try_again).performClick();
        // After the retry finds Wi-Fi, the forwarded intent carries the notification's rashinumber
        // 12 unchanged.
        assertEquals(12, Host.nextScreen().getIntExtra("rashinumber", 0));
    }
}
