/*
 * Stand-in for the rmic host's class model (sun.tools.java), which left the JDK in Java 15.
 */
package sun.tools.java;

import java.util.Hashtable;

/**
 * A class, package or member name; lookup gives one shared instance per name.
 */
public final class Identifier {

    private static final Hashtable<String, Identifier> identifiers = new Hashtable<String, Identifier>();

    private final String name;

    private Identifier(String name) {
        this.name = name;
    }

    public static Identifier lookup(String name) {
        return identifiers.computeIfAbsent(name, Identifier::new);
    }

    public boolean isQualified() {
        return name.indexOf('.') >= 0;
    }

    /** The package part of a qualified name. */
    public Identifier getQualifier() {
        return lookup(name.substring(0, Math.max(0, name.lastIndexOf('.'))));
    }

    /** The simple name, without the package part. */
    public Identifier getName() {
        return lookup(name.substring(name.lastIndexOf('.') + 1));
    }

    @Override
    public String toString() {
        return name;
    }
}
