/*
 * Remote interface reached from Bank only through Account's history, a remote array return.
 */
package p;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Entry extends Remote {
    String text() throws RemoteException;
}
