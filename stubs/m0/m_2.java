// Stand-in for the media player library's supplier of a media source factory.
package m0;

public final class m_2 {
    public m_2(int kind, w0.p_2 factory) {
    }
}
