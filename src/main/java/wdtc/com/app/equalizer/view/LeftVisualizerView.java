package wdtc.com.app.equalizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import equalizer.eq.bass.booster.equalizer.pro.R;

/** A level meter: a bar from the left edge whose length follows the size of the last level byte. */
public class LeftVisualizerView extends View {
    public int level;
    private final Paint paint = new Paint();

    public LeftVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setLevel(byte value) {
        level = Math.abs((int) value);
        invalidate();
    }

    /** Whether the bar grows from the right edge. */
    protected boolean fromRight() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = getWidth() * level / 128f;
        float left = fromRight() ? getWidth() - length : 0;
        canvas.drawRect(left, 0, left + length, getHeight(), paint);
    }
}
