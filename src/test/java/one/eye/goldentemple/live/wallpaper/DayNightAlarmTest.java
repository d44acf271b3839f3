/*
 * Robolectric tests of AlarmUtils and WallpaperAlarmReceiver working together. schedule sets a
 * 7:00 day alarm and a 19:00 night alarm; the tests then fire the recorded PendingIntents by hand
 * and read back the current wallpaper preference. They cover switching while the day/night effect
 * is on, no change while it is off, and cancelling from a new AlarmUtils that never built its
 * intents.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import one.eye.goldentemple.live.wallpaper.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayNightAlarmTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records alarms set through the real AlarmManager so tests can list and fire them.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private void schedule() {
        AlarmUtils alarmUtils = new AlarmUtils(context);
        alarmUtils.initializeDayIntent();
        alarmUtils.initializeNightIntent();
        alarmUtils.startDayAt(7, 0);
        alarmUtils.startNightAt(19, 0);
    }

    @Test
    public void eachAlarmMakesItsSavedWallpaperCurrent() throws Exception {
        PreferenceData.writeBool(context, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, true);
        PreferenceData.write(context, PreferenceData.DAY_WALLPAPER, PreferenceData.DAY_WALLPAPER, "temple_dawn.mp4");
        PreferenceData.write(context, PreferenceData.NIGHT_WALLPAPER, PreferenceData.NIGHT_WALLPAPER, "temple_night.mp4");
        schedule();
        assertEquals(2, alarmManager.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // send broadcasts the stored intent, and idling the main looper delivers it to
            // WallpaperAlarmReceiver before the check.
            alarm.operation.send();
            ShadowLooper.idleMainLooper();
            // Alarms are told apart by hour rather than list order: 7 is the day alarm, any other
            // hour the night one.
            assertEquals(Constants.dirPath + (hourOf(alarm) == 7 ? "temple_dawn.mp4" : "temple_night.mp4"),
                    PreferenceData.read(context, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, ""));
        }
    }

    @Test
    public void anAlarmLeavesTheWallpaperAloneWhileTheEffectIsOff() throws Exception {
        PreferenceData.write(context, PreferenceData.DAY_WALLPAPER, PreferenceData.DAY_WALLPAPER, "temple_dawn.mp4");
        // The effect flag is never written here, so readBool returns its false default and the
        // receiver returns early.
        PreferenceData.write(context, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, Constants.dirPath + "temple_night.mp4");
        schedule();
        // Fires whichever alarm comes first; the result is the same for either, since the receiver
        // ignores both.
        alarmManager.getScheduledAlarms().get(0).operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(Constants.dirPath + "temple_night.mp4",
                PreferenceData.read(context, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, ""));
    }

    @Test
    public void aFreshInstanceCancelsWithoutInitializing() {
        schedule();
        new AlarmUtils(context).cancelDayAlarm();
        // Cancel matches the scheduled PendingIntent by request code and intent, so only the day
        // alarm goes and the 19:00 one stays.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertEquals(19, hourOf(alarmManager.getScheduledAlarms().get(0)));
        new AlarmUtils(context).cancelNightAlarm();
        assertEquals(0, alarmManager.getScheduledAlarms().size());
    }

    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Reads the trigger in the default time zone, the same one startAt used to set it.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(Calendar.HOUR_OF_DAY);
    }
}
