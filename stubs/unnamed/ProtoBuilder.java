// Stand-in for the message runtime's builder: it keeps the default instance and a new instance made through dynamicMethod.
package unnamed;

public class ProtoBuilder {
    public final ProtoMessage defaultInstance;
    public final ProtoMessage instance;

    public ProtoBuilder(ProtoMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (ProtoMessage) defaultInstance.dynamicMethod(4, null, null);
    }
}
