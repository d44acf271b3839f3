/*
 * Config reply holding an array of config entries and a status.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class GetConfigReponse {

    private GetConfigData[] Result;
    private Status Status;
}
