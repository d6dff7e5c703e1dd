// Stand-in for the image library's request options: the placeholder and how the image is scaled
// in its view; ImageRequest applies them.
package image;

import android.widget.ImageView;

public abstract class RequestOptions {
    public int placeholderId;
    public ImageView.ScaleType cropType;
    public ImageScaleType imageScaleType = ImageScaleType.DEFAULT;

    public RequestOptions placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public RequestOptions centerCrop() {
        this.cropType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestOptions fitCenter() {
        this.cropType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestOptions scaleType(ImageScaleType scaleType) {
        this.imageScaleType = scaleType;
        return this;
    }
}
