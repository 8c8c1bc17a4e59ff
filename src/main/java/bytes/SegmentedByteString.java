/*
 * Presents the first byteCount bytes of a Buffer as a ByteString without copying them, by keeping
 * references to the buffer's segment arrays and a directory of where each segment ends and starts.
 * Most text and hashing operations (utf8, base64, md5, sha1, hex, substring, lowercase, toString)
 * first flatten the bytes with toByteArray into a plain ByteString. size, getByte, hashCode,
 * equals, rangeEquals and write work on the segments in place, finding the segment that holds a
 * position by binary search over the first half of segmentEnds.
 */
package bytes;

import java.util.Arrays;

/** A byte string that is made of usually-more-than-one arrays.  */
final class SegmentedByteString extends ByteString {
  /**
   * One array per segment, held by reference from the source buffer; a segment's bytes begin at
   * the start position stored in the second half of segmentEnds, not at index 0.
   */
  final transient byte[][] segments;
  /**
   * The first half holds the cumulative end offset of each segment; the second half holds
   * the start position of each segment within its own array.
   */
  final transient int[] segmentEnds;

  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    // Fails unless byteCount fits within the buffer's current size.
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The first pass only counts how many segments are needed to cover byteCount bytes, so both
    // arrays can be sized exactly.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    this.segmentEnds = new int[segmentCount * 2];
    offset = 0;
    int index = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      this.segments[index] = s.data;
      offset += s.limit - s.pos;
      // The last segment may hold more bytes than requested, so the end is clamped; with segments
      // of 5 and 8 bytes and byteCount 10, the ends become [5, 10].
      if (offset > byteCount) {
        offset = byteCount;
      }
      segmentEnds[index] = offset;
      segmentEnds[segments.length + index] = s.pos;
      // Each referenced segment is flagged as shared with this string.
      s.shared = true;
      index++;
    }
  }

  /** Returns a copy as a non-segmented byte string. */
  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  @Override public String utf8() {
    return toByteString().utf8();
  }

  @Override public String base64() {
    return toByteString().base64();
  }

  @Override public ByteString md5() {
    return toByteString().md5();
  }

  @Override public ByteString sha1() {
    return toByteString().sha1();
  }

  @Override public int size() {
    // The last cumulative end is the total length.
    return segmentEnds[segments.length - 1];
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ByteString) {
      ByteString other = (ByteString) o;
      if (other.size() != size()) return false;

      int byteCount = size();
      for (int s = segment(0), i = 0, segmentOffset = 0; segmentOffset < byteCount; s++) {
        int segmentPos = s == 0 ? 0 : segmentEnds[s - 1];
        int segmentSize = segmentEnds[s] - segmentPos;

        int stepSize = Math.min(byteCount - segmentOffset, segmentSize - (i - segmentOffset));
        // Converts the logical index into an index inside the current segment's array by
        // subtracting the segment's logical start and adding its in-array start.
        int segmentOffset2 = i - segmentPos + segmentEnds[segments.length + s];
        if (!other.rangeEquals(segmentOffset, segments[s], segmentOffset2, stepSize)) {
          return false;
        }

        segmentOffset += stepSize;
        i += stepSize;
      }
      return true;
    }
    return false;
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[segmentEnds[segments.length - 1]];
    int segmentCount = segments.length;
    int segmentOffset = 0;
    for (int s = 0; s < segmentCount; s++) {
      int segmentPos = segmentEnds[segmentCount + s];
      // Each segment's length is its cumulative end minus the previous end, which is carried in
      // segmentOffset.
      int segmentSize = segmentEnds[s] - segmentOffset;
      System.arraycopy(segments[s], segmentPos, result, segmentOffset, segmentSize);
      segmentOffset += segmentSize;
    }
    return result;
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  @Override public int hashCode() {
    int result = hash;
    // Zero means not yet computed, so a byte sequence whose hash really is 0 is recomputed on
    // every call.
    if (result != 0) return result;

    // Equivalent to Arrays.hashCode(toByteArray()).
    result = 1;
    int segmentCount = segments.length;
    for (int s = 0, segmentOffset = 0; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = segmentEnds[segmentCount + s];
      int segmentEnd = segmentEnds[s];
      for (int i = segmentPos, limit = segmentPos + (segmentEnd - segmentOffset); i < limit; i++) {
        result = 31 * result + segment[i];
      }
      segmentOffset = segmentEnd;
    }
    hash = result;
    return result;
  }

  @Override public String toString() {
    return toByteString().toString();
  }

  /** Returns the index of the segment that contains the byte at {@code pos}. */
  private int segment(int pos) {
    // Ends are exclusive, so the search looks for pos + 1: with ends [5, 10], pos 4 finds 5 at
    // index 0, while pos 5 misses 6 and the insertion point 1 is recovered with ~i.
    int i = Arrays.binarySearch(segmentEnds, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override
  public byte getByte(int pos) {
    Util.checkOffsetAndCount(segmentEnds[segments.length - 1], pos, 1);
    int segment = segment(pos);
    int segmentPos = segment == 0 ? 0 : segmentEnds[segment - 1];
    int segmentOffset = segmentEnds[segments.length + segment];
    // Example: ends [5, 10], pos 7 and a start of 2 for segment 1 give array index 7 - 5 + 2 = 4.
    return segments[segment][pos - segmentPos + segmentOffset];
  }


  @Override void write(Buffer buffer) {
    int segmentCount = segments.length;
    int segmentOffset = 0;
    for (int s = 0; s < segmentCount; s++) {
      int segmentPos = segmentEnds[segmentCount + s];
      int segmentEnd = segmentEnds[s];
      byte[] segment = segments[s];
      int byteCount = segmentEnd - segmentOffset;

      // The new segment wraps the same array over the same range instead of copying it.
      Segment t = new Segment(segment, segmentPos, segmentPos + byteCount,
          true, false);
      // An empty buffer gets a one-node circular list; otherwise the segment is pushed after the
      // tail, which is head.prev.
      if (buffer.head == null) {
        t.prev = t.next = t;
        buffer.head = t;
      } else {
        buffer.head.prev.push(t);
      }

      segmentOffset = segmentEnd;
    }
    // After the loop segmentOffset equals the last cumulative end, so the buffer grows by exactly
    // size() bytes.
    buffer.size += segmentOffset;
  }

  @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset,
      int byteCount) {
    // A range that falls outside this string returns false instead of throwing.
    if (offset < 0 || offset > size() - byteCount) {
      return false;
    }

    for (int s = segment(offset); byteCount > 0; s++) {
      int segmentPos = s == 0 ? 0 : segmentEnds[s - 1];
      int segmentSize = segmentEnds[s] - segmentPos;

      // Each step compares what remains of the current segment from offset, capped by the bytes
      // still to compare.
      int stepSize = Math.min(byteCount, segmentSize - (offset - segmentPos));
      int segmentOffset = offset - segmentPos + segmentEnds[segments.length + s];
      // Delegates to the other string's byte-array overload, so either kind of ByteString can be
      // compared one segment at a time.
      if (!other.rangeEquals(otherOffset, segments[s], segmentOffset, stepSize)) {
        return false;
      }

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Unlike the ByteString overload, this one also bounds-checks the other array.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    for (int s = segment(offset); byteCount > 0; s++) {
      int segmentPos = s == 0 ? 0 : segmentEnds[s - 1];
      int segmentSize = segmentEnds[s] - segmentPos;

      int stepSize = Math.min(byteCount, segmentSize - (offset - segmentPos));
      int segmentOffset = offset - segmentPos + segmentEnds[segments.length + s];
      if (!Util.arrayRangeEquals(segments[s], segmentOffset, other, otherOffset, stepSize)) {
        return false;
      }

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

}
