// Stand-in for an outside library's option base: StringOption hands it a value, a second value, a flag and a type.
package unnamed;

public abstract class OptionBase {
    public final Object value;
    public final Object extra;
    public final boolean flag;
    public final int type;

    protected OptionBase(Object value, Object extra, boolean flag, int type) {
        this.value = value;
        this.extra = extra;
        this.flag = flag;
        this.type = type;
    }
}
