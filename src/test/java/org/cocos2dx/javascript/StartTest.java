/*
 * Robolectric tests for the app's start and for the static helpers in OsUtils, each run against an
 * AppActivity that Host.start builds: true is the path where all permissions are granted, false
 * the denied one. A granted start must show the splash and list ALL_PASSED among Host.scripts(). A
 * denied start must end at a dialog whose button opens this app's system settings, and coming back
 * from there with the permissions granted must rerun the check. The splash view, the permission
 * flag and the marks are static or stored state, and every test starts the app itself before it
 * asserts. clickSettingsDialog is the shared check for both settings dialogs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dortetix.OsUtils;
import com.dortetix.SelfSplash;
import com.dortetix.WebActivity;
import com.dortetix.fishing.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 1, 2, 11, 12 and 13 of the app: the start, the splash and the script helpers of OsUtils. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The script the tests look for in Host.scripts() once every permission has passed; a denied
     * start must not produce it.
     */
    private static final String ALL_PASSED = "facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')";
    /** A 1x1 PNG, as the game hands it over. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * JUnit gives each test a fresh directory under this rule and deletes it afterwards, so the
     * written pictures never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startGrantedShowsSplashAndPassesThePermissionCheck() {
        Host.start(true);

        assertEquals(View.VISIBLE, SelfSplash._splashView.getVisibility());
        // One child means the splash content is in place; after removeSplash the same view must
        // hold none.
        assertEquals(1, SelfSplash._splashView.getChildCount());
        assertEquals("true", AppActivity.permissionAllPassed);
        assertTrue(Host.scripts().contains(ALL_PASSED));
    }

    @Test
    public void startDeniedEndsAtTheSettingsDialogAndComingBackRechecks() {
        AppActivity activity = Host.start(false);

        assertFalse(Host.scripts().contains(ALL_PASSED));
        // Request code 2048 ties this settings dialog to the permission check, which is what makes
        // the result delivered below rerun it.
        Intent settings = clickSettingsDialog("APP需要开启IMEI、外部存储以及图库访问权限，请前往设置开启。", activity, 2048);
        // Granting before the result arrives is what lets the recheck pass.
        Host.grant(true, Host.PERMISSIONS);
        // A canceled result, as the settings screen gives on back, still has to trigger the
        // recheck, so the outcome cannot rest on the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.settle(activity, true);

        assertTrue(Host.scripts().contains(ALL_PASSED));
    }

    @Test
    public void removeSplashHidesIt() {
        Host.start(true);

        SelfSplash.removeSplash();
        // Idling runs any work removeSplash posted to the main thread before the asserts read the
        // view.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, SelfSplash._splashView.getVisibility());
        assertEquals(0, SelfSplash._splashView.getChildCount());
    }

    @Test
    public void splashShowsThePictureThatTheLodingIndexMarkPicks() {
        // With no Loding_Index mark stored, the default picture is used; marks 2 and 3 pick
        // loading2 and loading3.
        assertEquals(R.drawable.loading, splashPicture());
        OsUtils.putMarkInt("Loding_Index", 2);
        assertEquals(R.drawable.loading2, splashPicture());
        OsUtils.putMarkInt("Loding_Index", 3);
        assertEquals(R.drawable.loading3, splashPicture());
    }

    /**
     * Starts the app afresh so the splash reads the current Loding_Index mark, then returns the
     * resource id the splash image was created from, as Robolectric's drawable shadow records it.
     */
    private static int splashPicture() {
        Host.start(true);
        ImageView loading = SelfSplash._splashView.findViewById(R.id.loading);
        return shadowOf(loading.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openWebShowsThePageUntilBackAndOpenUrlSendsAViewIntent() {
        AppActivity activity = Host.start(true);

        OsUtils.openWeb("https://example.com/fish");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // openWeb must start the page for a result under OsUtils.WEB_ACTIVITY, unlike openURL
        // below, which starts a plain intent.
        assertEquals(OsUtils.WEB_ACTIVITY, started.requestCode);
        // The activity is built from the captured intent, so the URL reaches WebActivity exactly
        // as openWeb packed it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();
        assertEquals("https://example.com/fish", shadowOf((WebView) web.findViewById(R.id.web_show)).getLastLoadedUrl());
        web.findViewById(R.id.web_imageview_back).performClick();
        assertTrue(web.isFinishing());

        OsUtils.openURL("https://example.com/pond");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/pond"), view.getData());
    }

    @Test
    public void base64PictureIsWrittenAsPngWithOrWithoutItsDataPrefixAndNoPictureIsSkipped() throws Exception {
        Host.start(true);
        File dir = new File(folder.getRoot(), "shots");

        OsUtils.generateImageFileByBase64(PNG, dir.getPath(), new File(dir, "plain.png").getPath());
        OsUtils.generateImageFileByBase64("data:image/png;base64," + PNG, dir.getPath(), new File(dir, "prefixed.png").getPath());

        // These are the first four bytes of every PNG file, so matching them shows a real PNG was
        // written.
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(signature, Arrays.copyOf(Files.readAllBytes(new File(dir, "plain.png").toPath()), 4));
        assertArrayEquals(signature, Arrays.copyOf(Files.readAllBytes(new File(dir, "prefixed.png").toPath()), 4));

        // Text that is no picture, or no Base64 at all, writes nothing and does not crash the app.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // This text is valid Base64 but decodes to no picture.
        OsUtils.generateImageFileByBase64("aGVsbG8=", dir.getPath(), new File(dir, "text.png").getPath());
        OsUtils.generateImageFileByBase64("not base64!", dir.getPath(), new File(dir, "broken.png").getPath());
        // Neither a non-picture nor broken Base64 may leave a file behind.
        assertFalse(new File(dir, "text.png").exists() || new File(dir, "broken.png").exists());
    }

    @Test
    public void deviceHelpers() {
        AppActivity activity = Host.start(true);
        Context app = RuntimeEnvironment.getApplication();

        // While READ_PHONE_STATE is granted, getDeviceId answers with the telephony id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865000000000001");
        assertEquals("865000000000001", OsUtils.getDeviceId());
        Host.grant(false, Manifest.permission.READ_PHONE_STATE);
        // Without the permission it falls back to Build.SERIAL.
        assertEquals(Build.SERIAL, OsUtils.getDeviceId());

        OsUtils.copyToClipboard("fish 42");
        assertEquals("fish 42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        OsUtils.vibrate(300);
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The answer depends only on whether a package with that name is installed, so it flips
        // once the shadow package manager has one.
        assertFalse(OsUtils.isWeixinAvilible());
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        assertTrue(OsUtils.isWeixinAvilible());

        OsUtils.putMarkInt("level", 7);
        OsUtils.putMark("sound", true);
        // Marks written by putMarkInt and putMark come back through getMark; the defaults 0 and
        // false would fail the asserts.
        assertEquals(7, OsUtils.getMark(activity, "level", 0));
        assertTrue(OsUtils.getMark(activity, "sound", false));

        OsUtils.textDialog("去设置");
        // textDialog must show the same settings dialog, under request code 5000.
        clickSettingsDialog("去设置", activity, 5000);
    }

    /** Clicks the latest dialog's only button, which must open this app's settings for a result. */
    static Intent clickSettingsDialog(String message, AppActivity activity, int requestCode) {
        // Robolectric keeps the most recently created dialog, so this must be called right after
        // the code that shows it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's listener run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.intent.getData());
        assertEquals(requestCode, settings.requestCode);
        return settings.intent;
    }
}
