package unnamed;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FFT captures of the output mix (Visualizer on session 0), handed to the registered listeners on
 * the main thread. The capture starts with the first listener; release() stops it and drops them.
 */
public final class DataListenerRegistry implements Visualizer.OnDataCaptureListener {
    private static DataListenerRegistry instance;

    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public Visualizer visualizer;

    public static synchronized DataListenerRegistry getInstance() {
        if (instance == null) {
            instance = new DataListenerRegistry();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            if (instance.visualizer != null) {
                instance.visualizer.setEnabled(false);
                instance.visualizer.release();
            }
            instance.listeners.clear();
            instance = null;
        }
    }

    public void register(DataListener listener) {
        listeners.add(listener);
        if (visualizer == null) {
            try {
                visualizer = new Visualizer(0);
                // The meters read only the first two bytes: the smallest capture will do.
                visualizer.setCaptureSize(128);
                visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
                visualizer.setEnabled(true);
            } catch (RuntimeException e) {
                // No capture without the record-audio permission; the meters then stay still.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer v, final byte[] fft, int samplingRate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : listeners) {
                    listener.onDataReceived(fft);
                }
            }
        });
    }
}
