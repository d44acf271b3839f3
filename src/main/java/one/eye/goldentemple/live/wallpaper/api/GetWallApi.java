/*
 * Posts a wallpaper-list request with Retrofit 1 over OkHttp and hands the parsed reply to a
 * GetWallsListner. The constructor creates the REST proxy and a GetWallInput with id "0".
 * getWallsRequest saves the listener, fails at once when offline, and otherwise sends the body
 * asynchronously. Gson turns the response text into a GetWallsReponse, and success (code 1) is
 * called only when its result is non-null. Offline, transport errors and bad or empty bodies all
 * go to failure with code 0 and null; onGetWallsError is not called here.
 */
package one.eye.goldentemple.live.wallpaper.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import one.eye.goldentemple.live.wallpaper.pojo.GetWallInput;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallsReponse;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class GetWallApi {
	
	Context context;
	
	public GetWallApi(Context context){
		this.context = context;
		initRestAdapter();
		input = new GetWallInput();
		// No code in this class changes input later, so each request from one instance carries the
		// same id.
		input.setId("0");
	}
	
	UrlApi.GetWallsRestApi getWallsRestApi;
	GetWallsListner getWallsListner;
	GetWallsReponse getWallsReponse;
	GetWallInput input;

	private void initRestAdapter() {
		OkHttpClient okHttpClient = new OkHttpClient();
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(UrlApi.BASE_URL)
				.setLogLevel(RestAdapter.LogLevel.BASIC).build();

		getWallsRestApi = restAdapter
				.create(UrlApi.GetWallsRestApi.class);
	}

	/**
	 * Rebuilds the proxy lazily only if it is null; normally the constructor has already set it.
	 */
	private UrlApi.GetWallsRestApi getApi() {
		if (getWallsRestApi == null) {
			initRestAdapter();
		}
		return getWallsRestApi;
	}

	public void getWallsRequest(final GetWallsListner listener) {
		
		 // Saved for handleResponse, which has no listener parameter of its own.
		 getWallsListner = listener;

		if (!Utility.isInternetConnected(context)) {
			// Called synchronously before any network work, using the same code and null result as
			// a server failure.
			getWallsListner.onGetWallsFailure(0, null);
		} else {

			this.getApi().getWall(
					input, new Callback<Response>() {

						@Override
						public void success(Response result, Response response) {
							
							if (result != null) {
								handleResponse(result);
							}

						}

						@Override
						public void failure(RetrofitError error) {
							// Every Retrofit error arrives here and is reduced to code 0; its
							// details are not passed on.
							listener.onGetWallsFailure(0,null);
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
				getWallsReponse = mapJsonToObject(jsonData);
				if(getWallsReponse.getResult()!=null) {
					getWallsListner.onGetWallsSuccess(1, getWallsReponse);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getWallsListner.onGetWallsFailure(0, null);
	}
	
	//GSON Parsing
		public GetWallsReponse mapJsonToObject(String jsonData) {

			// Stays null if jsonData is null or Gson throws, so the caller must expect a null
			// result.
			GetWallsReponse entityObject = null;
			if (jsonData != null) {
				try {
					Gson gson = new Gson();
					entityObject = gson.fromJson(jsonData, GetWallsReponse.class);
				} catch (Exception e) {
					Log.e(getClass().getName(),
							"Exception reading the node:" + jsonData);
				}
			}
			return entityObject;
		}
	/**
	 * Success uses code 1 and failure code 0; failure always passes null as errorResult here.
	 */
	public interface GetWallsListner {

		void onGetWallsSuccess(int code, GetWallsReponse result);

		void onGetWallsFailure(int code, GetWallsReponse errorResult);

		void onGetWallsError(RetrofitError error);
	}

}
