// Stand-in for the image library's scale setting under its short name: a is the default, which
// keeps the crop chosen on the request (b1.ImageScaleType.DEFAULT).
package b1;

public final class m_2 {
    public static final ImageScaleType a = ImageScaleType.DEFAULT;
}
