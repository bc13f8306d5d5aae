/*
 * Shows one counter full screen and lets the user change it with on-screen buttons, volume keys, a
 * set-value dialog, reset and delete. The counter is chosen from saved state or the launch intent,
 * falling back to the first counter. counterData is an object taken from the collection returned
 * by Prefs, and changes are written by calling prefs.save(). Each change marks the activity
 * modified and schedules a save shortly afterwards, and onPause writes anything still pending. The
 * settings screen returns a counter id, and leaving hands the current id back to the caller.
 */
package com.lannevo.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

public class CounterActivity extends AppCompatActivity {
	/**
	 * Duration of the animation for button and volume-key changes; the 200 ms save delay in
	 * setModified is longer than this.
	 */
	private static final int VALUE_CHANGE_ANIMATION_TIME = 120;

	private CounterView counterView;
	private TextView nameView;
	private View incrementButton;
	private View decrementButton;

	/**
	 * Set by setModified and cleared by saveIfModified, so several queued save runnables write
	 * only once until the next change.
	 */
	private boolean wasModified = false;
	private Prefs prefs;

	private CounterData counterData = null;
	private Handler handler = new Handler();

	/**
	 * setModified posts this runnable after each change; every run after the first finds nothing
	 * to save unless another change came in between.
	 */
	private Runnable saveIfModifiedRunnable = new Runnable() {
		public void run() {
			saveIfModified();
		}
	};

