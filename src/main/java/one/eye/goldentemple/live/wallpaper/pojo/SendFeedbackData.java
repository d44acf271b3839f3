/*
 * Lombok data holder for a feedback submission: message text, device id, sender name and email.
 */
package one.eye.goldentemple.live.wallpaper.pojo;

import lombok.Data;

@Data
public class SendFeedbackData {

    private String feedback;
    private String dev_id;
    private String name;
    private String user_email;

    public SendFeedbackData() {

    }

}
