// Stand-in for the handler told whether a key event was handled.
package e0;

public interface n_2 {
    void c(boolean handled);
}
