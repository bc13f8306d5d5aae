/*
 * Stores one counter's settings and count, with defaults set by the constructor, and converts them
 * to and from an org.json JSONObject. toJSON writes every field under the short keys declared
 * below. parseJSON reads those keys back into a fresh instance, repairing an out-of-range digit
 * count and a negative value. The settings screen changes an instance through the setters and then
 * calls Prefs.save.
 */
package com.lannevo.counter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the data associated with a counter in the "saved" state
 */
public class CounterData {
    private String id;
    private long creationTime;
    private long lastUseTime;
    private String name;
    /**
     * Number of wheels shown. parseJSON accepts 1..MAX_DIGITS and otherwise falls back to 5, which
     * is also the constructor default.
     */
    private int showDigits;
    private int value;
    /**
     * The settings screen reads this back with ClickSound.valueOf, so it must match a constant's
     * name exactly.
     */
    private String soundId;
    private boolean showOnScreenIncrementButton;
    private boolean showOnScreenDecrementButton;
    private boolean allowVolumeUpClick;
    private boolean allowVolumeDownClick;
    private boolean vibrateIncrement;
    private boolean vibrateDecrement;
    private int incrementBy;
    private int decrementBy;
    /**
     * Stored and edited as given here. The settings screen saves 0 when its field is left blank
     * and shows 0 as an empty field.
     */
    private int limit;

    /**
     * Upper bound on the wheel count. It is shared by parseJSON's range check and by the settings
     * dropdown, which offers 2 up to this value.
     */
    public static final int MAX_DIGITS = 8;


    /**
     * parseJSON reads the same constants that toJSON writes. Renaming one makes previously saved
     * data lose that field or, for a required key, fail to parse.
     */
    private final static String NAME_ID = "id";
    private final static String NAME_CREATION_TIME = "created";
    private final static String NAME_LAST_USE_TIME = "lastuse";
    private final static String NAME_NAME = "name";
    private final static String NAME_DIGITS = "digits";
    private final static String NAME_VALUE = "value";
    private final static String NAME_SOUND_ID = "sound";
    private final static String NAME_SHOW_INCREMENT = "showInc";
    private final static String NAME_SHOW_DECREMENT = "showDec";
    private final static String NAME_VOLUME_INCREMENT = "volInc";
    private final static String NAME_VOLUME_DECREMENT = "volDec";
    private final static String NAME_VIBRATE_INCREMENT = "vibrateInc";
    private final static String NAME_VIBRATE_DECREMENT = "vibrateDec";
    private final static String NAME_INCREMENT_BY = "byInc";
    private final static String NAME_DECREMENT_BY = "byDec";
    private final static String NAME_LIMIT = "limit";

