// Stand-in for the Glnk cloud-camera SDK: the video view; draws the last frame through the renderer's matrix.
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class AView extends View {
    private Bitmap m_bmpFrame;
    private Matrix m_matrix;

    public AView(Context context) {
        super(context);
    }

    void show(Bitmap frame, Matrix matrix) {
        m_bmpFrame = frame;
        m_matrix = matrix;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_bmpFrame != null) {
            canvas.drawBitmap(m_bmpFrame, m_matrix != null ? m_matrix : new Matrix(), null);
        }
    }
}
