/*
 * Keeps the app's single in-memory counter list, loaded once from private shared preferences under
 * one key and written back whole by save. The instance is created lazily by get from the
 * application context, so every screen edits the same list object.
 */
package com.lannevo.counter;

import android.content.Context;
import android.content.SharedPreferences;

class Prefs {

    private AllCountersData counters;
    private static Prefs instance;
    private Context applicationContext;
    private static final String KEY_COUNTERS = "c";

    private Prefs(Context applicationContext) {
        this.applicationContext = applicationContext;
        SharedPreferences prefs = applicationContext.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        String serialized = prefs.getString(KEY_COUNTERS, null);
        if (serialized == null) {
            counters = new AllCountersData();
        } else {
            counters = AllCountersData.parse(serialized);
        }

        // A fresh or empty store still yields one default counter.
        if (counters.size() == 0) {
            counters.add(new CounterData());
        }

        // Counters stored without a creation time get times 1, 2, 3 and so on by position, so
        // creation and last-use sorts keep the stored order.
        if (counters.size() > 0 && counters.get(0).getCreationTime() == 0) {
            for (int i = 0; i< counters.size(); i++) {
                counters.get(i).setCreationTime(i + 1);
                counters.get(i).setLastUseTime(i + 1);
            }
        }
    }

    public static Prefs get(Context context) {
        if (instance == null) {
            instance = new Prefs(context.getApplicationContext());
        }
        return instance;
    }

    public void save() {
        SharedPreferences prefs = applicationContext.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_COUNTERS, counters.serialize());
        editor.apply();
    }

    AllCountersData getCounters() {
        return counters;
    }
}
