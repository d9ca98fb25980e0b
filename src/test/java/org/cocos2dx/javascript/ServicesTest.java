/*
 * Robolectric tests for the app's calendar reminders, code scanning, step counting, channel
 * reading and register reports. Each test starts the app through Host and calls the static helpers
 * as the game would. Host.settle then answers permission requests and runs screens started for a
 * result. The tests check the calendar provider's tables, the scripts sent back to the game and
 * the log. The refused cases follow the settings-dialog path, where AppActivity replays the action
 * when a result arrives with the matching code.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;

import com.dortetix.CalendarReminderUtils;
import com.dortetix.OsUtils;
import com.dortetix.Scanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Jobs 8, 9, 10, 13 (channel) and 14: what the app asks of the system and the outside services. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The script the calendar helper sends after each successful insert.
     */
    private static final String INSERTED = "cc.systemEvent.emit('CALENDAR_INSERT_SUCCESS')";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads a whole table of the calendar provider that Host installs under the
     * com.android.calendar authority.
     */
    private static Cursor query(String table) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null);
    }

    @Test
    public void calendarEventIsStoredDailyWithItsReminderAndReplacedByTitle() {
        AppActivity activity = Host.start(true);

        // Same title twice: the second call replaces the first event, so one row remains, but both
        // inserts report success.
        CalendarReminderUtils.addCalendarEventJS("fishing time", "the fish are biting", 20, 30, 5);
        CalendarReminderUtils.addCalendarEventJS("fishing time", "the fish are biting", 21, 0, 10);
        Host.settle(activity, true);

        try (Cursor events = query("events"); Cursor reminders = query("reminders")) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("fishing time", events.getString(events.getColumnIndex("title")));
            // The recurrence rule repeats the event daily for seven occurrences, and hasAlarm
            // marks that it has a reminder.
            assertEquals("FREQ=DAILY;COUNT=7", events.getString(events.getColumnIndex("rrule")));
            assertEquals(1, events.getInt(events.getColumnIndex("hasAlarm")));
            // The last reminder row belongs to the remaining event and carries the second call's
            // 10 minutes.
            reminders.moveToLast();
            assertEquals(events.getLong(events.getColumnIndex("_id")), reminders.getLong(reminders.getColumnIndex("event_id")));
            assertEquals(10, reminders.getInt(reminders.getColumnIndex("minutes")));
        }
        assertEquals(2, Host.scripts().stream().filter(INSERTED::equals).count());
    }

    @Test
    public void calendarDeniedShowsTheSettingsDialogAndComingBackGrantedReplaysTheCall() {
        AppActivity activity = Host.start(true);
        // Taken back after the start, so the permission request made at insert time comes back
        // refused.
        Host.grant(false, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        CalendarReminderUtils.addCalendarEventJS("fishing time", "the fish are biting", 20, 30, 5);
        Host.settle(activity, false);
        assertFalse(Host.scripts().contains(INSERTED));
        // Expects the settings dialog with this message and the code 2025 for the screen it opens;
        // the intent it returns is answered below.
        Intent settings = StartTest.clickSettingsDialog("需要开启日历提醒权限，请前往设置开启。", activity, 2025);

        Host.grant(true, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Even a cancelled result replays the insert, because AppActivity ignores the result code
        // for 2025; the permissions were granted just before.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.settle(activity, true);
        assertTrue(Host.scripts().contains(INSERTED));
        try (Cursor events = query("events")) {
            // Only the replayed insert stored a row, since the refused attempt stored none.
            assertEquals(1, events.getCount());
        }
    }

    private File qrPicture(String text) throws Exception {
        // Draws each module of a 200 by 200 QR matrix as a black or white pixel and saves the
        // image as a PNG in a temporary file.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File picture = folder.newFile();
        ImageIO.write(image, "png", picture);
        return picture;
    }

    @Test
    public void scanGivesTheTextEscapedOrNothingWithoutACode() throws Exception {
        AppActivity activity = Host.start(true);

        // The text holds a quote and a newline, which reach the game escaped as \' and \n inside
        // the quoted argument.
        System.setProperty("capture.picture", qrPicture("it's a\nfish").getPath());
        Scanner.scan();
        Host.settle(activity, true);
        assertTrue(Host.scripts().contains("cc.systemEvent.emit('SCAN_RESULT','it\\'s a\\nfish')"));

        BufferedImage blank = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        File picture = folder.newFile();
        ImageIO.write(blank, "png", picture);
        // A blank picture holds no code, so no second SCAN_RESULT is sent.
        System.setProperty("capture.picture", picture.getPath());
        Scanner.scan();
        Host.settle(activity, true);
        assertEquals(1, Host.scripts().stream().filter(s -> s.contains("SCAN_RESULT")).count());
    }

    @Test
    public void scanWithTheCameraDeniedShowsTheSettingsDialog() {
        AppActivity activity = Host.start(true);
        // Only the camera is refused, so the scan's request comes back denied and AppActivity
        // passes 2026 to showSetting.
        Host.grant(false, Manifest.permission.CAMERA);

        Scanner.scan();
        Host.settle(activity, false);
        StartTest.clickSettingsDialog("需要开启日历相机权限，请前往设置开启。", activity, 2026);
    }

    @Test
    public void stepsReachTheGameAtConnectAndEvery2000msUntilTheActivityIsDestroyed() {
        AppActivity activity = Host.start(true);
        // The first count, 0, is sent when the step service connects during the start.
        assertTrue(Host.scripts().contains("facade.getComponent('StepModel').count(0)"));

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Readings of 1000 and then 1012 reach the game as a count of 12, their difference, within
        // the next 2000 ms.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1000}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1012}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(Host.scripts().contains("facade.getComponent('StepModel').count(12)"));

        // After destroy, 4000 ms pass without a new script, and the step service's connection has
        // been unbound.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performDestroy");
        int sent = Host.scripts().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(sent, Host.scripts().size());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void channelComesFromThePackageFileOrFallsBackTo0_0() throws Exception {
        Host.start(true);
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The channel is read from the package file's zip comment; a missing file gives 0_0.
            zip.setComment("1024_7");
        }

        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("1024_7", OsUtils.getChannelParams());
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = new File(folder.getRoot(), "none.apk").getPath();
        assertEquals("0_0", OsUtils.getChannelParams());
    }

    @Test
    public void reportRegisterReportsThroughBothServices() {
        Host.start(true);

        // The first line under each service's log tag shows that the report reached that service.
        OsUtils.reportRegister();
        assertEquals("reportRegister", ShadowLog.getLogsForTag("ShareInstall").get(0).msg);
        assertEquals("setRegister mobile true", ShadowLog.getLogsForTag("EventUtils").get(0).msg);
    }
}
