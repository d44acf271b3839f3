/*
 * Lombok data holder for a reply status: a message and a value string.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data
public class Status {
    private String message;
    private String value;
}
