/*
 * OptionBase subclass that fixes the other three constructor arguments to null, false and 1, so
 * callers supply only the string.
 */
package unnamed;

public final class StringOption extends OptionBase {
  public StringOption(String value) {
    super(value, null, false, 1);
  }
}
