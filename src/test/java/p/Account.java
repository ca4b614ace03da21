/*
 * Remote test interface that returns a remote type, a remote array and an int array.
 */
package p;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Account extends Remote {
    Bank getBank() throws RemoteException;

    Entry[] history() throws RemoteException;

    int[] codes() throws RemoteException;
}
