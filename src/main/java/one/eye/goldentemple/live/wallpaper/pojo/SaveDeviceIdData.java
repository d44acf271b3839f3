/*
 * Lombok data holder carrying one device id string as dev_id.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data
public class SaveDeviceIdData {

	private String dev_id;
}
