/*
 * Runs rmic with "-batch" on the single file argument, exiting 0 when compilation succeeds and 1
 * otherwise.
 */
import sun.rmi.rmic.Main;

public class BatchGen {
	public static void main(String[] args) {

		// Zero or several arguments only print a message, and the compiler never runs.
		if (args.length == 1) {
			new BatchGen(args[0]);
		} else if (args.length == 0)
			System.out.println("No arguments.");
		else
			System.out.println("Too many arguments.");
	}

	public BatchGen(String file) {
		Main compiler = new Main(System.out, "rmic");
		String[] args = new String[2];
		args[0] = "-batch";
		args[1] = file;
		System.exit(compiler.compile(args) ? 0 : 1);
	}
}
