package sun.rmi.rmic;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

/**
 * @brief Generates the .java source files of the brmi batch and cursor
 *        interfaces for a remote interface.
 * @method generate() For the interface passed, and every remote interface it
 *         references, a batch and a cursor interface are written to the files
 *         $_batchFile and $_cursorFile
 */
public class BatchGenerator implements RMIConstants, Generator {

	public static final String BATCH_SUFFIX = "_batch";
	public static final String CURSOR_SUFFIX = "_cursor";
	public static final String BATCH_PREFIX = "B";
	public static final String CURSOR_PREFIX = "C";
	/** current environment */
	protected BatchEnvironment _env;
	private Method[] _remoteMethods;
	private ClassDefinition _remoteIface;
	private Identifier _remoteIfaceID;
	private Identifier _generatedBatchIfaceName;
	private File _batchFile;
	private String[] _methodNames;
	private ClassDefinition _defRemoteException;
	private Queue<ClassDefinition> _referencedRemoteIfaces = new LinkedList<ClassDefinition>();
	private Set<ClassDefinition> _generatedRemoteIfaces = new HashSet<ClassDefinition>();
	private Identifier _generatedCursorIfaceName;
	private File _cursorFile;

	/**
	 * Parse the arguments relevant to this generator. This generator takes no
	 * arguments, so it always accepts them.
	 */
	public boolean parseArgs(String argv[], Main main) {

		return true;
	}

	/**
	 * @brief Generate output interfaces for the base interface, and any
	 *        remote interfaces it references.
	 * @param env
	 *            Current environment
	 * @param remoteIface
	 *            Base definition
	 * @param destDir
	 *            Output directory (for package-relative files).
	 */
	public void generate(BatchEnvironment env, ClassDefinition remoteIface,
			File destDir) {
		// Any exception is printed rather than propagated, so one failing interface does not abort
		// the rmic run.
		try {
			_env = env;
			doGenerate(remoteIface, destDir);
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("Exception Inside BatchGenerator and generate method"
							+ e.getMessage());
		}

	}

	/**
	 * Writes the batch and cursor interfaces for the base interface and for
	 * every remote interface queued while writing them.
	 */
	protected void doGenerate(ClassDefinition baseRemoteIface, File destDir) {

		// The queue starts with the base interface; writing each interface may append the remote
		// interfaces it extends, returns or takes, and the loop runs until none are pending. An
		// interface already written in this run is skipped when it comes out of the queue again.
		_referencedRemoteIfaces.add(baseRemoteIface);
		do {
		ClassDefinition remoteIface = _referencedRemoteIfaces.remove();
		if (!_generatedRemoteIfaces.add(remoteIface))
			continue;
		ArrayList<Method> remoteMethods = new ArrayList<Method>();
		collectRemoteMethods(remoteIface, remoteMethods);
		// The per-interface fields below are overwritten on every pass, so the writers must run
		// before the next interface is removed.
		_remoteMethods = remoteMethods.toArray(new Method[0]);
		_remoteIface = remoteIface;
		_remoteIfaceID = remoteIface.getName();
		_methodNames = nameMethods(_remoteMethods);
		_generatedBatchIfaceName = getGeneratedBatchIfaceName(remoteIface);
		_generatedCursorIfaceName = getGeneratedCursorIfaceName(remoteIface);

		_batchFile = (BatchGenerator.sourceFileForClass(remoteIface.getName(),
				_generatedBatchIfaceName, destDir, _env));

		_cursorFile = (BatchGenerator.sourceFileForClass(remoteIface.getName(),
				_generatedCursorIfaceName, destDir, _env));

		try {
			// The batch interface is written before the cursor interface; both scan the same
			// super-interfaces, and the first scan already queues them, so the second normally
			// appends no extra ones to its extends clause.
			doGenerateBatch();
			doGenerateCursor();
		} catch (ClassNotFound e) {
			e.printStackTrace();
		}
		// Looks up both generated names in the environment once their source files exist.
		ClassDeclaration cd = new ClassDeclaration(_generatedBatchIfaceName);
		_env.getClassDeclaration(cd.getType());
		cd = new ClassDeclaration(_generatedCursorIfaceName);
		_env.getClassDeclaration(cd.getType());
		}
		while (!_referencedRemoteIfaces.isEmpty());

	}

