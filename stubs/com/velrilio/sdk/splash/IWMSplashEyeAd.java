// Stand-in for the mediation SDK's splash-eye ad type (com.velrilio.sdk.splash); the stand-in never has one.
package com.velrilio.sdk.splash;

public interface IWMSplashEyeAd {
}
