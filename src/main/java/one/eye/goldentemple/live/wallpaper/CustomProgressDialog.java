package one.eye.goldentemple.live.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal progress dialog with a single message. dismiss() does nothing when it isn't showing, and
 * the dialog can be shown again after a dismiss.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void show(String message) {
		setMessage(message);
		show();
	}
}
