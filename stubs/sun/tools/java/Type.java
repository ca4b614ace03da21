/*
 * Stand-in for the rmic host's class model (sun.tools.java), which left the JDK in Java 15.
 */
package sun.tools.java;

import java.util.Hashtable;

/**
 * A type of the class model, one shared instance per JVM descriptor. toString gives the source
 * form; for a class type it is the very String of the class's Identifier.
 */
public final class Type implements Constants {

    private static final String PRIMITIVE_DESCRIPTORS = "ZBCSIJFDV";
    private static final Hashtable<String, Type> types = new Hashtable<String, Type>();

    private final int typeCode;
    private final String typeSignature;
    private final String typeString;
    private final Identifier className;
    private final Type returnType;
    private final Type[] argumentTypes;

    private Type(int typeCode, String typeSignature, String typeString, Identifier className,
            Type returnType, Type[] argumentTypes) {
        this.typeCode = typeCode;
        this.typeSignature = typeSignature;
        this.typeString = typeString;
        this.className = className;
        this.returnType = returnType;
        this.argumentTypes = argumentTypes;
    }

    private static Type share(Type type) {
        Type shared = types.putIfAbsent(type.typeSignature, type);
        return shared == null ? type : shared;
    }

    public static Type tClass(Identifier className) {
        String name = className.toString();
        return share(new Type(TC_CLASS, "L" + name.replace('.', '/') + ";", name, className, null, null));
    }

    public static Type tMethod(Type returnType, Type[] argumentTypes) {
        StringBuilder signature = new StringBuilder("(");
        for (Type argumentType : argumentTypes) {
            signature.append(argumentType.typeSignature);
        }
        signature.append(')').append(returnType.typeSignature);
        return share(new Type(TC_METHOD, signature.toString(), signature.toString(), null, returnType,
                argumentTypes));
    }

    /** The type of a loaded class, array or primitive. */
    public static Type of(Class<?> c) {
        if (!c.isArray() && !c.isPrimitive()) {
            return tClass(Identifier.lookup(c.getName()));
        }
        String descriptor = c.descriptorString();
        int typeCode = c.isArray() ? TC_ARRAY : PRIMITIVE_DESCRIPTORS.indexOf(descriptor.charAt(0));
        return share(new Type(typeCode, descriptor, c.getTypeName(), null, null, null));
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeSignature() {
        return typeSignature;
    }

    public Identifier getClassName() {
        return className;
    }

    public Type getReturnType() {
        return returnType;
    }

    public Type[] getArgumentTypes() {
        return argumentTypes.clone();
    }

    @Override
    public String toString() {
        return typeString;
    }
}
