// Stand-in for the media player library's internal player: its handler takes renderer messages.
package m0;

public final class InternalPlayer {
    public final InternalHandler p = new InternalHandler();
}
