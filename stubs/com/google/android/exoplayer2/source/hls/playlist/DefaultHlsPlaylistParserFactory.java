// Stand-in for ExoPlayer's DefaultHlsPlaylistParserFactory: parse(..) reads an m3u8 playlist:
// its variant streams (a master playlist), or its length from the #EXTINF durations and whether
// #EXT-X-ENDLIST closes it (a media playlist; open ones are live).
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DefaultHlsPlaylistParserFactory {
    public static final class Playlist {
        public final List<Uri> variants = new ArrayList<Uri>();
        public long durationMs;
        public boolean ended;
    }

    /**
     * ExoPlayer's factory returns a parser through createPlaylistParser instead of parsing itself.
     */
    public final Playlist parse(Uri base, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null || !line.trim().replace("\uFEFF", "").startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + base);
        }
        Playlist playlist = new Playlist();
        double seconds = 0;
        boolean variantNext = false;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Only #EXT-X-STREAM-INF variants are kept, without their attributes; ExoPlayer also
            // parses attributes such as BANDWIDTH and #EXT-X-MEDIA renditions.
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                try {
                    seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                } catch (NumberFormatException e) {
                    throw new IOException("Bad #EXTINF in " + base + ": " + line);
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                playlist.ended = true;
            } else if (!line.isEmpty() && !line.startsWith("#") && variantNext) {
                playlist.variants.add(Uri.parse(URI.create(base.toString()).resolve(line).toString()));
                variantNext = false;
            }
        }
        playlist.durationMs = Math.round(seconds * 1000);
        return playlist;
    }
}