	private void doGenerateCursor() throws ClassNotFound {
		try {
			OutputStream output = new FileOutputStream(_cursorFile);

			IndentingWriter out = new IndentingWriter(new OutputStreamWriter(
					output));
			try {
				writeCursor(out);
			} finally {
				out.close();
			}
			if (_env.verbose()) {
				_env.output(Main.getText("rmic.wrote", _cursorFile.getPath()));
			}
		} catch (java.io.IOException e) {
			// A write failure is reported through the environment and generation continues with
			// the next file.
			_env.error(0, "cant.write", _cursorFile.toString());
		}

	}

	private void writeCursor(IndentingWriter writer) throws IOException,
			ClassNotFound {

		writer.pln("// Cursor Interface generated by BatchGen. Edit at your own risk.");
		writer.pln("// Contents subject to change without notice.");
		writer.pln();

		// write the package line
		if (_remoteIfaceID.isQualified()) {
			Identifier pkgQual = _remoteIfaceID.getQualifier();
			writer.pln("package " + pkgQual + ";");
			writer.pln();
		}

		writer.pln("import brmi.cursor.Cursor;");
		writer.pln();

		// write interface declaration
		writer.p("public interface "
				+ Names.mangleClass(_generatedCursorIfaceName.getName()));

		// The cursor interface extends the batch interface of the same remote interface plus
		// Cursor.
		writer.p(" extends " + this._generatedBatchIfaceName + ", Cursor");

		ClassDeclaration javaRMIRemote = new ClassDeclaration(idRemote);
		// write out the extended interfaces
		for (ClassDeclaration cd : _remoteIface.getInterfaces()) {
			// java.rmi.Remote itself is excluded from the extends clause.
			if (!javaRMIRemote.equals(cd)) {
				ClassDefinition classDef = cd.getClassDefinition(_env);
				// A super-interface is listed in the extends clause only if it was not already
				// queued; if it was, it is queued once and left out of this clause.
				if (!this._referencedRemoteIfaces.contains(classDef)) {
					this._referencedRemoteIfaces.add(classDef);
					writer.p(", "
							+ addPrefix(cd.getName().toString(),
									BatchGenerator.BATCH_PREFIX));
				}

			}
		}

		writer.pln();
		writer.pOlnI("{");
		writer.pOln("}");

	}

	/**
	 * Return the name (as an identifier) of the generated batch interface
	 * wrapper.
	 */
	protected Identifier getGeneratedBatchIfaceName(
			ClassDefinition remoteIface) {
		return Identifier.lookup(addPrefix(remoteIface.getName().toString(),
				BATCH_PREFIX));
	}

	protected Identifier getGeneratedCursorIfaceName(
			ClassDefinition remoteIface) {
		return Identifier.lookup(addPrefix(remoteIface.getName().toString(),
				CURSOR_PREFIX));
	}

	/**
	 * Writes the batch interface source to the batch file.
	 */
	private void doGenerateBatch() throws ClassNotFound {
		try {
			OutputStream output = new FileOutputStream(_batchFile);

			IndentingWriter out = new IndentingWriter(new OutputStreamWriter(
					output));
			try {
				writeBatch(out);
			} finally {
				out.close();
			}
			if (_env.verbose()) {
				_env.output(Main.getText("rmic.wrote", _batchFile.getPath()));
			}
		} catch (java.io.IOException e) {
			_env.error(0, "cant.write", _batchFile.toString());
		}
	}

	/**
	 * Name each remote method by the method's own name.
	 */
	private static String[] nameMethods(Method[] methods) {

		// One entry per method, at the same index as in the method array, which the writers rely
		// on when indexing both.
		String[] names = new String[methods.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = methods[i].getName().toString();
		}
		return names;
	}

