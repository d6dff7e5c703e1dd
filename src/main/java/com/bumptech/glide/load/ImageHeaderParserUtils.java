/*
 * Asks an ordered list of image header parsers, one at a time, for an image's orientation or type
 * from one shared stream, and returns the first definite answer. Both methods wrap a stream that
 * cannot mark in a pooled buffered stream and mark it once. They reset the stream after every
 * parser, even one that throws, so each parser starts reading from the same position.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ImageHeaderParserUtils {

    /**
     * Returns -1 for a null stream or when every parser answers -1. For example, if the parsers
     * answer -1 and then 6, the result is 6 and any later parsers are not asked.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // Mark enough of the stream so each parser can read its header and rewind.
        inputStream.mark(5242880);
        for (ImageHeaderParser parser : list) {
            int orientation;
            try {
                orientation = parser.getOrientation(inputStream, byteArrayPool);
            } finally {
                inputStream.reset();
            }
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Walks the parsers the same way as getOrientation, with UNKNOWN as the "no answer" value.
     */
    public static ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // Mark enough of the stream so each parser can read its header and rewind.
        inputStream.mark(5242880);
        for (ImageHeaderParser parser : list) {
            ImageType type;
            try {
                type = parser.getType(inputStream);
            } finally {
                inputStream.reset();
            }
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }
}
