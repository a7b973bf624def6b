package net.nordazo.petroleum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Session values, the server address and small picture helpers shared by the screens.
 */
public class Common {
    /** The server address used when the system property "petroleum.server" is not set. */
    public static final String DEFAULT_URL = "http://127.0.0.1:8080/";

    /** Id of the logged-in user, 0 for a guest. */
    public static int u_id;
    /** Role of the logged-in user, 0 for a guest (5 driver, 6 customer, 23 engineer). */
    public static int role_id;
    /** The password as the server stores it, sent with every call. */
    public static String pwd;
    /** The account (user name), sent with every call. */
    public static String phone;
    /** Rows per page of every paged list. */
    public static int pagesize = 10;

    /** The server address, ending with "/"; every request path is appended to it. */
    public static String url;
    /** The address prefix of the server's pictures and videos: url + "upload/". */
    public static String imgUri;

    static {
        setServer(System.getProperty("petroleum.server", DEFAULT_URL));
    }

    /**
     * Points the app at another server: sets url (a "/" is added when missing) and imgUri, which
     * follows it.
     */
    public static void setServer(String url) {
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_URL;
        }
        url = url.trim();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        Common.url = url;
        Common.imgUri = url + "upload/";
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phoneNum) {
        if (context == null || phoneNum == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Scales a photo down so that its longer side is at most 1280 pixels. Returns null for null.
     */
    public static Bitmap comp(Bitmap image) {
        return scaleDown(image, 1280);
    }

    /**
     * Scales a signature down so that its longer side is at most 1280 pixels, keeping its
     * transparency. Returns null for null.
     */
    public static Bitmap compressPNGImage(Bitmap image) {
        return scaleDown(image, 1280);
    }

    /**
     * A photo as text for the server: JPEG (quality 80), Base64 without line breaks.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.JPEG, 80);
    }

    /**
     * A signature as text for the server: PNG, Base64 without line breaks.
     */
    public static String bitmapPNGtoString(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    private static Bitmap scaleDown(Bitmap image, int maxSide) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int longer = Math.max(width, height);
        if (longer <= maxSide) {
            return image;
        }
        float scale = (float) maxSide / longer;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }

    private static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