	/**
	 * Return a <tt>File</tt> for the source code of
	 * <tt>outputClassName</tt>, placed in the output directory of
	 * <tt>className</tt>'s package below <tt>destDir</tt>.
	 */
	protected static File sourceFileForClass(Identifier className,
			Identifier outputClassName, File destDir, BatchEnvironment env) {

		File packageDir = Util.getOutputDirectoryFor(className, destDir, env);
		// The file is named after the mangled simple class name and placed in the directory for
		// the package of className.
		String outputName = Names.mangleClass(outputClassName).getName()
				.toString();
		String outputFileName = outputName + ".java";
		return new File(packageDir, outputFileName);
	}

	/** write out the source code of the batch interface wrapper */
	private void writeBatch(IndentingWriter writer) throws IOException,
			ClassNotFound {
		writer.pln("// Batch Interface generated by BatchGen. Edit at your own risk.");
		writer.pln("// Contents subject to change without notice.");
		writer.pln();

		// write the package line
		if (_remoteIfaceID.isQualified()) {
			Identifier pkgQual = _remoteIfaceID.getQualifier();
			writer.pln("package " + pkgQual + ";");
			writer.pln();
		}

		writer.pln("import brmi.Batch;");
		writer.pln("import brmi.conditionals.ConditionalsAndLoops;");
		writer.pln("import brmi.Future;");
		writer.pln();

		// write interface declaration
		writer.p("public interface "
				+ Names.mangleClass(_generatedBatchIfaceName.getName()));

		// Every batch interface extends Batch and ConditionalsAndLoops in addition to the batch
		// forms of its remote super-interfaces.
		writer.p(" extends Batch, ConditionalsAndLoops");

		ClassDeclaration javaRMIRemote = new ClassDeclaration(idRemote);
		// write out the extended interfaces
		for (ClassDeclaration cd : _remoteIface.getInterfaces()) {
			if (!javaRMIRemote.equals(cd)) {
				ClassDefinition classDef = cd.getClassDefinition(_env);
				if (!this._referencedRemoteIfaces.contains(classDef)) {
					this._referencedRemoteIfaces.add(classDef);
				}
				writer.p(", "
						+ addPrefix(cd.getName().toString(),
								BatchGenerator.BATCH_PREFIX));

			}
		}

		writer.pln();
		writer.pOlnI("{");

		// write the method declarations
		this.writeMethodDeclarations(writer);
		writer.pOln("}");

	}

	/**
	 * Return whether the given type implements java.rmi.Remote.
	 */
	private boolean isRemoteInterface(Type type) {

		ClassDeclaration remoteIface = new ClassDeclaration(idRemote);
		try {
			ClassDefinition remoteIfaceDef = remoteIface.getClassDefinition(_env);
			ClassDeclaration cd = new ClassDeclaration(type.getClassName());
			// Any lookup failure is printed and treated as not remote.
			return remoteIfaceDef.implementedBy(_env, cd);
		} catch (ClassNotFound e1) {
			e1.printStackTrace();
			return false;
		}

	}