    /**
     * Defaults for a new counter: five digits, value 0, the TICK sound, both on-screen buttons and
     * both volume keys enabled, no vibration, steps of 1 and limit 0. The id stays "default" until
     * the settings screen assigns a generated one, and creationTime ends up as the current time.
     */
    public CounterData() {
        this.creationTime = 0;
        this.lastUseTime = 0;
        this.name = "";
        this.showDigits = 5;
        this.value = 0;
        this.soundId = ClickSound.TICK.toString();
        this.showOnScreenIncrementButton = true;
        this.showOnScreenDecrementButton = true;
        this.allowVolumeUpClick = true;
        this.allowVolumeDownClick = true;
        this.vibrateIncrement = false;
        this.vibrateDecrement = false;
        this.incrementBy = 1;
        this.decrementBy = 1;
        this.limit = 0;
        this.id = "default";
        this.creationTime = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowDigits() {
        return showDigits;
    }

    public void setShowDigits(int showDigits) {
        this.showDigits = showDigits;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public boolean isShowOnScreenIncrementButton() {
        return showOnScreenIncrementButton;
    }

    public void setShowOnScreenIncrementButton(boolean showOnScreenIncrementButton) {
        this.showOnScreenIncrementButton = showOnScreenIncrementButton;
    }

    public boolean isShowOnScreenDecrementButton() {
        return showOnScreenDecrementButton;
    }

    public void setShowOnScreenDecrementButton(boolean showOnScreenDecrementButton) {
        this.showOnScreenDecrementButton = showOnScreenDecrementButton;
    }

    public boolean isAllowVolumeUpClick() {
        return allowVolumeUpClick;
    }

    public void setAllowVolumeUpClick(boolean allowVolumeUpClick) {
        this.allowVolumeUpClick = allowVolumeUpClick;
    }

    public boolean isAllowVolumeDownClick() {
        return allowVolumeDownClick;
    }

    public void setAllowVolumeDownClick(boolean allowVolumeDownClick) {
        this.allowVolumeDownClick = allowVolumeDownClick;
    }

    public boolean isVibrateIncrement() {
        return vibrateIncrement;
    }

    public void setVibrateIncrement(boolean vibrateIncrement) {
        this.vibrateIncrement = vibrateIncrement;
    }

    public boolean isVibrateDecrement() {
        return vibrateDecrement;
    }

    public void setVibrateDecrement(boolean vibrateDecrement) {
        this.vibrateDecrement = vibrateDecrement;
    }

    public int getIncrementBy() {
        return incrementBy;
    }

    public int getDecrementBy() {
        return decrementBy;
    }

    public void setIncrementBy(int incrementBy) {
        this.incrementBy = incrementBy;
    }

    public void setDecrementBy(int decrementBy) {
        this.decrementBy = decrementBy;
    }

    /**
     * Writes all sixteen fields, so parseJSON on the result restores the same values except where
     * its range checks apply.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        json.put(NAME_ID, id);
        json.put(NAME_CREATION_TIME, creationTime);
        json.put(NAME_LAST_USE_TIME, lastUseTime);
        json.put(NAME_NAME, name);
        json.put(NAME_DIGITS, showDigits);
        json.put(NAME_VALUE, value);
        json.put(NAME_LIMIT, limit);
        json.put(NAME_SOUND_ID, soundId);
        json.put(NAME_SHOW_INCREMENT, showOnScreenIncrementButton);
        json.put(NAME_SHOW_DECREMENT, showOnScreenDecrementButton);
        json.put(NAME_VOLUME_INCREMENT, allowVolumeUpClick);
        json.put(NAME_VOLUME_DECREMENT, allowVolumeDownClick);
        json.put(NAME_VIBRATE_INCREMENT, vibrateIncrement);
        json.put(NAME_VIBRATE_DECREMENT, vibrateDecrement);
        json.put(NAME_INCREMENT_BY, incrementBy);
        json.put(NAME_DECREMENT_BY, decrementBy);

        return json;
    }

    /**
     * Starts from the constructor defaults and then overwrites every field. getString and getInt
     * throw JSONException when id, name, digits, value or sound is missing. The opt calls give 0
     * for missing times and limit, 1 for missing step sizes, and false for missing flags, so a
     * missing flag does not fall back to the constructor's true.
     */
    public static CounterData parseJSON(JSONObject json) throws JSONException {
        CounterData counterData = new CounterData();
        counterData.id = json.getString(NAME_ID);
        counterData.creationTime = json.optLong(NAME_CREATION_TIME);
        counterData.lastUseTime = json.optLong(NAME_LAST_USE_TIME);
        counterData.name = json.getString(NAME_NAME);
        counterData.showDigits = json.getInt(NAME_DIGITS);
        // Example: a stored 12 or 0 is replaced by 5, while 1 through 8 are kept.
        if (counterData.showDigits < 1 || counterData.showDigits > MAX_DIGITS) {
            counterData.showDigits = 5;
        }
        counterData.value = json.getInt(NAME_VALUE);
        // Example: a stored -3 is read back as 0.
        if (counterData.value < 0) {
            counterData.value = 0;
        }
        counterData.limit = json.optInt(NAME_LIMIT, 0);
        counterData.soundId = json.getString(NAME_SOUND_ID);
        counterData.showOnScreenIncrementButton = json.optBoolean(NAME_SHOW_INCREMENT);
        counterData.showOnScreenDecrementButton = json.optBoolean(NAME_SHOW_DECREMENT);
        counterData.allowVolumeUpClick = json.optBoolean(NAME_VOLUME_INCREMENT);
        counterData.allowVolumeDownClick = json.optBoolean(NAME_VOLUME_DECREMENT);
        counterData.vibrateIncrement = json.optBoolean(NAME_VIBRATE_INCREMENT);
        counterData.vibrateDecrement = json.optBoolean(NAME_VIBRATE_DECREMENT);
        counterData.incrementBy = json.optInt(NAME_INCREMENT_BY, 1);
        counterData.decrementBy = json.optInt(NAME_DECREMENT_BY, 1);

        return counterData;
    }
}
