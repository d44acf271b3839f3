/*
 * Wraps another SurfaceHolder and forwards each call to it unchanged, except setKeepScreenOn,
 * which is dropped. Callers can take this wrapper wherever they would take the wrapped holder.
 */
package one.eye.goldentemple.live.wallpaper.video;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Hands the engine's surface to MediaPlayer. Every call goes to the engine's holder, except
 * setKeepScreenOn, which a wallpaper surface refuses and MediaPlayer.setDisplay makes.
 */
public class VideoSurfaceHolder implements SurfaceHolder {

	/**
	 * The wrapped holder; every piece of surface state, such as callbacks, size, format and canvas
	 * locks, lives there and none is kept here.
	 */
	private final SurfaceHolder surfaceHolder;

	public VideoSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void addCallback(Callback callback) {
		surfaceHolder.addCallback(callback);
	}

	@Override
	public void removeCallback(Callback callback) {
		surfaceHolder.removeCallback(callback);
	}

	@Override
	public boolean isCreating() {
		return surfaceHolder.isCreating();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setType(int type) {
		// setType is deprecated on the platform but is still forwarded, so callers that set a type
		// reach the wrapped holder as before.
		surfaceHolder.setType(type);
	}

	@Override
	public void setFixedSize(int width, int height) {
		surfaceHolder.setFixedSize(width, height);
	}

	@Override
	public void setSizeFromLayout() {
		surfaceHolder.setSizeFromLayout();
	}

	@Override
	public void setFormat(int format) {
		surfaceHolder.setFormat(format);
	}

	/**
	 * Empty body: the value reaches no holder, so the wrapped holder's screen setting is never
	 * touched by this call.
	 */
	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Canvas lockCanvas() {
		return surfaceHolder.lockCanvas();
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return surfaceHolder.lockCanvas(dirty);
	}

	@Override
	public Canvas lockHardwareCanvas() {
		return surfaceHolder.lockHardwareCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public Rect getSurfaceFrame() {
		return surfaceHolder.getSurfaceFrame();
	}

	@Override
	public Surface getSurface() {
		return surfaceHolder.getSurface();
	}
}
