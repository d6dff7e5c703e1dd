package app.iptv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.uptv.v3.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps into image views off the UI thread. It tries the memory cache first, then a file
 * in the disk cache, then the network. imageViews holds the last url asked for each view; since it
 * is weak-keyed, a view that is gone drops its entry.
 */
public final class ImageLoader {
    public ExecutorService executor;
    public Handler handler;
    public DiskCache diskCache;
    public MemoryCache memoryCache = new MemoryCache();
    public Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * A request is stale when its view now maps to another url or to none; a stale request must
     * not touch the view.
     */
    public final boolean isViewReused(ImageRequest imageRequest) {
        String requestUrl = this.imageViews.get(imageRequest.imageView);
        boolean reused = requestUrl == null || !requestUrl.equals(imageRequest.url);
        return reused;
    }

    /**
     * Runs on a pool thread. The disk file is named after the url's hashCode and is decoded first;
     * the network is used only when that decode gives null.
     */
    public static Bitmap downloadBitmap(ImageLoader imageLoader, String url) {
        DiskCache diskCache = imageLoader.diskCache;
        // Image file name from the url
        String imageFileName = String.valueOf(url.hashCode());
        File imageFile = new File(diskCache.cacheDir, imageFileName);
        Bitmap bitmap = imageLoader.decodeFile(imageFile);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            // Both limits are 30000 ms, so a dead host fails after 30 s rather than holding a pool
            // thread indefinitely.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            InputStream is = connection.getInputStream();
            // Copy bytes from input URL to local file
            OutputStream os = new FileOutputStream(imageFile);
            // A read or write failure ends the copy without an error and deletes the partial file,
            // so the decode below gives null and a later load downloads the image again.
            try {
                byte[] bytes = new byte[1024];
                int count;
                while ((count = is.read(bytes, 0, 1024)) != -1) {
                    os.write(bytes, 0, count);
                }
            } catch (Exception e) {
                imageFile.delete();
            }
            os.close();
            connection.disconnect();
            return imageLoader.decodeFile(imageFile);
        } catch (Throwable th) {
            th.printStackTrace();
            // On out of memory the memory cache is emptied and its size reset to 0 so later puts
            // count from zero; null is returned either way.
            if (th instanceof OutOfMemoryError) {
                // Free the memory cache
                MemoryCache memoryCache = imageLoader.memoryCache;
                try {
                    memoryCache.cache.clear();
                    memoryCache.size = 0L;
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Request the image represented by the supplied URL into the
     * given <code>ImageView</code>
     */
    public final void displayImage(String url, ImageView imageView) {
        // Recorded before the cache check, so any task still running for this view with an older
        // url sees it as reused and leaves the view alone.
        imageViews.put(imageView, url);
        MemoryCache memoryCache = this.memoryCache;
        // Check the cache for the requested bitmap
        Bitmap bitmap;
        try {
            // A miss and a cached null both lead to a background load.
            bitmap = memoryCache.cache.containsKey(url) ? memoryCache.cache.get(url) : null;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            bitmap = null;
        }
        if (bitmap != null) {
            // The cache has it, so just display it
            imageView.setImageBitmap(bitmap);
        } else {
            // Store our request so that we can check it when the thread comes back
            ImageRequest imageRequest = new ImageRequest(url, imageView);
            // Request the image be loaded on the executor
            executor.submit(new BitmapLoaderTask(imageRequest));
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so this must be built on the UI thread for
     * posted displays to run there. The pool allows at most 5 downloads at once.
     */
    public ImageLoader(Context context) {
        // The handler will allow us to send messages between threads (from the
        // background thread to the UI thread in the case of this app)
        this.handler = new Handler();
        // Create a new cache for our images
        this.diskCache = new DiskCache(context);
        // Create an ExecutorService with 5 Threads in its Thread pool
        this.executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Decodes an image file into a bitmap
     */
    public final Bitmap decodeFile(File f) {
        // Returns null when the file is missing or cannot be decoded; other read errors are logged
        // and also give null.
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            // Decode the full image
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Task for the queue
    public final class ImageRequest {
        public ImageView imageView;
        public String url;

        public ImageRequest(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

    public final class BitmapLoaderTask implements Runnable {
        public ImageRequest imageRequest;

        public BitmapLoaderTask(ImageRequest imageRequest) {
            this.imageRequest = imageRequest;
        }

        @Override
        public final void run() {
            try {
                // Checked before the download to skip work for a view that was rebound, and again
                // after it, because the view may be rebound while the download runs. The result is
                // cached in both cases.
                if (isViewReused(imageRequest)) {
                    return;
                }
                Bitmap bmp = downloadBitmap(ImageLoader.this, imageRequest.url);
                memoryCache.put(imageRequest.url, bmp);
                if (isViewReused(imageRequest)) {
                    return;
                }
                // The bitmap has been downloaded and cached locally, time to display it
                BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(bmp, imageRequest);
                // Post the runnable to the UI thread
                handler.post(bitmapDisplayer);
            } catch (Throwable th) {
                // Any failure is only logged; the view keeps whatever it showed.
                th.printStackTrace();
            }
        }
    }

    // Used to display bitmap in the UI thread
    public final class BitmapDisplayer implements Runnable {
        public ImageRequest imageRequest;
        public Bitmap bitmap;

        public BitmapDisplayer(Bitmap b, ImageRequest p) {
            this.bitmap = b;
            this.imageRequest = p;
        }

        @Override
        public final void run() {
            // Checked once more on the UI thread, since the view can be rebound while this
            // runnable waits in the queue.
            if (isViewReused(imageRequest)) {
                return;
            }
            if (this.bitmap != null) {
                this.imageRequest.imageView.setImageBitmap(this.bitmap);
            } else {
                // A failed load (null bitmap) shows the placeholder.
                this.imageRequest.imageView.setImageResource(R.drawable.placeholder);
            }
        }
    }
}
