// Stand-in for the small message runtime that EqualizerSettings stands on: default instances kept by class,
// message info built from its parts, and the dynamicMethod dispatch each message writes.
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ProtoMessage {
    static final Map<Class<?>, ProtoMessage> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static <T extends ProtoMessage> void registerDefaultInstance(Class<T> type, T instance) {
        DEFAULT_INSTANCES.put(type, instance);
    }

    public static Object newMessageInfo(ProtoMessage defaultInstance, String info, Object[] objects) {
        return new Object[]{defaultInstance, info, objects};
    }

    public abstract Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2);
}
