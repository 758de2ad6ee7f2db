/*
 * Captures a full generic Type, including type arguments lost to erasure, along with its raw
 * class. Tokens come either from an anonymous subclass, whose superclass type argument is read, or
 * from a given Class or Type through get and b. Both paths canonicalize the type through Gson's
 * internal helpers and cache the raw class and hash. Tokens compare equal when their types are
 * equal under the same helpers.
 */
package typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.$Gson$Preconditions;

public class TypeToken<T> {
	
    final Type type;
    final Class<? super T> rawType;
    /**
     * Hash of the canonical type, computed once so hashCode never recomputes it.
     */
    final int a_6;
    
    protected TypeToken() {
    	// For a call such as new TypeToken<List<Car>>(){}, d reads List<Car> from this anonymous
    	// subclass's generic superclass.
    	this.type = d(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.a_6 = type.hashCode();
    }
    
    @SuppressWarnings("unchecked")
	TypeToken(Type type) {
        // Rejects a null type and then canonicalizes it, so tokens built from different Type
        // implementations of the same type compare equal.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.a_6 = this.type.hashCode();
    }
    
    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }
    
    /**
     * Like get, but for any Type, so the result can only be typed as TypeToken of an unknown type.
     */
    public static TypeToken<?> b(Type type){
    	return new TypeToken<>(type);
    }
    
    // Reads the type argument given to the anonymous subclass
    static Type d(Class<?> cl){
    	Type superclass = cl.getGenericSuperclass();
    	// A plain Class superclass means the subclass was declared without a type argument, so
    	// there is nothing to capture.
    	if(superclass instanceof Class)
    		throw new RuntimeException("Missing type parameter.");
    	return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares the captured types only, so two tokens with equal types are equal even if they
        // were built differently.
        return o instanceof TypeToken<?>
            && $Gson$Types.equals(type, ((TypeToken<?>)o).type);
    }

    @Override
    public final int hashCode() {
        return a_6;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

}
