/*
 * Wraps the app's own application class in one override whose setup steps run ahead of
 * super.onCreate.
 */
package com.torteren.number.lookup.address.map.locator.host;

import android.content.pm.Signature;

import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;

import org.robolectric.Shadows;

import servers.LocalServers;

/**
 * The host's part under Robolectric: before the app's own onCreate runs, it starts the server
 * replacements on 127.0.0.1 (routing the app's server hosts there) and gives the app's package a
 * signing certificate, as a device always does. The app's code stays as it is.
 */
public class HostApplication extends MobileNumberLocator {

    @Override
    public void onCreate() {
        // Started first, so any request the app's onCreate makes finds the servers already
        // listening.
        LocalServers.start();
        // Written into Robolectric's stored package info, which the package manager returns for
        // this package afterwards.
        Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        super.onCreate();
    }
}
