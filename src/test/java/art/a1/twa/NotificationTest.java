/*
 * Exercises the bridge's notification methods under Robolectric. Each test gets a started
 * MainActivity, its WebAppInterface and the shadow NotificationManager from start. It then calls
 * the bridge with JSON strings and reads back what was posted, cancelled or started. The shadow
 * manager keys notifications by id, so assertions look up either the id the JSON carried or, when
 * none is given, the id the bridge chose.
 */
package art.a1.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * These three fields are reassigned by start before each test, so every test begins with its
     * own activity, bridge and shadow manager.
     */
    private MainActivity activity;
    private WebAppInterface bridge;
    private ShadowNotificationManager nm;

    @Before
    public void start() {
        activity = TestSupport.started(null);
        bridge = TestSupport.bridge(activity);
        nm = shadowOf(activity.getSystemService(NotificationManager.class));
    }

    @Test
    public void showNotificationPostsAllFieldsOnTheAppChannel() {
        // The JSON sets every field this test checks. autoCancel and persistent are false here,
        // the opposite of what showNotificationDefaults sees when they are absent, so each
        // assertion can pass only if that key was read.
        bridge.showNotification("{\"id\":42,\"title\":\"T\",\"content\":\"c\",\"subText\":\"s\","
                + "\"url\":\"https://a1.art/x\",\"priority\":1,\"autoCancel\":false,\"persistent\":false,"
                + "\"progress\":{\"max\":10,\"current\":3}}");
        Notification n = nm.getNotification(42);
        Bundle extras = n.extras;
        assertEquals("a1_art_channel", n.getChannelId());
        assertTrue(nm.getNotificationChannels().stream().anyMatch(c -> c.getId().equals("a1_art_channel")));
        assertEquals("T", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("c", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("s", extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(10, extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(3, extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(1, n.priority);
        assertEquals(Notification.VISIBILITY_PUBLIC, n.visibility);
        // Masking keeps only the two flags in question, so other flags the builder may set cannot
        // affect the check: false autoCancel and false persistent must leave both clear.
        assertEquals(0, n.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
        // getSavedIntent returns the intent wrapped by the PendingIntent. Tapping should therefore
        // open the url with ACTION_VIEW.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.parse("https://a1.art/x"), target.getData());
    }

    @Test
    public void showNotificationDefaults() {
        // The clock is cast to int on both sides of the call. This brackets the id the bridge
        // picks when the JSON has none, which the test expects to lie between the two readings.
        int before = (int) System.currentTimeMillis();
        bridge.showNotification("{\"title\":\"t\"}");
        int after = (int) System.currentTimeMillis();
        assertEquals(1, nm.size());
        int id = nm.getActiveNotifications()[0].getId();
        assertTrue(id >= before && id <= after);
        Notification n = nm.getNotification(id);
        // With neither key present, both flags come out set, so a default notification is marked
        // ongoing and is also dismissed on tap.
        assertEquals(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT,
                n.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        // Without a url, the tap targets MainActivity. FLAG_ACTIVITY_REORDER_TO_FRONT brings a
        // running instance forward instead of stacking a new one.
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void cancelOneAndCancelAllThenNothingWhileDisabled() {
        // This posts ids 1, 2 and 3. Cancelling 2 leaves 1 and 3, hence a size of 2 before
        // cancelAllNotifications empties the manager.
        for (int id = 1; id <= 3; id++) bridge.showNotification("{\"id\":" + id + "}");
        bridge.cancelNotification(2);
        assertNull(nm.getNotification(2));
        assertEquals(2, nm.size());
        bridge.cancelAllNotifications();
        assertEquals(0, nm.size());

        // The shadow's enabled switch drives both areNotificationsEnabled and showNotification,
        // which posts nothing while it is false.
        assertTrue(bridge.areNotificationsEnabled());
        nm.setNotificationsEnabled(false);
        assertFalse(bridge.areNotificationsEnabled());
        bridge.showNotification("{\"id\":1}");
        assertEquals(0, nm.size());
    }

    @Test
    public void openNotificationSettingsFallsBackToAppDetails() {
        // By default Robolectric records a start without resolving it, so the first call goes
        // through with the notification-settings action and the package extra.
        bridge.openNotificationSettings();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals("art.a1.twa", opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Only the app details screen resolves now, so the first start throws.
        shadowOf(activity.getApplication()).checkActivities(true);
        // A ResolveInfo with a non-null activityInfo is enough to count as a match for the details
        // intent with its package: uri.
        ResolveInfo details = new ResolveInfo();
        details.activityInfo = new ActivityInfo();
        Uri pkg = Uri.parse("package:art.a1.twa");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg), details);
        bridge.openNotificationSettings();
        opened = shadowOf(activity).getNextStartedActivity();
        // The fallback passes the package as the data uri, not as an extra.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(pkg, opened.getData());
    }
}
