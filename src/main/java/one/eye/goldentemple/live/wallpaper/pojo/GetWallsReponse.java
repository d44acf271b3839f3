/*
 * Walls reply; Result starts as an empty list rather than null.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import java.util.ArrayList;

import lombok.Data;

@Data
public class GetWallsReponse {
    private ArrayList<GetWallResult> Result = new ArrayList<>();
    private Status Status;
}
