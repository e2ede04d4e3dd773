// Stand-in for the media player library's player as the queue tracker sees it.
package media;

public interface Environment {
}
