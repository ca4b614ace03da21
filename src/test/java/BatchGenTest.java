/*
 * Tests the BatchGen command, which writes a batch interface B<Name> and a cursor interface
 * C<Name> for a remote interface and for each remote interface it reaches. Two tests run it as a
 * child JVM in a temporary directory. The third calls main in this JVM, so on a wrong argument
 * count main must return rather than exit.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BatchGenTest {

    @TempDir
    Path dir;

    /** Runs BatchGen in its own JVM in the temporary directory; returns its exit code. */
    private int run(String className) throws Exception {
        // Uses the same JDK and class path as the test, so the child finds BatchGen and the p
        // interfaces.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The child writes its files relative to its working directory, which is the temp dir; its
        // stderr also goes into out.txt.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "BatchGen", className)
                .directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out.txt").toFile()).start();
        boolean ended = process.waitFor(30, TimeUnit.SECONDS);
        // Kills a child that overran the wait so it cannot outlive the test; this has no effect
        // once the child has ended.
        process.destroyForcibly();
        assertTrue(ended, "BatchGen did not end");
        return process.exitValue();
    }

    @Test
    void writesBatchAndCursorInterfacesOfEveryReferencedRemoteInterface() throws Exception {
        // Bank reaches Base as its super-interface, Account as a return and parameter type, and
        // Entry through Account's history.
        assertEquals(0, run("p.Bank"));
        for (String name : new String[] {"Bank", "Base", "Account", "Entry"}) {
            assertTrue(Files.exists(dir.resolve("p/B" + name + ".java")), name);
            assertTrue(Files.exists(dir.resolve("p/C" + name + ".java")), name);
        }
        String bank = Files.readString(dir.resolve("p/BBank.java"));
        assertTrue(bank.contains("public interface BBank extends Batch, ConditionalsAndLoops, p.BBase\n"), bank);
        assertTrue(bank.contains("    public Future<Integer> balance(java.lang.String arg1);\n"), bank);
        assertTrue(bank.contains("    public p.BAccount getAccount(java.lang.String arg1);\n"), bank);
        // A remote array return becomes the cursor type, with no Future.
        assertTrue(bank.contains("    p.CAccount accounts();\n"), bank);
        assertTrue(bank.contains("    public Future<Void> deposit(p.BAccount arg0,int arg2);\n"), bank);
        // A primitive array is not remote, so it is only wrapped in a Future.
        assertTrue(Files.readString(dir.resolve("p/BAccount.java")).contains("    public Future<int[]> codes();\n"));
        assertTrue(Files.readString(dir.resolve("p/CBank.java")).contains("public interface CBank extends p.BBank, Cursor\n"));
    }

    @Test
    void exitsWithOneWhenTheClassIsMissing() throws Exception {
        assertEquals(1, run("p.Nope"));
        assertTrue(Files.readString(dir.resolve("out.txt")).contains("Class p.Nope not found."));
    }

    @Test
    void takesExactlyOneArgument() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            BatchGen.main(new String[0]);
            BatchGen.main(new String[] {"p.Bank", "p.Base"});
        } finally {
            System.setOut(stdout);
        }
        // %n matches the line separator that println uses.
        assertEquals(String.format("No arguments.%nToo many arguments.%n"), out.toString());
    }
}
