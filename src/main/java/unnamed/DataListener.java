package unnamed;

/** Receives the Visualizer's FFT captures. */
public interface DataListener {
    void onDataReceived(byte[] data);
}
