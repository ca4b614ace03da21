/*
 * Stand-in for the rmic host (sun.rmi.rmic), which left the JDK in Java 15.
 */
package sun.rmi.rmic;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Identifier;

/**
 * The rmic command: loads each named class and runs each chosen generator on it. A generator
 * option -name is mapped to a class by the key generator.class.name.
 */
public class Main {

    private static final String[] BUNDLES = {"sun.rmi.rmic.resources.rmicext", "sun.rmi.rmic.resources.rmic"};

    private final PrintStream out;
    private final String program;

    public Main(OutputStream out, String program) {
        this.out = new PrintStream(out, true);
        this.program = program;
    }

    public static void main(String[] argv) {
        System.exit(new Main(System.out, "rmic").compile(argv) ? 0 : 1);
    }

    /** The value of the key in the rmicext resources, else in the rmic ones, else null. */
    private static String getString(String key) {
        for (String bundle : BUNDLES) {
            try {
                return ResourceBundle.getBundle(bundle).getString(key);
            } catch (MissingResourceException e) {
                // look in the next bundle
            }
        }
        return null;
    }

    public static String getText(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }

    public boolean compile(String[] argv) {
        File destDir = null;
        boolean verbose = false;
        Vector<Generator> generators = new Vector<Generator>();
        Vector<String> classNames = new Vector<String>();
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals("-d") && i + 1 < argv.length) {
                // The directory is taken as given. The JDK's rmic reports a directory that does
                // not exist, while here Util creates it.
                destDir = new File(argv[++i]);
            } else if (argv[i].equals("-verbose")) {
                verbose = true;
            } else if (argv[i].startsWith("-")) {
                String generatorClass = getString("generator.class." + argv[i].substring(1));
                if (generatorClass == null) {
                    out.println(getText("rmic.invalid.option", argv[i]));
                    return usage();
                }
                try {
                    generators.add((Generator) Class.forName(generatorClass).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    out.println(getText("rmic.generator.failed", e));
                    return false;
                }
                if (!generators.lastElement().parseArgs(argv, this)) {
                    return false;
                }
            } else {
                classNames.add(argv[i]);
            }
        }
        // With no generator option this stub prints the usage and fails, whereas the JDK's rmic
        // falls back to its default stub generator.
        if (classNames.isEmpty() || generators.isEmpty()) {
            return usage();
        }

        BatchEnvironment env = new BatchEnvironment(out, verbose);
        for (String className : classNames) {
            ClassDefinition def;
            try {
                def = env.getClassDefinition(Identifier.lookup(className));
            } catch (ClassNotFound e) {
                env.error(0, "class.not.found", e.name);
                continue;
            }
            for (Generator generator : generators) {
                try {
                    // Sources are only written here. Unlike the JDK's rmic, nothing is compiled
                    // afterwards.
                    generator.generate(env, def, destDir);
                } catch (Error e) {
                    env.error(0, "rmic.generator.failed", e.getMessage());
                }
            }
        }
        if (env.nerrors > 0) {
            out.println(getText("rmic.errors", env.nerrors));
        }
        return env.nerrors == 0;
    }

    private boolean usage() {
        out.println(getText("rmic.usage", program));
        return false;
    }
}
