/*
 * Shows wallpapers fetched through GetWallApi in a one-column grid. onCreate sets up the
 * RecyclerView and starts the request. A progress dialog stays up until one of the three
 * GetWallsListner callbacks dismisses it. Only the success callback changes the list, switching
 * between the grid and a no-data message.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import one.eye.goldentemple.live.wallpaper.api.GetWallApi;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallResult;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallsReponse;

import retrofit.RetrofitError;

public class WallpaperListActivity extends Activity implements GetWallApi.GetWallsListner {

	CustomProgressDialog progessDialog;
	/**
	 * The adapter holds this same list, so refilling it and calling notify shows the new data.
	 */
	ArrayList<GetWallResult> list = new ArrayList<GetWallResult>();
	GridLayoutManager gridLayoutManager;
	RecyclerAdapter adapter;
	RecyclerView recyclerView;
	TextView tvNodataFound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		recyclerView = (RecyclerView) findViewById(R.id.list);
		// A span count of 1 gives a single vertical column.
		gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(gridLayoutManager);
		tvNodataFound = (TextView) findViewById(R.id.tv_no_data_found);
		getData();
	}

	void getData() {
		progessDialog = new CustomProgressDialog(this);
		progessDialog.show("Loading...");
		GetWallApi api = new GetWallApi(WallpaperListActivity.this);
		api.getWallsRequest(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetWallsSuccess(int status, GetWallsReponse getWallsReponse) {
		progessDialog.dismiss();
		// A null result leaves the previous list and visibility untouched.
		if (getWallsReponse.getResult() != null) {
			list.clear();
			list.addAll(getWallsReponse.getResult());
			tvNodataFound.setVisibility(View.INVISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			// An empty result hides the grid without notifying the adapter, so the adapter is
			// still created on the first non-empty response.
			if (list.size() == 0) {
				tvNodataFound.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.INVISIBLE);
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new RecyclerAdapter(WallpaperListActivity.this, list);					
					recyclerView.setAdapter(adapter);
				}
			}

		}
	}

	@Override
	public void onGetWallsFailure(int status, GetWallsReponse getWallsReponse) {
		progessDialog.dismiss();
	}

	@Override
	public void onGetWallsError(RetrofitError retrofitError) {
		progessDialog.dismiss();
	}
}
