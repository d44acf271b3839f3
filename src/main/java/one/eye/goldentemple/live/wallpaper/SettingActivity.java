/*
 * Lets the user switch a day/night wallpaper effect on or off, choose a downloaded wallpaper and a
 * time for day and for night, and save them. onCreate finds the views and leaves the form dimmed
 * and disabled, wires the listeners, and fills a list that both spinners share: a "Select
 * Wallpaper" placeholder followed by the database entries. It then restores saved choices from
 * PreferenceData. Ticking the checkbox enables the form and prepares AlarmUtils, and unticking
 * cancels both alarms. Save checks the four fields in order, writes them, schedules both alarms
 * from the "H:M" text, and closes the screen.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import one.eye.goldentemple.live.wallpaper.fragments.MainActivity;
import one.eye.goldentemple.live.wallpaper.pojo.OfflineData;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

public class SettingActivity extends Activity {

	private CheckBox cbCheckEffect;
	private Spinner spSelectDayWall;
	private TypefacedTextView tvSelectDayTime;
	private Spinner spSelectNightWall;
	private TypefacedTextView tvSelectNightTime;
	private View btnSave, btnReset, viewSetup;
	/**
	 * Index 0 is always the placeholder once initSpinnerData has run, so spinner positions index
	 * straight into this list.
	 */
	ArrayList<OfflineData> getWallList = new ArrayList<OfflineData>();
	SpinnerAdapter sp_adapter;
	/**
	 * Set by initDayNightEffect or cancelDayNightEffect. Save is only enabled after the checkbox
	 * listener has called initDayNightEffect, so it is non-null whenever Save can run.
	 */
	AlarmUtils alarmUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		findViews();
		setOnClickListener();

		initSpinnerData();
		checkSettings();
	}

	private void checkSettings() {
		try {
			// If the stored value is true, setChecked fires the checkbox listener, which enables
			// the form and builds alarmUtils exactly as a manual tick would.
			cbCheckEffect.setChecked(PreferenceData.readBool(SettingActivity.this, "is_day_night_effect_applied", "is_day_night_effect_applied", false));
			// The size includes the placeholder, so one stored wallpaper is enough to restore the
			// saved choices.
			if (getWallList.size() >= 2) {
				spSelectDayWall.setSelection(checkWallpaperPostion(PreferenceData.read(SettingActivity.this, "day_wallpaper", "day_wallpaper", "")));
				spSelectNightWall.setSelection(checkWallpaperPostion(PreferenceData.read(SettingActivity.this, "night_wallpaper", "night_wallpaper", "")));

				tvSelectDayTime.setText(PreferenceData.read(SettingActivity.this, "day_wallpaper_time", "day_wallpaper_time", "Click to set day time"));
				tvSelectNightTime.setText(PreferenceData.read(SettingActivity.this, "night_wallpaper_time", "night_wallpaper_time", "Click to set night time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void findViews() {
		viewSetup = findViewById(R.id.view_setup);
		cbCheckEffect = (CheckBox) findViewById(R.id.cbCheckEffect);

		spSelectDayWall = (Spinner) findViewById(R.id.spSelectDayWall);
		tvSelectDayTime = (TypefacedTextView) findViewById(R.id.tvSelectDayTime);

		spSelectNightWall = (Spinner) findViewById(R.id.spSelectNightWall);
		tvSelectNightTime = (TypefacedTextView) findViewById(R.id.tvSelectNightTime);

		btnSave = findViewById(R.id.view_saveSetttings);
		btnReset = findViewById(R.id.view_resetAll);

		// The form stays dimmed and disabled until the checkbox is ticked with enough wallpapers.
		viewSetup.setAlpha(0.3f);
		enableDisableViews(false);
	}

	private void setOnClickListener() {

		cbCheckEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					// With only the placeholder in the list, the tick is undone and the effect is
					// stored as off.
					if (getWallList.size() >= 2) {
						enableDisableViews(true);
						viewSetup.setAlpha(1.0f);
						PreferenceData.writeBool(SettingActivity.this, "is_day_night_effect_applied", "is_day_night_effect_applied", true);
						initDayNightEffect();
					} else {
						PreferenceData.writeBool(SettingActivity.this, "is_day_night_effect_applied", "is_day_night_effect_applied", false);
						// Unticking from inside this listener runs it again with false, and that
						// call takes the else branch before control returns here.
						cbCheckEffect.setChecked(false);
						Toast.makeText(SettingActivity.this, "Download more than 2 wallpapers to apply this effect.", Toast.LENGTH_SHORT).show();
						cancelDayNightEffect();
					}
				} else {
					PreferenceData.writeBool(SettingActivity.this, "is_day_night_effect_applied", "is_day_night_effect_applied", false);
					enableDisableViews(false);
					viewSetup.setAlpha(0.3f);
					cancelDayNightEffect();
				}
			}
		});

		tvSelectDayTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setTime(tvSelectDayTime);
			}
		});

		tvSelectNightTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setTime(tvSelectNightTime);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The placeholder is found by its description text, not its position. Each check
				// that passes writes its field at once, so an early return leaves the earlier
				// fields saved.
				if (!getWallList.get(spSelectDayWall.getSelectedItemPosition()).getDesc().toString().equals("Select Wallpaper")) {
					PreferenceData.write(SettingActivity.this, "day_wallpaper", "day_wallpaper", getWallList.get(spSelectDayWall.getSelectedItemPosition()).getName());
				} else {
					Toast.makeText(SettingActivity.this, "Please select day wallpaper", Toast.LENGTH_SHORT).show();
					return;
				}

				// The prompt text set by reset and by the default counts as no time chosen.
				if (!TextUtils.isEmpty(tvSelectDayTime.getText().toString()) && !tvSelectDayTime.getText().toString().equals("Click to set day time")) {
					PreferenceData.write(SettingActivity.this, "day_wallpaper_time", "day_wallpaper_time", tvSelectDayTime.getText().toString().trim());
				} else {
					Toast.makeText(SettingActivity.this, "Please set day time", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!getWallList.get(spSelectNightWall.getSelectedItemPosition()).getDesc().toString().equals("Select Wallpaper")) {
					PreferenceData.write(SettingActivity.this, "night_wallpaper", "night_wallpaper", getWallList.get(spSelectNightWall.getSelectedItemPosition()).getName());
				} else {
					Toast.makeText(SettingActivity.this, "Please select night wallpaper", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!TextUtils.isEmpty(tvSelectNightTime.getText().toString()) && !tvSelectNightTime.getText().toString().equals("Click to set night time")) {
					PreferenceData.write(SettingActivity.this, "night_wallpaper_time", "night_wallpaper_time", tvSelectNightTime.getText().toString().trim());
				} else {
					Toast.makeText(SettingActivity.this, "Please set night time", Toast.LENGTH_SHORT).show();
					return;
				}

				// setTime writes times without zero padding, so "7:5" splits into hour 7 and
				// minute 5.
				String[] day = tvSelectDayTime.getText().toString().trim().split(":");
				alarmUtils.startDayAt(Integer.parseInt(day[0]), Integer.parseInt(day[1]));

				String[] night = tvSelectNightTime.getText().toString().trim().split(":");
				alarmUtils.startNightAt(Integer.parseInt(night[0]), Integer.parseInt(night[1]));
				
				Toast.makeText(SettingActivity.this, "Settings saved.", Toast.LENGTH_SHORT).show();
				
				finish();
			}
		});

		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the form is cleared. Stored preferences and alarms stay as they are until
				// the next Save.
				spSelectDayWall.setSelection(0);
				spSelectNightWall.setSelection(0);
				tvSelectDayTime.setText("Click to set day time");
				tvSelectNightTime.setText("Click to set night time");
			}
		});
	}

	private void initDayNightEffect() {
		// A new AlarmUtils is created and both intents are prepared on every tick.
		alarmUtils = new AlarmUtils(SettingActivity.this);
		alarmUtils.initializeDayIntent();
		alarmUtils.initializeNightIntent();
	}

	private void cancelDayNightEffect() {
		// An AlarmUtils is created when none exists, so cancelling also works when the effect was
		// never ticked in this session.
		if (alarmUtils != null) {
			alarmUtils.cancelDayAlarm();
			alarmUtils.cancelNightAlarm();
		} else {
			alarmUtils = new AlarmUtils(SettingActivity.this);
			alarmUtils.cancelDayAlarm();
			alarmUtils.cancelNightAlarm();
		}
		Toast.makeText(this, "Day Night Effect Canceled.", Toast.LENGTH_SHORT).show();
	}

	private void initSpinnerData() {
		// Clearing and re-adding the placeholder keeps index 0 reserved on every call.
		getWallList.clear();
		getWallList.add(dummy());
		// Opens the database through Utility when MainActivity's shared adapter has not been set
		// yet, and stores it there for later use.
		if (MainActivity.dbAdapter == null) {
			MainActivity.dbAdapter = Utility.initDatabse(SettingActivity.this);
		}
		List<OfflineData> temp = MainActivity.dbAdapter.getAllList();
		if (temp.size() > 0) {
			getWallList.addAll(temp);
		}
		// On later calls the existing adapter already holds this list, so a notify is enough.
		if (sp_adapter != null) {
			sp_adapter.notifyDataSetChanged();
		} else {
			sp_adapter = new SpinnerAdapter(this, getWallList);
			spSelectDayWall.setAdapter(sp_adapter);
			spSelectNightWall.setAdapter(sp_adapter);
		}
	}

	/**
	 * Keeps a reference to getWallList, not a copy, which is why notifyDataSetChanged shows a
	 * refilled list. getItemId returns 0 for every row.
	 */
	class SpinnerAdapter extends BaseAdapter {
		private ArrayList<OfflineData> wallList;
		private LayoutInflater inflater;
		private Activity activity;

		SpinnerAdapter(Activity activity, ArrayList<OfflineData> list) {
			this.activity = activity;
			wallList = list;
			this.inflater = this.activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return wallList.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return wallList.get(arg0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypefacedTextView name = null;
			// A recycled view is reused and only its text is reset.
			if (convertView == null) {
				name = (TypefacedTextView) inflater.inflate(R.layout.spinnertext, parent, false);
			} else {
				name = (TypefacedTextView) convertView;
			}
			name.setText(wallList.get(position).getDesc());
			return name;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TypefacedTextView name = null;
			if (convertView == null) {
				// The ellipsis is set only when the view is first inflated, and recycled views
				// keep it.
				name = (TypefacedTextView) inflater.inflate(R.layout.spinner_selector, parent, false);
				name.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				name = (TypefacedTextView) convertView;
			}
			name.setText(wallList.get(position).getDesc());
			return name;
		}
	}

	class ViewHolder {
		TypefacedTextView name;
	}

	private OfflineData dummy() {
		// Only the description is set. Save recognises the placeholder by this text.
		OfflineData dummy = new OfflineData();
		dummy.setDesc("Select Wallpaper");
		return dummy;
	}

	private void setTime(final TypefacedTextView textView) {
		// The dialog opens at the current time in 24-hour mode. Choosing 9 and 5 writes "9:5" into
		// the given view.
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker;
		mTimePicker = new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				textView.setText(selectedHour + ":" + selectedMinute);
			}
		}, hour, minute, true);// Yes 24 hour time
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();

	}

	private void enableDisableViews(boolean action) {
		// The reset button is not part of this set and stays enabled.
		viewSetup.setEnabled(action);
		spSelectDayWall.setEnabled(action);
		tvSelectDayTime.setEnabled(action);
		spSelectNightWall.setEnabled(action);
		tvSelectNightTime.setEnabled(action);
		btnSave.setEnabled(action);
	}

	/**
	 * This returns the index of the first entry whose name matches. An empty name, or one that is
	 * not in the list, gives 0, the placeholder.
	 */
	private int checkWallpaperPostion(String wallPaperName) {
		// With [placeholder, A, B] and name "B", the loop steps past two entries and breaks at 2.
		// With name "C" it ends at 3, which equals the size, so 0 is returned.
		int position = 0;
		if (!TextUtils.isEmpty(wallPaperName)) {
			for (OfflineData name : getWallList) {
				if (wallPaperName.equals(name.getName())) {
					break;
				}
				position++;
			}
		}
		return position < getWallList.size() ? position : 0;
	}
}
