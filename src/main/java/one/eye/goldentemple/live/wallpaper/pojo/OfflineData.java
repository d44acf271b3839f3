/*
 * Lombok-generated data holder with accessors, equals, hashCode and toString for one offline
 * wallpaper record.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data
public class OfflineData {

    private int _id;
    private String name;
    private String thumbnail_name;
    private String date_created;
    private String vid;
    private String desc;


}
