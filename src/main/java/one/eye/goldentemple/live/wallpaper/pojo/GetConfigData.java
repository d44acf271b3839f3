/*
 * Fields of one config entry, with accessors generated by Lombok's @Data annotation.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data
public class GetConfigData {
    private String message;
    private String update_date;
    private String cid;
    private String base_url;
    private String version;
    private String type;
}
