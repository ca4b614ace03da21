/*
 * Remote interface that returns Bank and takes Base, which reaches Bank, Base, Account and Entry.
 */
package p;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Client extends Remote {
    Bank open(Base b) throws RemoteException;
}
