// Stand-in for a buffered input stream that supports mark and reset (the image library's
// recyclable buffered stream), with its buffer taken from and given back to an array pool.
package stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import pool.ChannelListLoadTask;

public final class PackageItemClickListener extends FilterInputStream {
    public final ChannelListLoadTask pool;
    public byte[] buf;
    // buf[pos, count) is read but not yet returned; buf[markPos, pos) is kept for reset().
    public int count;
    public int pos;
    public int markPos = -1;
    public int markLimit;

    public PackageItemClickListener(InputStream in, ChannelListLoadTask pool) {
        super(in);
        this.pool = pool;
        this.buf = pool.get(64 * 1024, byte[].class);
    }

    public final byte[] buffer() throws IOException {
        if (this.buf == null) {
            throw new IOException("Stream closed");
        }
        return this.buf;
    }

    // Reads more bytes into the buffer, keeping the marked ones while the mark holds.
    public final int fill() throws IOException {
        byte[] buffer = buffer();
        if (this.markPos < 0) {
            this.pos = this.count = 0;
        } else if (this.pos >= buffer.length) {
            if (this.markPos > 0) {
                System.arraycopy(buffer, this.markPos, buffer, 0, this.count - this.markPos);
                this.count -= this.markPos;
                this.pos -= this.markPos;
                this.markPos = 0;
            } else if (buffer.length >= this.markLimit) {
                // Reading past the mark limit drops the mark.
                this.markPos = -1;
                this.pos = this.count = 0;
            } else {
                byte[] bigger = this.pool.get(Math.min(buffer.length * 2, this.markLimit), byte[].class);
                System.arraycopy(buffer, 0, bigger, 0, this.count);
                this.pool.put(buffer);
                this.buf = buffer = bigger;
            }
        }
        int read = this.in.read(buffer, this.count, buffer.length - this.count);
        if (read > 0) {
            this.count += read;
        }
        return read;
    }

    @Override
    public synchronized int read() throws IOException {
        if (this.pos >= this.count && fill() <= 0) {
            return -1;
        }
        return buffer()[this.pos++] & 0xff;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (this.pos >= this.count && fill() <= 0) {
            return -1;
        }
        int n = Math.min(len, this.count - this.pos);
        System.arraycopy(buffer(), this.pos, b, off, n);
        this.pos += n;
        return n;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        if (this.pos >= this.count) {
            if (this.markPos < 0) {
                return this.in.skip(n);
            }
            if (fill() <= 0) {
                return 0;
            }
        }
        long skipped = Math.min(n, this.count - this.pos);
        this.pos += (int) skipped;
        return skipped;
    }

    @Override
    public synchronized int available() throws IOException {
        return (this.count - this.pos) + this.in.available();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit) {
        this.markLimit = readLimit;
        this.markPos = this.pos;
    }

    @Override
    public synchronized void reset() throws IOException {
        buffer();
        if (this.markPos < 0) {
            throw new IOException("Mark has been invalidated");
        }
        this.pos = this.markPos;
    }

    @Override
    public synchronized void close() throws IOException {
        if (this.buf != null) {
            this.pool.put(this.buf);
            this.buf = null;
        }
        this.in.close();
    }
}
