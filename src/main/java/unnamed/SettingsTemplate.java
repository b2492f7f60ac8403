package unnamed;

public final class SettingsTemplate extends ProtoBuilder implements ProtoAccessor {

  public SettingsTemplate(BuilderAccess builder) {
    super(EqualizerSettings.getDefaultInstance());
  }

}
