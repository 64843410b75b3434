/*
 * Robolectric tests that locating a number from the charged home screen opens a dialog whose share
 * button starts a chooser, and check what that chooser carries. The first test checks that, before
 * any link is configured, the APK goes out as a content URI whose bytes match the installed
 * package file, and that after app_download_url is put into the cached login data the shared text
 * ends with that URL. The second test reads the QR code drawn in the not-installed dialog, before
 * and after that setting, and then shares from it.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.io.File;

/** Sharing the app (APK or configured link) from the first-free and not-installed dialogs, and the QR code. */
public class ShareTest extends AppHarness {
    private static final String NUMBER = "13912345678";
    private static final String URL = "http://dl.example.com/phonelocation.apk";

    /**
     * Pops the next activity Robolectric recorded, asserts it is a chooser and unwraps the send
     * intent inside it; each call consumes one started activity, so call it once per share click.
     */
    private Intent shared() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Reads the cached login data, adds the link to its configs map and stores it back; the tests
     * call this before locating again, so only the later dialogs see the URL.
     */
    private static void configureDownloadUrl() {
        LoginVO login = CacheUtils.getLoginData();
        login.getConfigs().put("app_download_url", URL);
        CacheUtils.setLoginData(login);
    }

    /**
     * Copies the bitmap shown in the dialog's imageView into an ARGB array, row stride w, and
     * decodes it with ZXing; decode throws when no QR code is found, which fails the test.
     */
    private static String qrCode(Dialog dialog) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void firstFreeDialogSharesTheApkOrTheConfiguredDownloadUrl() throws Exception {
        loggedIn(newUser());
        Activity home = LocateNumberTest.chargedHome();
        LocateNumberTest.locate(home, NUMBER, "首次免费体验").findViewById(R.id.btShare).performClick();
        Intent apk = shared();
        assertEquals("application/vnd.android.package-archive", apk.getType());
        Uri uri = apk.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The provider must serve the whole APK: the bytes read through the URI are counted and
        // compared with the length of the sourceDir file.
        assertEquals(new File(app.getApplicationInfo().sourceDir).length(),
                app.getContentResolver().openInputStream(uri).readAllBytes().length);
        configureDownloadUrl();
        LocateNumberTest.locate(home, NUMBER, "首次免费体验").findViewById(R.id.btShare).performClick();
        Intent link = shared();
        assertEquals("text/plain", link.getType());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));
    }

    @Test
    public void notInstalledDialogCodesAndSharesTheDownloadUrl() throws Exception {
        loggedIn(newUser());
        LocateNumberTest.paid(Long.MAX_VALUE);
        Activity home = LocateNumberTest.chargedHome();
        Dialog dialog = LocateNumberTest.locate(home, NUMBER, "对方还未安装本软件");
        // With no download URL configured, the QR code holds this fixed text rather than a link.
        assertEquals("手机定位", qrCode(dialog));
        dialog.findViewById(R.id.bt_ok).performClick();
        configureDownloadUrl();
        dialog = LocateNumberTest.locate(home, NUMBER, "对方还未安装本软件");
        assertEquals(URL, qrCode(dialog));
        dialog.findViewById(R.id.btShare).performClick();
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));
    }
}
