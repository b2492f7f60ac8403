package wdtc.com.app.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;

/** The right channel's level meter: its bar grows from the right edge. */
public class RightVisualizerView extends LeftVisualizerView {

    public RightVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fromRight() {
        return true;
    }
}