	@SuppressWarnings("deprecation")
	private void writeMethodDeclarations(IndentingWriter writer)
			throws IOException, ClassNotFound {
		for (int i = 0; i < _methodNames.length; i++) {

			// A method named batchInvoke, in any letter case, gets no declaration in the batch
			// interface.
			if (_methodNames[i].equalsIgnoreCase("batchInvoke")){
				continue;
			}

			Type type = _remoteMethods[i].getType().getReturnType();
			if (type.getTypeCode() == TC_CLASS && isRemoteInterface(type)) {
				writer.p("public "
						+ addPrefix(type.toString(), BatchGenerator.BATCH_PREFIX)
						+ " " + _methodNames[i] + "(");
				// the returned remote interface needs its own batch interface
				if (!addPrefix(type.toString(), BatchGenerator.BATCH_PREFIX)
						.equals(this._generatedBatchIfaceName.toString())) {
					ClassDeclaration cd = new ClassDeclaration(
							type.getClassName());
					ClassDefinition classDef = cd.getClassDefinition(this._env);
					// The contains check keeps an interface that is still pending from being
					// queued twice; doGenerate skips one that was already written.
					if (!this._referencedRemoteIfaces.contains(classDef)) {
						_referencedRemoteIfaces.add(classDef);
					}
				}
			} else if (type.toString() != _remoteIface.getName().toString()) {
				String futureParam = "";
				switch (type.getTypeCode()) {
				case TC_VOID:
					futureParam = "public Future<Void>";
					break;

				case TC_BOOLEAN:
					futureParam = "public Future<Boolean>";
					break;
				case TC_DOUBLE:
					futureParam = "public Future<Double>";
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
				case TC_BYTE:
					futureParam = "public Future<Byte>";
					break;
				default:
					futureParam = type.toString();

					ClassDeclaration remoteIface = new ClassDeclaration(idRemote);
					try {
						ClassDefinition remoteIfaceDef = remoteIface
								.getClassDefinition(_env);

						// Array returns are detected by the '[' in the type text; the element
						// class name is everything before the first bracket.
						boolean isArray = type.toString().indexOf('[') != -1;
						String className = "";
						if (isArray)
							className = type.toString().substring(0,
									type.toString().indexOf('['));
						else
							className = type.getClassName().toString();
						ClassDeclaration cd = new ClassDeclaration(
								Identifier.lookup(className));

						// A remote element type maps to the cursor interface for arrays and to the
						// batch interface for a single object, and is queued so that interface is
						// written too; the generated text for these has no "public" modifier.
						if (remoteIfaceDef.implementedBy(_env, cd)) {
							if (isArray)
								futureParam = BatchGenerator.addPrefix(
										className, BatchGenerator.CURSOR_PREFIX);
							else
								futureParam = BatchGenerator.addPrefix(
										className, BatchGenerator.BATCH_PREFIX);
							ClassDefinition classDef = cd.getClassDefinition(this._env);
							if (!this._referencedRemoteIfaces.contains(classDef)) {
								_referencedRemoteIfaces.add(classDef);
							}

						} else
							futureParam = "public Future<" + futureParam + ">";
					} catch (ClassNotFound e1) {
						e1.printStackTrace();
						// An element that is no class found, such as the int of int[], is
						// wrapped like any other non-remote result: Future<int[]>.
						futureParam = "public Future<" + futureParam + ">";
					}
				}

				writer.p(futureParam);
				writer.p(" " + _methodNames[i] + "(");

			} else {
				writer.p("public "
						+ Names.mangleClass(_generatedBatchIfaceName.getName())
						+ "  " + _methodNames[i] + "(");
			}

			Method method = _remoteMethods[i];
			Type methodType = method.getType();
			
			
			Type[] paramTypes = methodType.getArgumentTypes();

			String typeString;
			for (int j = 0; j < paramTypes.length; j++) {
				typeString = paramTypes[j].toString();
				if (paramTypes[j].getTypeCode() == TC_CLASS
						&& isRemoteInterface(paramTypes[j])) {
					typeString = addPrefix(typeString,
							BatchGenerator.BATCH_PREFIX);
					// generate batch interface for it too
					if (!addPrefix(paramTypes[j].toString(),
							BatchGenerator.BATCH_PREFIX).equals(
							this._generatedBatchIfaceName.toString())) {

						Identifier id = Identifier.lookup(paramTypes[j]
								.toString());
						ClassDeclaration cd = new ClassDeclaration(id);
						ClassDefinition classDef = cd.getClassDefinition(this._env);
						if (!this._referencedRemoteIfaces.contains(classDef)) {
							_referencedRemoteIfaces.add(classDef);
						}
					}
				}

				// Parameters before the last are named by their zero-based index, the last by its
				// one-based position, so two parameters become arg0 and arg2.
				if (j + 1 == paramTypes.length)
					writer.p(typeString + " arg" + (j + 1) + ");");
				else
					writer.p(typeString + " arg" + j + ",");

			}

			// With no parameters the loop writes nothing, so the closing ");" must be written
			// here.
			if (paramTypes.length == 0) {

				writer.p(");");

			}
			writer.pln();

		}

	}

