/*
 * One wall entry: its video and image names, vid, description and date, plus a download flag.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data
public class GetWallResult {
    private String description;
    private String video_name;
    private String image_name;
    private String date_created;
    private String vid;
    private boolean isDownload;
}
