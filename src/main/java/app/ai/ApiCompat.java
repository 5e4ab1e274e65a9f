/*
 * Static wrappers that pass their arguments straight to platform calls, with no checks of their
 * own. They cover package checksum requests, scroll-capture targets, expedited jobs and choosing
 * the audio communication device.
 */
package app.ai;

import android.app.job.JobInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;

import com.google.android.gms.internal.ads.T6_2;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class ApiCompat {
    /**
     * requestChecksums, requestChecksumsCompat and requestApkChecksums make the same call: no
     * splits, required-type mask 8, and the given certificate list and listener. They propagate
     * NameNotFoundException for an unknown package.
     */
    public static void requestChecksums(PackageManager packageManager, String str, ArrayList arrayList, T6_2 listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(str, false, 8, arrayList, listener);
    }

    public static void requestChecksumsCompat(PackageManager packageManager, String str, ArrayList arrayList, T6_2 listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(str, false, 8, arrayList, listener);
    }

    /**
     * Wraps the view with its local visible rect, its position in the window and the callback that
     * performs the capture.
     */
    public static ScrollCaptureTarget createScrollCaptureTarget(J0.z_2 view, Rect rect, Point point, ScrollCaptureCallback callback) {
        return new ScrollCaptureTarget(view, rect, point, callback);
    }

    /**
     * Marks the job being built as expedited, which the platform then applies its own limits to.
     */
    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void requestApkChecksums(PackageManager packageManager, String str, ArrayList arrayList, T6_2 listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(str, false, 8, arrayList, listener);
    }

    /**
     * Routes communication audio to the given device; the boolean result from the platform is
     * dropped.
     */
    public static void setCommunicationDevice(AudioManager audioManager, AudioDeviceInfo info) {
        audioManager.setCommunicationDevice(info);
    }
}
