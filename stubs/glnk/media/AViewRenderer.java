// Stand-in for the Glnk cloud-camera SDK: renders frames into an AView; the caller sets the scaling matrix.
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AViewRenderer extends VideoRenderer {
    private final AView m_view;
    private final Matrix m_matrix = new Matrix();

    public AViewRenderer(Context context, AView view) {
        m_view = view;
    }

    public Matrix getMatrix() {
        return m_matrix;
    }

    @Override
    protected void draw(Bitmap frame) {
        if (m_view != null) m_view.show(frame, m_matrix);
    }
}
