/*
 * Posts a caller-supplied SendFeedbackData to the feedback endpoint with Retrofit 1 over OkHttp
 * and reports the outcome to a SendFeedbackListner. The constructor keeps the data and builds the
 * REST proxy. SendFeedbackRequest records the listener, fails at once when offline, and otherwise
 * sends the body asynchronously. The reply text is parsed with Gson, and success with code 1 is
 * called only when the parsed status is non-null. Connectivity loss, Retrofit errors and empty or
 * unreadable bodies all go to failure with code 0 and null; onSendFeedbackError is never invoked
 * here.
 */
package one.eye.goldentemple.live.wallpaper.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import one.eye.goldentemple.live.wallpaper.pojo.SendFeedbackData;
import one.eye.goldentemple.live.wallpaper.pojo.SendFeedbackResponse;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SendFeedbackApi {
	
	Context context;

	public SendFeedbackApi(Context context, SendFeedbackData data){
		this.context = context;
		// Held by reference and reused as the body of every request made by this instance.
		this.input = data;
		initRestAdapter();
	}

	UrlApi.SendFeedbackRestApi sendFeedbackRestApi;
	SendFeedbackListner SendFeedbackListner;
	SendFeedbackResponse SendFeedbackResponse;
	SendFeedbackData input;

	private void initRestAdapter() {
		OkHttpClient okHttpClient = new OkHttpClient();
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(UrlApi.BASE_URL)
				.setLogLevel(RestAdapter.LogLevel.BASIC).build();

		sendFeedbackRestApi = restAdapter
				.create(UrlApi.SendFeedbackRestApi.class);
	}

	/**
	 * Lazily rebuilds the proxy only when it is null; the constructor normally sets it first.
	 */
	private UrlApi.SendFeedbackRestApi getApi() {
		if (sendFeedbackRestApi == null) {
			initRestAdapter();
		}
		return sendFeedbackRestApi;
	}

	public void SendFeedbackRequest(final SendFeedbackListner listener) {
		
		 // Kept in a field because handleResponse reports through it rather than through a
		 // parameter.
		 SendFeedbackListner = listener;

		if (!Utility.isInternetConnected(context)) {
			// Runs synchronously before any network call and looks the same to the caller as a
			// server-side failure.
			SendFeedbackListner.onSendFeedbackFailure(0, null);
		} else {

			this.getApi().sendFeedback(
					input, new Callback<Response>() {

						@Override
						public void success(Response result, Response response) {
							
							if (result != null) {
								handleResponse(result);
							}

						}

						@Override
						public void failure(RetrofitError error) {
							// Any RetrofitError, from network, HTTP status or conversion, is
							// reduced to code 0 without its details.
							listener.onSendFeedbackFailure(0,null);
						}
					});
		}

	}

	/**
	 * Success needs a non-null status. An empty body, bad JSON or a null status is reported
	 * as a failure; a null parse result throws into the catch.
	 */
	protected void handleResponse(Response result) {
		String jsonData= Utility.parseTypedInput(result.getBody());
		if(!TextUtils.isEmpty(jsonData)){
			try {
				SendFeedbackResponse = mapJsonToObject(jsonData);
				if(SendFeedbackResponse.getStatus()!=null) {
					SendFeedbackListner.onSendFeedbackSuccess(1, SendFeedbackResponse);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SendFeedbackListner.onSendFeedbackFailure(0, null);
	}
	
	//GSON Parsing
		public SendFeedbackResponse mapJsonToObject(String jsonData) {

			// Null is returned when jsonData is null or Gson fails to parse it; handleResponse
			// then reports failure.
			SendFeedbackResponse entityObject = null;
			if (jsonData != null) {
				try {
					Gson gson = new Gson();
					entityObject = gson.fromJson(jsonData, SendFeedbackResponse.class);
				} catch (Exception e) {
					Log.e(getClass().getName(),
							"Exception reading the node:" + jsonData);
				}
			}
			return entityObject;
		}
	/**
	 * Code 1 signals success and 0 failure; failure always passes a null response in this class.
	 */
	public interface SendFeedbackListner {

		void onSendFeedbackSuccess(int code, SendFeedbackResponse result);

		void onSendFeedbackFailure(int code, SendFeedbackResponse errorResult);

		void onSendFeedbackError(RetrofitError error);
	}

}
