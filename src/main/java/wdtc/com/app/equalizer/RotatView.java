package wdtc.com.app.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial turned by touch. The degree runs clockwise from the bottom of the dial, 0..315; the
 * arcs drawn under it (ArcProgressView) start at the same place.
 */
public class RotatView extends View {
    public static final float MAX_DEGREE = 315;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float degree;
    private OnChangeListener listener;

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    /** The share of the 46..315 sweep that VolumeActivity's dials use: 46 gives 0, 315 gives 1. */
    public float getDeta_degree() {
        return Math.max(0, (degree - 46) / (MAX_DEGREE - 46));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onRotateStart(degree);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                        event.getX() - getWidth() / 2f));
                angle = (angle + 270) % 360;
                // Past the end of the sweep the dial stays at the nearer end.
                setDegree(angle <= MAX_DEGREE ? angle : angle > (MAX_DEGREE + 360) / 2 ? 0 : MAX_DEGREE);
                if (listener != null) {
                    listener.onChanged(degree);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onChangeFinished(degree);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        paint.setColor(isEnabled() ? Color.rgb(80, 80, 80) : Color.rgb(50, 50, 50));
        canvas.drawCircle(cx, cy, radius, paint);
        double angle = Math.toRadians(degree + 90);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        paint.setStrokeWidth(radius / 6);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
    }

    /** Events of a turn: its start, each change, its end. Each user overrides the ones it needs. */
    public abstract static class OnChangeListener {
        public void onRotateStart(float degree) {
        }

        public void onChanged(float degree) {
        }

        public void onChangeFinished(float degree) {
        }
    }
}
