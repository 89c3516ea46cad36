package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads static fields of a class by name, declared on it or on a superclass, whatever their
 * visibility.
 */
public final class ReflectUtil {
    private final Class<?> type;

    private ReflectUtil(Class<?> type) {
        this.type = type;
    }

    public static ReflectUtil onClass(Class<?> type) {
        return new ReflectUtil(type);
    }

    public Object get(String name) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field.get(null);
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }
}
