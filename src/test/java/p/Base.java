/*
 * Remote super-interface of Bank, so Bank's generated interfaces extend its generated ones.
 */
package p;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Base extends Remote {
    String name() throws RemoteException;
}
