// Stand-in for the media player library's cue, as collected into a list.
package c2;

public final class a_2 {
}
