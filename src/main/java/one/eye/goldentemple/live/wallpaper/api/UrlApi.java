/*
 * Holds the service host strings and the Retrofit 1 interfaces that the four request classes turn
 * into proxies with RestAdapter.create. Each method posts its argument as the request body and
 * hands back the raw Response through a Callback, so parsing is left to those classes.
 */
package one.eye.goldentemple.live.wallpaper.api;

import one.eye.goldentemple.live.wallpaper.pojo.GetConfigInput;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallInput;
import one.eye.goldentemple.live.wallpaper.pojo.SaveDeviceIdData;
import one.eye.goldentemple.live.wallpaper.pojo.SendFeedbackData;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class UrlApi {

	/**
	 * Read each time a RestAdapter is built, so a change affects only request objects created
	 * afterwards.
	 */
	public static String BASE_URL = "https://api.wallpaper-service.example";

	/**
	 * Host of the videos and thumbnails that Utility.createUrl points at; not final either.
	 */
	public static String MEDIA_URL = "http://www.wallpapers.example";

	/**
	 * Package-private; a void return with a trailing Callback makes Retrofit 1 run the call
	 * asynchronously.
	 */
	interface SaveDeviceIdRestApi {
		@POST("/v1/saveDeviceId")
		public void saveDeviceId(@Body SaveDeviceIdData inputData,

		Callback<Response> callback);
	}

	interface SendFeedbackRestApi {
		@POST("/v1/saveFeedback")
		public void sendFeedback(@Body SendFeedbackData inputData,

		Callback<Response> callback);
	}

	interface GetWallsRestApi {
		@POST("/v1/getWalls")
		public void getWall(@Body GetWallInput inputData,

		Callback<Response> callback);
	}

	interface GetConfigRestApi {
		@POST("/v1/getConfig")
		public void getConfig(@Body GetConfigInput inputData,

		Callback<Response> callback);
	}
}
