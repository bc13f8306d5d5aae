/*
 * Shows every stored counter in a scrolling list and lets the user open, add, sort, reset or
 * swipe-delete them. All screens share one counter list owned by the Prefs singleton: this
 * activity reads it in onCreate and onResume, changes it in place for sorts, resets and deletions,
 * then calls Prefs.save so the change persists. Row taps and the floating button start other
 * screens through result launchers held in fields, whose callbacks either finish this activity or
 * scroll to a counter. The adapter and swipe callback are inner classes that index straight into
 * the shared list by adapter position.
 */
package com.lannevo.counter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class ListActivity extends AppCompatActivity {

    /**
     * When true, a fresh start with exactly one counter opens that counter's screen directly
     * instead of stopping at the list.
     */
    private static final boolean SKIP_LIST_IF_ONE_COUNTER = true;
    private RecyclerView recyclerView;
    /**
     * Same list object that Prefs holds, so changes made through it are what Prefs.save writes
     * out.
     */
    private AllCountersData counters;
    private CounterAdapter adapter = new CounterAdapter();

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. On RESULT_OK this activity finishes when the
     * stored list holds exactly one counter, so returning from the only counter's screen does not
     * fall back to a one-row list.
     */
    ActivityResultLauncher<Intent> counterActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK){
                        if (Prefs.get(ListActivity.this).getCounters().size() == 1) {
                            finish();
                        }
                    }
                }
            });

    /**
     * On RESULT_OK the counter id returned by the settings screen is looked up in the shared list
     * and the list scrolls to that row, so a counter at position 12 is brought into view.
     */
    ActivityResultLauncher<Intent> settingsActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK){
                        String id = result.getData().getStringExtra(BundleParams.KEY_COUNTER_ID);
                        int pos = counters.getCounterPosition(id);
                        recyclerView.scrollToPosition(pos);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Prefs prefs = Prefs.get(this);
        counters = prefs.getCounters();

        setContentView(R.layout.activity_list);

        // Swipe-delete snackbars are anchored to this layout.
        coordinatorLayout = findViewById(R.id.coordinator);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // Swiping a row left or right deletes it, with undo offered afterwards.
        SwipeToDeleteCallback swipeHandler = new SwipeToDeleteCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the settings launcher rather than startActivity, so a returned counter id
                // scrolls the list to that counter.
                Intent intent = new Intent(ListActivity.this, CounterSettingsActivity.class);
                settingsActivityResultLauncher.launch(intent);
            }
        });

        // Prefs always holds at least one counter, so index 0 exists. With a single counter, the
        // counter screen is launched at once unless this activity is being recreated, and its
        // result handler above may then finish this activity.
        if (SKIP_LIST_IF_ONE_COUNTER && savedInstanceState == null && prefs.getCounters().size() == 1) {
            Intent intent = new Intent(this, CounterActivity.class);
            intent.putExtra(BundleParams.KEY_COUNTER_ID, counters.get(0).getId());
            counterActivityResultLauncher.launch(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared list and redraws every row on each return to the foreground, so rows
        // show what the list holds now rather than what was bound earlier.
        counters = Prefs.get(this).getCounters();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_counter) {
            // Plain startActivity, unlike the floating button, so no result comes back and the
            // list does not scroll to the new counter.
            startActivity(new Intent(this, CounterSettingsActivity.class));
            return true;
        }
        if (id == R.id.action_rate) {
            // Builds a market URI for this app's own package; on a device with nothing to handle
            // it, startActivity throws ActivityNotFoundException, which becomes a toast instead of
            // a crash.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.market_not_installed, Toast.LENGTH_LONG).show();
            }
            return true;
        }

        if (id == R.id.reset_all_counters) {
            openResetAllConfirm();
            return true;
        }

        // All six sort items share one handler; any other id goes to the superclass.
        switch (id) {
            case R.id.sort_by_last_use_desc:
            case R.id.sort_by_name:
            case R.id.sort_by_value_asc:
            case R.id.sort_by_value_desc:
            case R.id.sort_by_creation_asc:
            case R.id.sort_by_creation_desc:
                sort(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reorders the shared list in place, redraws all rows and saves, so the new order is kept on
     * the next load. Only the six sort ids reach here from the menu, so the default branch is not
     * hit from there.
     */
    private void sort(int sortItem) {
        switch (sortItem) {
            case R.id.sort_by_creation_asc:
                counters.sortByCreationAsc();
                break;
            case R.id.sort_by_creation_desc:
                counters.sortByCreationDesc();
                break;
            case R.id.sort_by_last_use_desc:
                counters.sortByLastUseDesc();
                break;
            case R.id.sort_by_name:
                counters.sortByName();
                break;
            case R.id.sort_by_value_asc:
                counters.sortByValueAsc();
                break;
            case R.id.sort_by_value_desc:
                counters.sortByValueDesc();
                break;
            default:
                throw new IllegalStateException("Unsupported sort " + sortItem);
        }
        adapter.notifyDataSetChanged();
        Prefs.get(this).save();
    }

    /**
     * Resetting happens only after the user confirms; choosing no just closes the dialog.
     */
    private void openResetAllConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_reset_all)
                .setMessage(R.string.confirm_reset_all)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetAllCounters();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Zeroes each counter whose value is not already 0 and notifies only those rows, then saves
     * once after the loop. With values 5, 0, 3 only positions 0 and 2 are changed and redrawn.
     */
    public void resetAllCounters() {
        for (int pos = 0; pos < counters.size(); pos++) {
            if (counters.get(pos).getValue() != 0) {
                counters.get(pos).setValue(0);
                adapter.notifyItemChanged(pos);
            }
        }
        Prefs.get(this).save();
    }

    class CounterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CounterView counterView;

        public CounterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            counterView = itemView.findViewById(R.id.counter);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, not bind time, because rows shift after
                    // sorts and deletions; NO_POSITION means the row is being removed or not yet
                    // laid out, and the tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        CounterData counterData = counters.get(pos);
                        Intent intent = new Intent(ListActivity.this, CounterActivity.class);
                        intent.putExtra(BundleParams.KEY_COUNTER_ID, counterData.getId());
                        // Animates this row's counter view into the next screen as a shared
                        // element, matched by the per-counter transition name set in
                        // onBindViewHolder.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                ListActivity.this,
                                counterView,
                                counterView.getTransitionName());
                        counterActivityResultLauncher.launch(intent, options);
                    }
                }
            });
        }
    }

    class CounterAdapter extends RecyclerView.Adapter<CounterViewHolder> {

        @NonNull
        @Override
        public CounterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so the layout parameters resolve against it.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_counter,
                            parent, false);
            return new CounterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CounterViewHolder holder, int position) {
            CounterData counterData = counters.get(position);
            holder.nameView.setText(counterData.getName());
            holder.counterView.setSize(counterData.getShowDigits());
            holder.counterView.setValue(counterData.getValue());
            // Including the id gives each row a distinct transition name, so an id of 7 gives
            // counter_7 and the animation picks the tapped row.
            holder.counterView.setTransitionName("counter_" + counterData.getId());
        }

        @Override
        public int getItemCount() {
            // Read live from the shared list, so the count follows removals and reinsertions made
            // by swipe and undo.
            return counters.size();
        }
    }

    private CoordinatorLayout coordinatorLayout;

    /**
     * Turns a horizontal swipe across at least 70% of a row's width into a delete, with undo
     * offered through a snackbar.
     */
    class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int deleteLeft = ItemTouchHelper.LEFT;
            int deleteRight = ItemTouchHelper.RIGHT;
            // No drag directions, only left and right swipes.
            return makeMovementFlags(0, deleteLeft | deleteRight);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Reordering by drag is not supported, so no move is accepted.
            return false;
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            return 0.7f;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The removal is saved at once; undo reinserts the same CounterData at its old index
            // and saves again, so a counter taken from position 3 returns to position 3.
            deletedCounterPosition = viewHolder.getAdapterPosition();
            deletedCounter = counters.get(deletedCounterPosition);
            counters.remove(deletedCounterPosition);
            adapter.notifyItemRemoved(deletedCounterPosition);
            Prefs.get(ListActivity.this).save();

            Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.counter_deleted, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    counters.add(deletedCounterPosition, deletedCounter);
                    adapter.notifyItemInserted(deletedCounterPosition);
                    Prefs.get(ListActivity.this).save();
                    snackbar.dismiss();
                    recyclerView.scrollToPosition(deletedCounterPosition);
                }
            });
            snackbar.show();
        }

        /**
         * Last swiped counter and its index, read by the undo action.
         */
        private CounterData deletedCounter;
        private int deletedCounterPosition;
    }
}
