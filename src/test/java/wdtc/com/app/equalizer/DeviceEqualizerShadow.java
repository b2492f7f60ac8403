package wdtc.com.app.equalizer;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The host's stand-in for a device's five-band equalizer, which Robolectric's shadow leaves without a
 * level range, band levels or centre frequencies: -1500..1500 mB, flat bands, 60 Hz .. 14 kHz.
 * robolectric.properties puts it in place of Robolectric's own.
 */
@Implements(Equalizer.class)
public class DeviceEqualizerShadow extends ShadowEqualizer {
    private static final int[] CENTER_FREQ_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        int id = param.getInt(0);
        if (id == Equalizer.PARAM_LEVEL_RANGE && param.limit() == 4) {
            value.putShort((short) -1500).putShort((short) 1500);
        } else if (id == Equalizer.PARAM_BAND_LEVEL && param.limit() == 8) {
            value = ByteBuffer.allocate(2);
        } else if (id == Equalizer.PARAM_CENTER_FREQ && param.limit() == 8) {
            value.putInt(CENTER_FREQ_MILLIHERTZ[param.getInt(4)]);
        } else {
            return super.getDefaultParameter(parameter);
        }
        value.rewind();
        return Optional.of(value);
    }
}
