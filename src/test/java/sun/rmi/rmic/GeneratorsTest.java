/*
 * Tests the -batch and -multi generators through the rmic Main in this JVM, writing below a
 * temporary directory. Each run goes through the rmic helper, which adds a 30 second preemptive
 * timeout. Every run prints into one shared buffer, so a test resets it wherever earlier text
 * would spoil a count or a startsWith check.
 */
package sun.rmi.rmic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorsTest {

    @TempDir
    Path dir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private boolean rmic(String... argv) {
        return assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new Main(out, "rmic").compile(argv));
    }

    private String read(String file) throws Exception {
        return Files.readString(dir.resolve(file));
    }

    @Test
    void multiWritesMultiAndCursorInterfaces() throws Exception {
        // -verbose makes the generator print a [wrote path] line for each file; out is passed as
        // the failure message so the run's errors show.
        assertTrue(rmic("-multi", "-verbose", "-d", dir.toString(), "p.Bank"), out.toString());
        assertTrue(out.toString().contains("[wrote " + dir.resolve("p/MBank.java") + "]"), out.toString());
        String bank = read("p/MBank.java");
        assertTrue(bank.contains("public interface MBank extends MultiInvocableLocal, p.MBase\n"), bank);
        assertTrue(bank.contains("    public Future<Integer> balance(java.lang.String arg1);\n"), bank);
        assertTrue(bank.contains("    public p.MAccount getAccount(java.lang.String arg1);\n"), bank);
        // Remote array returns give the cursor type here, just as with -batch.
        assertTrue(bank.contains("    p.CAccount accounts();\n"), bank);
        assertTrue(read("p/MAccount.java").contains("    public Future<int[]> codes();\n"));
        assertTrue(read("p/CEntry.java").contains("public interface CEntry extends p.MEntry, CursorInvocableLocal\n"));
        assertTrue(read("p/CAccount.java").contains("public interface CAccount extends p.MAccount, CursorInvocableLocal\n"));
    }

    @Test
    void writesEachInterfaceOnceWithAllItsSuperInterfaces() throws Exception {
        // Client returns Bank before taking Base, so Base is queued before Bank's extends clause
        // is written; Bank and Account refer to each other.
        for (String generator : new String[] {"-batch", "-multi"}) {
            // Clears the previous generator's lines so that only this run's lines are counted.
            out.reset();
            assertTrue(rmic(generator, "-verbose", "-d", dir.toString(), "p.Client"), out.toString());
            String[] wrote = Arrays.stream(out.toString().split("\\R")).filter(l -> l.startsWith("[wrote")).toArray(String[]::new);
            // Client, Bank, Base, Account and Entry each give two files, making 10; the matching
            // distinct count shows that none was written twice.
            assertEquals(10, wrote.length, out.toString());
            assertEquals(10, Arrays.stream(wrote).distinct().count(), out.toString());
        }
        assertTrue(read("p/BBank.java").contains(" extends Batch, ConditionalsAndLoops, p.BBase\n"));
        assertTrue(read("p/MBank.java").contains(" extends MultiInvocableLocal, p.MBase\n"));
    }

    @Test
    void reportsErrorsAndFails() {
        // A class rather than an interface is an error.
        assertFalse(rmic("-batch", "-d", dir.toString(), "java.lang.String"));
        assertTrue(out.toString().contains("error: expected interface, not class: java.lang.String"), out.toString());
        assertFalse(rmic("-multi", "-d", dir.toString(), "p.NoThrows"));
        assertTrue(out.toString().contains("Method void run() of remote interface p.NoThrows declares no exception."), out.toString());
        // There is no generator.class.stubs resource, so parsing stops at this option before any
        // class is loaded; out is not reset, so the checks match against all output so far.
        assertFalse(rmic("-stubs", "p.Bank"));
        assertTrue(out.toString().contains("error: invalid option -stubs"), out.toString());
        out.reset();
        // A class name with no generator option makes compile print the usage and return false.
        assertFalse(rmic("p.Bank"));
        assertTrue(out.toString().startsWith("Usage: rmic"), out.toString());
    }
}
