package com.nornezo.kovanec;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reflection helpers that read a field named by propriedade from each item.
 */
public final class Linq
{
    public static <T> String Join(List<T> lista, String propriedade)
    {
        return Join(lista, propriedade, ", ");
    }

    public static <T> String Join(List<T> lista, String propriedade, String delimiter)
    {
        List<String> valores = new ArrayList<>();
        try
        {
            for (T item : lista)
            {
                // getDeclaredField sees only fields declared on the item's own class, not
                // inherited ones. setAccessible is never called, so reading a field this code
                // cannot access throws and is caught.
                Field field = item.getClass().getDeclaredField(propriedade);
                valores.add(String.valueOf(field.get(item)));
            }
        }
        catch(Exception e)
        {
            // Any failure discards the values already collected, so the result is "".
            valores = new ArrayList<>();
        }

        return TextUtils.join(delimiter, valores);
    }

    public static <T> boolean Exist(List<T> lista, Object chave, String propriedade)
    {
        boolean exist = false;
        try
        {
            for(T item : lista)
            {
                Field field = item.getClass().getDeclaredField(propriedade);
                // A null field value matches only a null chave. Equality is by equals, so Integer 1
                // does not match Long 1.
                if(Objects.equals(field.get(item), chave))
                {
                    exist = true;
                    break;
                }
            }
        }
        catch(Exception e)
        {
            exist = false;
        }

        return exist;
    }

    public static <T> T First(List<T> lista, Object chave, String propriedade)
    {
        T first = null;
        try
        {
            for(T item : lista)
            {
                Field field = item.getClass().getDeclaredField(propriedade);
                if(Objects.equals(field.get(item), chave))
                {
                    first = item;
                    break;
                }
            }
        }
        catch(Exception e)
        {
            // Null means either no match or a failure.
            first = null;
        }

        return first;
    }

    /**
     * Returns the position of the first match, or null when there is none or on failure.
     */
    public static <T> Integer Index(List<T> lista, Object chave, String propriedade)
    {
        Integer indice = null;
        try
        {
            int i = 0;
            for(T item : lista)
            {
                Field field = item.getClass().getDeclaredField(propriedade);
                if(Objects.equals(field.get(item), chave))
                {
                    indice = i;
                    break;
                }
                i ++;
            }
        }
        catch(Exception e)
        {
            indice = null;
        }

        return indice;
    }
}
