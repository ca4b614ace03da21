package sun.rmi.rmic;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Identifier;
import sun.tools.java.MemberDefinition;
import sun.tools.java.Type;

public class MultiGenerator implements RMIConstants, Generator {

    public static final String MULTI_SUFFIX = "_multi";
    public static final String CURSOR_SUFFIX = "_cursor";
    public static final String MULTI_PREFIX = "M";              // Prefix of multi interfaces
    public static final String CURSOR_PREFIX = "C";              // Prefix of cursor interfaces

    protected BatchEnvironment _env;
    private Method[] _remoteMethods;


    /* Remote interface being processed */
    private ClassDefinition _remoteIface;


    /* Identifier of the remote interface */
    private Identifier _remoteIfaceID;

    /* Identifier of the generated public interface */
    private Identifier _generatedMultiIfaceName;

    /* Destination file needed for output */
    private File _multiFile;

    /* Method names for each operation */
    private String[] _methodNames;

    private ClassDefinition _defRemoteException;

    /* to store the remote iface (recursive)*/
    private Queue<ClassDefinition> _referencedRemoteIfaces = new LinkedList<ClassDefinition>();

    /* remote ifaces already written in this run */
    private Set<ClassDefinition> _generatedRemoteIfaces = new HashSet<ClassDefinition>();

    /* Identifier of the generated public interface */
    private Identifier _generatedCursorIfaceName;

    /* Destination file needed for output */
    private File _cursorFile;


    @Override
    public boolean parseArgs(String[] argv, Main main) {
        // No options are consumed, and every argument is accepted.
        return true;
    }

    /**
     * Any failure is printed and swallowed, so rmic goes on with its other generators.
     */
    @Override
    public void generate(BatchEnvironment env, ClassDefinition cls, File destDir) {
        try {
            this._env = env;
            doGenerate(cls, destDir);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception Inside MultiGenerator and generate method" + e.getMessage());
        }
    }

    /**
     * Works through a queue of interfaces. Writing each interface may add superinterfaces and
     * remote parameter or return types to the queue, and the loop runs until the queue is empty.
     * The contains checks stop an interface from being queued twice while it is still waiting,
     * and an interface already written is skipped when it comes out of the queue again.
     */
    protected void doGenerate(ClassDefinition baseRemoteIface, File destDir) {

        //default
        _referencedRemoteIfaces.add(baseRemoteIface);

        do {
            //get next interface
            ClassDefinition remoteIface = _referencedRemoteIfaces.remove();
            if (!_generatedRemoteIfaces.add(remoteIface))
                continue;

            // Build the method list
            ArrayList<Method> remoteMethods = new ArrayList<Method>();
            // Methods that declare no exception are left out and reported through _env.error. The
            // boolean result is not used here.
            collectRemoteMethods(remoteIface, remoteMethods);
            _remoteMethods = remoteMethods.toArray(new Method[0]);

            //Set field values
            _remoteIface = remoteIface;
            _remoteIfaceID = remoteIface.getName();
            // The names are index-aligned with _remoteMethods, and writeMethodDeclarations
            // relies on the same index i into both arrays.
            _methodNames = nameMethods(_remoteMethods);

            _generatedMultiIfaceName = getGeneratedMultiIfaceName(remoteIface);
            _generatedCursorIfaceName = getGeneratedCursorIfaceName(remoteIface);

            // Determine destination file
            _multiFile = sourceFileForClass(remoteIface.getName(), _generatedMultiIfaceName, destDir, _env);
            _cursorFile = sourceFileForClass(remoteIface.getName(), _generatedCursorIfaceName, destDir, _env);

            // Generate classes
            try {
                // Both writers read the instance fields set above, so those fields must be
                // assigned first. The multi file is written before the cursor file, and both
                // writers may add to the queue.
                doGenerateMulti();
                doGenerateCursor();
            } catch (ClassNotFound e) {
                e.printStackTrace();
            }

            // Register the generated interfaces with the environment
            ClassDeclaration cd = new ClassDeclaration(_generatedMultiIfaceName);
            _env.getClassDeclaration(cd.getType());

            cd = new ClassDeclaration(_generatedCursorIfaceName);
            _env.getClassDeclaration(cd.getType());

        } while (!_referencedRemoteIfaces.isEmpty());
    }

