/*
 * Gson factory that wraps the default adapter in an ItemTypeAdapter for classes annotated with
 * @InnerKey, whether the class is used on its own or as the element type of a list. All other
 * types keep the default adapter.
 */
package com.pelvaria;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class TypeAdapterFactory implements com.google.gson.TypeAdapterFactory {

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so building on its result does not recurse back
        // here.
        TypeAdapter<T> adapter = gson.getDelegateAdapter(this, type);
        // Matches List or its supertypes. The type must be parameterized, because its first type
        // argument gives the element class.
        if (type.getRawType().isAssignableFrom(List.class)) {
            ParameterizedType parameterizedType = (ParameterizedType) type.getType();
            TypeToken<?> typeToken = TypeToken.get(parameterizedType.getActualTypeArguments()[0]);
            gson.getAdapter(typeToken);
            if (typeToken.getRawType().isAnnotationPresent(InnerKey.class)) {
                // For lists, "s" is added to the key and the flag is true, so @InnerKey("offer")
                // gives "offers". A single object uses the key unchanged with false.
                adapter = new ItemTypeAdapter(typeToken.getRawType().getAnnotation(InnerKey.class).value().concat("s"), adapter, true);
            }
        } else if (type.getRawType().isAnnotationPresent(InnerKey.class)) {
            adapter = new ItemTypeAdapter(type.getRawType().getAnnotation(InnerKey.class).value(), adapter, false);
        }
        return adapter;
    }
}
