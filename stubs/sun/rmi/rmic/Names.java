/*
 * Stand-in for the rmic host (sun.rmi.rmic), which left the JDK in Java 15.
 */
package sun.rmi.rmic;

import sun.tools.java.Identifier;

public class Names {

    /**
     * The name a class's file is written under. Identifiers here come from binary class names,
     * whose nested classes already carry '$', so the name is kept as it is.
     */
    public static Identifier mangleClass(Identifier className) {
        return className;
    }
}
