/*
 * Shows the detail page for a promo item passed in the intent: its title, its description, and up
 * to two preview images made from the item's picture with an icon drawn in the middle. Each
 * preview opens YoutubeActivity or YoukuActivity with the matching link. The picture is fetched
 * through a new ImageLoader by adding a BitmapCallback straight into the loader's shared maps
 * under its lock. The callback then runs at once on a memory-cache hit, or later from a LoadTask
 * on the loader's executor, so it posts its bitmaps to the UI thread.
 */
package com.midedor.kelvin.ticketapp.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.base.YoukuActivity;
import com.midedor.kelvin.ticketapp.base.YoutubeActivity;
import com.midedor.kelvin.ticketapp.promo.PromoItem;
import com.midedor.kelvin.ticketapp.util.ImageLoader;
import com.midedor.ticketapp.CustomWindowActivity;
import com.midedor.ticketapp.R;

import java.util.HashSet;
import java.util.Set;

public class AdDetailActivity extends CustomWindowActivity {

    private ImageView youtubeImage, youkuImage;

    private ImageView youtubeButton, youkuButton;

    private View imageLayout, buttonLayout;

    private View.OnClickListener youtubeClickListener, youkuClickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // The extra must carry the PromoItem; when it is absent the activity fails fast with
        // IllegalStateException instead of rendering.
        final PromoItem item = (PromoItem) i.getSerializableExtra("ad_tag");
        if (item == null) {
            throw new IllegalStateException();
        }

        setContentView(R.layout.activity_ad_detail);
        TextView titleText = (TextView) findViewById(R.id.titleTV);
        TextView descText = (TextView) findViewById(R.id.descTV);
        imageLayout = findViewById(R.id.imageLayout);
        youtubeImage = (ImageView) findViewById(R.id.youtubeIV);
        youkuImage = (ImageView) findViewById(R.id.youkuIV);
        buttonLayout = findViewById(R.id.buttonLayout);
        youtubeButton = (ImageView) findViewById(R.id.youtubeButton);
        // A null or empty link hides both the button and the preview image for that service, so
        // only services that have a link can be opened.
        if (TextUtils.isEmpty(item.youtubeLink)) {
            youtubeButton.setVisibility(View.GONE);
            youtubeImage.setVisibility(View.GONE);
        }

        youkuButton = (ImageView) findViewById(R.id.youkuButton);
        if (TextUtils.isEmpty(item.youkuLink)) {
            youkuButton.setVisibility(View.GONE);
            youkuImage.setVisibility(View.GONE);
        }

        /* Bound the image to ImageView. */
        ImageLoader loader = new ImageLoader(this);
        String adImgUrl = item.picture;

        // The listeners are kept in fields so the same ones can be attached to the preview images
        // later, once their bitmaps exist.
        youtubeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdDetailActivity.this, YoutubeActivity.class);
                i.putExtra("linkobj", item.youtubeLink);
                startActivity(i);
            }
        };

        youkuClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdDetailActivity.this, YoukuActivity.class);
                i.putExtra("linkobj", item.youkuLink);
                startActivity(i);
            }
        };

        youtubeButton.setOnClickListener(youtubeClickListener);
        youkuButton.setOnClickListener(youkuClickListener);

        if (adImgUrl != null) {
            ImageLoader.BitmapCallback bitmapCallback = new ImageLoader.BitmapCallback() {


                // Returns a copy of base with overlay scaled so that its shorter edge is two
                // thirds of base's shorter edge, centred. For example, base 300x200 with a 64x64
                // icon gives refEdge 200, buttonSize about 133.3 and factor about 2.08, and the
                // icon's centre lands at (150, 100).
                private Bitmap overlay(Bitmap base, Bitmap overlay) {
                    int originWidth = base.getWidth();
                    int originHeight = base.getHeight();

                    float ratio = 0.6666667f;

                    /* Use the smaller edge to determine overlap button size */
                    int refEdge = Math.min(originWidth, originHeight);

                    float buttonSize = refEdge * ratio;

                    Bitmap newBitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(newBitmap);
                    canvas.drawBitmap(base, 0, 0, null);

                    int w = overlay.getWidth();
                    int h = overlay.getHeight();
                    float actual = Math.min(w, h);
                    float factor = buttonSize / actual;
                    Matrix matrix = new Matrix();
                    // The order matters: moving the icon's centre to the origin first makes the
                    // scale act about that centre, so the last translate puts it on the base's
                    // centre.
                    matrix.postTranslate(-w / 2F, -h / 2F);
                    matrix.postScale(factor, factor);
                    matrix.postTranslate(originWidth / 2F, originHeight / 2F);
                    canvas.drawBitmap(overlay, matrix, null);
                    return newBitmap;
                }

                @Override
                public void onBitmapLoaded(Bitmap b) {
                    // A null bitmap means the load failed, and then nothing in the views is
                    // changed.
                    if (b != null) {

                        Bitmap youtubeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.youtube_icon);
                        Bitmap youkuIcon = BitmapFactory.decodeResource(getResources(), R.drawable.youku_icon);

                        final Bitmap youtube = overlay(b, youtubeIcon);
                        final Bitmap youku = overlay(b, youkuIcon);

                        // onBitmapLoaded can run on a loader executor thread, so view updates are
                        // posted to the UI thread; the preview images become clickable only once
                        // they show a bitmap.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                youtubeImage.setImageBitmap(youtube);
                                youtubeImage.setOnClickListener(youtubeClickListener);
                                youkuImage.setImageBitmap(youku);
                                youkuImage.setOnClickListener(youkuClickListener);
                            }
                        });
                    }
                }
            };

            // The loader's maps are shared with its LoadTask threads, so registration happens
            // under loader.lock, as in ImageLoader.display.
            synchronized (loader.lock) {

                if (adImgUrl == null) {
                    loader.callbackUrls.remove(bitmapCallback);
                } else {
                    // LoadTask calls a callback only while its callbackUrls entry still equals the
                    // loaded URL, so this binding is required.
                    loader.callbackUrls.put(bitmapCallback, adImgUrl);
                    Bitmap b = loader.memoryCache.get(adImgUrl);
                    if (b != null) {
                        // On a memory-cache hit the callback runs at once on this thread while the
                        // lock is still held.
                        bitmapCallback.onBitmapLoaded(b);
                    } else if (!loader.pendingUrls.contains(adImgUrl)) {

                        synchronized (loader.lock) {
                            Set<ImageLoader.BitmapCallback> callbacks = loader.waitingCallbacks.get(adImgUrl);
                            // Only the first callback waiting for a URL submits a LoadTask. Later
                            // ones join its set, so one download serves them all.
                            if (callbacks == null) {
                                callbacks = new HashSet<ImageLoader.BitmapCallback>();
                                loader.waitingCallbacks.put(adImgUrl, callbacks);
                                callbacks.add(bitmapCallback);

                                loader.executor.submit(loader.new LoadTask(adImgUrl));

                            } else {
                                callbacks.add(bitmapCallback);
                            }
                        }
                    }
                }
            }
        }

        titleText.setText(item.title);
        descText.setText(item.description);
    }
}
