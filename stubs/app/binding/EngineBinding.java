// Stand-in for the Flutter engine's channel binding: holds the channel's codec.
package app.binding;

import app.codec.MessageCodec;

public final class EngineBinding {
    public final MessageCodec codec = new MessageCodec();
}
