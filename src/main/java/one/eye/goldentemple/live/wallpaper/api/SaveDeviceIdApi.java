/*
 * Posts a caller-supplied SaveDeviceIdData to the service with Retrofit 1 over OkHttp and reports
 * the reply through a SaveDeviceIdListner. Unlike the config and walls classes, the request body
 * comes from the constructor rather than being built with a fixed id. SaveDeviceIdRequest stores
 * the listener, fails at once without connectivity, and otherwise sends the body asynchronously.
 * handleResponse parses the text with Gson and calls success with code 1 only when a status is
 * present. Every other path shown reports failure with code 0 and a null result, and
 * onSaveDeviceIdError is never called.
 */
package one.eye.goldentemple.live.wallpaper.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import one.eye.goldentemple.live.wallpaper.pojo.SaveDeviceIdData;
import one.eye.goldentemple.live.wallpaper.pojo.SaveDeviceIdResponse;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SaveDeviceIdApi {
	
	Context context;
	
	public SaveDeviceIdApi(Context context, SaveDeviceIdData data){
		this.context = context;
		// The caller's object is kept by reference and sent as the body of every request this
		// instance makes.
		this.input = data;
		initRestAdapter();
	}
	
	UrlApi.SaveDeviceIdRestApi SaveDeviceIdRestApi;
	SaveDeviceIdListner SaveDeviceIdListner;
	SaveDeviceIdResponse SaveDeviceIdResponse;
	SaveDeviceIdData input;

	private void initRestAdapter() {
		OkHttpClient okHttpClient = new OkHttpClient();
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(UrlApi.BASE_URL)
				.setLogLevel(RestAdapter.LogLevel.BASIC).build();

		SaveDeviceIdRestApi = restAdapter
				.create(UrlApi.SaveDeviceIdRestApi.class);
	}

	/**
	 * Returns the proxy made in the constructor, building a new one only if the field is null.
	 */
	private UrlApi.SaveDeviceIdRestApi getApi() {
		if (SaveDeviceIdRestApi == null) {
			initRestAdapter();
		}
		return SaveDeviceIdRestApi;
	}

	public void SaveDeviceIdRequest(final SaveDeviceIdListner listener) {
		
		 // Stored so handleResponse can report; the failure callback below uses the captured
		 // parameter, which is the same object.
		 SaveDeviceIdListner = listener;

		if (!Utility.isInternetConnected(context)) {
			// Reported on the calling thread before any request, with the same code 0 and null as
			// a server failure.
			SaveDeviceIdListner.onSaveDeviceIdFailure(0, null);
		} else {

			this.getApi().saveDeviceId(
					input, new Callback<Response>() {

						@Override
						public void success(Response result, Response response) {
							
							if (result != null) {
								handleResponse(result);
							}

						}

						@Override
						public void failure(RetrofitError error) {
							// Transport, HTTP and conversion errors all land here and become code
							// 0; the RetrofitError is not forwarded.
							listener.onSaveDeviceIdFailure(0,null);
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
				SaveDeviceIdResponse = mapJsonToObject(jsonData);
				if(SaveDeviceIdResponse.getStatus()!=null) {
					SaveDeviceIdListner.onSaveDeviceIdSuccess(1, SaveDeviceIdResponse);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SaveDeviceIdListner.onSaveDeviceIdFailure(0, null);
	}
	
	//GSON Parsing
		public SaveDeviceIdResponse mapJsonToObject(String jsonData) {

			// Left null when jsonData is null or Gson throws on malformed text; callers must
			// handle that.
			SaveDeviceIdResponse entityObject = null;
			if (jsonData != null) {
				try {
					Gson gson = new Gson();
					entityObject = gson.fromJson(jsonData, SaveDeviceIdResponse.class);
				} catch (Exception e) {
					Log.e(getClass().getName(),
							"Exception reading the node:" + jsonData);
				}
			}
			return entityObject;
		}
	/**
	 * Code 1 means success and 0 failure; in this class failure always carries a null response.
	 */
	public interface SaveDeviceIdListner {

		void onSaveDeviceIdSuccess(int code, SaveDeviceIdResponse result);

		void onSaveDeviceIdFailure(int code, SaveDeviceIdResponse errorResult);

		void onSaveDeviceIdError(RetrofitError error);
	}

}
