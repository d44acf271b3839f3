/*
 * Feeds a ListView of already downloaded wallpapers from a list of OfflineData and lets a tap on a
 * row apply one. The applied wallpaper path is read from preferences once in the constructor. Only
 * a row whose Constants.dirPath plus name equals that path shows the check icon. A tap stores that
 * row's path and opens the live wallpaper chooser. When the day/night flag in preferences is set,
 * the tap first asks the user to turn that effect off.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import one.eye.goldentemple.live.wallpaper.pojo.OfflineData;
import one.eye.goldentemple.live.wallpaper.utils.Constants;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

public class DownloadedListAdapter extends BaseAdapter{
	
	
	public class ViewHolder {
		protected ImageView      imgvWallThumb;
		protected ImageView      imgvBtnDownload;
		protected  TypefacedTextView             tvDetail;
        protected RelativeLayout parentView;
	}

	private Activity                 activity;
	private LayoutInflater           inflater;
	private ArrayList<OfflineData> list;
	/**
	 * A snapshot taken at construction; setWallpaper writes a new path but does not update this
	 * field, so the check mark moves only when a new adapter is created.
	 */
	String appliedWallpaper;
	
	public DownloadedListAdapter(Activity activity,
                                 ArrayList<OfflineData> list) {
		this.activity = activity;
		this.list = list;

		appliedWallpaper = PreferenceData.read(activity, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, "");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * These always return null and 0; the list is read directly by position.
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same holder recycling as the available list, plus the row's parent layout, which
		// receives the click.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_view, null);

            holder.parentView       = (RelativeLayout) convertView.findViewById(R.id.rl_parentView);

			holder.imgvWallThumb    = (ImageView) convertView
					.findViewById(R.id.imgv_wallThumb);
			
			holder.imgvBtnDownload    = (ImageView) convertView
					.findViewById(R.id.imgv_btn_download);
			
			holder.tvDetail         = (TypefacedTextView) convertView.findViewById(R.id.tv_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, position);
		return convertView;
	}

	private void setData( final ViewHolder holder, final int position) {
		
		OfflineData result = list.get(position);

		holder.tvDetail.setText(result.getDesc());

		Picasso.with(activity)
				.load(Utility.createUrl(activity,
						list.get(position).getThumbnail_name()))
				.transform(new RoundedTransformation(3, 0))
				.fit()
				.placeholder(R.drawable.dog)
				.into(holder.imgvWallThumb);
		
		// Rows that don't match hide the icon with GONE. The else branch is needed because a
		// recycled row may have shown it.
		if (appliedWallpaper.equals(Constants.dirPath + list.get(position).getName())) {
			holder.imgvBtnDownload.setVisibility(View.VISIBLE);
	        holder.imgvBtnDownload.setImageResource(R.drawable.complete);

        } else {
			holder.imgvBtnDownload.setVisibility(View.GONE);

		}

        // The whole row is clickable, and the flag is read at click time rather than at bind time.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDayNightEffectApplied = PreferenceData.readBool(activity, "is_day_night_effect_applied", "is_day_night_effect_applied", false);
                if(!isDayNightEffectApplied) {
                    setWallpaper(position);
                }else {
                    disableDNEffect(position);
                }
            }
        });
	}
    /**
     * Clears the preferences file, writes the full path of the chosen file, then opens the system
     * live wallpaper chooser.
     */
    private void setWallpaper(int position) {

        Toast.makeText(activity, "Please Select "+list.get(position).getDesc(), Toast.LENGTH_LONG).show();
        PreferenceData.clearSharedPreferences(activity,PreferenceData.WALLPAPER_FILE_NAME);
        PreferenceData.write(activity,PreferenceData.WALLPAPER_FILE_NAME,PreferenceData.WALLPAPER_FILE_NAME,Constants.dirPath + list.get(position).getName());
        activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }

    /**
     * A non-cancelable dialog forces a choice. Proceed clears the day/night flag and continues to
     * setWallpaper; no thanks only closes the dialog, leaving the flag and the wallpaper
     * unchanged.
     */
    private void disableDNEffect(final int position) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.disable_day_night_effect))
                .setPositiveButton(activity.getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PreferenceData.writeBool(activity, "is_day_night_effect_applied", "is_day_night_effect_applied", false);
                        dialog.dismiss();
                        setWallpaper(position);
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create().show();
    }
}
