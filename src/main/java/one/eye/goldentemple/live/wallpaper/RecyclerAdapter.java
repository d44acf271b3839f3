/*
 * Shows one row per GetWallResult with its description and a Picasso-loaded thumbnail, plus a
 * button whose tag tracks its state. A "download" tag starts an AndroidFileDownloader for the
 * row's video with this adapter as listener; once the download completes the tag becomes
 * "complete", and a tap then stores the video's path in preferences and opens the system live
 * wallpaper chooser.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import one.eye.goldentemple.live.wallpaper.pojo.GetWallResult;
import one.eye.goldentemple.live.wallpaper.utils.Constants;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder>

        implements AndroidFileDownloader.DownloadListner {
    /**
     * The caller's list reference is kept, so getItemCount and each bind read it directly and
     * changes to it need a notify call before they show.
     */
    private ArrayList<GetWallResult> list;
    private Activity activity;

    public RecyclerAdapter(Activity activity, ArrayList<GetWallResult> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        GetWallResult result = list.get(position);
        holder.tvDetail.setText(result.getDescription());
        // The wall drawable shows while the thumbnail loads.
        Picasso.with(activity).load(Utility.createUrl(activity, list.get(position).getImage_name())).placeholder(R.drawable.wall).into(holder.imgvWallThumb);

        // Holders are recycled, so both branches set the image and the tag; the click handler
        // branches on the tag, not on the image.
        if (Utility.isVideoDownloaded(result.getVideo_name())) {
            holder.imgvBtnDownload.setImageResource(R.drawable.complete);
            holder.imgvBtnDownload.setTag("complete");
        } else {
            holder.imgvBtnDownload.setImageResource(R.drawable.down);
            holder.imgvBtnDownload.setTag("download");
        }

        holder.imgvBtnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tag, set during bind or by onDownloadComplete, decides whether a tap
                // downloads or selects.
                if (v.getTag().equals("download")) {
                    // Passes the tapped view and position so onDownloadComplete can update this
                    // exact button.
                    AndroidFileDownloader downloader = new AndroidFileDownloader(activity, Utility.createUrl(activity, list.get(position).getVideo_name()), (ImageView) v, RecyclerAdapter.this, position);
                    downloader.initiateDownload();
                } else if (v.getTag().equals("complete")) {
                    Toast.makeText(activity, "Please Select " + list.get(position).getDescription(), Toast.LENGTH_LONG).show();
                    // Clearing first leaves only the newest path in that file.
                    PreferenceData.clearSharedPreferences(activity, PreferenceData.WALLPAPER_FILE_NAME);
                    // The path joins the same directory that DownloaderThread writes into with the
                    // row's video name.
                    PreferenceData.write(activity, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, Constants.dirPath + list.get(position).getVideo_name());
                    // Opens the chooser rather than setting the wallpaper directly; the user must
                    // pick this app's wallpaper there.
                    activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));

                }

            }
        });
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_view, null);

        RecyclerHolder holder = new RecyclerHolder(v);
        return holder;
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {

        protected ImageView imgvWallThumb, imgvBtnDownload;
        protected TextView tvDetail;

        public RecyclerHolder(View view) {
            super(view);
            imgvWallThumb = (ImageView) view.findViewById(R.id.imgv_wallThumb);
            imgvBtnDownload = (ImageView) view.findViewById(R.id.imgv_btn_download);
            tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        }

    }

    /**
     * Switching the tag makes the next tap select the video instead of downloading it again. The
     * view may show another row by now, so every row is bound again from its own file.
     */
    @Override
    public void onDownloadComplete(ImageView imageView, int position) {
        imageView.setImageResource(R.drawable.complete);
        imageView.setTag("complete");
        notifyDataSetChanged();


    }

    /**
     * Changes nothing, so the button keeps its current tag.
     */
    @Override
    public void onDownloadCancel(ImageView imageView, int postion) {

    }

    @Override
    public void onDownloadFailed(ImageView imageView, int postion) {

    }
}