	/**
	 * Collect the methods declared by the given interface. Every method must
	 * declare at least one exception, otherwise an error is reported. If two
	 * methods with the same signature are found, they are combined into a
	 * single method; this process may generate a compile-time error if a legal
	 * combination is not possible.
	 * 
	 * This method returns <code>true</code> as long as no errors occurred
	 * (including any non-fatal errors).
	 */
	private boolean collectRemoteMethods(ClassDefinition interfaceDef,
			ArrayList<Method> remoteMethods) {

		if (!interfaceDef.isInterface()) {
			throw new Error("expected interface, not class: "
					+ interfaceDef.getName());
		}

		Hashtable<String, Method> table = new Hashtable<String, Method>();
		boolean errors = false;

		for (MemberDefinition member = interfaceDef.getFirstMember(); member != null; member = member
				.getNextMember()) {

			if (!member.isMethod() || member.isConstructor()
					|| member.isInitializer()) {
				continue;
			}

			ClassDeclaration[] exceptions = member.getExceptions(_env);
			// Any method with at least one throws clause passes; a method with none is reported
			// and skipped.
			boolean hasRemoteException = exceptions.length > 0;

			if (!hasRemoteException) {
				_env.error(0, "rmic.must.throw.remoteexception",
						interfaceDef.getName(), member.toString());
				errors = true;
				continue;
			}
			Method newMethod = new Method(member);
			String key = newMethod.getNameAndDescriptor();
			// Methods with the same name and descriptor, as inherited from two interfaces, are
			// merged so their throws clauses become the common subset.
			Method oldMethod = table.get(key);
			if (oldMethod != null) {
				newMethod = newMethod.mergeWith(oldMethod);
				// A failed merge drops the method and marks the collection as failed.
				if (newMethod == null) {
					errors = true;
					continue;
				}
			}
			table.put(key, newMethod);
			// The merged method is appended again, so the list may hold both the first and the
			// merged entry for one signature.
			remoteMethods.add(newMethod);
		}

		// This method returns "true" if no errors were found.
		return !errors;
	}

	/**
	 * Method is a wrapper for the MemberDefinition of a remote method, holding
	 * its exceptions and method hash.
	 */
	public class Method implements Cloneable {

		private long methodHash;

		private ClassDeclaration[] exceptions;

		/** The member from which this method is constructed */
		private MemberDefinition memberDef;

		/**
		 * Return the MemberDefinition object for this method.
		 */
		public MemberDefinition getMemberDefinition() {
			return memberDef;
		}

		/**
		 * Return the name of this method, as an Identifier
		 */
		public Identifier getName() {
			return memberDef.getName();
		}

		/**
		 * Return the type signature of this method.
		 */
		public Type getType() {
			return memberDef.getType();
		}

		/**
		 * Return the exceptions thrown by this method.
		 */
		public ClassDeclaration[] getExceptions() {
			return exceptions.clone();
		}

		/**
		 * Return the method hash for this method.
		 */
		public long getMethodHash() {
			return methodHash;
		}

		/**
		 * Returns the string representation of this Method
		 */
		public String toString() {
			return memberDef.toString();
		}

		/**
		 * Return the string representation of this operation, the same as
		 * <code>toString</code>.
		 */
		public String getOperationString() {
			return memberDef.toString();
		}

		/** string together the name of this method and its descriptor */
		public String getNameAndDescriptor() {
			return memberDef.getName().toString()
					+ memberDef.getType().getTypeSignature();
		}

		Method(MemberDefinition memberDef) {
			this.memberDef = memberDef;
			this.exceptions = memberDef.getExceptions(_env);
			this.methodHash = computeMethodHash();

		}

