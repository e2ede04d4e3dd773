// Stand-in for the media player library's subtitle output buffer.
package c2;

public class h_2 extends k0.h_2 {
}
