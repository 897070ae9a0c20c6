/*
 * Turns text into a flashlight timing list of alternating on and off durations in milliseconds. A
 * static table maps each supported character to a pattern built from the unit constants. isValid
 * and stripInvalid check or filter text against that table. toTimings scales each pattern, adds a
 * letter gap after every letter and widens the last gap to a word gap at each space. toTimings
 * shows a toast and returns null on empty, unsupported or overflowing input.
 */
package com.drarofen.toolsboxallinone.custom;

import android.content.Context;

import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * lookup table between characters and flash patterns
 * a flash pattern consists of sequence of periods
 * every second period has the flash-light on and the other one 'off'
 * lengths are using 1 as a 'standard unit'
 * space between letters is 3x length of dots and dashes
 * space between words is 7x length of dots and dashes
 */
public class MorseCode {
    /**
     * Upper and lower case letters map to the same pattern. Every letter, digit and punctuation
     * pattern has odd length, starting and ending with an on period, so appending one off period
     * after each letter keeps on and off alternating.
     */
    private static Map<Character, int[]> charPatterns = new HashMap<Character, int[]>();

    /**
     * Base unit of 500 ms at intervalScale 1; the other lengths derive from it: dash 1500, gap
     * 500, letterGap 1500 and wordGap 3500.
     */
    private static int unit = 500;
    private static int dash = 3 * unit;
    private static int gap = unit;
    private static int letterGap = dash;
    private static int wordGap = 7 * unit;

