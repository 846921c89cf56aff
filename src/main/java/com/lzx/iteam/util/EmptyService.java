/*
 * Android service with no behaviour; onBind returns null, so no client can bind to it.
 */
package com.lzx.iteam.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * This service does nothing.
 */
public class EmptyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
