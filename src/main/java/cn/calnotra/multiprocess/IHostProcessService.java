/*
 * Defines a Binder IPC contract with a single call, remoteInvoke, which takes an int and a string
 * and returns an int. Stub is the receiving side: its onTransact unpacks transaction code 1 and
 * dispatches to the implementer's remoteInvoke. asInterface gives callers either the local object
 * or a Proxy that marshals the arguments in the same order Stub reads them. The descriptor string
 * must match on both sides, because enforceInterface checks the token that Proxy writes first.
 */
package cn.calnotra.multiprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IHostProcessService extends IInterface
{
  public abstract int remoteInvoke(int id, String params)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IHostProcessService
  {
    private static final String DESCRIPTOR = "cn.calnotra.multiprocess.IHostProcessService";
    static final int TRANSACTION_remoteInvoke = 1;

    public Stub()
    {
      attachInterface(this, "cn.calnotra.multiprocess.IHostProcessService");
    }

    public static IHostProcessService asInterface(IBinder obj)
    {
      IHostProcessService service;
      if (obj == null)
      {
        service = null;
      }
      else
      {
        // A non-null result means the binder lives in this process, so calls go straight to the
        // object and skip parceling.
        IInterface iin = obj.queryLocalInterface("cn.calnotra.multiprocess.IHostProcessService");
        if ((iin != null) && ((iin instanceof IHostProcessService)))
          service = (IHostProcessService)iin;
        else
          service = new Proxy(obj);
      }
      return service;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1:
        // Throws SecurityException when the caller's interface token differs from this descriptor.
        data.enforceInterface("cn.calnotra.multiprocess.IHostProcessService");
        int id = data.readInt();
        String params = data.readString();
        int result = remoteInvoke(id, params);
        // The exception header must come before the result, because Proxy calls readException
        // before readInt.
        reply.writeNoException();
        reply.writeInt(result);
        break;
      // INTERFACE_TRANSACTION
      case 1598968902:
        reply.writeString("cn.calnotra.multiprocess.IHostProcessService");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements IHostProcessService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "cn.calnotra.multiprocess.IHostProcessService";
      }

      public int remoteInvoke(int id, String params)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.calnotra.multiprocess.IHostProcessService");
          data.writeInt(id);
          data.writeString(params);
          // Flags 0 makes a blocking two-way call; reply is filled before transact returns.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          // Both parcels go back to the pool even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
