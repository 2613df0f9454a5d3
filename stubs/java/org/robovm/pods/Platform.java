// Stand-in for RoboPods' Platform lookup (not served), Android only: X in package p -> p.AndroidX; see README.
package org.robovm.pods;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public final class Platform {
    private static Platform instance;

    public static Platform getPlatform() {
        if (instance == null) instance = new Platform();
        return instance;
    }

    public <T> T getInstance(Class<T> type) {
        return getInstance(type, new Object[0]);
    }

    /** A new instance on each call: callers that keep one (Firestore's databases, PrivacyManager) hold it themselves. */
    public <T> T getInstance(Class<T> type, Object... args) {
        String name = type.getPackage().getName() + ".Android" + type.getSimpleName();
        try {
            return type.cast(findConstructor(Class.forName(name), args).newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + name, e);
        }
    }

    private static Constructor<?> findConstructor(Class<?> cls, Object[] args) throws NoSuchMethodException {
        search:
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length != args.length) continue;
            for (int i = 0; i < params.length; i++) {
                if (args[i] == null ? params[i].isPrimitive() : !params[i].isInstance(args[i])) continue search;
            }
            constructor.setAccessible(true);
            return constructor;
        }
        throw new NoSuchMethodException(cls.getName() + " has no constructor for " + Arrays.toString(args));
    }
}
