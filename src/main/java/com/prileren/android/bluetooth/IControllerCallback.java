/*
 * Carries a three-method callback between processes over Binder. Stub.asInterface turns an IBinder
 * into this interface: it returns the local object when the binder lives in the same process and
 * otherwise wraps the binder in Proxy. Proxy writes each call's arguments into a Parcel under a
 * numbered code. On the receiving side, Stub.onTransact checks the descriptor, reads the arguments
 * back in the same order and calls the subclass. A default implementation, set once, takes calls
 * the remote side leaves unhandled, and Default supplies empty methods.
 */
package com.prileren.android.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IControllerCallback extends IInterface {
    void basicTypes(int anInt, long aLong, boolean aBoolean,
                    float aFloat, double aDouble, String aString) throws RemoteException;

    void onConnectionStateChange(int cmd) throws RemoteException;

    void onBytesReceived(byte[] data) throws RemoteException;

    /**
     * Receiving side: a subclass implements the three methods and is handed out as the IBinder,
     * and calls from other processes arrive through onTransact.
     */
    abstract class Stub extends Binder implements IControllerCallback {
        private static final String DESCRIPTOR = "com.prileren.android.bluetooth.IControllerCallback";
        /**
         * These codes must match the numbers Proxy passes to transact, and onTransact switches on
         * the same literal values 1 to 3.
         */
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_onConnectionStateChange = 2;
        static final int TRANSACTION_onBytesReceived = 3;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface on this binder find the
            // object, so asInterface can skip the Proxy.
            this.attachInterface(this, "com.prileren.android.bluetooth.IControllerCallback");
        }

        public static IControllerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.prileren.android.bluetooth.IControllerCallback");
                // A same-process binder yields the object itself, so calls need no parceling,
                // while any other binder gets a new Proxy on each call; a null binder gives null.
                return iin != null && iin instanceof IControllerCallback ? (IControllerCallback) iin : new Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // The check expects the descriptor as the first token, which each Proxy method
                    // writes before its arguments.
                    data.enforceInterface("com.prileren.android.bluetooth.IControllerCallback");
                    // Reads must follow the write order in Proxy.basicTypes; the boolean travels
                    // as an int, so any non-zero value reads as true, and a true argument arrives
                    // as 1.
                    this.basicTypes(data.readInt(), data.readLong(), 0 != data.readInt(), data.readFloat(), data.readDouble(), data.readString());
                    // Proxy reads this empty exception header with readException after transact
                    // returns.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.prileren.android.bluetooth.IControllerCallback");
                    this.onConnectionStateChange(data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.prileren.android.bluetooth.IControllerCallback");
                    this.onBytesReceived(data.createByteArray());
                    reply.writeNoException();
                    return true;
                // A descriptor query is answered with the descriptor string, without the interface
                // check or an exception header.
                case 1598968902:
                    reply.writeString("com.prileren.android.bluetooth.IControllerCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IControllerCallback {
            /**
             * Every Proxy method reads this through Stub.getDefaultImpl when a transaction goes
             * unhandled.
             */
            public static IControllerCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }


            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.prileren.android.bluetooth.IControllerCallback");
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt((aBoolean ? 1 : 0));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // transact returns false when the remote side does not handle the code; only
                    // then, and only if a default is set, the call runs locally on the default,
                    // and otherwise the reply header is read and any remote exception is rethrown
                    // here.
                    if (this.mRemote.transact(1, _data, _reply, 0) || null == IControllerCallback.Stub.getDefaultImpl()) {
                        _reply.readException();
                    } else {
                        IControllerCallback.Stub.getDefaultImpl().basicTypes(anInt, aLong, aBoolean,
                                aFloat, aDouble, aString);
                    }
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }


            public void onConnectionStateChange(int cmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.prileren.android.bluetooth.IControllerCallback");
                    _data.writeInt(cmd);
                    if (this.mRemote.transact(2, _data, _reply, 0) || null == IControllerCallback.Stub.getDefaultImpl()) {
                        _reply.readException();
                    } else {
                        IControllerCallback.Stub.getDefaultImpl().onConnectionStateChange(cmd);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public void onBytesReceived(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.prileren.android.bluetooth.IControllerCallback");
                    // A null array is written with length -1 and arrives in onBytesReceived as
                    // null.
                    _data.writeByteArray(data);
                    if (this.mRemote.transact(3, _data, _reply, 0) || null == IControllerCallback.Stub.getDefaultImpl()) {
                        _reply.readException();
                    } else {
                        IControllerCallback.Stub.getDefaultImpl().onBytesReceived(data);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.prileren.android.bluetooth.IControllerCallback";
            }
        }

        /**
         * Only the first non-null implementation is accepted; a later call or a null argument
         * returns false and keeps the current default.
         */
        public static boolean setDefaultImpl(IControllerCallback impl) {
            if (null == IControllerCallback.Stub.Proxy.sDefaultImpl && null != impl) {
                IControllerCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IControllerCallback getDefaultImpl() {
            return IControllerCallback.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Each method does nothing and asBinder returns null, so an instance has no binder to send to
     * another process.
     */
    class Default implements IControllerCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }


        public void onConnectionStateChange(int cmd) throws RemoteException {

        }


        public void onBytesReceived(byte[] data) throws RemoteException {

        }
    }
}
