/*
 * Stand-in for the rmic host's class model (sun.tools.java), which left the JDK in Java 15.
 */
package sun.tools.java;

/**
 * Type codes of the class model. The primitive codes follow the order of their descriptor
 * letters in Type.PRIMITIVE_DESCRIPTORS.
 */
public interface Constants {
    int TC_BOOLEAN = 0;
    int TC_BYTE = 1;
    int TC_CHAR = 2;
    int TC_SHORT = 3;
    int TC_INT = 4;
    int TC_LONG = 5;
    int TC_FLOAT = 6;
    int TC_DOUBLE = 7;
    int TC_VOID = 8;
    int TC_ARRAY = 9;
    int TC_CLASS = 10;
    int TC_METHOD = 11;
}
