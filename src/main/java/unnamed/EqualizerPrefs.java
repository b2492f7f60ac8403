/*
 * Every call other than the two binder accessors goes straight to the stored
 * MusicService.MusicBinder, so setEqualizer must have received a non-null binder first, or the
 * call dereferences null. The volume, balance and mode calls pass their values through unchanged;
 * only setBandLevel converts. State lives in the service and each getter reads it back through the
 * binder, so nothing here keeps a value of its own.
 */
package unnamed;

import wdtc.com.app.equalizer.service.MusicService;

/**
 * Static bridge from the screens to the bound MusicService. MainActivity hands the binder over once the
 * service is connected; before that getEqualizer() is null. Band levels are whole decibels here and
 * millibels in the service.
 */
public final class EqualizerPrefs {

    /**
     * Static, so it is shared by every screen and outlives any one activity; MainActivity sets it
     * on connect and clears it on disconnect.
     */
    private static MusicService.MusicBinder binder;

    public static void setEqualizer(MusicService.MusicBinder musicBinder) {
        binder = musicBinder;
    }

    public static MusicService.MusicBinder getEqualizer() {
        return binder;
    }

    /**
     * Multiplies by 100 to turn decibels into millibels: level 5 reaches the service as 500, and
     * -15 as -1500.
     */
    public static void setBandLevel(int band, int level) {
        binder.setBandLevel(band, level * 100);
    }

    /**
     * Passes the binder's value back unscaled, so a value written by setBandLevel is not divided
     * by 100 here; PresetDialog saves what this returns.
     */
    public static int getBandLevel(int band) {
        return binder.getBandLevel(band);
    }

    public static int getEqBandLevel(int band) {
        return getBandLevel(band);
    }

    public static void setBassLevel(int strength) {
        binder.setBassStrength(strength);
    }

    /**
     * The binder's strength widened to float; set3dLevel and get3dLevel do the same for the
     * virtualizer strength.
     */
    public static float getBassLevel() {
        return binder.getBassStrength();
    }

    public static void set3dLevel(int strength) {
        binder.setVirtualizerStrength(strength);
    }

    public static float get3dLevel() {
        return binder.getVirtualizerStrength();
    }

    /** The balance bar is the music stream volume. */
    public static void setBalance(int volume) {
        setMusicVolume(volume);
    }

    /**
     * Reads the music volume, the same value getVolume returns.
     */
    public static int getBalance() {
        return getVolume();
    }

    public static void setVolume(int volume) {
        setMusicVolume(volume);
    }

    public static int getVolume() {
        return binder.getMusicVolume();
    }

    public static void setMusicVolume(int volume) {
        binder.setMusicVolume(volume);
    }

    public static void setCallVolume(int volume) {
        binder.setCallVolume(volume);
    }

    public static void setSystemVolume(int volume) {
        binder.setSystemVolume(volume);
    }

    public static void setRingVolume(int volume) {
        binder.setRingVolume(volume);
    }

    public static void setAlarmVolume(int volume) {
        binder.setAlarmVolume(volume);
    }

    public static void setNotificationVolume(int volume) {
        binder.setNotificationVolume(volume);
    }

    public static void setEnabled(boolean enabled) {
        binder.setEqualizerEnabled(enabled);
    }

    public static boolean isEqualizerEnabled() {
        return binder.isEqualizerOn();
    }

    public static int getSavedMode() {
        return binder.getVolumeMode();
    }

    public static void resetAllModes(boolean withMusic) {
        binder.resetToDefaults(withMusic);
    }

    public static void applyNormalMode() {
        binder.applyNormalMode();
    }

    public static void applyMusicMode() {
        binder.applyMusicMode();
    }

    public static void applyOutdoorMode() {
        binder.applyOutdoorMode();
    }

    public static void applyMeetingMode() {
        binder.applyMeetingMode();
    }

    public static void applySleepMode() {
        binder.applySleepMode();
    }

    public static void applyMuteMode() {
        binder.applyMuteMode();
    }

    /** Called right after MusicService.equalizerName is set: the notification text shows that name. */
    public static void setCustomSelected(boolean selected) {
        binder.setNotificationVisible(selected);
    }
}
