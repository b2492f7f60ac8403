/*
 * Binder-style IInterface for controlling playback: play, pause, skipping tracks and setting
 * repeat.
 */
package unnamed;

import android.os.IInterface;

public interface PlayerService extends IInterface {
    void play();

    void pause();

    void skipToNext();

    void skipToPrevious();

    void setRepeat(boolean setting);
}
