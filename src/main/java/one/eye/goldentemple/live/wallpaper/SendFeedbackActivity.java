/*
 * Collects a name, email and feedback text, validates them on a button tap, and posts them through
 * SendFeedbackApi together with the device's ANDROID_ID. A progress dialog opens before the
 * request and each of the three callbacks dismisses it; success shows the server's status message
 * and closes the screen, while a failure response or a Retrofit error shows a generic toast and
 * leaves the form filled for another try.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import one.eye.goldentemple.live.wallpaper.api.SendFeedbackApi;
import one.eye.goldentemple.live.wallpaper.pojo.SendFeedbackData;
import one.eye.goldentemple.live.wallpaper.pojo.SendFeedbackResponse;

import retrofit.RetrofitError;

public class SendFeedbackActivity extends Activity {

    private EditText edtName, edtEmail, edtFeedback;
    private LinearLayout btnSendFeedback;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);
        findViews();
        setOnClick();
        // Created after the listener is set, which is still before any tap can arrive, since
        // clicks are only dispatched once onCreate has returned.
        progressDialog = new CustomProgressDialog(SendFeedbackActivity.this);

    }

    private void findViews() {
        edtName = (EditText) findViewById(R.id.edt_name);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtFeedback = (EditText) findViewById(R.id.edt_feedback);
        btnSendFeedback = (LinearLayout) findViewById(R.id.btn_sendFeedback);
    }

    /**
     * Shows a toast for the first problem found and returns false; returns true only when the name
     * is non-empty and the email is non-empty and matches the pattern. The feedback field is not
     * checked, so empty feedback is accepted.
     */
    private boolean checkValidations(EditText edtName,
                                     EditText edtEmail, EditText edtFeedback) {
        boolean status = false;
        if (TextUtils.isEmpty(edtName.getText().toString()))
            Toast.makeText(SendFeedbackActivity.this, "Please enter your name",
                    Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(edtEmail.getText().toString()))
            Toast.makeText(SendFeedbackActivity.this, "Please enter your email id",
                    Toast.LENGTH_SHORT).show();
        else {
            String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

            if (!edtEmail.getText().toString().matches(emailPattern))
                Toast.makeText(SendFeedbackActivity.this,
                        "Please enter valid email id", Toast.LENGTH_SHORT)
                        .show();
            else if (TextUtils.isEmpty(edtName.getText().toString()))
                Toast.makeText(SendFeedbackActivity.this,
                        "Please enter your name", Toast.LENGTH_SHORT)
                        .show();
            else
                status = true;
        }

        return status;
    }

    private void setOnClick() {

        btnSendFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                if (checkValidations(edtName, edtEmail, edtFeedback)) {
                    // Shown before the request so it covers the whole call; every callback below
                    // dismisses it.
                    progressDialog.show("Sending feedback...");
                    SendFeedbackData input = new SendFeedbackData();
                    // ANDROID_ID identifies the sending device to the server.
                    input.setDev_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    input.setName(edtName.getText().toString());
                    input.setUser_email(edtEmail.getText().toString());
                    input.setFeedback(edtFeedback.getText().toString());

                    SendFeedbackApi api = new SendFeedbackApi(SendFeedbackActivity.this, input);
                    api.SendFeedbackRequest(new SendFeedbackApi.SendFeedbackListner() {
                        @Override
                        public void onSendFeedbackSuccess(int status, SendFeedbackResponse sendFeedbackResponse) {
                            progressDialog.dismiss();
                            Toast.makeText(SendFeedbackActivity.this, sendFeedbackResponse.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            // Only success closes the screen.
                            SendFeedbackActivity.this.finish();
                        }

                        @Override
                        public void onSendFeedbackFailure(int status, SendFeedbackResponse sendFeedbackResponse) {
                            // Failure and error keep the activity open with the typed text intact,
                            // so the user can tap again.
                            progressDialog.dismiss();
                            Toast.makeText(SendFeedbackActivity.this, "Error. Please try again later", Toast.LENGTH_SHORT).show();


                        }

                        @Override
                        public void onSendFeedbackError(RetrofitError retrofitError) {
                            progressDialog.dismiss();
                            Toast.makeText(SendFeedbackActivity.this, "Error. Please try again later", Toast.LENGTH_SHORT).show();

                        }
                    });
                }

            }
        });

    }

}
