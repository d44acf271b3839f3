/*
 * Request body holding a single id, with accessors generated by @Data.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data

public class GetConfigInput {
    String id;

}
