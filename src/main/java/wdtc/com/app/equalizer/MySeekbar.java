package wdtc.com.app.equalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The SeekBar of each equalizer band: progress 0..30 is -15..15 dB. */
public class MySeekbar extends SeekBar {

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