    private void doGenerateCursor() throws ClassNotFound {

        try {
            // OutputStreamWriter without a charset writes in the platform default encoding.
            IndentingWriter out = new IndentingWriter(
                    new OutputStreamWriter(new FileOutputStream(_cursorFile)));
            /**
             * Write cursor interface
             */
            try {
                writeCursor(out);
            } finally {
                // Closing flushes the writer. Without it, buffered text may never reach the file.
                out.close();
            }

            if (_env.verbose()) {
                _env.output(Main.getText("rmic.wrote", _cursorFile.getPath()));
            }

        } catch (IOException e) {
            // A write failure is reported through the environment instead of being thrown, so the
            // loop in doGenerate goes on with the next interface.
            _env.error(0, "cant.write", _cursorFile.toString());
            return;
        }
    }

    private void writeCursor(IndentingWriter writer) throws IOException, ClassNotFound {
        writer.pln("// Cursor Interface generated by RMIC . Edit at your own risk.");
        writer.pln("// Contents subject to change without notice.");
        writer.pln();

        // If remote interface is qualified then the package statement needs to be written
        if (_remoteIfaceID.isQualified()) {
            // The generated interface is placed in the remote interface's package, which matches
            // the directory chosen by sourceFileForClass.
            writer.pln("package " + _remoteIfaceID.getQualifier() + ";");
            writer.pln();
        }

        writer.pln("import rmmi.cursor.CursorInvocableLocal;");
        writer.pln();
        writer.p("public interface " + Names.mangleClass(_generatedCursorIfaceName.getName()));
        // The cursor interface extends the multi interface generated for the same remote
        // interface.
        writer.p(" extends " + _generatedMultiIfaceName + ", CursorInvocableLocal");

        //extending
        ClassDeclaration javaRMIRemote = new ClassDeclaration(idRemote);

        ClassDeclaration[] interfaces = _remoteIface.getInterfaces();
        for (ClassDeclaration cd : interfaces) {
            // java.rmi.Remote is never queued, so no "M" counterpart is generated for it and it is
            // left out of the extends list.
            if (!javaRMIRemote.equals(cd)) {

                ClassDefinition classDef = cd.getClassDefinition(_env);
                if (!_referencedRemoteIfaces.contains(classDef)) {
                    _referencedRemoteIfaces.add(classDef);
                    writer.p(", " + addPrefix(cd.getName().toString(), MULTI_PREFIX));
                }
            }
        }
        writer.pln();
        writer.pOlnI("{");

        writer.pOln("}");


    }

    /**
     * Returns the name of the generated multi interface: the remote
     * interface's name with the multi prefix put before its simple name.
     */
    protected Identifier getGeneratedMultiIfaceName(ClassDefinition remoteIface) {

        return Identifier.lookup(addPrefix(remoteIface.getName().toString(), MULTI_PREFIX));
    }
    /**
     * Returns the name of the generated cursor interface: the remote
     * interface's name with the cursor prefix put before its simple name.
     */
    protected Identifier getGeneratedCursorIfaceName(ClassDefinition remoteIface) {

        return Identifier.lookup(addPrefix(remoteIface.getName().toString(), CURSOR_PREFIX));
    }

    /**
     * Generate the multi interface source file
     */
    private void doGenerateMulti() throws ClassNotFound {

        try {
            IndentingWriter out = new IndentingWriter(
                    new OutputStreamWriter(new FileOutputStream(_multiFile)));
            /**
             * Write multi interface
             */
            try {
                writeMulti(out);
            } finally {
                out.close();
            }

            if (_env.verbose()) {
                _env.output(Main.getText("rmic.wrote", _multiFile.getPath()));
            }

        } catch (IOException e) {
            _env.error(0, "cant.write", _multiFile.toString());
            return;
        }


    }

    /**
     * Only simple names are kept, so overloaded methods get the same entry.
     */
    private static String[] nameMethods(Method[] methods) {
        String[] names = new String[methods.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = methods[i].getName().toString();
        }
        return names;
    }

