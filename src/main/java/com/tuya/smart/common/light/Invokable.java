/*
 * Wraps a reflective constructor or method as a GenericDeclaration whose declaring class is typed
 * by T. The member is handed to the Accessible superclass. ConstructorInvokable adjusts what
 * reflection reports for constructors of inner classes that need an enclosing instance. It also
 * lists the declaring class's type variables ahead of the constructor's own. MethodInvokable
 * simply forwards the method's type parameters.
 */
package com.tuya.smart.common.light;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;

public abstract class Invokable<T, R> extends Accessible
        implements GenericDeclaration {
    public <M extends AccessibleObject & Member> Invokable(M member) {
        super(member);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Class<? super T> getDeclaringClass() {
        // An unchecked cast: nothing verifies that the class returned by the superclass actually
        // matches T.
        return (Class<? super T>) super.getDeclaringClass();
    }

    public static class ConstructorInvokable<T> extends Invokable<T, T> {
        public final Constructor<?> constructor;

        public ConstructorInvokable(Constructor<?> constructor) {
            super(constructor);
            this.constructor = constructor;
        }

        public Type[] getGenericParameterTypes() {
            Type[] types = constructor.getGenericParameterTypes();
            // With no parameters, or with a class that takes no enclosing instance, there is no
            // extra leading parameter to remove.
            if (types.length <= 0 || !isNonStaticInner()) {
                return types;
            }
            Class<?>[] rawParamTypes = constructor.getParameterTypes();
            // The leading parameter is dropped only when the generic and raw lists have the same
            // length and the first raw type is the enclosing class. For example,
            // Outer.Inner(String) with raw types [Outer, String] and two generic types yields
            // [String]. If only one generic type is reported, the array is returned unchanged.
            if (types.length == rawParamTypes.length && rawParamTypes[0] == getDeclaringClass().getEnclosingClass()) {
                return Arrays.copyOfRange(types, 1, types.length);
            }
            return types;
        }

        /**
         * Returns true for a class declared inside a constructor, for a local class in an instance
         * method, and for a non-static member class. A local class in a static method, a static
         * nested class and a top-level class all return false.
         */
        public final boolean isNonStaticInner() {
            Class<?> declaringClass = constructor.getDeclaringClass();
            if (declaringClass.getEnclosingConstructor() != null) {
                return true;
            }
            Method enclosingMethod = declaringClass.getEnclosingMethod();
            if (enclosingMethod != null) {
                return !Modifier.isStatic(enclosingMethod.getModifiers());
            } else {
                return declaringClass.getEnclosingClass() != null
                        && !Modifier.isStatic(declaringClass.getModifiers());
            }
        }

        @Override
        public final TypeVariable<?>[] getTypeParameters() {
            // Type parameters of the declaring class come first, then the constructor's own
            TypeVariable<?>[] declaredByType = getDeclaringClass().getTypeParameters();
            TypeVariable<?>[] declaredByConstructor = constructor.getTypeParameters();
            // For example, a class <K> with a constructor <X> yields [K, X].
            TypeVariable<?>[] result = new TypeVariable<?>[declaredByType.length + declaredByConstructor.length];
            System.arraycopy(declaredByType, 0, result, 0, declaredByType.length);
            System.arraycopy(
                    declaredByConstructor,
                    0,
                    result,
                    declaredByType.length,
                    declaredByConstructor.length);
            return result;
        }
    }

    public static class MethodInvokable<T> extends Invokable<T, Object> {
        public final Method method;

        public MethodInvokable(Method method) {
            super(method);
            this.method = method;
        }

        @Override
        public final TypeVariable<?>[] getTypeParameters() {
            return method.getTypeParameters();
        }
    }

}