		/** Overridden to only copy shallow structure */
		protected Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new Error("clone failed");
			}
		}

		/**
		 * Combine two methods that have equal signatures, producing a result
		 * that has a throw clause which is the "lowest common denominator"
		 * between the two. In other words, for each exception type E1 of this
		 * method and E2 of other: if E1 is assignable to E2, include E1; if E2
		 * is assignable to E1, include E2; otherwise do neither.
		 * 
		 * Return null for error.
		 */
		private Method mergeWith(Method other) {

			if ((!getName().equals(other.getName()))
					|| (!getType().equals(other.getType()))) {
				throw new Error("attempt to merge method \""
						+ other.getNameAndDescriptor() + "\" with \""
						+ getNameAndDescriptor());
			}

			Vector<ClassDeclaration> legalExceptions = new Vector<ClassDeclaration>();

			try {
				// Running the check in both directions keeps each exception of either side that is
				// a subclass of some exception on the other side.
				collectCompatibleExceptions(other.exceptions, this.exceptions,
						legalExceptions);
				collectCompatibleExceptions(this.exceptions, other.exceptions,
						legalExceptions);
			} catch (ClassNotFound e) {
				_env.error(0, "class.not.found", e.name, "blah");
				return null;
			}

			// The clone shares the member definition and hash; only its exceptions array is
			// replaced.
			Method merged = (Method) this.clone();
			merged.exceptions = new ClassDeclaration[legalExceptions.size()];
			legalExceptions.copyInto(merged.exceptions);

			return merged;
		}

		/**
		 * Add class declarations from <code>from</code> to the
		 * <code>list</code> if the class is a sub-class of any of the
		 * declarations in <code>with</code> and it is not already present on
		 * <code>list</code>.
		 */
		private void collectCompatibleExceptions(ClassDeclaration[] from,
				ClassDeclaration[] with, Vector list) throws ClassNotFound {

			for (int i = 0; i < from.length; i++) {
				ClassDefinition exceptionDef = from[i].getClassDefinition(_env);
				// Skips exceptions already collected so the merged throws clause holds no
				// duplicates.
				if (!list.contains(from[i])) {
					for (int j = 0; j < with.length; j++) {
						if (exceptionDef.subClassOf(_env, with[j])) {
							list.addElement(from[i]);
							break;
						}
					}
				}
			}
		}

		/**
		 * Computes the method hash of a remote method. The method hash is a
		 * hash of a String made up of the method name concatenated with its
		 * descripter.
		 */
		private long computeMethodHash() {
			long hash = 0;
			ByteArrayOutputStream sink = new ByteArrayOutputStream(512);

			try {
				// Uses the SHA digest algorithm; if it is unavailable the failure is raised as an
				// Error.
				MessageDigest md = MessageDigest.getInstance("SHA");
				DataOutputStream out = new DataOutputStream(
						new DigestOutputStream(sink, md));

				String methodString = this.getNameAndDescriptor();

				if (_env.verbose()) {
					System.out.println("[string used for method hash: \""
							+ methodString + "\"]");
				}

				// writeUTF prefixes the string with its two-byte length, so the digest covers that
				// length plus the modified UTF-8 bytes, not the raw characters.
				out.writeUTF(methodString);

				out.flush();

				byte[] hashArray = md.digest();
				for (int i = 0; i < Math.min(8, hashArray.length); i++) {
					// Packs the first eight digest bytes little-endian: byte 0 lands in bits 0-7,
					// byte 7 in bits 56-63, so bytes 01 02 give 0x0201.
					hash += ((long) (hashArray[i] & 0xFF)) << (i * 8);
				}
			} catch (IOException complain) {
				throw new Error("unexpected exception computing intetrface hash: "
						+ complain);
			} catch (NoSuchAlgorithmException complain) {
				throw new Error("unexpected exception computing intetrface hash: "
						+ complain);
			}

			return hash;
		}
	}

	/**
	 * @brief inserts a prefix before the simple class name of a fully
	 *        qualified class name, e.g. pkg.ExampleReturn with prefix B
	 *        becomes pkg.BExampleReturn.
	 */
	public static String addPrefix(String fullClassName, String prefix) {
		// With no dot, lastDot is -1, so the prefix goes at the start: Foo with B gives BFoo.
		int lastDot = fullClassName.lastIndexOf('.');
		return fullClassName.substring(0, lastDot + 1) + prefix
				+ fullClassName.substring(lastDot + 1);
	}

}
