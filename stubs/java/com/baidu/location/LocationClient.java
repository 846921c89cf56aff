// Stand-in for the Baidu Location SDK (com.baidu.location) : LocationClient, reporting the fixes of Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * start() hands on the newest last known fix of the network provider (and of GPS when the option
 * opens it), then every fix those providers report, at most one per scan span; with a span
 * under 1000 ms only the first. When no such provider is there or switched on and none has a
 * fix, a failed BDLocation is reported. The address asked for is the fix's coordinates, as the
 * stand-in holds no map data. Listeners are called on the main thread.
 */
public class LocationClient {

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mDeviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(toBDLocation(location));
            if (mOption.mScanSpan < 1000) {
                mLocationManager.removeUpdates(this);
            }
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

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        List<String> providers = new ArrayList<String>();
        if (mOption.mOpenGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);

        Location last = null;
        boolean enabled = false;
        for (String provider : providers) {
            try {
                if (!mLocationManager.getAllProviders().contains(provider)) {
                    continue;
                }
                enabled |= mLocationManager.isProviderEnabled(provider);
                Location fix = mLocationManager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
                mLocationManager.requestLocationUpdates(provider, Math.max(mOption.mScanSpan, 1000), 0,
                        mDeviceListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // 没有定位权限: 当作没有这个定位源
            }
        }
        if (last != null) {
            report(toBDLocation(last));
            if (mOption.mScanSpan < 1000) {
                mLocationManager.removeUpdates(mDeviceListener);
            }
        } else if (!enabled) {
            report(new BDLocation());
        }
    }

    public void stop() {
        mStarted = false;
        mLocationManager.removeUpdates(mDeviceListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        // Only the GPS and network types are ever set here, while the SDK can also report cached
        // and offline result types.
        bd.mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        bd.mLatitude = location.getLatitude();
        bd.mLongitude = location.getLongitude();
        bd.mRadius = location.getAccuracy();
        if (mOption.mNeedAddress) {
            bd.mAddrStr = String.format(Locale.US, "%.6f,%.6f", bd.mLatitude, bd.mLongitude);
        }
        return bd;
    }

    /** Posted, so a fix found in start() reaches listeners after the caller has set them up. */
    private void report(final BDLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
