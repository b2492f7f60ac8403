/*
 * Every instance starts from the EqualizerSettings default instance, whatever builder is passed
 * in.
 */
package unnamed;

public final class EqualizerSettingsBuilder extends ProtoBuilder implements ProtoAccessor {

  public EqualizerSettingsBuilder(BuilderAccess builder) {
    super(EqualizerSettings.getDefaultInstance());
  }

}
