/*
 * Robolectric tests of SettingActivity, where the day/night effect is switched on and a wallpaper
 * and time are picked for day and for night. Helpers find its views, pick a time through the
 * TimePickerDialog a time label opens, click save and check the latest toast, and list the alarms
 * the shadow AlarmManager holds. Downloads are faked through BackendTestSupport.download, so each
 * test starts with none and adds what it needs.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import one.eye.goldentemple.live.wallpaper.pojo.OfflineData;
import one.eye.goldentemple.live.wallpaper.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends BackendTestSupport {

    private SettingActivity activity;

    /**
     * Each call builds a new activity, so a second open shows what the first one saved.
     */
    private SettingActivity open() {
        return activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private CheckBox effect() {
        return activity.findViewById(R.id.cbCheckEffect);
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void pickTime(int id, int hour, int minute) {
        text(id).performClick();
        // The label click shows a TimePickerDialog, which is the latest dialog; updateTime and the
        // positive button hand the time back as a user's choice would.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted to the main looper, so the label and stored values are
        // updated before the next step.
        ShadowLooper.idleMainLooper();
    }

    private void save(String expectedToast) {
        activity.findViewById(R.id.view_saveSetttings).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void effectIsRefusedWithoutDownloads() {
        open();
        // performClick toggles the box and runs its listener, as a tap would.
        effect().performClick();
        assertTrue(ShadowToast.showedToast("Download more than 2 wallpapers to apply this effect."));
        assertFalse(effect().isChecked());
        assertFalse(spinner(R.id.spSelectDayWall).isEnabled());
    }

    @Test
    public void savedEffectSchedulesBothAlarmsDailyAndShowsAgain() throws Exception {
        download("temple_dawn.mp4", "Golden Temple at dawn");
        download("temple_night.mp4", "Golden Temple at night");
        open();
        effect().performClick();
        assertTrue(spinner(R.id.spSelectDayWall).isEnabled());
        // Two downloads plus the placeholder at position 0 give 3 entries.
        assertEquals(3, spinner(R.id.spSelectDayWall).getCount());
        // Position 0 of each spinner is an OfflineData placeholder whose description is the
        // prompt.
        assertEquals("Select Wallpaper", ((OfflineData) spinner(R.id.spSelectNightWall).getItemAtPosition(0)).getDesc());

        // Position 1 is the first download saved, as the stored day wallpaper checked below
        // confirms.
        spinner(R.id.spSelectDayWall).setSelection(1);
        pickTime(R.id.tvSelectDayTime, 7, 5);
        spinner(R.id.spSelectNightWall).setSelection(2);
        pickTime(R.id.tvSelectNightTime, 19, 30);
        save("Settings saved.");
        assertTrue(activity.isFinishing());
        assertEquals("temple_dawn.mp4", PreferenceData.read(activity, PreferenceData.DAY_WALLPAPER, PreferenceData.DAY_WALLPAPER, ""));
        // Times are stored as hour:minute without zero padding, so the day time read back later
        // shows as 7:5.
        assertEquals("19:30", PreferenceData.read(activity, PreferenceData.NIGHT_WALLPAPER_TIME, PreferenceData.NIGHT_WALLPAPER_TIME, ""));

        assertEquals(2, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Each first trigger lies after now and at most one day ahead, because startAt moves a
            // time that has passed to the next day.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
            // The alarm at hour 7 must be at minute 5 and the other at minute 30.
            assertEquals(at.get(Calendar.HOUR_OF_DAY) == 7 ? 5 : 30, at.get(Calendar.MINUTE));
        }

        // A new activity reads the saved preferences back into the box, spinners and labels.
        open();
        assertTrue(effect().isChecked());
        assertEquals(1, spinner(R.id.spSelectDayWall).getSelectedItemPosition());
        assertEquals(2, spinner(R.id.spSelectNightWall).getSelectedItemPosition());
        assertEquals("7:5", text(R.id.tvSelectDayTime).getText().toString());

        // Unchecking a saved effect cancels both alarms and clears the flag right away, with no
        // save.
        effect().performClick();
        assertEquals(0, alarms().size());
        // The default is true, so reading false proves the flag was written false rather than left
        // missing.
        assertFalse(PreferenceData.readBool(activity, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, true));
    }

    @Test
    public void aSavedWallpaperThatIsGoneShowsThePlaceholder() throws Exception {
        download("temple_dawn.mp4", "Golden Temple at dawn");
        download("temple_night.mp4", "Golden Temple at night");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceData.writeBool(context, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, true);
        PreferenceData.write(context, PreferenceData.DAY_WALLPAPER, PreferenceData.DAY_WALLPAPER, "temple_dawn.mp4");
        PreferenceData.write(context, PreferenceData.NIGHT_WALLPAPER, PreferenceData.NIGHT_WALLPAPER, "temple_night.mp4");
        // Only the file is deleted; afterwards the day spinner falls back to the placeholder, and
        // the night wallpaper, at position 2 while both files existed, is found at 1.
        Files.delete(Paths.get(Constants.dirPath, "temple_dawn.mp4"));
        open();
        assertEquals(0, spinner(R.id.spSelectDayWall).getSelectedItemPosition());
        assertEquals(1, spinner(R.id.spSelectNightWall).getSelectedItemPosition());
    }

    @Test
    public void saveChecksItsValuesInOrderAndResetClearsThem() throws Exception {
        download("temple_dawn.mp4", "Golden Temple at dawn");
        open();
        effect().performClick();
        // Save checks day wallpaper, day time, night wallpaper and night time in that order and
        // reports the first one missing.
        save("Please select day wallpaper");
        spinner(R.id.spSelectDayWall).setSelection(1);
        save("Please set day time");
        pickTime(R.id.tvSelectDayTime, 6, 0);
        save("Please select night wallpaper");
        // The single download serves as night wallpaper too; save goes on to the night time check,
        // so day and night may share a file.
        spinner(R.id.spSelectNightWall).setSelection(1);
        save("Please set night time");
        // No save got through, so no alarm was set.
        assertEquals(0, alarms().size());

        // Reset returns the spinners to the placeholder and the time labels to their prompt.
        activity.findViewById(R.id.view_resetAll).performClick();
        assertEquals(0, spinner(R.id.spSelectDayWall).getSelectedItemPosition());
        assertEquals("Click to set day time", text(R.id.tvSelectDayTime).getText().toString());
    }
}
