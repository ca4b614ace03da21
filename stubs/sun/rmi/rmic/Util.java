/*
 * Stand-in for the rmic host (sun.rmi.rmic), which left the JDK in Java 15.
 */
package sun.rmi.rmic;

import java.io.File;

import sun.tools.java.Identifier;

public class Util {

    /**
     * The directory of the class's package below destDir, or below the working directory when
     * destDir is null; it is made if missing.
     */
    public static File getOutputDirectoryFor(Identifier className, File destDir, BatchEnvironment env) {
        String packagePath = className.isQualified()
                ? className.getQualifier().toString().replace('.', File.separatorChar) : "";
        File dir = new File(destDir == null ? new File(".") : destDir, packagePath);
        dir.mkdirs();
        return dir;
    }
}
