// Stand-in for the Flutter engine's restoration message: holds the payload bytes.
package app.message;

public final class ByteMessage {
    public byte[] payload;
}
