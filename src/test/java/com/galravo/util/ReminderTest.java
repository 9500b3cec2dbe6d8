/*
 * Follows the daily reminder end to end. Setting up PikachuActivity schedules an alarm, and firing
 * that alarm's PendingIntent and idling the main looper must start NotifyService. Creating the
 * service must post exactly one notification, and its content intent must open PikachuActivity
 * again. LocalServices runs only while the activity is set up and its promo loader finishes, and
 * finally stops it even if setup throws.
 */
package com.galravo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.galravo.pandaadventure.LocalServices;
import com.galravo.pandaadventure.PikachuActivity;
import com.galravo.pandaadventure.PikachuActivityTest;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reminder alarm reaches MyReceiver, NotifyService posts a notification that opens the game. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The notification text must be one of these eight; the test accepts any of them.
     */
    private static final List<String> MESSAGES = Arrays.asList(
            "Have you check your position on global Leaderboard !?",
            "Play with Facebook's friends & compare your score with them on leaderboard",
            "Get challenging Achievements to master this running game",
            "Are you ready for the journey with brave Panda in the jungle !?",
            "Don't wait anymore, let's run as far as you can with Panda!",
            "Play this game with cartoon style graphic & beautiful animation",
            "Lots of obstacles on the land & in the sky. Run to avoid them now!",
            "With 4 endless game modes, everybody can enjoy the game!");

    @Test
    public void alarmReachesReceiverAndNotificationOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServices.start();
        try {
            Robolectric.buildActivity(PikachuActivity.class).setup();
            PikachuActivityTest.awaitPromoLoader();
        } finally {
            LocalServices.stop();
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Robolectric does not fire alarms itself, so the test sends the scheduled PendingIntent
        // by hand. Idling the main looper then delivers the queued broadcast to the receiver.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records the service start instead of running it. The test checks the
        // component, then builds the service from that intent, and create() runs its onCreate.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotifyService.class, service).create();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification, titled with the game's name.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Panda Adventure", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(MESSAGES.contains(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));

        // Sending the content intent records an activity start, which must target PikachuActivity.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PikachuActivity.class.getName(), opened.getComponent().getClassName());
    }
}
