package com.tortatix.pwrdsdk_base.util;

import android.view.View;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;

import java.lang.reflect.Field;

/**
 * Fills every {@link ViewMapping} field of the target (and of its superclasses) with the view of
 * that resource name found in the given root view.
 */
public class FragmentViewHelper {

    public static void bindFragment(Object target, View rootView) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                int id = AppConfig.getResId(rootView.getContext(), mapping.str_ID(), mapping.type());
                try {
                    field.setAccessible(true);
                    field.set(target, rootView.findViewById(id));
                } catch (IllegalAccessException e) {
                    LogUtil.error("bind " + mapping.str_ID() + " failed", e);
                }
            }
        }
    }
}
