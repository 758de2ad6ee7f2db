/*
 * Immutable holder for Jackson object identity settings: the id property name, the scope within
 * which ids are unique, the generator and resolver classes, and whether references are always
 * written as ids. A missing resolver defaults to SimpleObjectIdResolver. withAlwaysAsId returns an
 * altered copy rather than mutating the instance.
 */
package app.objectid;

import com.fasterxml.jackson.databind.PropertyName;

import com.fasterxml.jackson.annotation.SimpleObjectIdResolver;
import com.fasterxml.jackson.annotation.ObjectIdGenerator;
import com.fasterxml.jackson.annotation.ObjectIdResolver;

import com.fasterxml.jackson.databind.util.ClassUtil;

/**
 * Simple value class holding the Object Identity settings of a type.
 */
public class ObjectIdInfo
{
    /**
     * Shared default: no property name, Object scope, no generator and ids not forced. The
     * constructor supplies the default resolver in place of the null passed here.
     */
    private final static ObjectIdInfo DEFAULT = new ObjectIdInfo(PropertyName.NO_NAME, Object.class, null, false,
            null);

    /**
     * Name of Object Identity property to use (if any)
     */
    protected final PropertyName propertyName;

    /**
     * Definition of scope to use for Object Identity values
     */
    protected final Class<?> scope;

    /**
     * Type of generator to use for Object Identity values
     */
    protected final Class<? extends ObjectIdGenerator<?>> generatorType;

    /**
     * Marker that indicates whether always a reference should be used, or not
     */
    protected final boolean alwaysAsId;

    /**
     * Resolver to use
     */
    protected final Class<? extends ObjectIdResolver> resolverType;

    /*
    /**********************************************************************
    /* Life-cycle
    /**********************************************************************
     */

    public ObjectIdInfo(PropertyName name, Class<?> scope, Class<? extends ObjectIdGenerator<?>> gen,
            Class<? extends ObjectIdResolver> resolver)
    {
        // The public constructor always starts with alwaysAsId false; withAlwaysAsId is the only
        // way to get a true value.
        this(name, scope, gen, false, resolver);
    }

    protected ObjectIdInfo(PropertyName name, Class<?> scope, Class<? extends ObjectIdGenerator<?>> gen,
            boolean alwaysAsId, Class<? extends ObjectIdResolver> resolver)
    {
        propertyName = name;
        this.scope = scope;
        generatorType = gen;
        this.alwaysAsId = alwaysAsId;
        // A null resolver is replaced here, so getResolverType never returns null, while the
        // generator type may stay null.
        resolverType = (resolver == null) ? SimpleObjectIdResolver.class : resolver;
    }

    public static ObjectIdInfo getDefault() { return DEFAULT; }
    
    /*
    /**********************************************************************
    /* Accessors
    /**********************************************************************
     */

    public boolean isAlwaysAsId() { return alwaysAsId; }
    
    public Class<? extends ObjectIdGenerator<?>> getGeneratorType() { return generatorType; }

    public PropertyName getPropertyName() { return propertyName; }

    public Class<? extends ObjectIdResolver> getResolverType() { return resolverType; }
    
    public Class<?> getScope() { return scope; }
    
    /*
    /**********************************************************************
    /* Construction of altered instance
    /**********************************************************************
     */

    public ObjectIdInfo withAlwaysAsId(boolean newState)
    {
        // Returns the same instance when the flag already matches, so no new object is created
        // when nothing changes.
        if (alwaysAsId == newState) {
            return this;
        }
        return new ObjectIdInfo(propertyName, scope, generatorType, newState, resolverType);
    }
    
    /*
    /**********************************************************************
    /* Standard methods
    /**********************************************************************
     */

    @Override
    public String toString() {
        // The resolver type is not part of this text, so two instances differing only in resolver
        // print the same.
        return "ObjectIdInfo: propName="+propertyName
                +", scope="+ClassUtil.nameOf(scope)
                +", generatorType="+ClassUtil.nameOf(generatorType)
                +", alwaysAsId="+alwaysAsId;
    }
}
