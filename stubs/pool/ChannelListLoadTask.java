// Stand-in for an array pool (it implements the image library's real ArrayPool interface, from
// Glide 4.9.0): arrays given back with put() are kept, up to a byte limit, and handed out again
// by get().
package pool;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChannelListLoadTask implements ArrayPool {
    public final int maxBytes = 4 * 1024 * 1024;
    public final Map<Class<?>, List<Object>> free = new HashMap<Class<?>, List<Object>>();
    public int currentBytes;

    public static int bytesOf(Object array) {
        int elementSize = array instanceof byte[] ? 1 : array instanceof int[] ? 4 : 8;
        return Array.getLength(array) * elementSize;
    }

    @Override
    public synchronized <T> void put(T array, Class<T> arrayClass) {
        int bytes = bytesOf(array);
        // An array that would take the pool past its limit is dropped.
        if (this.currentBytes + bytes > this.maxBytes) {
            return;
        }
        List<Object> arrays = this.free.get(arrayClass);
        if (arrays == null) {
            arrays = new ArrayList<Object>();
            this.free.put(arrayClass, arrays);
        }
        arrays.add(array);
        this.currentBytes += bytes;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void put(T array) {
        put(array, (Class<T>) array.getClass());
    }

    // A kept array at least size long, else a new one of exactly that size.
    @Override
    public <T> T get(int size, Class<T> arrayClass) {
        return take(size, arrayClass, false);
    }

    @Override
    public <T> T getExact(int size, Class<T> arrayClass) {
        return take(size, arrayClass, true);
    }

    public synchronized <T> T take(int size, Class<T> arrayClass, boolean exact) {
        List<Object> arrays = this.free.get(arrayClass);
        if (arrays != null) {
            Object best = null;
            for (Object array : arrays) {
                int length = Array.getLength(array);
                if (exact ? length == size : length >= size && (best == null || length < Array.getLength(best))) {
                    best = array;
                }
            }
            if (best != null) {
                arrays.remove(best);
                this.currentBytes -= bytesOf(best);
                return arrayClass.cast(best);
            }
        }
        return arrayClass.cast(Array.newInstance(arrayClass.getComponentType(), size));
    }

    @Override
    public synchronized void clearMemory() {
        this.free.clear();
        this.currentBytes = 0;
    }

    // From TRIM_MEMORY_BACKGROUND (40) up everything goes; from TRIM_MEMORY_UI_HIDDEN (20) the
    // pool drops to half its limit.
    @Override
    public synchronized void trimMemory(int level) {
        if (level >= 40) {
            clearMemory();
        } else if (level >= 20) {
            Iterator<List<Object>> lists = this.free.values().iterator();
            while (this.currentBytes > this.maxBytes / 2 && lists.hasNext()) {
                List<Object> arrays = lists.next();
                while (this.currentBytes > this.maxBytes / 2 && !arrays.isEmpty()) {
                    this.currentBytes -= bytesOf(arrays.remove(arrays.size() - 1));
                }
            }
        }
    }
}
