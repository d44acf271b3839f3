package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import one.eye.goldentemple.live.wallpaper.utils.Constants;

/**
 * Downloads one URL into Constants.dirPath on its own thread and reports to
 * parentDownloader.activityHandler with the AndroidFileDownloader MESSAGE_ codes: connecting, name
 * and size, progress, finished, error text.
 */
public class DownloaderThread extends Thread {

	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	private String downloadUrl = "";
	private AndroidFileDownloader parentDownloader;
	Activity activity;

	public DownloaderThread(AndroidFileDownloader inParentDownloader,
							String inUrl, Activity activity) {
		// A null URL leaves the empty string, and new URL("") then throws MalformedURLException,
		// so it is reported as a bad URL.
		if (inUrl != null)
			downloadUrl = inUrl;
		parentDownloader = inParentDownloader;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Notify the parent that the download thread has started
		Message msg = Message.obtain(parentDownloader.activityHandler,
				AndroidFileDownloader.MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
		parentDownloader.activityHandler.sendMessage(msg);

		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Asks the server not to compress the body, so the Content-Length used for the size
			// message describes the bytes actually read.
			conn.setRequestProperty("Accept-Encoding", "identity");

			conn.connect();

			// Get the length of the file
			int fileSize = conn.getContentLength();

			// Retrieve the filename
			String fileName = "file.bin";
			// The file name is the text after the last slash, e.g. ".../videos/temple.mp4" gives
			// "temple.mp4". A trailing slash leaves it empty, which the next check turns into
			// "file.bin".
			int lastSlashPos = url.toString().lastIndexOf('/');
			if (lastSlashPos >= 0) {
				fileName = url.toString().substring(lastSlashPos + 1);
			}
			if (fileName.equals(""))
				fileName = "file.bin";

			// getContentLength() is -1 when the server sends no length, which gives 0 here.
			// 5,000,000 bytes gives 4882 KB.
			int fileSizeInKB = fileSize / 1024;

			// Report the file name and its size in KB
			msg = Message.obtain(parentDownloader.activityHandler,
					AndroidFileDownloader.MESSAGE_DOWNLOAD_STARTED, fileSizeInKB,
					0, fileName);
			parentDownloader.activityHandler.sendMessage(msg);
			// Create an InputStream to read from the remote server
			BufferedInputStream inStream = new BufferedInputStream(
					conn.getInputStream());

			// Create the path object for the file

			createMediaDir();

			File outFile = new File(Constants.dirPath + fileName);

			FileOutputStream fileStream = new FileOutputStream(outFile);

			// Recorded before any data is written, so it is also set for a download that is
			// cancelled or fails later.
			Constants.downloaded_file_path = Constants.dirPath + fileName;
			BufferedOutputStream outStream = new BufferedOutputStream(
					fileStream, DOWNLOAD_BUFFER_SIZE);

			// Define the data buffer and start reading the data from the
			// remote server into the file
			byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
			int totalRead = 0;
			int bytesRead = 0;
			// The interrupt flag is checked before every read, so a cancel takes effect after at
			// most one more buffer.
			while ((isInterrupted() == false)
					&& (bytesRead = inStream.read(data, 0, data.length)) >= 0) {
				outStream.write(data, 0, bytesRead);

				// Update the progress bar
				totalRead += bytesRead;

				// One progress message per chunk read, e.g. 10,000 bytes read so far reports 9 KB.
				int totalReadInKB = totalRead / 1024;
				msg = Message.obtain(parentDownloader.activityHandler,
						AndroidFileDownloader.MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB, 0);
				parentDownloader.activityHandler.sendMessage(msg);
			}

			// Close the output stream
			outStream.close();
			fileStream.close();

			// Close the input stream
			inStream.close();
			conn.disconnect();

			// If the download process was aborted, then delete the file-----
			if (isInterrupted()) {
				// User requested to cancel the download process
				outFile.delete();

			}
			// If the download completed successfully, then inform the parent
			// activity-----
			else {

				// Sent only when the loop ended at end of stream. A cancelled download sends no
				// message at all.
				msg = Message.obtain(parentDownloader.activityHandler,
						AndroidFileDownloader.MESSAGE_DOWNLOAD_COMPLETE);
				parentDownloader.activityHandler.sendMessage(msg);

			}

		}
		// Deal with a incorrectly entered URL
		catch (MalformedURLException mue) {
			String errMsg = activity.getString(R.string.error_message_bad_url);

			msg = Message.obtain(parentDownloader.activityHandler,
					AndroidFileDownloader.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
			parentDownloader.activityHandler.sendMessage(msg);
		}
		// Deal with a file that could not be found on the server
		catch (FileNotFoundException fnfe) {
			String errMsg = activity
					.getString(R.string.error_message_file_not_found);

			msg = Message.obtain(parentDownloader.activityHandler,
					AndroidFileDownloader.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
			parentDownloader.activityHandler.sendMessage(msg);
		}
		// Handle any other exception thrown by the above statements
		catch (Exception inE) {
			String errMsg = activity
					.getString(R.string.error_message_general);

			msg = Message.obtain(parentDownloader.activityHandler,
					AndroidFileDownloader.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
			parentDownloader.activityHandler.sendMessage(msg);
		}
	}

	/**
	 * A failed mkdirs is not reported here. The later FileOutputStream then throws
	 * FileNotFoundException, which run() reports as "file not found".
	 */
	private void createMediaDir() {

		try {

			File dir_temp = new File(Constants.dirPath);
			if (!dir_temp.exists()) {

				dir_temp.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
