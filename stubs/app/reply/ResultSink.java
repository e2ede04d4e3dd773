// Stand-in for the Flutter engine's binary reply: receives one encoded envelope (null when the
// method is not implemented).
package app.reply;

public interface ResultSink {
    void reply(String envelope);
}
