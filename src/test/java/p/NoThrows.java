/*
 * Remote interface whose method declares no exception, which the -multi generator reports as an
 * error.
 */
package p;

import java.rmi.Remote;

public interface NoThrows extends Remote {
    void run();
}