    /**
     * The directory comes from the remote interface's name and the file name from the generated
     * name plus ".java", so the generated sources land next to the remote interface's package
     * output.
     */
    protected static File sourceFileForClass(Identifier className, Identifier outputClassName, File destDir, BatchEnvironment env) {
        File packageDir = Util.getOutputDirectoryFor(className, destDir, env);
        String outputName = Names.mangleClass(outputClassName).getName().toString();

        String outputFileName = outputName + ".java";
        return new File(packageDir, outputFileName);
    }

    private void writeMulti(IndentingWriter writer) throws IOException, ClassNotFound {
        writer.pln("// Multi Interface generated by RMIC . Edit at your own risk.");
        writer.pln("// Contents subject to change without notice.");
        writer.pln();

        // If remote interface is qualified then the package statement needs to be written
        if (_remoteIfaceID.isQualified()) {
            writer.pln("package " + _remoteIfaceID.getQualifier() + ";");
            writer.pln();
        }

        writer.pln("import java.rmi.Remote;");
        writer.pln("import java.rmi.RemoteException;");
        writer.pln();
        writer.pln("import rmmi.MultiInvocableLocal;");
        writer.pln("import rmmi.Future;");
        writer.pln();
        writer.p("public interface " + Names.mangleClass(_generatedMultiIfaceName.getName()));
        writer.p(" extends MultiInvocableLocal");

        //extending
        ClassDeclaration javaRMIRemote = new ClassDeclaration(idRemote);

        ClassDeclaration[] interfaces = _remoteIface.getInterfaces();
        for (ClassDeclaration cd : interfaces) {
            if (!javaRMIRemote.equals(cd)) {

                ClassDefinition classDef = cd.getClassDefinition(_env);
                if (!_referencedRemoteIfaces.contains(classDef))
                    _referencedRemoteIfaces.add(classDef);
                writer.p(", " + addPrefix(cd.getName().toString(), MULTI_PREFIX));
            }
        }
        writer.pln();
        writer.pOlnI("{");


        writeMethodDeclarations(writer);

        writer.pOln("}");


    }

    /**
     * True when the class named by the type implements java.rmi.Remote. If the class cannot be
     * found, the stack trace is printed and false is returned.
     */
    private boolean isRemoteInterface(Type type) {

        ClassDeclaration remoteIface = new ClassDeclaration(idRemote);
        try {
            ClassDefinition remoteIfaceDef = remoteIface.getClassDefinition(_env);

            ClassDeclaration cd = new ClassDeclaration(type.getClassName());

            return remoteIfaceDef.implementedBy(_env, cd);

        } catch (ClassNotFound e) {
            e.printStackTrace();
        }

        return false;
    }

