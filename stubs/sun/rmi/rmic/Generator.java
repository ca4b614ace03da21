/*
 * Stand-in for the rmic host (sun.rmi.rmic), which left the JDK in Java 15.
 */
package sun.rmi.rmic;

import java.io.File;

import sun.tools.java.ClassDefinition;

/**
 * A code generator that Main creates for an option named in the rmicext or rmic resources.
 */
public interface Generator {

    /** Reads this generator's own options; false stops the run. */
    boolean parseArgs(String[] argv, Main main);

    /** Writes the generator's files for the given class below destDir. */
    void generate(BatchEnvironment env, ClassDefinition cdef, File destDir);
}
