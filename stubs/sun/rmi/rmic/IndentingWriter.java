/*
 * Stand-in for the rmic host (sun.rmi.rmic), which left the JDK in Java 15.
 */
package sun.rmi.rmic;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes lines indented by four spaces a step, the indent written before a line's first text.
 */
public class IndentingWriter extends BufferedWriter {

    private int indent = 0;
    private boolean atLineStart = true;

    public IndentingWriter(Writer out) {
        super(out);
    }

    public void p(String s) throws IOException {
        if (atLineStart && !s.isEmpty()) {
            // Spaces only; rmic's own writer uses tabs per eight columns.
            write("    ".repeat(indent));
            atLineStart = false;
        }
        write(s);
    }

    public void pln() throws IOException {
        newLine();
        atLineStart = true;
    }

    public void pln(String s) throws IOException {
        p(s);
        pln();
    }

    /** One step out, then the line. */
    public void pOln(String s) throws IOException {
        indent = Math.max(0, indent - 1);
        pln(s);
    }

    /** One step out, the line, then one step in. */
    public void pOlnI(String s) throws IOException {
        pOln(s);
        indent++;
    }
}