    private void writeMethodDeclarations(IndentingWriter writer) throws IOException, ClassNotFound {
        for (int i = 0; i < _methodNames.length; i++) {
            /**
             * Methods named multiInvoke are not written
             */
            if (_methodNames[i].equalsIgnoreCase("multiInvoke"))
                continue;

            Method method = _remoteMethods[i];

            //get the type of return method
            Type returnType = method.getType().getReturnType();

            // Only class types are tested, because isRemoteInterface builds a declaration from
            // getClassName(). Array return types have a different type code and fall through to
            // the Future branch.
            if (returnType.getTypeCode() == TC_CLASS && isRemoteInterface(returnType)) {

                /**
                 * If the return method is also a remote interface
                 * we will generate a method that returns the same
                 * remoteInterface (with the multi prefix)
                 *
                 * Example a.getB()
                 * The a must have the getB method that return B
                 * but B is also a remote interface
                 * So when we generate the code to invoke
                 * the a.getB() will return an MB
                 *
                 */
                writer.p("public " + addPrefix(returnType.toString(), MULTI_PREFIX) + " " + _methodNames[i] + "(");

                //check if the new interface was already on the list
                if (!addPrefix(returnType.toString(), MULTI_PREFIX).equals(_generatedMultiIfaceName.toString())) {

                    ClassDeclaration cd = new ClassDeclaration(returnType.getClassName());

                    ClassDefinition classDef = cd.getClassDefinition(_env);
                    if (!_referencedRemoteIfaces.contains(classDef))
                        _referencedRemoteIfaces.add(classDef);
                }
            } else if (returnType.toString() != _remoteIface.getName().toString()) {
                String futureParam = "";
                // Primitive and void results are wrapped in a Future of their wrapper class, so an
                // int result becomes Future<Integer>.
                switch (returnType.getTypeCode()) {
                    case TC_BOOLEAN:
                        futureParam = "public Future<Boolean>";
                        break;
                    case TC_BYTE:
                        futureParam = "public Future<Byte>";
                        break;
                    case TC_CHAR:
                        futureParam = "public Future<Character>";
                        break;
                    case TC_SHORT:
                        futureParam = "public Future<Short>";
                        break;
                    case TC_INT:
                        futureParam = "public Future<Integer>";
                        break;
                    case TC_LONG:
                        futureParam = "public Future<Long>";
                        break;
                    case TC_FLOAT:
                        futureParam = "public Future<Float>";
                        break;
                    case TC_DOUBLE:
                        futureParam = "public Future<Double>";
                        break;
                    case TC_VOID:
                        futureParam = "public Future<Void>";
                        break;
                    default:

                        futureParam = returnType.toString();

                        ClassDeclaration remoteIface = new ClassDeclaration(idRemote);
                        try {
                            ClassDefinition remoteIfaceDef = remoteIface.getClassDefinition(_env);

                            // For array types the element class is the text before the first '[',
                            // so "a.B[][]" gives "a.B".
                            boolean isArray = returnType.toString().indexOf('[') != -1;

                            String className = "";

                            if (isArray) {
                                String fullName = returnType.toString();
                                className = fullName.substring(0, fullName.indexOf('['));
                            } else {
                                className = returnType.getClassName().toString();
                            }

                            ClassDeclaration cd = new ClassDeclaration(Identifier.lookup(className));

                            // A remote element type is returned as its "M" interface, or as its
                            // "C" interface for arrays, without a Future, and is queued so that
                            // interface is written too. The break skips the Future wrapping below.
                            if (remoteIfaceDef.implementedBy(_env, cd)) {
                                if (!isArray)
                                    futureParam = addPrefix(className, MULTI_PREFIX);
                                else
                                    futureParam = addPrefix(className, CURSOR_PREFIX);
                                ClassDefinition classDef = cd.getClassDefinition(_env);
                                if (!_referencedRemoteIfaces.contains(classDef))
                                    _referencedRemoteIfaces.add(classDef);
                                break;
                            }
                            // Non-remote class results become Future<type>, for example
                            // Future<java.lang.String>.
                            futureParam = "public Future<" + futureParam + ">";
                        } catch (ClassNotFound e) {
                            e.printStackTrace();
                            // An element that is no class found, such as the int of int[], is
                            // wrapped like any other non-remote result: Future<int[]>.
                            futureParam = "public Future<" + futureParam + ">";
                        }
                        break;
                }
                writer.p(futureParam);

                writer.p(" " + _methodNames[i] + "(");
            } else {
                writer.p("public " + Names.mangleClass(_generatedMultiIfaceName.getName()) + "  " + _methodNames[i] + "(");
            }


            Type methodType = method.getType();
            Type[] paramTypes = methodType.getArgumentTypes();

            // Write parameters
            for (int m = 0; m < paramTypes.length; m++) {

                String typeString = paramTypes[m].toString();
                // Remote parameter types are replaced by their "M" interface and queued, in the
                // same way as remote return types.
                if (paramTypes[m].getTypeCode() == TC_CLASS && isRemoteInterface(paramTypes[m])) {

                    typeString = addPrefix(typeString, MULTI_PREFIX);

                    //check if the new interface was already on the list
                    if (!addPrefix(paramTypes[m].toString(), MULTI_PREFIX).equals(_generatedMultiIfaceName.toString())) {

                        Identifier id = Identifier.lookup(paramTypes[m].toString());
                        ClassDeclaration cd = new ClassDeclaration(id);

                        ClassDefinition classDef = cd.getClassDefinition(_env);
                        if (!_referencedRemoteIfaces.contains(classDef))
                            _referencedRemoteIfaces.add(classDef);
                    }
                }

                if (m + 1 == paramTypes.length) {
                    writer.p(typeString + " arg" + (m + 1) + ");");

                } else {
                    writer.p(typeString + " arg" + (m) + ",");
                }
            }

            //close an empty parameter list
            if (paramTypes.length == 0)
                writer.p(");");
            writer.pln();

        } // end method declaration loop
    }

