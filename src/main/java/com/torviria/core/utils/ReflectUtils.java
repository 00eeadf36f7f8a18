package com.torviria.core.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for the hidden framework members and the vendor-only classes the widgets try.
 * A member that cannot be found or called gives null (or nothing happens); the failure is logged.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /** A method of the class or its superclasses, made accessible; null when there is none. */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] types) {
        // The search walks up to Object, so a private method of a superclass is found, and the
        // nearest declaring class wins. Parameter types must match exactly: int.class and
        // Integer.class are different.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                // If the lookup or setAccessible throws SecurityException, the search moves on to
                // the superclass.
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // try the superclass
            }
        }
        return null;
    }

    public static Method getMethod(Object target, String name, Class<?>[] types) {
        // The method is looked up on the runtime class of target, not on its declared type.
        return target == null ? null : getMethod(target.getClass(), name, types);
    }

    public static Object invoke(Object target, Method method, Object[] args) {
        // A missing target or method gives null. So does a void method or a failed call, so null
        // alone cannot tell these cases apart.
        if (target == null || method == null) {
            return null;
        }
        try {
            // Exceptions thrown inside the method arrive wrapped in InvocationTargetException and
            // are logged like any other failure.
            return method.invoke(target, args);
        } catch (Exception e) {
            Logger.debug(TAG, "invoke " + method.getName() + " failed: " + e);
            return null;
        }
    }

    public static Object invoke(Object target, String name, Class<?>[] types, Object[] args) {
        return invoke(target, getMethod(target, name, types), args);
    }

    /** Calls the method whose parameters are the arguments' classes (boxed numbers as primitives). */
    public static Object callMethod(Object target, String name, Object... args) {
        // A null argument throws NullPointerException here, because its class cannot be read.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Boxed numbers become primitives, so callMethod(view, "setMaterial", 0, 0) looks for
            // setMaterial(int, int). Other classes are used as given, so a subclass argument does
            // not match a parameter declared as its superclass.
            types[i] = primitiveOf(args[i].getClass());
        }
        return invoke(target, name, types, args);
    }

    private static Class<?> primitiveOf(Class<?> c) {
        if (c == Integer.class) return int.class;
        if (c == Float.class) return float.class;
        if (c == Boolean.class) return boolean.class;
        if (c == Long.class) return long.class;
        if (c == Double.class) return double.class;
        return c;
    }

    /** Calls a static method of the class named. */
    public static Object invokeStatic(String className, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = getMethod(Class.forName(className), name, types);
            // The method is called with a null receiver. An instance method found this way throws,
            // and the failure is logged.
            return method == null ? null : method.invoke(null, args);
        } catch (Exception e) {
            Logger.debug(TAG, "invokeStatic " + className + "#" + name + " failed: " + e);
            return null;
        }
    }

    /** A new instance of the class named, null when the class is absent. */
    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            // getDeclaredConstructor sees only this class's own constructors, not those of a
            // superclass.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            Logger.debug(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    /** The value of a field of the object (declared in its class or a superclass). */
    public static Object getField(Object target, String name) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Exception e) {
                // Any failure other than an absent field gives null without logging, unlike
                // setField.
                return null;
            }
        }
        return null;
    }

    /** Sets a field of the object (declared in its class or a superclass); nothing when it is absent. */
    public static void setField(Object target, String name, Object value) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                // A value of the wrong type throws IllegalArgumentException. It is logged, and the
                // search stops there.
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Exception e) {
                Logger.debug(TAG, "setField " + name + " failed: " + e);
                return;
            }
        }
    }

    /** The vendor ROM's night-mode switch of a view or canvas (setNightMode(int)); absent elsewhere. */
    public static void setNightMode(Object target, int mode) {
        // mode is boxed to Integer and matched against setNightMode(int). The method's result is
        // ignored.
        invoke(target, "setNightMode", new Class<?>[]{int.class}, new Object[]{mode});
    }
}
