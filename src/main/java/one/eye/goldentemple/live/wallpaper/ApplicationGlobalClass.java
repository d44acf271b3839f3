/*
 * Starts the Mobiprobe library when the application is created, and installs MultiDex support once
 * the base context is attached.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.mobiprobe.Mobiprobe;

public class ApplicationGlobalClass extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		Mobiprobe
		  .activate(this, "YOUR_MOBIPROBE_APP_ID");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		 MultiDex.install(this);
	}
}
