/*
 * Reads and writes each setting under its own key in the default SharedPreferences, and every
 * getter falls back to a fixed default when its key is unset. The locale and the bookmarks have
 * getters only. Setters use apply(), so the next getter sees the new value at once while the disk
 * write happens in the background.
 */
package com.drarofen.toolsboxallinone;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, kept in the default SharedPreferences.
 */
public class AppPrefs {
    /**
     * These key strings are what is on disk, so renaming one loses the value already stored under
     * it.
     */
    private static final String LOCALE = "locale";
    /**
     * Comma-separated tool summaries, e.g. "3,12"; a piece that is not a number reads as null.
     */
    private static final String BOOKMARKS = "bookmarks";
    private static final String COUNTER_STEP = "counter_step";
    private static final String METRONOME_BPM = "metronome_bpm";
    private static final String METRONOME_MAIN_BEAT = "metronome_main_beat";
    private static final String ROULETTE_NUMBER = "roulette_number";
    private static final String RULER_CALIBRATE = "ruler_calibrate";
    private static final String SCREEN_LIGHT_TEXT = "screen_light_text";
    private static final String SCREEN_LIGHT_TEXT_SIZE = "screen_light_text_size";
    private static final String SCREEN_LIGHT_BG_COLOR = "screen_light_bg_color";
    private static final String SCREEN_LIGHT_TEXT_COLOR = "screen_light_text_color";
    private static final String SCREEN_LIGHT_PERIOD_TEXT = "screen_light_period_text";
    private static final String SCREEN_LIGHT_MORSE_TEXT = "screen_light_morse_text";
    private static final String TIMER_DURATION = "timer_duration";
    private static final String TUNER_INSTRUMENT = "tuner_instrument";

    /**
     * The store is looked up again on each call rather than cached. Every key below shares this
     * one store, so key names must not collide, and a key must be read with the type it was
     * written with or SharedPreferences throws ClassCastException.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getLocale(Context context) {
        return prefs(context).getString(LOCALE, "");
    }

    /**
     * Splits the stored text on commas and keeps one slot per piece, in order, so positions match
     * the stored list; for example "3, x,12" gives [3, null, 12].
     */
    public static Integer[] getBookmarks(Context context) {
        String stored = prefs(context).getString(BOOKMARKS, "");
        // Without this check, "".split(",") would give one empty piece and so [null] instead of an
        // empty array.
        if (stored.isEmpty()) {
            return new Integer[0];
        }
        // String.split drops trailing empty pieces, so "3,12," reads as [3, 12]. A leading or
        // doubled comma keeps an empty piece, which becomes null.
        String[] pieces = stored.split(",");
        Integer[] ids = new Integer[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            try {
                // trim() lets spaces around a number through, as in "3, 12". A number outside the
                // int range also throws NumberFormatException and so reads as null.
                ids[i] = Integer.valueOf(pieces[i].trim());
            } catch (NumberFormatException e) {
                ids[i] = null;
            }
        }
        return ids;
    }

    public static int getCounterStep(Context context) {
        return prefs(context).getInt(COUNTER_STEP, 5);
    }

    public static void setCounterStep(Context context, int step) {
        // apply() updates the in-memory value at once and writes to disk in the background without
        // reporting failure; every setter here works the same way.
        prefs(context).edit().putInt(COUNTER_STEP, step).apply();
    }

    public static int getMetronomeBpm(Context context) {
        return prefs(context).getInt(METRONOME_BPM, 120);
    }

    public static void setMetronomeBpm(Context context, int bpm) {
        prefs(context).edit().putInt(METRONOME_BPM, bpm).apply();
    }

    public static int getMetronomeMainBeat(Context context) {
        return prefs(context).getInt(METRONOME_MAIN_BEAT, 4);
    }

    public static void setMetronomeMainBeat(Context context, int beat) {
        prefs(context).edit().putInt(METRONOME_MAIN_BEAT, beat).apply();
    }

    public static int getRouletteNumber(Context context) {
        return prefs(context).getInt(ROULETTE_NUMBER, 10);
    }

    public static void setRouletteNumber(Context context, int number) {
        prefs(context).edit().putInt(ROULETTE_NUMBER, number).apply();
    }

    public static float getRulerCalibrate(Context context) {
        return prefs(context).getFloat(RULER_CALIBRATE, 4f);
    }

    public static void setRulerCalibrate(Context context, float offset) {
        prefs(context).edit().putFloat(RULER_CALIBRATE, offset).apply();
    }

    public static String getScreenLightText(Context context) {
        return prefs(context).getString(SCREEN_LIGHT_TEXT, "");
    }

    public static void setScreenLightText(Context context, String text) {
        prefs(context).edit().putString(SCREEN_LIGHT_TEXT, text).apply();
    }

    public static int getScreenLightTextSize(Context context) {
        return prefs(context).getInt(SCREEN_LIGHT_TEXT_SIZE, 40);
    }

    public static void setScreenLightTextSize(Context context, int size) {
        prefs(context).edit().putInt(SCREEN_LIGHT_TEXT_SIZE, size).apply();
    }

    public static int getScreenLightBgColor(Context context) {
        // Both colour defaults are int values from android.graphics.Color, so a screen that never
        // set colours gets black text on white.
        return prefs(context).getInt(SCREEN_LIGHT_BG_COLOR, Color.WHITE);
    }

    public static void setScreenLightBgColor(Context context, int color) {
        prefs(context).edit().putInt(SCREEN_LIGHT_BG_COLOR, color).apply();
    }

    public static int getScreenLightTextColor(Context context) {
        return prefs(context).getInt(SCREEN_LIGHT_TEXT_COLOR, Color.BLACK);
    }

    public static void setScreenLightTextColor(Context context, int color) {
        prefs(context).edit().putInt(SCREEN_LIGHT_TEXT_COLOR, color).apply();
    }

    public static String getScreenLightPeriodText(Context context) {
        return prefs(context).getString(SCREEN_LIGHT_PERIOD_TEXT, "500,500");
    }

    public static void setScreenLightPeriodText(Context context, String text) {
        prefs(context).edit().putString(SCREEN_LIGHT_PERIOD_TEXT, text).apply();
    }

    public static String getScreenLightMorseText(Context context) {
        return prefs(context).getString(SCREEN_LIGHT_MORSE_TEXT, "SOS");
    }

    public static void setScreenLightMorseText(Context context, String text) {
        prefs(context).edit().putString(SCREEN_LIGHT_MORSE_TEXT, text).apply();
    }

    public static long getTimerDuration(Context context) {
        // Stored as a long, so values beyond the int range fit; reading this key with getInt would
        // throw ClassCastException.
        return prefs(context).getLong(TIMER_DURATION, 60000L);
    }

    public static void setTimerDuration(Context context, long duration) {
        prefs(context).edit().putLong(TIMER_DURATION, duration).apply();
    }

    public static int getTunerInstrument(Context context) {
        // The stored value is a list position: the tuner test selects spinner items 1, 2 and 0 and
        // reads the same numbers back here.
        return prefs(context).getInt(TUNER_INSTRUMENT, 0);
    }

    public static void setTunerInstrument(Context context, int instrument) {
        prefs(context).edit().putInt(TUNER_INSTRUMENT, instrument).apply();
    }
}
