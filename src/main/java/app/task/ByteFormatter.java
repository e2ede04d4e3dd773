package app.task;

import java.util.function.Function;

/**
 * Formats a byte as two lower-case hex digits.
 */
public final class ByteFormatter implements Function<Byte, CharSequence> {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence apply(Byte value) {
        return String.format("%02x", value & 0xff);
    }
}
