/*
 * Reads the device advertising id by binding the Play services id service in a background task,
 * calls it over raw Binder transactions and caches the result in a static field.
 * fetchAdvertisingId starts the task only when the Play Store package is installed.
 * getAdvertisingId returns the cached value, or an empty string until the task has stored one.
 */
package com.dorlelor.adsdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {

    static String advertisingId;

    /**
     * Hands the binder from the main-thread connection callback to the waiting background thread
     * through a queue of capacity one.
     */
    static final class AdIdConnection implements ServiceConnection {
        private final LinkedBlockingQueue<IBinder> binderQueue;
        private boolean connected;

        private AdIdConnection() {
            connected = false;
            binderQueue = new LinkedBlockingQueue<IBinder>(1);
        }

        /**
         * Blocks until onServiceConnected delivers the binder; a second call on the same
         * connection throws IllegalStateException, so each connection is waited on once.
         */
        public final IBinder waitForBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            return (IBinder) binderQueue.take();
        }

        public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
            try {
                binderQueue.put(ibinder);
            } catch (InterruptedException interruptedexception) {
            }
        }

        public final void onServiceDisconnected(ComponentName componentname) {

        }
    }

    static final class AdIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdIdServiceProxy(IBinder ibinder) {
            binder = ibinder;
        }

        public final IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token, runs transaction 1, rethrows any remote exception through
         * readException and reads the reply string; both parcels are recycled in the finally block
         * even when the call fails.
         */
        public final String readAdvertisingId() throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();
                String s;
                try {
                    parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    binder.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
        }
    }

    /**
     * Binds Google's advertising id service off the main thread and keeps the id it reads.
     */
    static final class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
        private final Context context;

        AdvertisingIdTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            AdIdConnection connection = new AdIdConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // Only a successful bind is unbound; any failure while waiting or reading leaves
            // advertisingId unchanged.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    advertisingId = new AdIdServiceProxy(connection.waitForBinder()).readAdvertisingId();
                } catch (Exception e) {
                } finally {
                    context.unbindService(connection);
                }
            }
            return null;
        }
    }

    public static String getAdvertisingId() {
        return advertisingId == null ? "" : advertisingId;
    }

    public static void fetchAdvertisingId(Context context) {

        if (AppUtils.isPackageInstalled(context, AdConstants.PLAY_STORE_PACKAGE)) {
            (new AdvertisingIdTask(context)).execute(new Void[0]);
        }
    }
}
