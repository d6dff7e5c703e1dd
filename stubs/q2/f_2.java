// Stand-in for the video player's default HLS extractor factory: a is its one instance (see q2.c).
package q2;

public final class f_2 implements c {
    public static final f_2 a = new f_2();
}
