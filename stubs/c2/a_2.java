// Stand-in for the video player's HLS playlist tracker factory: a(..) makes a tracker (r2.b_2).
package c2;

public interface a_2 {
    r2.b_2 a(q2.b_2 dataSourceFactory, d.e loadErrorPolicy, r2.a_2 parserFactory);
}
