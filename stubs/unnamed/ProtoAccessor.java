// Stand-in for the message runtime's accessor type, which EqualizerSettings and EqualizerSettingsBuilder implement; it has no members.
package unnamed;

public interface ProtoAccessor {
}
