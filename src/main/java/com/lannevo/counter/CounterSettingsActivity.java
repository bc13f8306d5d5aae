/*
 * Edits one counter's settings in a form and writes them back through Prefs. onCreate looks the
 * counter up by the id in the intent extras, or creates a new one when there are no extras, and
 * then fills each widget from it. OK calls saveAndExit, which gives a new counter an id and adds
 * it, copies the widgets into the counter, saves Prefs and returns the id with RESULT_OK. Cancel
 * and the up arrow return RESULT_CANCELED without saving. Both dropdowns use an adapter whose
 * filter does nothing, so typing never narrows their item lists.
 */
package com.lannevo.counter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CounterSettingsActivity extends AppCompatActivity {
    private AutoCompleteTextView digits;
    private AutoCompleteTextView sounds;
    private EditText incrementByEdit;
    private EditText decrementByEdit;
    private EditText nameEdit;
    private CheckBox showIncrementButtonCheckBox;
    private CheckBox showDecrementButtonCheckBox;
    private CheckBox allowVolumeUpCheckBox;
    private CheckBox allowVolumeDownCheckBox;
    private EditText limitEdit;
    private CheckBox vibrateOnIncrementCheckBox;
    private CheckBox vibrateOnDecrementCheckBox;
    /**
     * Set once in onCreate and filled from the widgets by saveAndExit.
     */
    private CounterData counterData = null;
    /**
     * True only when the activity started without extras. saveAndExit then assigns an id and adds
     * the counter before saving.
     */
    private boolean isNew = false;
    private Prefs prefs;

    /**
     * Reverse lookup from the localized sound name shown in the dropdown to its ClickSound. It is
     * filled in onCreate and read by saveAndExit.
     */
    private Map<String, ClickSound> soundByName = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_settings);

        prefs = Prefs.get(this);
        AllCountersData countersData = prefs.getCounters();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any extras bundle is treated as editing an existing counter. The id is read from it
            // with no fallback to creating a new counter.
            counterData = countersData.getCounterData(bundle.getString(BundleParams.KEY_COUNTER_ID));
        } else {
            counterData = new CounterData();
            isNew = true;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndExit();
            }
        });

        digits = findViewById(R.id.digits);
        List<String> digitValues = new ArrayList<>();
        // Offers 2 through MAX_DIGITS as choices, but the field still accepts typed text.
        for (int i = 2; i <= CounterData.MAX_DIGITS; i++) digitValues.add(String.valueOf(i));
        NoFilterArrayAdapter<String> digitsAdapter = new NoFilterArrayAdapter<String>(this, android.R.layout.select_dialog_item, digitValues);

        sounds = findViewById(R.id.sounds);
        List<String> soundNames = new ArrayList<>();
        // Names are added in ClickSound.values() order, and the item click handler relies on that
        // order to map a position back to a sound.
        for (ClickSound sound : ClickSound.values()) {
            String name = getResources().getString(sound.getNameResourceId());
            soundNames.add(name);
            soundByName.put(name, sound);
        }
        ArrayAdapter<String> soundsAdapter = new NoFilterArrayAdapter<String>(this, android.R.layout.select_dialog_item, soundNames);
        soundsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight to the enum order. This holds only because
                // NoFilterArrayAdapter never filters, so the list always shows every name in
                // ClickSound.values() order.
                ClickSound clickSound = ClickSound.values()[position];
                // Plays the chosen sound as a preview. Nothing is stored until OK is pressed.
                clickSound.play(adapterView);
            }
        });

        nameEdit = findViewById(R.id.name);
        nameEdit.setText(counterData.getName());
        digits.setText(String.valueOf(counterData.getShowDigits()));
        digits.setAdapter(digitsAdapter);
        // ClickSound.valueOf throws IllegalArgumentException if the stored sound id is not an
        // exact constant name.
        sounds.setText(getString(ClickSound.valueOf(counterData.getSoundId()).getNameResourceId()));
        sounds.setAdapter(soundsAdapter);

        showIncrementButtonCheckBox = findViewById(R.id.show_button_increment);
        showIncrementButtonCheckBox.setChecked(counterData.isShowOnScreenIncrementButton());
        showDecrementButtonCheckBox = findViewById(R.id.show_button_decrement);
        showDecrementButtonCheckBox.setChecked(counterData.isShowOnScreenDecrementButton());
        allowVolumeUpCheckBox = findViewById(R.id.volume_up);
        allowVolumeUpCheckBox.setChecked(counterData.isAllowVolumeUpClick());
        allowVolumeDownCheckBox = findViewById(R.id.volume_down);
        allowVolumeDownCheckBox.setChecked(counterData.isAllowVolumeDownClick());
        vibrateOnIncrementCheckBox = findViewById(R.id.vibrate_increment);
        vibrateOnIncrementCheckBox.setChecked(counterData.isVibrateIncrement());
        vibrateOnDecrementCheckBox = findViewById(R.id.vibrate_decrement);
        vibrateOnDecrementCheckBox.setChecked(counterData.isVibrateDecrement());
        incrementByEdit = findViewById(R.id.increment_by);
        incrementByEdit.setText(String.valueOf(counterData.getIncrementBy()));
        decrementByEdit = findViewById(R.id.decrement_by);
        decrementByEdit.setText(String.valueOf(counterData.getDecrementBy()));
        limitEdit = findViewById(R.id.limit);
        // A limit of 0 is shown as an empty field, and saveAndExit turns an empty field back into
        // 0.
        limitEdit.setText(counterData.getLimit() == 0 ? "" : String.valueOf(counterData.getLimit()));

    }

    /**
     * The up arrow behaves like Cancel.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    private void saveAndExit() {
        // The id is generated and the counter added before the fields below are set. The later
        // setters act on the same counterData object that was passed to add, and Prefs.save runs
        // only after all of them.
        if (isNew) {
            AllCountersData countersData = prefs.getCounters();
            counterData.setId(countersData.generateCounterId());
            prefs.getCounters().add(counterData);
        }

        counterData.setName(nameEdit.getText().toString());
        // Dropdown values are 2..8. The result is not clamped here, but parseJSON resets values
        // outside 1..MAX_DIGITS to 5 on the next load. Blank or non-numeric text keeps the digits.
        try {
            counterData.setShowDigits(Integer.parseInt(digits.getText().toString()));
        } catch (NumberFormatException e) {
        }
        // The sound text must exactly match one of the localized names put in soundByName. Any
        // other text keeps the sound.
        ClickSound sound = soundByName.get(sounds.getText().toString());
        if (sound != null) {
            counterData.setSoundId(sound.name());
        }
        counterData.setShowOnScreenIncrementButton(showIncrementButtonCheckBox.isChecked());
        counterData.setShowOnScreenDecrementButton(showDecrementButtonCheckBox.isChecked());
        counterData.setAllowVolumeUpClick(allowVolumeUpCheckBox.isChecked());
        counterData.setAllowVolumeDownClick(allowVolumeDownCheckBox.isChecked());
        counterData.setVibrateIncrement(vibrateOnIncrementCheckBox.isChecked());
        counterData.setVibrateDecrement(vibrateOnDecrementCheckBox.isChecked());

        // Unlike digits and sound, unparseable step text does not keep the old setting. Blank or
        // non-numeric increment or decrement text saves 1, and non-numeric limit text saves 0.
        // Example: "abc" in the increment field stores 1 even if the counter had 5.
        int byInc = 1, byDec = 1, limit = 0;
        try {
            byInc = Integer.parseInt(incrementByEdit.getText().toString());
        } catch (NumberFormatException e) {
        }
        try {
            byDec = Integer.parseInt(decrementByEdit.getText().toString());
        } catch (NumberFormatException e) {
        }
        if (limitEdit.getText().length() > 0) {
            try {
                limit = Integer.parseInt(limitEdit.getText().toString());
            } catch (NumberFormatException e) {
            }
        }
        counterData.setIncrementBy(byInc);
        counterData.setDecrementBy(byDec);
        counterData.setLimit(limit);

        prefs.save();

        // The caller receives the counter id, including a freshly generated one for a new counter.
        Intent intent = new Intent();
        intent.putExtra(BundleParams.KEY_COUNTER_ID, counterData.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Its filter produces no results and publishes nothing, so the list passed in is shown
     * unchanged whatever the user types. This keeps dropdown positions in step with the source
     * list.
     */
    class NoFilterArrayAdapter<T> extends ArrayAdapter<T> {

        NoFilterArrayAdapter(Context context, int resource) {
            super(context, resource);
        }

        NoFilterArrayAdapter(Context context, int resource, List<T> objects) {
            super(context, resource, objects);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Returning null, together with an empty publishResults, leaves the adapter's
                    // data untouched.
                    return null;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                }
            };
        }
    }
}
