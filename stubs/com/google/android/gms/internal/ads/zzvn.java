// Stand-in for AdMob's internal native ad loader builder: builds a loader that loads nothing.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class zzvn {
    public void zza(zzaer listener) throws RemoteException {
    }

    public zzvm zzpd() throws RemoteException {
        return new zzvm();
    }
}
