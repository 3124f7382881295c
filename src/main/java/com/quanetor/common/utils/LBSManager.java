/*
 * Keeps one shared GpsInfo that callers read through getLbsData() while startLocation() refreshes
 * it. Data flows from startLocation (or the listener's first fix) into onLocation, which stores
 * the coordinates under the instance lock. A background thread then reverse-geocodes them and
 * merges the city and province only if those coordinates are still current. The listener clears
 * mRequesting and unregisters itself on its first fix, so at most one update request is
 * outstanding. Reads need no lock because mLbsData is volatile; every write goes through a
 * synchronized block.
 */
package com.quanetor.common.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dallenia.basic.LBSProto;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.List;
import java.util.Locale;

/**
 * The device's location, sent with every request (AppRequest.gps_info). startLocation() takes the
 * newest last-known fix of the enabled providers and asks the best enabled provider for one fresh
 * fix; the city and province come from the platform's Geocoder. Without a fix (no permission, no
 * provider) getLbsData() is an empty GpsInfo.
 */
public class LBSManager {

    private static final String TAG = "LBSManager";
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile LBSManager sInstance;

    /**
     * Each change builds a new immutable message and replaces the reference, so a reader always
     * sees one whole GpsInfo.
     */
    private volatile LBSProto.GpsInfo mLbsData = LBSProto.GpsInfo.getDefaultInstance();
    /**
     * Guarded by the instance lock: it is true from registering the listener until its first fix
     * or a failure, and stops startLocation from registering it twice.
     */
    private boolean mRequesting;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cleared before unregistering, so a startLocation call from here on may register the
            // listener again.
            synchronized (LBSManager.this) {
                mRequesting = false;
            }
            stopUpdates();
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LBSManager getInstance() {
        if (sInstance == null) {
            synchronized (LBSManager.class) {
                if (sInstance == null) {
                    sInstance = new LBSManager();
                }
            }
        }
        return sInstance;
    }

    private LBSManager() {
    }

    /** The last known location; never null. */
    public LBSProto.GpsInfo getLbsData() {
        return mLbsData;
    }

    public void startLocation() {
        Context context = BaseApplication.getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            List<String> providers = lm.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location location = lm.getLastKnownLocation(provider);
                // The newest fix by getTime wins, e.g. a network fix at 1000 ms beats a GPS fix at
                // 900 ms.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                onLocation(best);
            }
            // The network provider is preferred over GPS when both are enabled; any other provider
            // is never asked.
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                return;
            }
            synchronized (this) {
                if (mRequesting) {
                    return;
                }
                mRequesting = true;
            }
            // A minimum time and distance of 0 ask for the first fix as soon as possible. The main
            // looper delivers callbacks on the main thread whatever thread called this.
            lm.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // SecurityException without the location permission
            synchronized (this) {
                // Reset so that a later call can try again, e.g. once the permission is granted.
                mRequesting = false;
            }
            ULog.w(TAG, "startLocation", e);
        }
    }

    private void stopUpdates() {
        LocationManager lm = (LocationManager) BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (lm != null) {
                lm.removeUpdates(mListener);
            }
        } catch (RuntimeException e) {
            ULog.w(TAG, "removeUpdates", e);
        }
    }

    private void onLocation(final Location location) {
        synchronized (this) {
            // newBuilder(mLbsData) keeps the other fields, including an earlier fix's address,
            // until the geocode thread replaces it.
            mLbsData = LBSProto.GpsInfo.newBuilder(mLbsData)
                    .setLatitude(location.getLatitude())
                    .setLongitude(location.getLongitude())
                    .build();
        }
        if (!Geocoder.isPresent()) {
            return;
        }
        // Geocoder blocks: look the address up off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(BaseApplication.getContext(), Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses == null || addresses.isEmpty()) {
                        return;
                    }
                    Address address = addresses.get(0);
                    LBSProto.AddrInfo.Builder addr = LBSProto.AddrInfo.newBuilder();
                    if (address.getLocality() != null) {
                        addr.setCity(address.getLocality());
                    }
                    if (address.getAdminArea() != null) {
                        addr.setProvince(address.getAdminArea());
                    }
                    synchronized (LBSManager.this) {
                        // Only the address of the current fix is kept.
                        if (mLbsData.getLatitude() == location.getLatitude()
                                && mLbsData.getLongitude() == location.getLongitude()) {
                            mLbsData = LBSProto.GpsInfo.newBuilder(mLbsData).setAddrInfo(addr).build();
                        }
                    }
                } catch (Exception e) {
                    // Also catches the IOException getFromLocation throws when the lookup service
                    // cannot be reached; the coordinates stay stored.
                    ULog.w(TAG, "geocode", e);
                }
            }
        }, "LBSManager-geocode").start();
    }
}
