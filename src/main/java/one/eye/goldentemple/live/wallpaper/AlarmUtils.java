package one.eye.goldentemple.live.wallpaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import one.eye.goldentemple.live.wallpaper.utils.Constants;

/**
 * Schedules the daily day and night alarms of the day/night effect. Each one reaches
 * WallpaperAlarmReceiver with the preference name of the wallpaper that it makes current.
 */
public class AlarmUtils {

	private static final int DAY_REQUEST_CODE = 1;
	private static final int NIGHT_REQUEST_CODE = 2;

	private Context context;
	private AlarmManager alarmManager;
	private PendingIntent dayIntent, nightIntent;

	public AlarmUtils(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public void initializeDayIntent() {
		dayIntent = createIntent(DAY_REQUEST_CODE, PreferenceData.DAY_WALLPAPER);
	}

	public void initializeNightIntent() {
		nightIntent = createIntent(NIGHT_REQUEST_CODE, PreferenceData.NIGHT_WALLPAPER);
	}

	public void startDayAt(int hour, int minute) {
		startAt(dayIntent, hour, minute);
	}

	public void startNightAt(int hour, int minute) {
		startAt(nightIntent, hour, minute);
	}

	/**
	 * The intent is built again, so this works on an instance that never initialized.
	 */
	public void cancelDayAlarm() {
		alarmManager.cancel(createIntent(DAY_REQUEST_CODE, PreferenceData.DAY_WALLPAPER));
	}

	public void cancelNightAlarm() {
		alarmManager.cancel(createIntent(NIGHT_REQUEST_CODE, PreferenceData.NIGHT_WALLPAPER));
	}

	private PendingIntent createIntent(int requestCode, String wallpaper) {
		Intent intent = new Intent(context, WallpaperAlarmReceiver.class);
		intent.setAction(Constants.BROADCAST_WALLPAPER_SET);
		intent.putExtra(WallpaperAlarmReceiver.EXTRA_WALLPAPER, wallpaper);
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * First fires at the next hour:minute from now, then every day.
	 */
	private void startAt(PendingIntent intent, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, intent);
	}
}
