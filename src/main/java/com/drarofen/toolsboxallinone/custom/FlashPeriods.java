package com.drarofen.toolsboxallinone.custom;

import android.content.Context;

import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;

public class FlashPeriods {
    /**
     * matches() tests the whole string, so a single disallowed character anywhere makes the input
     * invalid.
     */
    public static boolean isValid(String input) {
        // allow only digits and ','
        return  !input.matches(".*[^0-9,].*");
    }

    public static List<Integer> parsePeriods(Context context, String input) {
        // String containing periods in milliseconds as ','-separated values
        List<Integer> ret = new ArrayList<>();

        // Empty input, or an empty field as in "1,,2", produces an empty piece, which makes
        // parseInt throw, so the method returns null.
        String[] valStrings = input.split(",");
        for (String s : valStrings) {
            try {
                int val = Integer.parseInt(s);
                ret.add(val);
            } catch (NumberFormatException e) {
                AppUtils.showToastResId(context,R.string.flash_light_period_invalid_value);
                return null;
            }
        }

        // odd amount of periods, append another (every second period represents flash-light-on)
        if( ret.size() % 2 != 0){
            // For example, "200,100,300" becomes 200, 100, 300, 1000, so the last on period is
            // followed by 1000 ms off.
            ret.add(1000);
        }

        return ret;
    }
}
