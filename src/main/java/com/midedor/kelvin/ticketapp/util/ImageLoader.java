package com.midedor.kelvin.ticketapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.midedor.ticketapp.R;
import com.midedor.ticketapp.util2.DiskCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image handler which downloads image in background in order to reduce performance impact
 * on UI Thread. A memory cache and disk cache is used internally.
 * <p/>
 * The usage is to make the image view to show corresponding <b>placeholder</b>
 * at first, and download the image later(in background thread).
 * <p/>
 * After the image is download completely, it replaces the placeholder automatically. To use that,
 * create an instance of this class and call {@link ImageLoader#display(String, ImageView)}.
 */
public final class ImageLoader {

    /**
     * Default memory cache budget: 10 * 1048576 = 10485760 bytes of bitmap data.
     */
    private static final int cacheSize = ByteSizes.ByteUnit.MB.bytes * 10;

    /**
     * Weak keys let a view drop out once it is collected; the value is the URL the view currently
     * shows.
     */
    private final Map<ImageView, String> viewUrls;

    public final Map<BitmapCallback, String> callbackUrls;


    //
    // Write ops to this set should be synchronized by 'lock' object!!!
    // (to ensure concurrent access to the set object)
    //
    /**
     * URLs for which no new download is queued. An entry is dropped when
     * the matching memory cache entry is removed.
     */
    public final Set<String> pendingUrls;


    /**
     * Views waiting for each URL that is being downloaded. The presence of a key means a task for
     * that URL is already queued.
     */
    private final Map<String, Set<WeakReference<ImageView>>> waitingViews;


    //
    // Write ops to this set should be synchronized by 'lock' object!!!
    // (to ensure concurrent access to the set object)
    //
    /**
     * A callback is added so that 'even the ImageView is recycled', the callback will be called upon
     * completion of image download
     */
    public final Map<String, Set<BitmapCallback>> waitingCallbacks;


    /**
     * The memory cache.
     */
    public final LruCache<String, Bitmap> memoryCache;

    private final DiskCache diskCache;

    /**
     * ID of the placeholder image resource.
     */
    private final int placeholderRes = R.drawable.logo;

    /**
     * A lock object. Access to any of the cache structures here should be synchronized
     * by this lock object to ensure consistency.
     */
    public final Object lock = new Object();

    /**
     * The executor to perform downloading ops.
     */
    public ExecutorService executor;


    /**
     * Create a new instance.
     *
     * @param ctx the context.
     */
    public ImageLoader(Context ctx) {
        this(ctx, cacheSize);
    }

    /**
     * Create a new instance.
     *
     * @param ctx       the context.
     * @param cacheSize size of the memory cache.
     */
    private ImageLoader(Context ctx, int cacheSize) {
        // Initiate the memory cache and disk cache
        ctx = ctx.getApplicationContext();
        // All of these structures are guarded by 'lock'; none of them is thread-safe on its own.
        viewUrls = new WeakHashMap<ImageView, String>();
        callbackUrls = new HashMap<BitmapCallback, String>();
        pendingUrls = new HashSet<String>();
        waitingViews = new HashMap<String, Set<WeakReference<ImageView>>>();
        waitingCallbacks = new HashMap<String, Set<BitmapCallback>>();
        // Entries are weighed by bitmap byte size, so cacheSize is a byte budget and not a count
        // of entries.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // This method is called when a cache entry is removed.
            @Override
            protected final void entryRemoved(boolean evicted, String url, Bitmap oldValue,
                                              Bitmap newValue) {
                // Clearing the URL here means a later display() call for an evicted image queues a
                // new download.
                pendingUrls.remove(url);
            }

            @Override
            protected final int sizeOf(String url, Bitmap bitmap) {
                // getByteCount is not used below that API level, so the size is computed as row
                // bytes times height.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                } else {
                    return bitmap.getByteCount();
                }
            }

        };

        diskCache = new DiskCache(ctx);
        // At most five downloads run at once; further tasks wait in the executor queue.
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Get a decoded Bitmap object from image file, with configuration set.
     *
     * @param file cached image file.
     * @return a decoded Bitmap object.
     */
    private static Bitmap decodeSampledFile(File file) {
        // Two passes: the first reads only the bounds, the second decodes with the chosen sample
        // size.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            int width = options.outWidth;
            int height = options.outHeight;
            // The image is halved while both edges stay at 70 or more. For example, 600x400 gives
            // 300x200, then 150x100, so sampleSize is 4.
            int dimension = 70;

            int sampleSize = 1;
            while (width / 2 >= dimension && height / 2 >= dimension) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }

            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
            sampledOptions.inSampleSize = sampleSize;
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, sampledOptions);
            fis.close();
            return bitmap;

        } catch (IOException e) {
            // A missing or unreadable cache file counts as a miss, and the caller goes on to the
            // network.
            return null;
        }
    }

    /**
     * Loads image from remote URL.
     *
     * @param url the URL.
     * @return image content as Bitmap. Returns null if failed.
     */
    private Bitmap loadBitmap(String url) {
        // The disk cache is tried first; only a miss leads to an HTTP request.
        Bitmap decoded = decodeSampledFile(diskCache.fileFor(url));
        if (decoded != null) {
            return decoded;
        }

        String safeUrl = url;

        try {
            URL urlObj = new URL(url);
            // The path and query are percent-encoded, leaving the listed characters and
            // existing '%' escapes as they are.
            String path = Uri.encode(urlObj.getFile(), "-![.:/,%?&=]");
            String site = URLEncoder.encode(urlObj.getHost());

            // getPort returns -1 when the URL has no explicit port, and then none is appended.
            if (urlObj.getPort() != -1) {
                site = String.format("%1$s:%2$s", site, urlObj.getPort());
            }

            String authority = urlObj.getUserInfo() != null ?
                    String.format("%1$s@%2$s", URLEncoder.encode(urlObj.getUserInfo()), site) : site;

            // The rebuilt URL drops any fragment.
            safeUrl = String.format("%1$s://%2$s%3$s",
                    urlObj.getProtocol(), authority, path);

            URL theUrl = new URL(safeUrl);
            HttpURLConnection conn = (HttpURLConnection) theUrl.openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, count);
            }
            in.close();
            conn.disconnect();
            // The download is kept in the disk cache; the picture still shows when the cache
            // cannot be written.
            try {
                FileOutputStream out = new FileOutputStream(diskCache.fileFor(url));
                data.writeTo(out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null is the failure result, and callers treat it as "show the placeholder".
        return null;
    }

    /**
     * Puts the downloading job onto the queue, and after downloading is finished,
     * we want to set image to the ImageView.
     *
     * @param url       the URL of the image.
     * @param imageView the ImageView to display the image.
     */
    private void enqueueDownload(String url, ImageView imageView) {
        // The first request for a URL creates the waiting set and submits the task. Later requests
        // only join the set, so each URL is downloaded at most once at a time.
        synchronized (lock) {
            Set<WeakReference<ImageView>> imageViews = waitingViews.get(url);
            if (imageViews == null) {
                imageViews = new HashSet<WeakReference<ImageView>>();
                waitingViews.put(url, imageViews);
                imageViews.add(new WeakReference<ImageView>(imageView));  // Use weak reference so Garbage Collection is possible

                executor.submit(new LoadTask(url));

            } else {
                imageViews.add(new WeakReference<ImageView>(imageView));
            }
        }
    }

    /**
     * A callback interface so that the caller can receive the Bitmap later
     * when downloading and decoding is completed.
     */
    public interface BitmapCallback {

        /**
         * Callback method when a Bitmap is ready.
         *
         * @param b the downloaded Bitmap. It may be null if failed.
         */
        public void onBitmapLoaded(Bitmap b);
    }

    /**
     * Task 1 (download):
     * Fetch image content from remote URL through HTTP and decode it into Bitmap.
     * <p/>
     * Task 2 (set image view):
     * After downloading is completed, if there exists an ImageView identified with
     * the same image URL, then mark that ImageView with downloaded image.
     */
    public final class LoadTask implements Runnable {

        private String url;

        /**
         * Create a new instance.
         *
         * @param url    the remote URL of the image.
         */
        public LoadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The network and decode work runs outside the lock so other threads are not blocked
            // for its duration.
            final Bitmap b = loadBitmap(url);

            synchronized (lock) {

                // A null result from a failed load is not cached.
                if (b != null) {
                    memoryCache.put(url, b);
                }

                // Try to set image view
                Set<WeakReference<ImageView>> imageViews = waitingViews.remove(url);
                if (imageViews != null) {
                    for (WeakReference<ImageView> weakV : imageViews) {
                        final ImageView v = weakV.get();
                        if (v != null) {
                            String boundUrl = viewUrls.get(v);
                            // The view is updated only if it is still bound to this URL. A
                            // recycled view that was rebound in the meantime is skipped.
                            if (boundUrl != null && boundUrl.equals(url)) {
                                // This assumes the view's context is an Activity; any other
                                // context fails the cast.
                                Activity activity = (Activity) v.getContext();
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (b != null) {
                                            v.setImageBitmap(b);
                                        } else {
                                            v.setImageResource(placeholderRes);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }


                // Try to execute callback methods
                Set<BitmapCallback> callbacks = waitingCallbacks.remove(url);
                if (callbacks != null) {
                    for (BitmapCallback c : callbacks) {
                        String boundUrl = callbackUrls.get(c);
                        // A callback fires only if it is still bound to this URL in callbackUrls.
                        // Callbacks run on this worker thread while the lock is held.
                        if (boundUrl != null && boundUrl.equals(url)) {
                            c.onBitmapLoaded(b);
                        }
                    }
                }
            }
        }
    }

    /**
     * Specify the URL of the image and the image view.
     * <p/>
     * The assignment between URL and image view is not permanent. If you assign an image view to a new
     * URL, the image view will no longer be bounded to the previous URL.
     *
     * @param url       the URL of the image.
     * @param imageView the ImageView to display this image.
     */
    public final void display(final String url, final ImageView imageView) {
        // A null URL unbinds the view and shows the placeholder.
        synchronized (lock) {
            if (url == null) {
                viewUrls.remove(imageView);
                Activity activity = (Activity) imageView.getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageResource(placeholderRes);
                    }
                });
            } else {
                viewUrls.put(imageView, url);
                final Bitmap b = memoryCache.get(url);
                if (b != null) {
                    Activity activity = (Activity) imageView.getContext();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(b);
                        }
                    });
                } else {
                    Activity activity = (Activity) imageView.getContext();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(placeholderRes);
                        }
                    });

                    // URLs in pendingUrls are not enqueued again, even when the view is not in any
                    // waiting set.
                    if (!pendingUrls.contains(url)) {
                        enqueueDownload(url, imageView);
                    }
                }
            }
        }
    }
}
