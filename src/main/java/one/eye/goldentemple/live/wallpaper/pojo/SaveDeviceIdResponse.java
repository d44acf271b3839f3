/*
 * Lombok data holder wrapping the Status object of a device-id save reply.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data
public class SaveDeviceIdResponse {

	private Status Status;
}
