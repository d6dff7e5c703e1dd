// Stand-in for the image library's scale setting as the adapters call it: DEFAULT keeps the crop
// chosen by centerCrop()/fitCenter(), CENTER_CROP crops to fill the view.
package image;

import android.widget.ImageView;

public enum ImageScaleType {
    DEFAULT(null),
    CENTER_CROP(ImageView.ScaleType.CENTER_CROP);

    public final ImageView.ScaleType scaleType;

    ImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
