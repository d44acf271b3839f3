/*
 * Plays a video file chosen in app preferences as an animated wallpaper. The service registers
 * itself on a private preferences file, and on startup and on every change it builds a Camerlive
 * engine and calls videoInit. That call replaces the shared MediaPlayer with a new one bound to
 * the engine's surface, prepares it and plays it looping. Engines share the player, mute flag,
 * file path and buffering percent through the service's fields. Each visibility change tears the
 * player down and rebuilds it while visible. Touches go to a gesture detector whose listener
 * consumes nothing.
 */
package one.eye.goldentemple.live.wallpaper.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.IOException;

import one.eye.goldentemple.live.wallpaper.PreferenceData;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

public class VideoLiveWallpaper extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
	boolean flag;
	Surface curSurface = null;
	/**
	 * Last buffering percent reported by the player (0 to 100); engine onCreate resets it to 0.
	 */
	int buffper;
	String filepath;
	/**
	 * One player shared by every engine and by the preference listener; each videoInit releases
	 * the old one before replacing it.
	 */
	MediaPlayer mp;
	boolean isMuted;
	/**
	 * Rises for each engine from onCreateEngine and falls on each surface destruction; engines
	 * built in onSharedPreferenceChanged are not counted.
	 */
	int engineCount;
	Engine nowEngine;

	boolean isLowResPhone;

	private SharedPreferences mPrefs;
	private GestureDetector gestureDetector;

	public void onCreate() {
		super.onCreate();
		isMuted = true;

		mPrefs = getSharedPreferences("videowallpapersettings",
				Context.MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);

		// Calling the listener once with a null key loads the stored video at startup without
		// waiting for a preference change.
		onSharedPreferenceChanged(mPrefs, null);

	}

	@Override
	public Engine onCreateEngine() {
		Camerlive engine = new Camerlive();
		engineCount++;
		return engine;
	}

	public void onDestroy() {

		Log.e("1", "LiveService_onDestroy");
		// Unregistering before release keeps a late preference change from building a new player
		// after teardown.
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}

	int hashCode;

	public class Camerlive extends Engine {

		private boolean isFist = true;
		boolean loadingComplete = false;

		/**
		 * If the stored path fails validation, a toast is shown and mp is left as a new player
		 * with no data source.
		 */
		public void videoInit() {
			try {
				if (mp != null)
					mp.release();

				mp = new MediaPlayer();
				// Volume 0 on both channels mutes playback whenever isMuted is set, and every
				// shown path sets it to true first.
				if (isMuted)
					mp.setVolume(0, 0);

				filepath = PreferenceData.read(getApplicationContext(),
						PreferenceData.WALLPAPER_FILE_NAME,
						PreferenceData.WALLPAPER_FILE_NAME, "");

				if (!Utility.isValidVideoFile(filepath)) {
					Toast.makeText(getApplicationContext(), "Not valid file",
							Toast.LENGTH_SHORT).show();
				} else {

					mp.setDataSource(filepath);
					mp.setDisplay(new VideoSurfaceHolder(getSurfaceHolder()));

					// prepare() is synchronous, so the file is opened and decoded setup is done
					// before the listeners below are attached.
					mp.prepare();
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.getVideoWidth();
							mp.getVideoHeight();
							mp.setLooping(true);
							mp.start();
						}
					});

					mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// Stores the latest percent in the service field, where every engine
							// sees it.
							buffper = percent;
						}
					});

				}
			} catch (IOException e) {
				// On an IOException, the player is reset and the same path is tried once more and
				// started directly, and isLowResPhone is set.
				isLowResPhone = true;
				try {
					mp.reset();
					mp.setDataSource(filepath);

					mp.setDisplay(new VideoSurfaceHolder(getSurfaceHolder()));
					mp.prepare();

					mp.start();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * True only when density is exactly DENSITY_MEDIUM (160 dpi); a 240 dpi screen gives
		 * false.
		 */
		private boolean isMdpiDevice() {
			return (getBaseContext().getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM);
		}

		/**
		 * True only at exactly DENSITY_LOW (120 dpi).
		 */
		private boolean isLdpiDevice() {
			return (getBaseContext().getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW);
		}

		public void onCreate(SurfaceHolder surfaceHolder) {
			Log.e("1", "onCreate");
			super.onCreate(surfaceHolder);
			// Older platform versions need the push-buffer type for MediaPlayer to post frames to
			// this surface; newer ones set it on their own.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// Without this, onTouchEvent below receives no events.
			setTouchEventsEnabled(true);
			buffper = 0;
			isFist = true;
			// Every callback returns false, so the detector consumes no gesture.
			gestureDetector = new GestureDetector(getApplicationContext(),
					new GestureDetector.OnGestureListener() {
						@Override
						public boolean onDown(MotionEvent event) {
							return false;
						}

						@Override
						public boolean onFling(MotionEvent event1,
								MotionEvent event2, float velocityX,
								float velocityY) {
							return false;
						}

						@Override
						public void onLongPress(MotionEvent event) {
						}

						@Override
						public boolean onScroll(MotionEvent event1,
								MotionEvent event2, float distanceX,
								float distanceY) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent event) {
						}

						@Override
						public boolean onSingleTapUp(MotionEvent event) {
							return false;
						}
					});
		}

		public void onDestroy() {
			Log.e("1", "onDestroy " + hashCode());
			super.onDestroy();
		}

		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			Log.e("1", "onSurfaceChanged " + hashCode());
			super.onSurfaceChanged(holder, format, width, height);
		}

		public void onSurfaceCreated(SurfaceHolder holder) {
			Log.e("1", "onSurfaceCreated " + hashCode());
			super.onSurfaceCreated(holder);
		}

		public void onSurfaceDestroyed(SurfaceHolder holder) {
			Log.e("1", "onSurfaceDestroyed " + hashCode());
			super.onSurfaceDestroyed(holder);
			// Resetting isFist marks the next surface as a first one again.
			isFist = true;
			engineCount--;
		}

		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			Log.i("1", "CameraliveService_onTouchEvent");
			// The event reaches the detector after the base engine has handled it.
			gestureDetector.onTouchEvent(event);
		}

		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			try {
				// When hidden, a player is stopped only if it is playing; the finally block
				// releases it either way.
				if (!visible) {
					if (mp != null) {
						if (mp.isPlaying()) {
							mp.stop();
							mp.release();
						}
					}
				} else {
					isMuted = true;
					videoInit();
				}
			} catch (IllegalStateException ex) {
				Log.d("GoldenTemple", "inside illegal state exception");
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This finally block runs on every visibility change, so the player is released
				// whichever branch ran, and built again while the wallpaper is visible.
				if (mp != null)
					mp.release();
				// Clearing mp lets videoInit and onDestroy treat the released player as absent.
				mp = null;
				isMuted = true;
				if (visible)
					videoInit();
			}
		}
	}

	/**
	 * Any key, including null, triggers a full rebuild; the new Camerlive exists only to run
	 * videoInit on the shared mp.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.e("VideoLiveWallpaper", "onSharedPreferenceChanged");
		final Camerlive engine = new Camerlive();
		engine.videoInit();

	}

	/**
	 * Logs double and single taps; every method returns false, so no tap is consumed.
	 */
	class onDoubleTapListener implements
			GestureDetector.OnDoubleTapListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i("1", "CameraliveService_onDoubleTap");
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// Only ACTION_UP of the double-tap sequence is logged, giving one log line per double
			// tap.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// 여기 이벤트 인식
				Log.i("1", "CameraliveService_onDoubleTapEvent");

			}
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// 여기 이벤트 인식
				Log.i("1", "CameraliveService_onSingleTapConfirmed");
			}
			return false;
		}
	}
}
