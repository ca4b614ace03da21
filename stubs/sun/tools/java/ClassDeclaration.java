/*
 * Stand-in for the rmic host's class model (sun.tools.java), which left the JDK in Java 15.
 */
package sun.tools.java;

import sun.rmi.rmic.BatchEnvironment;

/**
 * A class named but not necessarily loaded; two declarations are equal when their names are.
 */
public final class ClassDeclaration {

    private final Identifier name;

    public ClassDeclaration(Identifier name) {
        this.name = name;
    }

    public Identifier getName() {
        return name;
    }

    public Type getType() {
        return Type.tClass(name);
    }

    public ClassDefinition getClassDefinition(BatchEnvironment env) throws ClassNotFound {
        return env.getClassDefinition(name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClassDeclaration && ((ClassDeclaration) other).name == name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
