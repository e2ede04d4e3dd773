package app.message;

// Stand-in for the Flutter engine's restoration message: holds the payload bytes.
public final class ByteMessage {
    public byte[] payload;
}