	/**
	 * Registered as a field initializer because result launchers have to be registered before the
	 * activity starts.
	 */
	ActivityResultLauncher<Intent> settingsActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == Activity.RESULT_OK) {
						Intent data = result.getData();
						String id = data.getStringExtra(BundleParams.KEY_COUNTER_ID);
						// A different id switches the screen to that counter; the same id keeps
						// the current object, and its edits are shown by the refresh in onResume.
						if (!id.equals(counterData.getId())) {
							counterData = Prefs.get(CounterActivity.this).getCounters().getCounterData(id);
							updateDisplayedValues();
						}
					}
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the user interface layout for this Activity
		setContentView(R.layout.activity_counter);

		prefs = Prefs.get(this);

		AllCountersData allCounters = prefs.getCounters();

		Bundle extras = getIntent().getExtras();
		// Saved state takes priority over the intent, so a recreated activity keeps the counter
		// the user was on; an id found in neither place leaves counterData null.
		if (extras != null || savedInstanceState != null) {
			String counterId = extras != null ? extras.getString(BundleParams.KEY_COUNTER_ID) : null;

			// if restoring, override deliberately set default counter
			if (savedInstanceState != null) {
				counterId = savedInstanceState.getString(BundleParams.KEY_COUNTER_ID);
			}
			counterData = allCounters.getCounterData(counterId);
		}

		// Falls back to the first counter when no id was given or the id is unknown, which needs
		// the collection to hold at least one counter.
		if (counterData == null) {
			counterData = allCounters.get(0);
		}

		counterView = findViewById(R.id.counter);
		// The name is "counter_" plus the id (for example "counter_ff"), which links this view to
		// the view of the same counter in shared-element transitions.
		counterView.setTransitionName("counter_" + counterData.getId());

		nameView = findViewById(R.id.name);

		incrementButton = findViewById(R.id.inc_button);
		// System click sounds are turned off because performClickFeedback plays the counter's own
		// sound.
		incrementButton.setSoundEffectsEnabled(false);
		incrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onIncrementButtonClick();
			}
		});

		decrementButton = findViewById(R.id.dec_button);
		decrementButton.setSoundEffectsEnabled(false);
		decrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDecrementButtonClick();
			}
		});

		prefs = Prefs.get(this);
		SoundManager.get(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the id of the counter being shown so that onCreate can restore it after the
		// activity is recreated.
		outState.putString(BundleParams.KEY_COUNTER_ID, counterData.getId());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes pending changes at once, in case the delayed save has not run yet.
		saveIfModified();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the display from counterData each time the activity comes back, which picks up
		// edits made in the settings screen.
		updateDisplayedValues();
	}

	private void setModified() {
		// save after animation finishes
		wasModified = true;
		// The last use time is the key used by sortByLastUseDesc.
		counterData.setLastUseTime(System.currentTimeMillis());
		handler.postDelayed(saveIfModifiedRunnable, 200);
	}

	private void saveIfModified() {
		if (wasModified) {
			prefs.save();
			wasModified = false;
		}
	}

	private void updateDisplayedValues() {
		AllCountersData counters = prefs.getCounters();

		// Get the ActionBar here to configure the way it behaves.
		final ActionBar actionBar = getSupportActionBar();
		// The up arrow is shown only when there are at least two counters.
		actionBar.setDisplayHomeAsUpEnabled(counters.size() > 1);

		counterView.setSize(counterData.getShowDigits());
		counterView.setValue(counterData.getValue());
		counterView.setTransitionName("counter_" + counterData.getId());

		nameView.setText(counterData.getName());

		incrementButton.setVisibility(counterData.isShowOnScreenIncrementButton() ? View.VISIBLE : View.GONE);
		decrementButton.setVisibility(counterData.isShowOnScreenDecrementButton() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		returnToListActivity();
	}

	/**
	 * Returns RESULT_OK with the current id so the caller knows which counter was last shown;
	 * finishAfterTransition plays the shared-element transition back.
	 */
	private void returnToListActivity() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(BundleParams.KEY_COUNTER_ID, counterData.getId());
		setResult(Activity.RESULT_OK, resultIntent);
		finishAfterTransition();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.counter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_add_counter:
				// No id extra is sent, unlike openCounterSettings; the launcher callback handles
				// whatever id comes back.
				Intent intent = new Intent(this, CounterSettingsActivity.class);
				settingsActivityResultLauncher.launch(intent);
				return true;
			case R.id.action_reset:
				openResetConfirmDialog();
				return true;
			case R.id.action_set_value:
				openSetValueDialog();
				return true;
			case R.id.action_counter_settings:
				openCounterSettings();
				return true;
			case R.id.action_delete_counter:
				openDeleteConfirmDialog();
				return true;
			case R.id.action_rate: {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.market_not_installed,
							Toast.LENGTH_LONG).show();
				}
				return true;
			}
			case android.R.id.home:
				returnToListActivity();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called on the activity at every button press event.
	 * If it's a volume button, use it for changing the counter.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the counter only when the counter allows it; returning true consumes
		// the key, while other keys go to super for normal handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && counterData.isAllowVolumeDownClick()) {
				onDecrementButtonClick();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && counterData.isAllowVolumeUpClick()) {
			onIncrementButtonClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * A limit of 0 means there is no limit. Example: value 8, step 3 and limit 10 give 11, which
	 * plays the error sound and leaves the value unchanged; value 7 gives 10, which plays the
	 * limit sound and is applied.
	 */
	private void onIncrementButtonClick() {
		int newValue = counterData.getValue() + counterData.getIncrementBy();
		int limit = counterData.getLimit();
		if (newValue > limit && limit != 0) {
			SoundManager.get(this).playSound(SoundManager.Effect.LIMIT_ERROR);
			return;
		}

		if (newValue == limit && limit != 0) {
			SoundManager.get(this).playSound(SoundManager.Effect.LIMIT_REACHED);
		}

		// The view starts its animation, the data is updated, and setModified then schedules the
		// save.
		counterView.setValue(newValue, VALUE_CHANGE_ANIMATION_TIME, false);
		counterData.setValue(newValue);
		setModified();

		performClickFeedback(counterData.isVibrateIncrement());
	}

	private void onDecrementButtonClick() {
		// Clamps at zero with no limit check: value 2 minus a step of 5 becomes 0.
		int newValue = counterData.getValue() - counterData.getDecrementBy();
		if (newValue < 0) {
			newValue = 0;
		}

		counterView.setValue(newValue, VALUE_CHANGE_ANIMATION_TIME, false);
		counterData.setValue(newValue);
		setModified();

		performClickFeedback(counterData.isVibrateDecrement());
	}

	private void performClickFeedback(boolean doVibrate)
	{
		// getSoundId must be the name of a ClickSound constant, since Enum.valueOf throws
		// IllegalArgumentException for any other string.
		ClickSound.valueOf(counterData.getSoundId()).play(counterView);
		if (doVibrate) {
			// Vibrates only when the setting for this direction is on.
			counterView.performHapticFeedback(HapticFeedbackConstants.REJECT);
		}
	}

	private void openResetConfirmDialog() {
		new AlertDialog.Builder(this)
			.setTitle(R.string.action_reset)
			.setMessage(R.string.confirm_reset)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int answer) {
							resetCounter();
						}
					})
			.setNegativeButton(android.R.string.no, null)
			.show();
	}

	private void deleteCounter()
	{
		AllCountersData counters = prefs.getCounters();
		counters.remove(counterData);
		// Removing the last counter replaces it with a new default CounterData, so the collection
		// is never left empty; the get(0) fallback in onCreate relies on this.
		if (counters.size() == 0) {
			counters.add(new CounterData());
		}

		Prefs.get(this).save();
		Toast.makeText(CounterActivity.this, R.string.counter_deleted, Toast.LENGTH_SHORT).show();
		// With a single counter left, the screen stays open and shows that counter; otherwise it
		// goes back to the caller.
		if (counters.size() == 1) {
			counterData = counters.get(0);
			updateDisplayedValues();
		} else {
			returnToListActivity();
		}
	}

	private void openDeleteConfirmDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.action_delete_counter)
				.setMessage(R.string.confirm_delete_counter)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int answer) {
								deleteCounter();
							}
						})
				.setNegativeButton(android.R.string.no, null)
				.show();
	}

	private void openSetValueDialog() {
		final TextInputEditText input = new TextInputEditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(String.valueOf(counterData.getValue()));
		new AlertDialog.Builder(this)
				.setTitle(R.string.action_set_value)
				.setView(input)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int answer) {
								try {
									// Empty or oversized text throws NumberFormatException, and
									// the dialog closes with nothing changed; negative numbers are
									// also ignored.
									final int value = Integer.parseInt(input.getText().toString());
									if (value >= 0) {
										counterData.setValue(value);

										// auto-adjust digits
										int currentDigits = counterData.getShowDigits();
										int actualNeededDigits = String.valueOf(value).length();
										// The digit count grows to fit the value, never shrinks,
										// and is capped at MAX_DIGITS: showing 3 digits, the value
										// 12345 needs 5, so 5 digits are used, while the value 7
										// keeps 3.
										int limitedDigits = Math.min(Math.max(currentDigits, actualNeededDigits), CounterData.MAX_DIGITS);
										if (limitedDigits != counterData.getShowDigits()) {
											counterData.setShowDigits(limitedDigits);
											counterView.setSize(counterData.getShowDigits());
										}

										setModified();
										// counterData already holds the new value, and the view
										// animates to it 100 ms later.
										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {
														counterView.setValue(value, 300, true);
													}
												}, 100);
									}
								} catch (NumberFormatException e) {
									// do nothing
								}
							}
						})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void openCounterSettings() {
		Intent intent = new Intent(this, CounterSettingsActivity.class);
		intent.putExtra(BundleParams.KEY_COUNTER_ID, counterData.getId());
		settingsActivityResultLauncher.launch(intent);
	}

	public void resetCounter() {
		// Sets both the view and the data to 0 and schedules a save, with no sound or vibration.
		counterView.setValue(0, 300, true);
		counterData.setValue(0);
		setModified();
	}
}
