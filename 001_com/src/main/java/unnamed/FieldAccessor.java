package unnamed;

import java.lang.reflect.Field;

/**
 * Writes fields of an object by name, declared on its class or a superclass, whatever their
 * visibility.
 */
public final class FieldAccessor {
    private final Object target;

    private FieldAccessor(Object target) {
        this.target = target;
    }

    public static FieldAccessor of(Object target) {
        return new FieldAccessor(target);
    }

    public FieldAccessor setField(String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> current = target.getClass(); current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(target.getClass().getName() + "." + name);
    }
}
