package app.objectid;

import com.fasterxml.jackson.databind.PropertyName;

import annotation.DefaultIdResolver;
import annotation.IdGenerator;
import annotation.IdResolver;

import util.ClassNames;

/**
 * Simple value class holding the Object Identity settings of a type.
 */
public class ObjectIdInfo
{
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
    protected final Class<? extends IdGenerator<?>> generatorType;

    /**
     * Marker that indicates whether always a reference should be used, or not
     */
    protected final boolean alwaysAsId;

    /**
     * Resolver to use
     */
    protected final Class<? extends IdResolver> resolverType;

    /*
    /**********************************************************************
    /* Life-cycle
    /**********************************************************************
     */

    public ObjectIdInfo(PropertyName name, Class<?> scope, Class<? extends IdGenerator<?>> gen,
            Class<? extends IdResolver> resolver)
    {
        this(name, scope, gen, false, resolver);
    }

    protected ObjectIdInfo(PropertyName name, Class<?> scope, Class<? extends IdGenerator<?>> gen,
            boolean alwaysAsId, Class<? extends IdResolver> resolver)
    {
        propertyName = name;
        this.scope = scope;
        generatorType = gen;
        this.alwaysAsId = alwaysAsId;
        resolverType = (resolver == null) ? DefaultIdResolver.class : resolver;
    }

    public static ObjectIdInfo getDefault() { return DEFAULT; }
    
    /*
    /**********************************************************************
    /* Accessors
    /**********************************************************************
     */

    public boolean isAlwaysAsId() { return alwaysAsId; }
    
    public Class<? extends IdGenerator<?>> getGeneratorType() { return generatorType; }

    public PropertyName getPropertyName() { return propertyName; }

    public Class<? extends IdResolver> getResolverType() { return resolverType; }
    
    public Class<?> getScope() { return scope; }
    
    /*
    /**********************************************************************
    /* Construction of altered instance
    /**********************************************************************
     */

    public ObjectIdInfo withAlwaysAsId(boolean newState)
    {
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
        return "ObjectIdInfo: propName="+propertyName
                +", scope="+ClassNames.nameOf(scope)
                +", generatorType="+ClassNames.nameOf(generatorType)
                +", alwaysAsId="+alwaysAsId;
    }
}
