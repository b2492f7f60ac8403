/*
 * Holds equalizer settings as a ProtoMessage: a preset id, a band count, level limits, flags and
 * one level each for bass, virtualizer, loudness, preamp and reverb. A nested ExtraSettings is
 * included as well. A single default instance is created when the class loads and is registered
 * with ProtoMessage. Every other operation, such as making a new instance or a builder, goes
 * through dynamicMethod's numeric dispatch.
 */
package unnamed;

public final class EqualizerSettings extends ProtoMessage implements ProtoAccessor {
    private static final EqualizerSettings DEFAULT_INSTANCE;
    static {
        // The same object is registered by class and returned by getDefaultInstance and by
        // dispatch code 6, so all three give one identical instance.
        EqualizerSettings equalizerSettings = new EqualizerSettings();
        DEFAULT_INSTANCE = equalizerSettings;
        ProtoMessage.registerDefaultInstance(EqualizerSettings.class, equalizerSettings);
    }

    private ExtraSettings extraSettings;
    private int presetId;
    private int bandCount;
    /**
     * Unlike the other int fields, these two start at 1000 rather than 0 in a new instance.
     */
    private int minLevel = 1000;
    private int maxLevel = 1000;
    private int flags;
    private int eqEnabled;
    private int bassLevel;
    private int virtualizerLevel;
    private int loudnessLevel;
    private int preampLevel;
    private int reverbLevel;

    public static EqualizerSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        // Codes are shifted down by one: 1 returns the byte 1, 3 builds the message info from the
        // field table, 4 a new empty message, 5 a builder and 6 the shared default. Code 2 and any
        // unknown code return null.
        switch (methodToInvoke - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = new Object[14];
                objArr[0] = "";
                objArr[1] = "";
                ValueVerifier verifier = ModeVerifier.INSTANCE;
                objArr[2] = verifier;
                objArr[3] = "";
                objArr[4] = verifier;
                objArr[5] = "";
                objArr[6] = "";
                objArr[7] = "";
                objArr[8] = "";
                objArr[9] = "";
                objArr[10] = "";
                objArr[11] = "";
                objArr[12] = "";
                objArr[13] = "";
                return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new EqualizerSettings();
            case 4:
                return new EqualizerSettingsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