    static {
        charPatterns.put('a', new int[]{unit, gap, dash});
        charPatterns.put('b', new int[]{dash, gap, unit, gap, unit, gap, unit});
        charPatterns.put('c', new int[]{dash, gap, unit, gap, dash, gap, unit});
        charPatterns.put('d', new int[]{dash, gap, unit, gap, unit});
        charPatterns.put('e', new int[]{unit});
        charPatterns.put('f', new int[]{unit, gap, unit, gap, dash, gap, unit});
        charPatterns.put('g', new int[]{dash, gap, dash, gap, unit});
        charPatterns.put('h', new int[]{unit, gap, unit, gap, unit, gap, unit});
        charPatterns.put('i', new int[]{unit, gap, unit});
        charPatterns.put('j', new int[]{unit, gap, dash, gap, dash, gap, dash});
        charPatterns.put('k', new int[]{dash, gap, unit, gap, dash});
        charPatterns.put('l', new int[]{unit, gap, dash, gap, unit, gap, unit});
        charPatterns.put('m', new int[]{dash, gap, dash});
        charPatterns.put('n', new int[]{dash, gap, unit});
        charPatterns.put('o', new int[]{dash, gap, dash, gap, dash});
        charPatterns.put('p', new int[]{unit, gap, dash, gap, dash, gap, unit});
        charPatterns.put('q', new int[]{dash, gap, dash, gap, unit, gap, dash});
        charPatterns.put('r', new int[]{unit, gap, dash, gap, unit});
        charPatterns.put('s', new int[]{unit, gap, unit, gap, unit});
        charPatterns.put('t', new int[]{dash});
        charPatterns.put('u', new int[]{unit, gap, unit, gap, dash});
        charPatterns.put('v', new int[]{unit, gap, unit, gap, unit, gap, dash});
        charPatterns.put('w', new int[]{unit, gap, dash, gap, dash});
        charPatterns.put('x', new int[]{dash, gap, unit, gap, unit, gap, dash});
        charPatterns.put('y', new int[]{dash, gap, unit, gap, dash, gap, dash});
        charPatterns.put('z', new int[]{dash, gap, dash, gap, unit, gap, unit});
        charPatterns.put('A', new int[]{unit, gap, dash});
        charPatterns.put('B', new int[]{dash, gap, unit, gap, unit, gap, unit});
        charPatterns.put('C', new int[]{dash, gap, unit, gap, dash, gap, unit});
        charPatterns.put('D', new int[]{dash, gap, unit, gap, unit});
        charPatterns.put('E', new int[]{unit});
        charPatterns.put('F', new int[]{unit, gap, unit, gap, dash, gap, unit});
        charPatterns.put('G', new int[]{dash, gap, dash, gap, unit});
        charPatterns.put('H', new int[]{unit, gap, unit, gap, unit, gap, unit});
        charPatterns.put('I', new int[]{unit, gap, unit});
        charPatterns.put('J', new int[]{unit, gap, dash, gap, dash, gap, dash});
        charPatterns.put('K', new int[]{dash, gap, unit, gap, dash});
        charPatterns.put('L', new int[]{unit, gap, dash, gap, unit, gap, unit});
        charPatterns.put('M', new int[]{dash, gap, dash});
        charPatterns.put('N', new int[]{dash, gap, unit});
        charPatterns.put('O', new int[]{dash, gap, dash, gap, dash});
        charPatterns.put('P', new int[]{unit, gap, dash, gap, dash, gap, unit});
        charPatterns.put('Q', new int[]{dash, gap, dash, gap, unit, gap, dash});
        charPatterns.put('R', new int[]{unit, gap, dash, gap, unit});
        charPatterns.put('S', new int[]{unit, gap, unit, gap, unit});
        charPatterns.put('T', new int[]{dash});
        charPatterns.put('U', new int[]{unit, gap, unit, gap, dash});
        charPatterns.put('V', new int[]{unit, gap, unit, gap, unit, gap, dash});
        charPatterns.put('W', new int[]{unit, gap, dash, gap, dash});
        charPatterns.put('X', new int[]{dash, gap, unit, gap, unit, gap, dash});
        charPatterns.put('Y', new int[]{dash, gap, unit, gap, dash, gap, dash});
        charPatterns.put('Z', new int[]{dash, gap, dash, gap, unit, gap, unit});

        charPatterns.put('0', new int[]{dash, gap, dash, gap, dash, gap, dash, gap, dash});
        charPatterns.put('1', new int[]{unit, gap, dash, gap, dash, gap, dash, gap, dash});
        charPatterns.put('2', new int[]{unit, gap, unit, gap, dash, gap, dash, gap, dash});
        charPatterns.put('3', new int[]{unit, gap, unit, gap, unit, gap, dash, gap, dash});
        charPatterns.put('4', new int[]{unit, gap, unit, gap, unit, gap, unit, gap, dash});
        charPatterns.put('5', new int[]{unit, gap, unit, gap, unit, gap, unit, gap, unit});
        charPatterns.put('6', new int[]{dash, gap, unit, gap, unit, gap, unit, gap, unit});
        charPatterns.put('7', new int[]{dash, gap, dash, gap, unit, gap, unit, gap, unit});
        charPatterns.put('8', new int[]{dash, gap, dash, gap, dash, gap, unit, gap, unit});
        charPatterns.put('9', new int[]{dash, gap, dash, gap, dash, gap, dash, gap, unit});

        charPatterns.put('.', new int[]{unit, gap, dash, gap, unit, gap, dash, gap, unit, gap, dash});
        charPatterns.put(',', new int[]{dash, gap, dash, gap, unit, gap, unit, gap, dash, gap, dash});
        charPatterns.put(':', new int[]{dash, gap, dash, gap, dash, gap, unit, gap, unit, gap, unit});
        charPatterns.put('?', new int[]{unit, gap, unit, gap, dash, gap, dash, gap,  unit, gap, unit});
        charPatterns.put('\'',new int[]{unit, gap, dash, gap, dash, gap, dash, gap, dash, gap, unit});
        charPatterns.put('-', new int[]{dash, gap, unit, gap, unit, gap, unit, gap, unit,  gap, dash});
        charPatterns.put('/', new int[]{dash, gap, unit, gap, unit, gap, dash, gap, unit});
        charPatterns.put('[', new int[]{dash, gap, unit, gap, dash, gap, dash, gap, unit,  gap, dash});
        charPatterns.put(']', new int[]{dash, gap, unit, gap, dash, gap, dash, gap, unit,  gap, dash});
        charPatterns.put('(', new int[]{dash, gap, unit, gap, dash, gap, dash, gap, unit,  gap, dash});
        charPatterns.put(')', new int[]{dash, gap, unit, gap, dash, gap, dash, gap, unit,  gap, dash});
        charPatterns.put('{', new int[]{dash, gap, unit, gap, dash, gap, dash, gap, unit,  gap, dash});
        charPatterns.put('}', new int[]{dash, gap, unit, gap, dash, gap, dash, gap, unit,  gap, dash});
        charPatterns.put('"', new int[]{unit, gap, dash, gap, unit, gap, unit, gap, dash, gap, unit});
        charPatterns.put('@', new int[]{unit, gap, dash, gap, dash, gap, unit, gap, dash, gap, unit});
        charPatterns.put('=', new int[]{dash, gap, unit, gap, unit, gap, unit, gap, dash});

        // Space is listed so that isValid and stripInvalid accept it; toTimings never reads this
        // entry and handles spaces itself.
        charPatterns.put(' ', new int[]{wordGap});
    }

