// Stand-in for the image library's request: into(view) shows the placeholder, sets the scale
// type, then hands the URL to the shared app.iptv.ui.ImageLoader; with a transition, the loaded
// image fades in over the placeholder.
package image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.iptv.ui.ImageLoader;

public class ImageRequest extends RequestOptions {
    public final Context context;
    public final String url;
    public ImageTransitions transition;

    public ImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void into(final ImageView view) {
        if (this.placeholderId != 0) {
            view.setImageResource(this.placeholderId);
        } else {
            view.setImageDrawable(null);
        }
        ImageView.ScaleType scaleType = this.imageScaleType.scaleType != null ? this.imageScaleType.scaleType : this.cropType;
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        final Drawable placeholder = view.getDrawable();
        final ImageLoader loader = Images.loader(this.context);
        loader.displayImage(this.url, view);
        // An image from the memory cache is shown at once, without a fade.
        if (this.transition == null || view.getDrawable() != placeholder) {
            return;
        }
        final int duration = this.transition.durationMs;
        final String url = this.url;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Drawable image = view.getDrawable();
                if (image == placeholder) {
                    return true;
                }
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // A view bound to another url since then is left as it is.
                if (image != null && url.equals(loader.imageViews.get(view))) {
                    TransitionDrawable crossFade = new TransitionDrawable(new Drawable[]{
                            placeholder != null ? placeholder : new ColorDrawable(0), image});
                    crossFade.setCrossFadeEnabled(true);
                    view.setImageDrawable(crossFade);
                    crossFade.startTransition(duration);
                }
                return true;
            }
        });
    }
}
