// Stand-in for ExoPlayer's MetadataDecoder, as its ID3 decoder (in the project's copy of the
// player's metadata package): decode(buffer) reads an ID3v2.3/2.4 tag and gives its text frames
// (T...) as entries, or null when the buffer holds no tag or no text frame.
package app.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MetadataDecoder {
    public Metadata decode(MetadataInputBuffer buffer) {
        ByteBuffer data = buffer.data;
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return decode(bytes);
    }

    public static Metadata decode(byte[] d) {
        // Only major versions 3 and 4 pass; ExoPlayer's Id3Decoder also reads version 2 tags.
        if (d.length < 10 || d[0] != 'I' || d[1] != 'D' || d[2] != '3' || (d[3] != 3 && d[3] != 4)) {
            return null;
        }
        boolean v4 = d[3] == 4;
        int end = Math.min(10 + syncSafe(d, 6), d.length);
        int pos = 10;
        // An extended header is skipped.
        if ((d[5] & 0x40) != 0 && pos + 4 <= end) {
            pos += v4 ? syncSafe(d, pos) : 4 + bigEndian(d, pos);
        }
        List<TextFrame> frames = new ArrayList<TextFrame>();
        // Unsynchronisation and frame flags such as compression are not undone here, unlike
        // ExoPlayer's decoder.
        while (pos + 10 <= end && d[pos] != 0) {
            String id = new String(d, pos, 4, StandardCharsets.ISO_8859_1);
            int size = v4 ? syncSafe(d, pos + 4) : bigEndian(d, pos + 4);
            pos += 10;
            if (size < 0 || pos + size > end) {
                break;
            }
            // Frames other than T... are dropped, and text() keeps only what comes before the
            // first null, so a TXXX frame gives just its description; ExoPlayer keeps both
            // description and value.
            if (id.charAt(0) == 'T' && size > 0) {
                frames.add(new TextFrame(id, text(d[pos], d, pos + 1, size - 1)));
            }
            pos += size;
        }
        return frames.isEmpty() ? null : new Metadata(frames);
    }

    public static int syncSafe(byte[] d, int at) {
        return (d[at] & 0x7f) << 21 | (d[at + 1] & 0x7f) << 14 | (d[at + 2] & 0x7f) << 7 | (d[at + 3] & 0x7f);
    }

    public static int bigEndian(byte[] d, int at) {
        return (d[at] & 0xff) << 24 | (d[at + 1] & 0xff) << 16 | (d[at + 2] & 0xff) << 8 | (d[at + 3] & 0xff);
    }

    // Encodings 0 ISO-8859-1, 1 UTF-16 with a byte order mark, 2 UTF-16BE, 3 UTF-8.
    public static String text(byte encoding, byte[] d, int at, int length) {
        Charset charset = encoding == 1 ? StandardCharsets.UTF_16 : encoding == 2 ? StandardCharsets.UTF_16BE
                : encoding == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
        String value = new String(d, at, length, charset);
        int cut = value.indexOf('\0');
        return cut >= 0 ? value.substring(0, cut) : value;
    }

    // One ID3 text frame: its id (e.g. TIT2) and its text.
    public static final class TextFrame implements Metadata.Entry {
        public static final Parcelable.Creator<TextFrame> CREATOR = new Parcelable.Creator<TextFrame>() {
            @Override
            public TextFrame createFromParcel(Parcel parcel) {
                return new TextFrame(parcel.readString(), parcel.readString());
            }

            @Override
            public TextFrame[] newArray(int size) {
                return new TextFrame[size];
            }
        };

        public final String id;
        public final String value;

        public TextFrame(String id, String value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof TextFrame && ((TextFrame) other).id.equals(this.id) && ((TextFrame) other).value.equals(this.value);
        }

        @Override
        public int hashCode() {
            return 31 * this.id.hashCode() + this.value.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.id);
            parcel.writeString(this.value);
        }
    }
}
