/*
 * Gathers one-line static wrappers around newer Android platform calls: building custom font
 * fallback chains, setting a view's transition visibility, opting views and the navigation bar out
 * of force-dark or contrast enforcement, and turning on TLS session tickets on a socket. Each
 * method only forwards its arguments, and none checks the running SDK level.
 */
package com.vivo.analytics.http;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.net.ssl.SSLSockets;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import javax.net.ssl.SSLSocket;

/**
 * compatibility Api
 */
public abstract class ApiCompat {

    /**
     * The family given here heads the fallback chain; addFallbackFamily appends more families and
     * setSystemFallbackName names the system font used after them.
     */
    public static Typeface.CustomFallbackBuilder newCustomFallbackBuilder(FontFamily family) {
        return new Typeface.CustomFallbackBuilder(family);
    }

    public static FontFamily.Builder newFontFamilyBuilder(Font firstFont) {
        return new FontFamily.Builder(firstFont);
    }

    // Intentionally empty.
    public static void prepare() {
    }

    public static void setViewTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void addFallbackFamily(Typeface.CustomFallbackBuilder b, FontFamily f) {
        b.addCustomFallback(f);
    }

    public static void setSystemFallbackName(Typeface.CustomFallbackBuilder b, String s) {
        b.setSystemFallback(s);
    }

    public static void disableViewForceDark(View view) {
        view.setForceDarkAllowed(false);
    }

    public static void disableNavBarContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static void disableImageForceDark(ImageView imageView) {
        imageView.setForceDarkAllowed(false);
    }

    public static void enableSslSessionTickets(SSLSocket socket) {
        // Passing true asks the platform TLS stack to offer session tickets on this socket.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    // Intentionally empty.
    public static void cleanup() {
    }
}
