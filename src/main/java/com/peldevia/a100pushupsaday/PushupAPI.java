/*
 * Stores the daily pushup count, the day it belongs to and a completion streak in the private
 * "100pushups" shared preferences, comparing days as yyyyMMdd strings. requestPushupCount rolls
 * the stored day forward: on a new day it zeroes the count and sets the streak to 0 if the last
 * completed day was not yesterday. save writes the count back under the stored day and, the first
 * time that day reaches 100, adds one to the streak.
 */
package com.peldevia.a100pushupsaday;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PushupAPI {

    /**
     * The count is filed under the stored lastday, falling back to today only when none is stored.
     */
    public void save(Context applicationContext, int pushupCount) {
        SharedPreferences sharedPrefs = applicationContext.getSharedPreferences("100pushups", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        //save the # of pushups for the day they were loaded on, even if the screen stayed open past midnight.
        String day = sharedPrefs.getString("lastday", today());
        String last100day = sharedPrefs.getString("last100day", "");
        editor.putInt("pushups", pushupCount);
        editor.putString("lastday", day);
        // Below 100 only the count and day are written.
        if (pushupCount < 100) {
            editor.commit();
            return;
        }
        // A day already recorded as completed keeps its streak, so repeated saves at 100 or more
        // add nothing.
        if (last100day.equals(day)) {
            editor.commit();
            return;
        }
        editor.putString("last100day", day);
        // requestCurrentStreak reads the committed value, not this editor's pending changes, e.g.
        // a stored streak of 2 becomes 3.
        editor.putInt("streak", 1 + requestCurrentStreak(applicationContext));
        editor.commit();
    }

    public int requestPushupCount(Context applicationContext) {
        SharedPreferences sharedPrefs = applicationContext.getSharedPreferences("100pushups", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        int pushupcount = sharedPrefs.getInt("pushups", -1);
        String lastday = sharedPrefs.getString("lastday", "");
        String last100day = sharedPrefs.getString("last100day", "");
        int streak = sharedPrefs.getInt("streak", -1);
        String today = today();
        // No stored day means a first run, so count, day and streak all start at zero.
        if (lastday.equals("")) {
            editor.putInt("pushups", 0);
            editor.putString("lastday", today);
            editor.putInt("streak", 0);
            editor.commit();
            return 0;
        }

        //a new day, so reset the pushup count
        if (!lastday.equals(today)) {
            if (streak != 0) { //a streak is in progress
                // The streak survives a day change only if the last completed day is yesterday.
                // Completing a day and then skipping the next sets it to 0 at the following load.
                if (!last100day.equals(yesterday())) {
                    editor.putInt("streak", 0);
                }
            }
            editor.putInt("pushups", 0);
            editor.putString("lastday", today);
            editor.commit();
            return 0;
        }
        // On the same day the stored count is returned unchanged.
        return pushupcount;
    }

    public int requestCurrentStreak(Context applicationContext) {
        SharedPreferences sharedPrefs = applicationContext.getSharedPreferences("100pushups", Context.MODE_PRIVATE);
        // -1 marks no stored streak; it is replaced with 0 and written back.
        int currentStreak = sharedPrefs.getInt("streak", -1);
        if (currentStreak == -1) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("streak", 0);
            editor.commit();
            currentStreak = 0;
        }
        return currentStreak;
    }

    private String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private String yesterday() {
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls back across month and year boundaries, in the default time zone.
        cal.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }


}
