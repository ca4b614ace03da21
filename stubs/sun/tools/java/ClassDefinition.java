/*
 * Stand-in for the rmic host's class model (sun.tools.java), which left the JDK in Java 15.
 */
package sun.tools.java;

import java.lang.reflect.Method;

import sun.rmi.rmic.BatchEnvironment;

/**
 * A loaded class, read by reflection; the environment keeps one instance per class. Its members
 * are the methods declared in the source, without the compiler's synthetic ones.
 */
public final class ClassDefinition {

    private final Class<?> loadedClass;
    private final MemberDefinition firstMember;

    public ClassDefinition(Class<?> loadedClass) {
        this.loadedClass = loadedClass;
        MemberDefinition member = null;
        Method[] methods = loadedClass.getDeclaredMethods();
        for (int i = methods.length - 1; i >= 0; i--) {
            if (!methods[i].isSynthetic()) {
                member = new MemberDefinition(methods[i], member);
            }
        }
        this.firstMember = member;
    }

    public Identifier getName() {
        return Identifier.lookup(loadedClass.getName());
    }

    public boolean isInterface() {
        return loadedClass.isInterface();
    }

    /** The direct super-interfaces. */
    public ClassDeclaration[] getInterfaces() {
        Class<?>[] interfaces = loadedClass.getInterfaces();
        ClassDeclaration[] declarations = new ClassDeclaration[interfaces.length];
        for (int i = 0; i < interfaces.length; i++) {
            declarations[i] = new ClassDeclaration(Identifier.lookup(interfaces[i].getName()));
        }
        return declarations;
    }

    public MemberDefinition getFirstMember() {
        return firstMember;
    }

    /** Whether the declared class is this interface or has it among its super-types. */
    public boolean implementedBy(BatchEnvironment env, ClassDeclaration c) throws ClassNotFound {
        return loadedClass.isAssignableFrom(c.getClassDefinition(env).loadedClass);
    }

    /** Whether this class is the declared one or a subclass of it. */
    public boolean subClassOf(BatchEnvironment env, ClassDeclaration c) throws ClassNotFound {
        return c.getClassDefinition(env).loadedClass.isAssignableFrom(loadedClass);
    }
}