    /**
     * Finds all the remote methods in an interface.  Duplicate methods (those
     * with the same name and signature) are merged.  Returns true if the
     * interface is legal, or false if a method declares no exceptions or
     * duplicate methods cannot be merged.  Errors are reported to
     * _env.error() before returning.
     */
    private boolean collectRemoteMethods(ClassDefinition interfaceDef,
                                         ArrayList<Method> remoteMethods) {

        if (!interfaceDef.isInterface()) {
            throw new Error("expected interface, not class: " + interfaceDef.getName());
        }

        // The key is name plus type signature, so overloads with different signatures stay
        // separate and only exact duplicates are merged.
        Hashtable table = new Hashtable();
        boolean errors = false;

        // Only members declared directly in this interface are walked. Superinterfaces are handled
        // as separate queue entries.
        for (MemberDefinition member = interfaceDef.getFirstMember(); member != null; member = member.getNextMember()) {
            // ignore all members except methods
            if (!member.isMethod() || member.isConstructor() || member.isInitializer()) {
                continue;
            }

                /*
                 * A method is accepted if it declares at least one exception.
                 */
            ClassDeclaration[] exceptions = member.getExceptions(_env);
            boolean throwsRemoteException = exceptions.length > 0;
            if (!throwsRemoteException) {
                _env.error(0, "rmic.must.throw.remoteexception", interfaceDef.getName(), member.toString());
                errors = true;
                // skip this method, but go on to catch any other errors...
                continue;
            }

            // create new Method for this member definition
            Method newMethod = new Method(member);

                /*
                 * create key (name+descriptor) to look for method in table
                 * of methods already seen
                 */
            String key = newMethod.getNameAndDescriptor();

            // look for method with same key already in table
            Method oldMethod = (Method) table.get(key);

            // if no such method has been seen before, add new method to table
            // and to result vector
            if (oldMethod == null) {
                table.put(key, newMethod);
                remoteMethods.add(newMethod);
                continue;
            }

                /*
                 * Two methods match; apply basic merging and add any
                 * checked exceptions to the new merged method that are
                 * required to resolve the differing throws lists of
                 * these two methods.
                 */
            newMethod = newMethod.mergeWith(oldMethod);

            if (newMethod == null) {
                errors = true;
                continue;
            }

            // record the new merged method in the hash table and vector
            table.put(key, newMethod);
            remoteMethods.add(newMethod);
        }
        return !errors;
    }

    /* Class that represents a remote Method operation */
    public class Method implements Cloneable {

        private MemberDefinition memberDef;
        private long methodHash;
        private ClassDeclaration[] exceptions;

        /**
         * Returns MemberDefinition for this method
         */
        public MemberDefinition getMemberDefinition() {
            return memberDef;
        }

        /**
         * Returns name of this method
         */
        public Identifier getName() {
            return memberDef.getName();
        }

        /**
         * returns Type of this method
         */
        public Type getType() {
            return memberDef.getType();
        }

        /**
         * Returns array of exceptions thrown by this method
         */
        public ClassDeclaration[] getExceptions() {
            // Returns a copy so callers cannot change this method's exceptions array.
            return exceptions.clone();
        }

        /**
         * Return method hash
         */
        public long getMethodHash() {
            return methodHash;
        }

        /**
         * Returns string form of this method
         */
        @Override
        public String toString() {
            return memberDef.toString();
        }

        public String getOperationString() {
            return memberDef.toString();
        }

        /**
         * Returns name and signature string of this method
         */
        public String getNameAndDescriptor() {
            return memberDef.getName().toString() + memberDef.getType().getTypeSignature();
        }

        /**
         * Constructs a Method object given a member definition
         */
        Method(MemberDefinition memberDef) {
            this.memberDef = memberDef;
            this.exceptions = memberDef.getExceptions(_env);
            // Must run after memberDef is assigned, because the hash reads the name and descriptor
            // from it.
            this.methodHash = computeMethodHash();
        }

