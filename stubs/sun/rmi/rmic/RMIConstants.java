/*
 * Stand-in for the rmic host (sun.rmi.rmic), which left the JDK in Java 15.
 */
package sun.rmi.rmic;

import sun.tools.java.Constants;
import sun.tools.java.Identifier;

public interface RMIConstants extends Constants {
    Identifier idRemote = Identifier.lookup("java.rmi.Remote");
}
