package one.eye.goldentemple.live.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import one.eye.goldentemple.live.wallpaper.utils.Constants;

/**
 * Receives the day and night alarms of AlarmUtils and makes the wallpaper saved under the
 * alarm's preference (DAY_WALLPAPER or NIGHT_WALLPAPER) the current one, while the day/night
 * effect is on.
 */
public class WallpaperAlarmReceiver extends BroadcastReceiver {

	public static final String EXTRA_WALLPAPER = "wallpaper";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PreferenceData.readBool(context, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED, false)) {
			return;
		}
		String wallpaper = intent.getStringExtra(EXTRA_WALLPAPER);
		String videoName = PreferenceData.read(context, wallpaper, wallpaper, "");
		PreferenceData.clearSharedPreferences(context, PreferenceData.WALLPAPER_FILE_NAME);
		PreferenceData.write(context, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, Constants.dirPath + videoName);
	}
}
