/*
 * Stand-in for the rmic host's class model (sun.tools.java), which left the JDK in Java 15.
 */
package sun.tools.java;

/**
 * Thrown when no class of the given name can be loaded.
 */
public class ClassNotFound extends Exception {

    public Identifier name;

    public ClassNotFound(Identifier name) {
        super(name.toString());
        this.name = name;
    }
}
