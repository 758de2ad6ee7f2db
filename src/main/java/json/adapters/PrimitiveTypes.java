/*
 * Builds two fixed lookup tables between the nine primitive class objects (void included) and
 * their wrapper classes. The tables are filled once in the static initializer and then frozen as
 * unmodifiable views. isPrimitive tests membership in the primitive-to-wrapper table. wrap first
 * canonicalizes the class through Gson's type helper, then returns the wrapper for a primitive and
 * the input unchanged for anything else.
 */
package json.adapters;

import java.lang.reflect.Type;
import com.google.gson.internal.$Gson$Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveTypes
{
    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    /**
     * Each pair goes through register so it lands in both directions at once; wrapping the maps
     * afterwards makes any later put throw UnsupportedOperationException.
     */
    static
    {
        HashMap toWrapper = new HashMap(16);
        HashMap toPrimitive = new HashMap(16);
        register(toWrapper, toPrimitive, Boolean.TYPE, Boolean.class);
        register(toWrapper, toPrimitive, Byte.TYPE, Byte.class);
        register(toWrapper, toPrimitive, Character.TYPE, Character.class);
        register(toWrapper, toPrimitive, Double.TYPE, Double.class);
        register(toWrapper, toPrimitive, Float.TYPE, Float.class);
        register(toWrapper, toPrimitive, Integer.TYPE, Integer.class);
        register(toWrapper, toPrimitive, Long.TYPE, Long.class);
        register(toWrapper, toPrimitive, Short.TYPE, Short.class);
        register(toWrapper, toPrimitive, Void.TYPE, Void.class);
        primitiveToWrapper = Collections.unmodifiableMap(toWrapper);
        wrapperToPrimitive = Collections.unmodifiableMap(toPrimitive);
    }

    private static void register(Map<Class<?>, Class<?>> forward, Map<Class<?>, Class<?>> backward, Class<?> primitive, Class<?> wrapper)
    {
        forward.put(primitive, wrapper);
        backward.put(wrapper, primitive);
    }

    public static boolean isPrimitive(Type type)
    {
        // Only exact primitive Class objects match, so a wrapper such as Integer.class or a
        // parameterized Type returns false.
        return primitiveToWrapper.containsKey(type);
    }

    public static <T> Class<T> wrap(Class<T> type)
    {
        // Example: wrap(int.class) finds Integer.class, while wrap(String.class) finds no entry
        // and falls through to return String.class itself.
        Class wrapper = primitiveToWrapper.get($Gson$Types.canonicalize(type));
        if (wrapper == null)
        {
            wrapper = type;
        }
        return wrapper;
    }
}
