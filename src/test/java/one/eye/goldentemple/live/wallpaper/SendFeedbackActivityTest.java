/*
 * Robolectric tests of SendFeedbackActivity against the local backend: open fills the name, email
 * and feedback fields and send clicks the send button. They check that a good send stores the
 * feedback with the device id, shows a toast and finishes; that validation stops at the first
 * empty or rejected field and nothing reaches the server; and that a failed request keeps the form
 * open with its text.
 */
package one.eye.goldentemple.live.wallpaper;

import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendFeedbackActivityTest extends BackendTestSupport {

    private SendFeedbackActivity activity;

    private SendFeedbackActivity open(String name, String email, String feedback) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // fields are filled.
        activity = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_feedback)).setText(feedback);
        return activity;
    }

    private void send() {
        activity.findViewById(R.id.btn_sendFeedback).performClick();
    }

    @Test
    public void sendsFeedbackAndCloses() throws Exception {
        // Sets the ANDROID_ID that the request is expected to carry as dev_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        open("Asha", "asha@mail.example", "Lovely videos");
        send();
        // The request completes off the main thread, so the looper is idled until the activity
        // finishes.
        waitUntil(() -> activity.isFinishing());
        assertEquals("Feedback from Asha stored", ShadowToast.getTextOfLatestToast());
        // The server keeps each received body as JSON; index 0 is this send.
        JsonObject received = server.feedbacks.get(0);
        assertEquals("asha@mail.example", received.get("user_email").getAsString());
        assertEquals("Lovely videos", received.get("feedback").getAsString());
        assertEquals("device-7", received.get("dev_id").getAsString());
    }

    @Test
    public void checksNameThenEmailThenItsPattern() {
        open("", "", "");
        send();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_name)).setText("Asha");
        send();
        assertEquals("Please enter your email id", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_email)).setText("asha@mail");
        send();
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks.isEmpty());
    }

    @Test
    public void failedRequestKeepsTheTextForARetry() throws Exception {
        // Stopping the server before sending makes the request fail with an error.
        server.stop();
        open("Asha", "asha@mail.example", "Lovely videos");
        send();
        waitUntil(() -> "Error. Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("Lovely videos", ((EditText) activity.findViewById(R.id.edt_feedback)).getText().toString());
    }
}
