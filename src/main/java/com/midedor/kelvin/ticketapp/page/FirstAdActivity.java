/*
 * Shows a full-screen ad image with a seconds countdown and closes itself when the count reaches
 * zero. An optional click link opens in a browser and ends the activity at once. A java.util.Timer
 * ticks once per second on its own thread and posts each tick to the UI thread, where
 * remainingSeconds is decremented. onDestroy sets finished and cancels the timer, so ticks already
 * queued do nothing.
 */
package com.midedor.kelvin.ticketapp.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.ticketapp.R;
import com.midedor.ticketapp.util2.ImageFetcher;

import java.util.Timer;
import java.util.TimerTask;

public class FirstAdActivity extends Activity {

    private TextView counterText;
    private ImageView adImage;

    private int delaySeconds;

    private int remainingSeconds;

    private boolean finished;

    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_ad);

        counterText = (TextView) findViewById(R.id.counterTV);
        adImage = (ImageView) findViewById(R.id.adImgIV);

        Intent i = getIntent();
        String adImgUrl = i.getStringExtra("ad_img_link_string_tag");
        // Null, empty or whitespace-only extras become null, which skips the click listener or the
        // image fetch below.
        adImgUrl = (adImgUrl == null || adImgUrl.trim().length() == 0) ? null : adImgUrl;
        String clickUrl = i.getStringExtra("ad_link_tag");
        clickUrl = (clickUrl == null || clickUrl.trim().length() == 0) ? null : clickUrl;
        // With no delay extra this is -1, and the first tick closes the ad.
        delaySeconds = i.getIntExtra("delay_in_sec_int_tag", -1);

        if (clickUrl != null) {
            final String link = clickUrl;
            adImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The timer is cancelled first so that no later tick updates the counter or
                    // calls finish again.
                    timer.cancel();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    FirstAdActivity.this.startActivity(browserIntent);
                    finish();
                }
            });
        }

        if (adImgUrl != null) {
            ImageFetcher fetcher = new ImageFetcher(this);
            fetcher.displayImage(adImgUrl, adImage);
        }

        // The counter shows the start value before the first tick. With 5 it reads 5, then 4 after
        // one second, and after five seconds it reaches 0 and the activity finishes.
        remainingSeconds = delaySeconds;
        updateCounter();

        // The first run comes after 1000 ms and then every 1000 ms on the Timer's own thread,
        // hence the hop to the UI thread before touching views or fields.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Skip the tick once the activity has been destroyed.
                        if (finished) {
                            return;
                        }

                        --remainingSeconds;
                        updateCounter();

                        // The activity finishes at 0; a start value of 0 or less finishes on the
                        // first tick.
                        if (remainingSeconds <= 0) {
                            timer.cancel();
                            finish();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    private void updateCounter() {
        counterText.setText(remainingSeconds + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ticks posted to the UI thread before the cancel still run, and this flag makes them
        // return at once.
        finished = true;
        timer.cancel();
    }
}
