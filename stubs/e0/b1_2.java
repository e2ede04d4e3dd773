// Stand-in for the media player library's track selection parameters as a listener sees them.
package e0;

public final class b1_2 {
}
