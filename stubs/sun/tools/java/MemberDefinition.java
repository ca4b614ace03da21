/*
 * Stand-in for the rmic host's class model (sun.tools.java), which left the JDK in Java 15.
 */
package sun.tools.java;

import java.lang.reflect.Method;

import sun.rmi.rmic.BatchEnvironment;

/**
 * A declared method of a class, linked to the next one declared.
 */
public final class MemberDefinition {

    private final Method method;
    private final MemberDefinition nextMember;

    MemberDefinition(Method method, MemberDefinition nextMember) {
        this.method = method;
        this.nextMember = nextMember;
    }

    public MemberDefinition getNextMember() {
        return nextMember;
    }

    /** The list holds methods only. */
    public boolean isMethod() {
        // These three answers are fixed in this stub because fields, constructors and initializers
        // never appear in its list. In sun.tools.java those are members too and answer
        // accordingly.
        return true;
    }

    public boolean isConstructor() {
        return false;
    }

    public boolean isInitializer() {
        return false;
    }

    public Identifier getName() {
        return Identifier.lookup(method.getName());
    }

    public Type getType() {
        Class<?>[] parameters = method.getParameterTypes();
        Type[] argumentTypes = new Type[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            argumentTypes[i] = Type.of(parameters[i]);
        }
        return Type.tMethod(Type.of(method.getReturnType()), argumentTypes);
    }

    /** The declared throws list. */
    public ClassDeclaration[] getExceptions(BatchEnvironment env) {
        Class<?>[] exceptions = method.getExceptionTypes();
        ClassDeclaration[] declarations = new ClassDeclaration[exceptions.length];
        for (int i = 0; i < exceptions.length; i++) {
            declarations[i] = new ClassDeclaration(Identifier.lookup(exceptions[i].getName()));
        }
        return declarations;
    }

    /** For example "int balance(java.lang.String)". */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(getType().getReturnType() + " " + getName() + "(");
        Type[] argumentTypes = getType().getArgumentTypes();
        for (int i = 0; i < argumentTypes.length; i++) {
            text.append(i == 0 ? "" : ", ").append(argumentTypes[i]);
        }
        return text.append(')').toString();
    }
}
