package wdtc.com.app.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Its image drawn as an arc of the given degrees, clockwise from the bottom as RotatView turns; 360 is a full ring. */
public class ArcProgressView extends ImageView {
    private final Path arc = new Path();
    private float degree;

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (degree < 360) {
            arc.reset();
            arc.moveTo(getWidth() / 2f, getHeight() / 2f);
            arc.arcTo(new RectF(0, 0, getWidth(), getHeight()), 90, degree);
            arc.close();
            canvas.clipPath(arc);
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