        /**
         * Creates a shallow clone of this method object.
         */
        @Override
        protected Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new Error("clone failed");
            }
        }

        /**
         * Attempt to merge this method with another method (given as argument).
         * If the two methods have different names or differing types,
         * an Error is thrown.
         * Otherwise compute the compatible exceptions of the two throws lists,
         * and return a Method containing them.
         */
        private Method mergeWith(Method other) {

            if (!(this.getName().equals(other.getName()) && this.getType().equals(other.getType()))) {
                throw new Error("attempt to merge method \"" +
                        other.getNameAndDescriptor() +
                        "\" with \"" + this.getNameAndDescriptor());
            }

                /*
                 * select "legal" exceptions from this and other methods;
                 * record them in legalExceptions.
                 */
            Vector legalExceptions = new Vector();
            try {
                // Runs in both directions so each side keeps only exceptions that the other side's
                // throws list allows. If one method throws IOException and the other throws
                // FileNotFoundException, only FileNotFoundException is kept, because it is a
                // subclass of IOException and IOException is not a subclass of it.
                collectCompatibleExceptions(other.exceptions, exceptions, legalExceptions);
                collectCompatibleExceptions(exceptions, other.exceptions, legalExceptions);
            } catch (ClassNotFound e) {
                // A null result tells collectRemoteMethods that the merge failed, and that method
                // is then skipped.
                _env.error(0, "class.not.found", e.name, "blah");
                return null;
            }

            // create result, with legal exceptions.
            Method result = (Method) clone();
            // The clone is shallow, so it shares memberDef and methodHash with this method. Giving
            // it a new exceptions array leaves this method's array unchanged.
            result.exceptions = new ClassDeclaration[legalExceptions.size()];
            legalExceptions.copyInto(result.exceptions);

            // return merged method
            return result;
        }

        /**
         * Selects compatible exceptions from `from' array.  An exception is
         * compatible with `with' array if a subclass of any member of with
         * array.  Compatible exceptions are placed in `list'.
         */
        private void collectCompatibleExceptions(ClassDeclaration[] from, ClassDeclaration[] with, Vector list) throws ClassNotFound {

            for (int i = 0; i < from.length; i++) {

                // The definition is looked up before the duplicate check, so a missing class
                // throws ClassNotFound even for an exception already collected.
                ClassDefinition exceptionDef = from[i].getClassDefinition(_env);
                // An exception that is already in the list is not added again, so an exception
                // declared by both methods appears once.
                if (list.contains(from[i])) {
                    continue;
                }
                for (int j = 0; j < with.length; j++) {
                    if (exceptionDef.subClassOf(_env, with[j])) {
                        list.addElement(from[i]);
                        break;
                    }
                }
            }
        }

        /**
         * Compute the method hash from the SHA digest of the method's
         * name and descriptor.
         */
        private long computeMethodHash() {
            long hash = 0;
            ByteArrayOutputStream sink = new ByteArrayOutputStream(512);
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                DataOutputStream out = new DataOutputStream(new DigestOutputStream(sink, md));
                String methodString = getNameAndDescriptor();
                if (_env.verbose()) {
                    System.out.println("[string used for method hash: \"" + methodString + "\"]");
                }
                // writeUTF puts a two-byte length before the modified UTF-8 bytes, and the digest
                // covers that prefix too. Changing how the string is written changes every hash.
                out.writeUTF(methodString);

                out.flush();
                byte hasharray[] = md.digest();
                // Packs the first eight digest bytes little-endian: byte i is shifted left by 8*i,
                // so byte 0 is the least significant. A SHA digest has 20 bytes, so all eight
                // positions are filled.
                for (int i = 0; i < Math.min(8, hasharray.length); i++) {
                    hash += ((long) (hasharray[i] & 0xFF)) << (i * 8);
                }
            } catch (IOException ignore) {
                /* can't really happen */
                throw new Error("unexpected exception computing intetrface hash: " + ignore);
            } catch (NoSuchAlgorithmException complain) {
                throw new Error("unexpected exception computing intetrface hash: " + complain);
            }
            return hash;
        }
    }

    /**
     * Puts the prefix in front of the simple name and keeps the package part, so "a.b.Foo" with
     * "M" gives "a.b." + "M" + "Foo" = "a.b.MFoo". With no dot, lastDot is -1 and "Foo" gives
     * "MFoo".
     */
    public static String addPrefix(String fullClassName, String prefix){

        int lastDot = fullClassName.lastIndexOf('.');

        return fullClassName.substring(0, lastDot+1) + prefix + fullClassName.substring(lastDot+1);
    }

}
