/*
 * Remote test interface extending Base, with primitive, void, remote, remote-array and
 * remote-parameter methods that the generators map differently.
 */
package p;

import java.rmi.RemoteException;

public interface Bank extends Base {
    int balance(String id) throws RemoteException;

    void close() throws RemoteException;

    Account getAccount(String id) throws RemoteException;

    Account[] accounts() throws RemoteException;

    void deposit(Account to, int amount) throws RemoteException;
}
