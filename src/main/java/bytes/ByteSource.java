package bytes;

import java.io.Closeable;
import java.io.IOException;

/**
 * A source of bytes that are read into a {@link Buffer}.
 */
public interface ByteSource extends Closeable {
    /**
     * Reads up to {@code byteCount} bytes from this source into {@code sink}.
     */
    long read(Buffer sink, long byteCount);

    /** Returns the timeout for this source. */
    Timeout timeout();

    /** Closes this source. */
    @Override
    void close() throws IOException;
}
