// Stand-in for the image library's request under its short names: i(id) placeholder, e() centre
// crop, d(scale) scale setting, F the transition, v(view) into the view (see u0.ImageRequest).
package u0;

import android.content.Context;
import android.widget.ImageView;

import b1.ImageScaleType;
import k1.ImageTransitions;
import r1.RequestOptions;

public final class h_2 extends ImageRequest {
    public ImageTransitions F;

    public h_2(Context context, String url) {
        super(context, url);
    }

    public final RequestOptions i(int resourceId) {
        return placeholder(resourceId);
    }

    public final RequestOptions e() {
        return centerCrop();
    }

    public final RequestOptions d(ImageScaleType scaleType) {
        return scaleType(scaleType);
    }

    public final void v(ImageView view) {
        this.transition = this.F;
        into(view);
    }
}