    /**
     * Returns true for an empty string, since there is nothing to reject; toTimings checks
     * emptiness separately before calling this.
     */
    public static boolean isValid(String morseString) {
        for (int i = 0; i < morseString.length(); ++i) {
            if (!charPatterns.containsKey(morseString.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Keeps supported characters, including spaces, in their original order; for example "a#b"
     * becomes "ab".
     */
    public static String stripInvalid(String morseString) {
        String ret = "";

        for (int i = 0; i < morseString.length(); ++i) {
            char c = morseString.charAt(i);
            if (charPatterns.containsKey(c)) {
                ret += c;
            }
        }

        return ret;
    }

    /**
     * converts a string to a pattern of on/off milliseconds (starting with on millis)
     *
     * @param morseString string to convert
     * @param intervalScale scale between 'normal period value' and 'value in milliseconds'
     * @return list of integers (ms) starting with on/off/on/off/... periods
     */
    public static List<Integer> toTimings(Context context, String morseString, float intervalScale) {
        // Stays null on the empty and invalid branches, so those cases return null after their
        // toast.
        List<Integer> ret = null;

        if (morseString.isEmpty()) {
            AppUtils.showToast(context, context.getString(R.string.morse_empty));
        }else if( !isValid(morseString)){
            AppUtils.showToast(context, context.getString(R.string.morse_invalid_letter));
        }else {
            ret = new ArrayList<>();

            for (int i = 0; i < morseString.length(); ++i) {
                char c = morseString.charAt(i);
                // A space rewrites the trailing letter gap into a word gap instead of adding a
                // period, which keeps the on/off alternation. A leading space finds an empty list
                // and is dropped, and repeated spaces just rewrite the same entry. For "e t" at
                // scale 1: e gives [500, 1500], the space makes it [500, 3500], and t gives [500,
                // 3500, 1500, 1500].
                if (c == ' ') {
                    if (!ret.isEmpty()) {
                        ret.set(ret.size()-1, (int)(wordGap * intervalScale));
                    }
                } else {
                    int[] pattern = charPatterns.get(c);
                    // Always non-null here, since isValid has already confirmed that every
                    // non-space character is a key.
                    if (pattern != null) {
                        for (int period : pattern) {
                            // intervalScale multiplies every table value; at 0.2 a unit is 100 ms
                            // and a dash 300 ms.
                            float ms = period * intervalScale;
                            // Scaled periods are compared as floats against Integer.MAX_VALUE
                            // before the cast. A scale large enough to overflow an int therefore
                            // aborts with a toast and null, rather than storing a clamped value. A
                            // NaN scale fails the comparison and takes the same path.
                            if (ms < Integer.MAX_VALUE) {
                                ret.add((int) ms);
                            } else {
                                AppUtils.showToast(context, context.getString(R.string.morse_invalid_value));
                                return null;
                            }
                        }
                        // The letter gap goes in after every letter, including the last, so a
                        // non-empty list ends with an off period and has even length. For "et" at
                        // scale 1 the result is [500, 1500, 1500, 1500].
                        if(letterGap * intervalScale < Integer.MAX_VALUE) {
                            ret.add((int) (letterGap * intervalScale));
                        }else {
                            AppUtils.showToast(context, context.getString(R.string.morse_invalid_value));
                            return null;
                        }
                    }
                }
            }
        }

        // Text made only of spaces passes both checks and yields an empty, non-null list.
        return ret;
    }
}
