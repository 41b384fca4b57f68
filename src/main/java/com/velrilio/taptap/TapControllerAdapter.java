/*
 * Supplies Tap's privacy controller with device-data permissions and values taken from the
 * WindMill custom controller held by the adapter proxy. Each override reads proxy.customController
 * at call time, so a controller set later takes effect on the next query. When no controller is
 * set, the superclass's Tap default is used. The OAID and the location follow extra fallback
 * rules.
 */
package com.velrilio.taptap;

import android.location.Location;
import android.text.TextUtils;

import com.czhj.sdk.common.ClientMetadata;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.velrilio.sdk.WMCustomController;

public final class TapControllerAdapter extends TapAdCustomController {
    public final TpAdapterProxy proxy;

    @Override
    public final boolean alist() {
        // Only a null controller falls back to Tap's default. A controller that is present always
        // wins, even when it denies app-list use.
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            return controller.isCanUseAppList();
        }
        return super.alist();
    }

    @Override
    public final String getDevImei() {
        // A present controller's IMEI is returned as is, even if empty, unlike the OAID below.
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            return controller.getDevImei();
        }
        return super.getDevImei();
    }

    @Override
    public final String getDevOaid() {
        WMCustomController controller = proxy.customController;
        // An empty or null OAID from the controller does not count. In that case the value comes
        // from the shared client metadata rather than from Tap's default.
        if (controller != null && !TextUtils.isEmpty(controller.getDevOaid())) {
            return proxy.customController.getDevOaid();
        }
        return ClientMetadata.getInstance().getOAID();
    }

    @Override
    public final TapAdLocation getTapAdLocation() {
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            Location location = controller.getLocation();
            // Without a location from the controller, Tap's own default is used. A fix at 31.2,
            // 121.5 with 10 m accuracy is passed on as exactly those three numbers.
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                float accuracy = location.getAccuracy();
                return new TapAdLocation(latitude, longitude, accuracy);
            }
        }
        return super.getTapAdLocation();
    }

    @Override
    public final boolean isCanUseAndroidId() {
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            return controller.isCanUseAndroidId();
        }
        return super.isCanUseAndroidId();
    }

    @Override
    public final boolean isCanUseLocation() {
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            return controller.isCanUseLocation();
        }
        return super.isCanUseLocation();
    }

    @Override
    public final boolean isCanUsePhoneState() {
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            return controller.isCanUsePhoneState();
        }
        return super.isCanUsePhoneState();
    }

    @Override
    public final boolean isCanUseWifiState() {
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            return controller.isCanUseWifiState();
        }
        return super.isCanUseWifiState();
    }

    @Override
    public final boolean isCanUseWriteExternal() {
        WMCustomController controller = proxy.customController;
        if (controller != null) {
            return controller.isCanUseWriteExternal();
        }
        return super.isCanUseWriteExternal();
    }

    public TapControllerAdapter(TpAdapterProxy proxy) {
        this.proxy = proxy;
    }
}
