// Stand-in for the generated value check of EqualizerSettings' mode fields.
package unnamed;

public final class ModeVerifier implements ValueVerifier {
    public static final ModeVerifier INSTANCE = new ModeVerifier();
}
