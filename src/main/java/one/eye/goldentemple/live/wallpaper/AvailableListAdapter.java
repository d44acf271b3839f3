/*
 * Feeds a ListView of downloadable wallpapers from a list of GetWallResult and acts as the
 * DownloadListner for the downloads it starts. Each row's button carries a "download" or
 * "complete" tag set in setData. A click on "download" starts an AndroidFileDownloader for the
 * row's video. A click on "complete" saves the file path to preferences and opens the live
 * wallpaper chooser. When a download completes, the row is saved to the offline database, the list
 * is revalidated and redrawn, and a "DOWNLOADED" broadcast is sent.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import one.eye.goldentemple.live.wallpaper.database.DBAdapter;
import one.eye.goldentemple.live.wallpaper.fragments.MainActivity;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallResult;
import one.eye.goldentemple.live.wallpaper.pojo.OfflineData;
import one.eye.goldentemple.live.wallpaper.utils.Constants;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

public class AvailableListAdapter extends BaseAdapter implements
        AndroidFileDownloader.DownloadListner {

	public class ViewHolder {
		protected ImageView     imgvWallThumb;
		protected ImageView     imgvBtnDownload;
		protected TypefacedTextView tvDetail;
	}

	private Activity                activity;
	private LayoutInflater          inflater;
	private ArrayList<GetWallResult> list;

	DBAdapter dbAdapter;


	

	public AvailableListAdapter(Activity activity,
			ArrayList<GetWallResult> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * These always return null and 0, so callers must read items from the list by position.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are inflated once and reused; the holder kept in the tag avoids repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_view, null);
			
			holder.imgvWallThumb    = (ImageView) convertView
					.findViewById(R.id.imgv_wallThumb);

			holder.imgvBtnDownload  = (ImageView) convertView
					.findViewById(R.id.imgv_btn_download);

			holder.tvDetail         = (TypefacedTextView) convertView.findViewById(R.id.tv_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, position);
		return convertView;
	}

	private void setData(final ViewHolder holder, final int position) {

		final GetWallResult result = list.get(position);
		holder.tvDetail.setText(result.getDescription());

		Picasso.with(activity)
				.load(Utility.createUrl(activity,
						list.get(position).getImage_name()))
				.transform(new RoundedTransformation(3, 0))
				.fit()
				.placeholder(R.drawable.dog)
				.into(holder.imgvWallThumb);

		// The tag and icon are reset on every bind because a recycled row may still carry another
		// item's state, and the click handler reads the tag.
		if (result.isDownload()) {
			holder.imgvBtnDownload.setImageResource(R.drawable.download_done);
			holder.imgvBtnDownload.setTag("complete");
		} else {
			holder.imgvBtnDownload.setImageResource(R.drawable.download);
			holder.imgvBtnDownload.setTag("download");
		}
		
		// A new listener is set on each bind so that it captures this row's position.
		holder.imgvBtnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getTag().equals("download")) {
                	// The clicked ImageView and position are passed along and come back in the
                	// callbacks, which lets onDownloadComplete change this same button.
                	AndroidFileDownloader downloader = new AndroidFileDownloader(
        					activity,
        					Utility.createUrl(activity, list.get(position).getVideo_name()),
        					(ImageView) v, AvailableListAdapter.this, position);

        			downloader.initiateDownload();
                }// end if
                else if (v.getTag().equals("complete")) { // use this code  for apply the wallpaper

                     Toast.makeText(activity, "Please Select "+list.get(position).getDescription(), Toast.LENGTH_LONG).show();
					// Clearing first leaves only the chosen path in that preferences file; the
					// path is Constants.dirPath followed by the video name.
					PreferenceData.clearSharedPreferences(activity,PreferenceData.WALLPAPER_FILE_NAME);
					PreferenceData.write(activity,PreferenceData.WALLPAPER_FILE_NAME,PreferenceData.WALLPAPER_FILE_NAME,Constants.dirPath + list.get(position).getVideo_name());
					activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                }
            }// end onClick
        });// end OnClickListener


	}

	private void saveInfoToDataBase(int position) {

		try {
			OfflineData offline = new OfflineData();
			offline.setName(list.get(position).getVideo_name());
			offline.setThumbnail_name(list.get(position).getImage_name());
			offline.setDesc(list.get(position).getDescription());
			offline.setDate_created(list.get(position).getDate_created());
			offline.setVid(list.get(position).getVid());

			// The shared adapter in MainActivity is created on first use; any failure while saving
			// is printed and dropped.
			if (MainActivity.dbAdapter == null) {
				MainActivity.dbAdapter = Utility.initDatabse(activity);
			}
			MainActivity.dbAdapter.saveOffline(offline);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadComplete(ImageView imageView, int position) {
		// Saves the row before redrawing, then gives the button the "complete" tag so the next
		// click applies the wallpaper.
		saveInfoToDataBase(position);
		imageView.setImageResource(R.drawable.complete);
		imageView.setTag("complete");
		Utility.validateDownloads(list);
		notifyDataSetChanged();
		sendUpdateOffline("update");
	}

	/**
	 * No action is taken; the button keeps its "download" tag, so the row can be tapped again.
	 */
	@Override
	public void onDownloadCancel(ImageView imageView, int postion) {

	}

	@Override
	public void onDownloadFailed(ImageView imageView, int postion) {

	}

	/**
	 * Implicit broadcast with action "DOWNLOADED" and a "message" extra; any receiver registered
	 * for that action gets it.
	 */
	public void sendUpdateOffline(String message) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("message", message);
		broadcastIntent.setAction("DOWNLOADED");
		activity.sendBroadcast(broadcastIntent);
	}
}
