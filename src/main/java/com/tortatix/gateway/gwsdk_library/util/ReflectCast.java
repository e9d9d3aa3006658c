package com.tortatix.gateway.gwsdk_library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an untyped result of a reflective call into a typed list.
 */
public class ReflectCast {

    /**
     * null stays null, so the caller sees a missing list; elements of another type are left out.
     */
    public static <T> List<T> castList(Object object, Class<T> type) {
        if (object == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (Object item : (List<?>) object) {
            if (type.isInstance(item)) {
                list.add(type.cast(item));
            }
        }
        return list;
    }
}
