// Stand-in for a nested message type of EqualizerSettings; nothing calls a member of it.
package unnamed;

public final class ExtraSettings {
}
