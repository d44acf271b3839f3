/*
 * Posts a config request to the remote service with Retrofit 1 over OkHttp and reports the outcome
 * through a GetConfigListner. The constructor builds the REST proxy and a request body whose id is
 * "0". GetConfigRequest stores the listener, checks connectivity, then sends the body
 * asynchronously. handleResponse reads the body as text, parses it with Gson, and calls success
 * with code 1 only when a result is present. Every other path shown calls failure with code 0 and
 * a null result. Nothing in this class calls onGetConfigError.
 */
package one.eye.goldentemple.live.wallpaper.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import one.eye.goldentemple.live.wallpaper.pojo.GetConfigInput;
import one.eye.goldentemple.live.wallpaper.pojo.GetConfigReponse;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class GetConfigApi {
	
	Context context;
	
	public GetConfigApi(Context context){
		this.context = context;
		initRestAdapter();
		input = new GetConfigInput();
		// This class never changes input after construction, so every request from one instance
		// sends the same id.
		input.setId("0");
	}
	
	UrlApi.GetConfigRestApi GetConfigRestApi;
	GetConfigListner GetConfigListner;
	GetConfigReponse GetConfigReponse;
	GetConfigInput input;

	private void initRestAdapter() {
		OkHttpClient okHttpClient = new OkHttpClient();
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(UrlApi.BASE_URL)
				.setLogLevel(RestAdapter.LogLevel.BASIC).build();

		GetConfigRestApi = restAdapter
				.create(UrlApi.GetConfigRestApi.class);
	}

	/**
	 * The constructor has already built the proxy, so this rebuilds it only if the field has been
	 * cleared.
	 */
	private UrlApi.GetConfigRestApi getApi() {
		if (GetConfigRestApi == null) {
			initRestAdapter();
		}
		return GetConfigRestApi;
	}

	public void GetConfigRequest(final GetConfigListner listener) {
		
		 // Kept in a field so handleResponse, which takes no listener argument, can report the
		 // result.
		 GetConfigListner = listener;

		if (!Utility.isInternetConnected(context)) {
			// Reported straight away on the calling thread, with the same code 0 and null that
			// server failures use, so a caller cannot tell the two cases apart.
			GetConfigListner.onGetConfigFailure(0, null);
		} else {

			this.getApi().getConfig(
					input, new Callback<Response>() {

						@Override
						public void success(Response result, Response response) {
							
							if (result != null) {
								handleResponse(result);
							}

						}

						@Override
						public void failure(RetrofitError error) {
							// Retrofit sends network, HTTP and conversion errors here; all
							// collapse to code 0 and the RetrofitError is discarded.
							listener.onGetConfigFailure(0,null);
						}
					});
		}

	}

	/**
	 * An empty body, unparsable JSON or a null result is reported as a failure. A null from
	 * mapJsonToObject makes getResult() throw into the catch.
	 */
	protected void handleResponse(Response result) {
		String jsonData= Utility.parseTypedInput(result.getBody());
		if(!TextUtils.isEmpty(jsonData)){
			try {
				GetConfigReponse = mapJsonToObject(jsonData);
				if(GetConfigReponse.getResult()!=null) {
					GetConfigListner.onGetConfigSuccess(1, GetConfigReponse);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		GetConfigListner.onGetConfigFailure(0, null);
	}
	
	//GSON Parsing
		public GetConfigReponse mapJsonToObject(String jsonData) {

			// Returns null when jsonData is null or Gson throws on malformed JSON; the caller
			// treats either as a failure.
			GetConfigReponse entityObject = null;
			if (jsonData != null) {
				try {
					Gson gson = new Gson();
					entityObject = gson.fromJson(jsonData, GetConfigReponse.class);
				} catch (Exception e) {
					Log.e(getClass().getName(),
							"Exception reading the node:" + jsonData);
				}
			}
			return entityObject;
		}
	/**
	 * Code is 1 on success and 0 on failure; the failure result is always null in this class.
	 */
	public interface GetConfigListner {

		void onGetConfigSuccess(int code, GetConfigReponse result);

		void onGetConfigFailure(int code, GetConfigReponse errorResult);

		void onGetConfigError(RetrofitError error);
	}

}
