// Stand-in for the message runtime's builder access token, which EqualizerSettingsBuilder takes; it has no members.
package unnamed;

public interface BuilderAccess {
}
