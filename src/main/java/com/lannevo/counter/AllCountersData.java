/*
 * Keeps an ordered, in-memory list of counters and converts it to and from a JSON string holding
 * one array of counter objects under the key "counters". Lookups by id scan the list from the
 * start. New ids are random hex strings, redrawn until no counter already uses one. The sort
 * methods reorder the shared list in place, so any position obtained earlier from
 * getCounterPosition and later passed to get, add or remove refers to a different counter after a
 * sort.
 */
package com.lannevo.counter;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCountersData {
    private static final String TAG = "CounterData";

    private static final String NAME_COUNTERS = "counters";

    /**
     * Display order of the counters; each index-based method and each sort works on this list
     * directly.
     */
    private ArrayList<CounterData> counters = new ArrayList<>();

    /**
     * Returns the first counter whose id equals the argument, or null when none does; a null
     * argument matches nothing, since equals is called on each stored id.
     */
    public CounterData getCounterData(String id) {
        for (CounterData counterData : counters) {
            if (counterData.getId().equals(id)) {
                return counterData;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no counter has the id, matching the null result of getCounterData.
     */
    public int getCounterPosition(String id) {
        for (int i = 0; i < counters.size(); i++) {
            if (counters.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public int size() {
        return counters.size();
    }

    /**
     * Math.random() is below 1, so the product is below Integer.MAX_VALUE and the cast gives a
     * non-negative int, formatted as lowercase hex (255 becomes "ff"). The loop repeats only on a
     * clash with an existing id.
     */
    public String generateCounterId() {
        String id;
        do {
            id = Integer.toHexString((int)(Math.random() * Integer.MAX_VALUE));
        } while (getCounterData(id) != null);
        return id;
    }

    public void add(CounterData counterData) {
        counters.add(counterData);
    }

    public void add(int index, CounterData counterData) {
        counters.add(index, counterData);
    }

    public CounterData get(int pos) {
        return counters.get(pos);
    }

    public void remove(CounterData counterData) {
        counters.remove(counterData);
    }

    public void remove(int pos) {
        counters.remove(pos);
    }

    /**
     * String.compareTo orders by character code, so uppercase names sort before lowercase ones;
     * Collections.sort is stable, so counters with equal names keep their relative order.
     */
    public void sortByName() {
        Collections.sort(counters, new Comparator<CounterData>() {
            @Override
            public int compare(CounterData obj1, CounterData obj2) {
                return obj1.getName().compareTo(obj2.getName());
            }
        });
    }

    public void sortByValueAsc() {
        Collections.sort(counters, new Comparator<CounterData>() {
            @Override
            public int compare(CounterData obj1, CounterData obj2) {
                return obj1.getValue() - obj2.getValue();
            }
        });
    }

    public void sortByValueDesc() {
        Collections.sort(counters, new Comparator<CounterData>() {
            @Override
            public int compare(CounterData obj1, CounterData obj2) {
                return obj2.getValue() - obj1.getValue();
            }
        });
    }

    /**
     * Oldest counter first; sortByCreationDesc below uses the same key in reverse.
     */
    public void sortByCreationAsc() {
        Collections.sort(counters, new Comparator<CounterData>() {
            @Override
            public int compare(CounterData obj1, CounterData obj2) {
                return Long.compare(obj1.getCreationTime(), obj2.getCreationTime());
            }
        });
    }

    public void sortByCreationDesc() {
        Collections.sort(counters, new Comparator<CounterData>() {
            @Override
            public int compare(CounterData obj1, CounterData obj2) {
                return Long.compare(obj2.getCreationTime(), obj1.getCreationTime());
            }
        });
    }

    /**
     * Most recently used counter first, by the last use time stored in each counter.
     */
    public void sortByLastUseDesc() {
        Collections.sort(counters, new Comparator<CounterData>() {
            @Override
            public int compare(CounterData obj1, CounterData obj2) {
                return Long.compare(obj2.getLastUseTime(), obj1.getLastUseTime());
            }
        });
    }

    /**
     * The array is attached to the object before it is filled, but the object holds that same
     * array, so counters added afterwards still appear in the output. On a JSONException the
     * string built so far is returned.
     */
    public String serialize() {
        JSONObject jo = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            jo.put(NAME_COUNTERS, ja);
            for (CounterData counter : counters) {
                ja.put(counter.toJSON());
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSON exception", e);
        }

        return jo.toString();
    }

    /**
     * A malformed string or a missing "counters" key yields an empty collection. If reading an
     * entry throws a JSONException, the counters parsed before it are kept and the rest are
     * dropped.
     */
    public static AllCountersData parse(String s) {
        AllCountersData allCounters = new AllCountersData();
        try {
            JSONObject jo = new JSONObject(s);

            JSONArray ja = jo.getJSONArray(NAME_COUNTERS);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject entry = ja.getJSONObject(i);
                allCounters.add(CounterData.parseJSON(entry));
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSON exception", e);
        }
        return allCounters;
    }
}
