/*
 * Counts pushups toward a daily goal of 100, one tap of a single button per pushup, and shows a
 * progress message and the running count on that button. It also loads an ad into the layout's
 * AdView. The count is kept in pushupCount. PushupAPI supplies it from storage on create and
 * resume, where a new day gives 0. The count goes back to PushupAPI on pause, on destroy, on reset
 * and on reaching exactly 100. The options menu either resets the count or shows the stored streak
 * in a Snackbar.
 */
package com.peldevia.a100pushupsaday;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    /**
     * Reads and writes the count and streak in shared preferences. It is created in onCreate
     * before updatePushups needs it.
     */
    private PushupAPI pushupAPI;
    /**
     * In-memory count for the current day. The button label and message are derived from it, and
     * it reaches storage only through pushupAPI.save.
     */
    private int pushupCount = 0;
    private static final boolean USE_TEST_ADS = false;
    private AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before updatePushups below, which reads the stored count through it.
        pushupAPI = new PushupAPI();

        adview = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adview.loadAd(request);

        // Fills the button and message from the stored count before any tap can increment it.
        updatePushups();

        final Button button = (Button) findViewById(R.id.pushupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPushup();
            }
        });
    }

    /**
     * Handles the two entries of R.menu.menu; any other item falls through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_reset) {
            // Reset zeroes the count, label and message, then saves at once so the next resume
            // reads back 0 rather than the old stored value.
            pushupCount = 0;
            Button button = (Button)findViewById(R.id.pushupButton);
            button.setText("0");
            loadPushupMessage();
            pushupAPI.save(getApplicationContext(), pushupCount);
            return true;
        } else if (id == R.id.menu_streak) {
            // Requesting the streak writes 0 when none is stored yet, so the first request shows 0
            // days.
            int currentStreak = pushupAPI.requestCurrentStreak(getApplicationContext());
            String message;
            // Only a streak of exactly 1 uses the singular; 0 and larger values read as days.
            if (currentStreak == 1) {
                message = "Current Streak: " + currentStreak + " day";
            } else {
                message = "Current Streak: " + currentStreak + " days";
            }
            Snackbar.make(findViewById(R.id.relativeLayout), message, Snackbar.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Adds one per tap and changes the message only at exactly 1 and at each multiple of 10 up to
     * 100, so in between the previous message stays. loadPushupMessage covers the ranges when the
     * screen is refilled.
     */
    public void doPushup() {
        ++pushupCount;
        // Saving at exactly 100 lets PushupAPI mark the day completed and raise the streak. Later
        // saves at 100 or more on the same day leave the streak alone, because PushupAPI compares
        // the stored last100day.
        if (pushupCount == 100) {
            pushupAPI.save(getApplicationContext(), pushupCount);
        }
        if (pushupCount == 1){
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Good Job");
        }
        if (pushupCount == 10){
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("1/10th of the way done!");
        }
        if (pushupCount == 20) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Keep going!");
        }
        if (pushupCount == 30){
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("3/10th of the way done!");
        }
        if (pushupCount == 40){
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("4/10th of the way done!");
        }
        if (pushupCount == 50) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Half way there!");
        }
        if (pushupCount == 60){
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("6/10th of the way done!");
        }
        if (pushupCount == 70) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Don't stop now!");
        }
        if (pushupCount == 80){
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("8/10th of the way done!");
        }
        if (pushupCount == 90) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Almost there!");
        }
        if (pushupCount == 100) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("You've done your 100 pushups for the day!");
        }
        // The button label doubles as the counter display.
        Button b = (Button)findViewById(R.id.pushupButton);
        b.setText(Integer.toString(pushupCount));
    }

    /**
     * Maps the count to the message for its band of ten, e.g. 37 is in 30 to 39 and shows the
     * 3/10th text. It is used after loading or resetting, when doPushup's exact-value checks would
     * not fire.
     */
    public void loadPushupMessage() {
        if (pushupCount == 0) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Touch your nose to the button each time you do a pushup");
        } else if (pushupCount >= 1 && pushupCount < 10) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Good Job");
        } else if (pushupCount >= 10 && pushupCount < 20) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("1/10th of the way done!");
        } else if (pushupCount >= 20 && pushupCount < 30) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Keep going!");
        } else if (pushupCount >= 30 && pushupCount < 40) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("3/10th of the way done!");
        } else if (pushupCount >= 40 && pushupCount < 50) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("4/10th of the way done!");
        } else if (pushupCount >= 50 && pushupCount < 60) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Half way there!");
        } else if (pushupCount >= 60 && pushupCount < 70) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("6/10th of the way done!");
        } else if (pushupCount >= 70 && pushupCount < 80) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Don't stop now!");
        } else if (pushupCount >= 80 && pushupCount < 90) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("8/10th of the way done!");
        } else if (pushupCount >= 90 && pushupCount < 100) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("Almost there!");
        } else if (pushupCount >= 100) {
            TextView tv = (TextView)findViewById(R.id.message);
            tv.setText("You've done your 100 pushups for the day!");
        }
    }

    /**
     * Replaces the in-memory count with the stored one. Because onPause saves first, a pause and
     * resume reads back the value just written, unless the day has changed, in which case
     * PushupAPI returns 0.
     */
    public void updatePushups() {
        pushupCount = pushupAPI.requestPushupCount(getApplicationContext());
        loadPushupMessage();
        Button b = (Button)findViewById(R.id.pushupButton);
        b.setText(Integer.toString(pushupCount));
    }

    @Override
    public void onPause() {
        if (adview != null) {
            adview.pause();
        }
        // Saves on every pause so leaving the screen keeps the day's count.
        pushupAPI.save(getApplicationContext(), pushupCount);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads storage so a day change while paused resets the count to 0.
        updatePushups();
        if (adview != null) {
            adview.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adview != null) {
            adview.destroy();
        }
        pushupAPI.save(getApplicationContext(), pushupCount);
        super.onDestroy();
    }
}
