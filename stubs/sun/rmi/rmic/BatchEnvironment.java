/*
 * Stand-in for the rmic host (sun.rmi.rmic), which left the JDK in Java 15.
 */
package sun.rmi.rmic;

import java.io.PrintStream;
import java.util.Hashtable;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Identifier;
import sun.tools.java.Type;

/**
 * The state of one rmic run: the classes loaded from the class path (never initialized), the
 * output stream and the count of errors reported.
 */
public class BatchEnvironment {

    private final PrintStream out;
    private final boolean verbose;
    private final Hashtable<Identifier, ClassDefinition> definitions = new Hashtable<Identifier, ClassDefinition>();
    private final Hashtable<Type, ClassDeclaration> declarations = new Hashtable<Type, ClassDeclaration>();
    int nerrors = 0;

    public BatchEnvironment(PrintStream out, boolean verbose) {
        this.out = out;
        this.verbose = verbose;
    }

    public boolean verbose() {
        return verbose;
    }

    public void output(String msg) {
        out.println(msg);
    }

    /** Prints the message of the key with its arguments and counts the error. */
    public void error(long where, String key, Object... args) {
        nerrors++;
        output(Main.getText(key, args));
    }

    /** The declaration of the class of the type, made on first use. */
    public ClassDeclaration getClassDeclaration(Type t) {
        return declarations.computeIfAbsent(t, type -> new ClassDeclaration(type.getClassName()));
    }

    public ClassDefinition getClassDefinition(Identifier name) throws ClassNotFound {
        ClassDefinition definition = definitions.get(name);
        if (definition == null) {
            try {
                definition = new ClassDefinition(Class.forName(name.toString(), false, getClass().getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new ClassNotFound(name);
            }
            definitions.put(name, definition);
        }
        return definition;
    }
}
