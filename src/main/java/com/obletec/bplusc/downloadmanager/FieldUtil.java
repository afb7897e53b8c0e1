/*
 * Sets a field by name through reflection. findField walks from the object's class up through its
 * superclasses to the first declaration of that name. A field that is non-public, or that is
 * declared in a non-public class, is made accessible, and then the value is written.
 */
package com.obletec.bplusc.downloadmanager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class FieldUtil
{
    public static void setFieldValue( Object pEntity, String propertyName, Object value )
    {
        Field field = findField( pEntity.getClass(), propertyName );
        if ( field == null )
        {
            throw new IllegalArgumentException( "Could not find field [" + propertyName + "] on target [" + pEntity + "]" );
        }

        if ( !Modifier.isPublic( field.getModifiers() ) || !Modifier.isPublic( field.getDeclaringClass().getModifiers() ) )
        {
            field.setAccessible( true );
        }

        try
        {
            // An IllegalAccessException is swallowed and the field is left as it was, while a
            // value of the wrong type still throws IllegalArgumentException from Field.set.
            field.set( pEntity, value );
        }
        catch ( IllegalAccessException e )
        {

        }
    }

    private static Field findField( Class< ? > clazz, String name )
    {
        Class< ? > searchType = clazz;
        // The walk stops before Object and returns null when no class in the chain declares the
        // name.
        while ( Object.class != searchType )
        {
            try
            {
                return searchType.getDeclaredField( name );
            }
            catch ( NoSuchFieldException e )
            {
            }

            searchType = searchType.getSuperclass();
        }

        return null;
    }
}
