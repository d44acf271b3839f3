/*
 * Downloads one file on a background thread and mirrors its progress in dialogs, a status-bar
 * notification and toasts, then reports the outcome to a DownloadListner with the row's ImageView
 * and list position. The constructor only stores its inputs. initiateDownload creates the progress
 * dialog, the DownloaderThread (which is handed this object), the notification manager and the
 * builder, and then starts the thread. The UI reacts through activityHandler, which switches on
 * the MESSAGE_ codes. Connecting shows a dialog, started builds the download dialog and
 * notification, and progress updates both. Complete, cancel and error close them, notify the
 * listener and pass the path and size kept in Constants to Utility.deleteFileIfNotComplete.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import one.eye.goldentemple.live.wallpaper.utils.Constants;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

public class AndroidFileDownloader {

    /**
     * Worker created and started by initiateDownload and kept so a cancel message can interrupt
     * it; it is null until then, which the cancel case checks.
     */
    private Thread          downloaderThread;

    Activity                activity;

    // url to download the file from
    String                  Url;
    ImageView               imgv;
    String                  dirPath;
    CustomProgressDialog    customProgressDialog;

    /**
     * Message codes switched on in activityHandler. For STARTED, arg1 carries the total used as
     * the progress maximum and obj the file name. For UPDATE, arg1 carries the amount done. For
     * CONNECTING and ERROR, obj carries a String.
     */
    public final static int MESSAGE_DOWNLOAD_STARTED    = 1000;
    public final static int MESSAGE_DOWNLOAD_COMPLETE   = 1001;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    public static final int MESSAGE_DOWNLOAD_CANCELED   = 1003;
    public static final int MESSAGE_CONNECTING_STARTED  = 1004;
    public static final int MESSAGE_ENCOUNTERED_ERROR   = 1005;

    /**
     * Notification id used by every notify and cancel call; each instance starts with 1, so
     * separate instances post to the same notification slot.
     */
    int                     id                          = 1;
    /**
     * The handler uses these two and customProgressDialog, all of which are set in
     * initiateDownload, so that call must come before any message is handled.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Handles the download state messages (see the MESSAGE_ constants) and
     * updates the dialogs and the notification accordingly.
     */
    public Handler activityHandler = new Handler() {
                                       // The handler is created while the constructor runs, so it
                                       // is bound to the Looper of the constructing thread and
                                       // handleMessage runs there; this is where the dialogs and
                                       // views are touched.
                                       @Override
                                       public void handleMessage(Message msg) {
                                           switch (msg.what) {
                                               case MESSAGE_DOWNLOAD_STARTED: {

                                                   // Messages without a String file name are ignored
                                                   // and no download dialog is built, so later progress
                                                   // messages are dropped because progressBar stays
                                                   // null.
                                                   if (msg.obj != null
                                                           && msg.obj instanceof String) {

                                                       // Stored before downloadView runs, since that method
                                                       // sets the bar's maximum from maxValue and the
                                                       // progress case divides by it.
                                                       maxValue = msg.arg1;

                                                       String fileName = (String) msg.obj;

                                                       String pdTitle = activity
                                                               .getString(R.string.progress_dialog_title_downloading);
                                                       String pdMsg = activity
                                                               .getString(R.string.progress_dialog_message_prefix_downloading);
                                                       String messageToDisplay = pdMsg
                                                               + " " + fileName;

                                                       // change the current
                                                       // progress dialog
                                                       dismissCurrentProgressDialog();

                                                       // Cancel message bound to this handler; downloadView
                                                       // attaches it to the download dialog, so cancelling
                                                       // that dialog posts MESSAGE_DOWNLOAD_CANCELED back
                                                       // here.
                                                       Message downloadMsg = Message
                                                               .obtain(this,
                                                                       MESSAGE_DOWNLOAD_CANCELED);

                                                       mBuilder.setContentTitle(
                                                               "Download")
                                                               .setContentText(
                                                                       "Download in progress")
                                                               .setSmallIcon(
                                                                       android.R.drawable.stat_sys_download);

                                                       // Determinate notification bar from 0 to maxValue;
                                                       // the last argument false means it is not
                                                       // indeterminate.
                                                       mBuilder.setProgress(
                                                               maxValue, 0,
                                                               false);
                                                       mNotifyManager.notify(
                                                               id,
                                                               mBuilder.build());

                                                       downloadView(downloadMsg);
                                                   }

                                                   break;

                                               }

                                               case MESSAGE_DOWNLOAD_COMPLETE: {

                                                   // Completion removes the notification entirely,
                                                   // while cancel and error leave a finished,
                                                   // non-ongoing notification behind.
                                                   dismissCurrentDownloadDialog();
                                                   mNotifyManager.cancel(id);

                                                   // display download
                                                   // complete message
                                                   displayMessage(activity.getString(R.string.user_message_download_complete));
                                                   listner.onDownloadComplete(
                                                           imgv, listPosition);
                                                   // Runs after the listener callback and receives the
                                                   // path and size kept in Constants; the progress case
                                                   // stores that size as maxValue / 1024.
                                                   Utility.deleteFileIfNotComplete(
                                                           Constants.downloaded_file_path,
                                                           Constants.filesize);

                                                   break;
                                               }

                                               case MESSAGE_UPDATE_PROGRESS_BAR:
                                                   // progressBar is set only by downloadView, so
                                                   // updates that arrive before
                                                   // MESSAGE_DOWNLOAD_STARTED are skipped.
                                                   if (progressBar != null) {
                                                       try {
                                                           int currentProgress = msg.arg1;

                                                           float current = currentProgress;
                                                           float max = maxValue;

                                                           // Saved for the deleteFileIfNotComplete calls; for
                                                           // example, maxValue 10240 gives 10.0.
                                                           Constants.filesize = max / 1024;

                                                           // Example: arg1 2048 and maxValue 10240 give
                                                           // "2.00/10.00MB", because both values are divided by
                                                           // 1024 and printed with two decimals.
                                                           String bytesDownload = String
                                                                   .format("%.2f",
                                                                           current / 1024)
                                                                   + "/"
                                                                   + String
                                                                           .format("%.2f",
                                                                                   max / 1024)
                                                                   + "MB";

                                                           mBuilder.setProgress(
                                                                   maxValue,
                                                                   currentProgress,
                                                                   false);
                                                           mBuilder.setContentText(
                                                                   "Download in progress "
                                                                           + bytesDownload)
                                                                   .setOngoing(
                                                                           false);
                                                           mNotifyManager
                                                                   .notify(id,
                                                                           mBuilder.build());
                                                           progressBar
                                                                   .setProgress(currentProgress);
                                                           // Integer percentage: (2048 * 100) / 10240 = 20. The
                                                           // multiplication comes first so that the division
                                                           // does not truncate to 0.
                                                           status.setText(""
                                                                   + (currentProgress
                                                                   * 100) / maxValue);
                                                           status2.setText("Downloaded "
                                                                   + bytesDownload);
                                                       } catch (Exception e) {
                                                           // Any failure in this block, including an
                                                           // ArithmeticException when maxValue is 0, removes
                                                           // the partial file and cancels every notification
                                                           // this app has shown.
                                                           e.printStackTrace();
                                                           Utility.deleteFileIfNotComplete(
                                                                   Constants.downloaded_file_path,
                                                                   Constants.filesize);

                                                           mNotifyManager
                                                                   .cancelAll();
                                                       }
                                                   }
                                                   break;

                                               case MESSAGE_DOWNLOAD_CANCELED:
                                                   // interrupt the downloader
                                                   // thread. if the thread
                                                   // wasn't launched, won't
                                                   // hurt.

                                                   if (downloaderThread != null) {
                                                       downloaderThread
                                                               .interrupt();
                                                   }

                                                   // dismiss the
                                                   // current dialog box
                                                   customProgressDialog
                                                           .dismiss();

                                                   // Removes the progress bar
                                                   mBuilder.setProgress(0, 0,
                                                           false);
                                                   mBuilder.setOngoing(false);
                                                   mBuilder.setContentText(
                                                           "Download Canceled");
                                                   // With the done icon and no ongoing flag, the
                                                   // notification stays as a dismissible record of the
                                                   // cancel.
                                                   mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                                                   mNotifyManager.notify(id,
                                                           mBuilder.build());
                                                   // display the message that the download
                                                   // has been cancelled.
                                                   displayMessage(activity.getString(R.string.user_message_download_canceled));
                                                   // The listener is told after the toast; the partial
                                                   // file is then checked against the size last stored
                                                   // in Constants.filesize.
                                                   listner.onDownloadCancel(
                                                           imgv, listPosition);
                                                   Utility.deleteFileIfNotComplete(
                                                           Constants.downloaded_file_path,
                                                           Constants.filesize);
                                                   break;

                                               case MESSAGE_CONNECTING_STARTED: {

                                                   if (msg.obj != null
                                                           && msg.obj instanceof String) {
                                                       String url = (String) msg.obj;

                                                       // truncated the url to
                                                       // first 15 chars.
                                                       if (url.length() > 16) {
                                                           String tUrl = url
                                                                   .substring(
                                                                           0,
                                                                           15);
                                                           tUrl += "...";
                                                           url = tUrl;
                                                       }

                                                       String pdTitle = activity
                                                               .getString(R.string.progress_dialog_title_connecting);
                                                       String pdMsg = activity
                                                               .getString(R.string.progress_dialog_message_prefix_connecting);
                                                       String messageToDisplay = pdMsg
                                                               + " " + url;

                                                       // change the current
                                                       // progress dialog
                                                       dismissCurrentProgressDialog();

                                                       // Shows the connecting dialog created in
                                                       // initiateDownload, after any dialog it was already
                                                       // showing has been dismissed above.
                                                       customProgressDialog
                                                               .show(pdTitle);

                                                       Message.obtain(this,
                                                               MESSAGE_DOWNLOAD_CANCELED);
                                                   }

                                                   break;
                                               }

                                               case MESSAGE_ENCOUNTERED_ERROR: {

                                                   // Errors without a String message are ignored
                                                   // entirely: no dialog is closed, no notification
                                                   // changes and the listener is not called.
                                                   if (msg.obj != null
                                                           && msg.obj instanceof String) {
                                                       String errorMessage = (String) msg.obj;

                                                       // dismiss the current
                                                       // dialog box and display
                                                       // the error message
                                                       customProgressDialog
                                                               .dismiss();

                                                       // Both dialogs are closed because an error can
                                                       // arrive either while connecting or while
                                                       // downloading.
                                                       dismissCurrentDownloadDialog();

                                                       // Removes the progress bar
                                                       mBuilder.setContentText(
                                                               "Download Error")
                                                               .setSmallIcon(android.R.drawable.stat_sys_download_done);

                                                       mBuilder.setProgress(0,
                                                               0, false);
                                                       mBuilder.setOngoing(false);
                                                       mNotifyManager.notify(
                                                               id,
                                                               mBuilder.build());
                                                       displayMessage(errorMessage);
                                                       // The listener learns of the failure after the
                                                       // toast, and the file check follows, in the same
                                                       // order as the cancel case.
                                                       listner.onDownloadFailed(
                                                               imgv, listPosition);
                                                       Utility.deleteFileIfNotComplete(
                                                               Constants.downloaded_file_path,
                                                               Constants.filesize);
                                                   }
                                                   break;
                                               }

                                               default:
                                                   break;
                                           } // end switch (msg.what)
                                       }
                                   };

    /**
     * Total passed as arg1 of MESSAGE_DOWNLOAD_STARTED, and 0 until then; it serves as the maximum
     * of the dialog bar and the notification bar and as the divisor of the percentage.
     */
    int           maxValue;

    /**
     * 
     * @param activity
     *            The current activity
     * @param Url
     *            Full url which points to file to be downloaded
     */
    public AndroidFileDownloader(Activity activity, String Url,
            ImageView imgView, DownloadListner listner, int position) {
        // Only stores the inputs; nothing is shown or started until initiateDownload is called.
        // The image view and position are handed back unchanged in each listener callback.
        this.activity = activity;
        this.Url = Url;
        this.imgv = imgView;
        this.listner = listner;
        listPosition = position;
    }

    /**
     * Called from activityHandler, so on that handler's thread, with imgv and listPosition.
     */
    DownloadListner listner;
    int             listPosition;

    /**
     * Callbacks for the three ending states, each receiving the ImageView and list position given
     * to the constructor.
     */
    public interface DownloadListner {
        public void onDownloadComplete(ImageView imageView, int position);

        public void onDownloadFailed(ImageView imageView, int position);

        public void onDownloadCancel(ImageView imageView, int postion);
    }

    /**
     * The thread is started last, after the dialog, notification manager and builder exist,
     * because the handler uses all of them once messages arrive. Any exception is printed and
     * swallowed, so the caller gets no signal when nothing started.
     */
    public void initiateDownload() {
        try {
            // create the dialog for showing download progress.
            customProgressDialog = new CustomProgressDialog(activity);

            // create the downloaderThread
            downloaderThread = new DownloaderThread(this, Url, activity);

            // Obtain a reference to the NotificationManager
            mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

            // Create the notification builder
            mBuilder = new NotificationCompat.Builder(activity);

            // launch downloader thread
            downloaderThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when initiateDownload has not yet created the dialog.
     */
    public void dismissCurrentProgressDialog() {

        if (customProgressDialog != null) {

            customProgressDialog.dismiss();
        }
    }

    AlertDialog downloadDialog;
    /**
     * Clearing the reference makes a second call a no-op; any exception thrown by dismiss is
     * ignored.
     */
    public void dismissCurrentDownloadDialog() {

        try {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog = null;

            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a short toast; a null message shows nothing.
     */
    public void displayMessage(String message){
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Views of the download dialog, filled by downloadView and updated by the progress case;
     * progressBar stays null until the first MESSAGE_DOWNLOAD_STARTED.
     */
    ProgressBar progressBar;
    TextView    status, status2;

    /**
     * Builds the non-cancelable download dialog from R.layout.progressbar and keeps its progress
     * views in fields for later updates. It stores the dialog in downloadDialog so
     * dismissCurrentDownloadDialog can close it. It must run after maxValue is set, because the
     * bar's maximum is read only once here.
     */
    private void downloadView(Message downloadMsg) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.progressbar, null);

        status = (TextView) dialogView.findViewById(R.id.tv_timer);
        status2 = (TextView) dialogView.findViewById(R.id.tv_status);
        progressBar = (ProgressBar) dialogView
                .findViewById(R.id.progressBarTimer);

        progressBar.setMax(maxValue);

        AlertDialog.Builder ad_builder = new AlertDialog.Builder(activity,
                R.style.Theme_AppCompat_Dialog);

        ad_builder.setView(dialogView);
        ad_builder.setCancelable(false);
        ad_builder.setInverseBackgroundForced(true);
        downloadDialog = ad_builder.create();
        // A transparent window background leaves only the inflated layout visible.
        downloadDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        downloadDialog.setCancelable(false);
        // This is the cancel message from the STARTED case; with setCancelable(false), neither the
        // back key nor an outside touch triggers it.
        downloadDialog.setCancelMessage(downloadMsg);
        downloadDialog.show();

    }


}
