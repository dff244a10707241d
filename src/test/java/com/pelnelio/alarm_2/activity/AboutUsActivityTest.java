/*
 * Runs a local HTTP server on a free loopback port and points the app at it through the stored
 * UpdateServer value, then drives the about screen's update check. The handler answers with a
 * VersionCode element holding serverCode. It returns status 404 for any query other than the
 * version file. check() sets the version the server reports and the network type, clicks the check
 * button and waits for a new alert dialog. The final positive click must enqueue exactly one
 * download of the apk path on the same server.
 */
package com.pelnelio.alarm_2.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.SingletonCommon;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsActivityTest extends AppTest {

    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it
     * between checks.
     */
    private volatile int serverCode;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String check(AboutUsActivity about, int code, boolean wifi) throws InterruptedException {
        serverCode = code;
        network(wifi);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(about, R.id.check_update);
        // Polls for up to five seconds, running main-looper work on each pass, until a dialog
        // other than the previous one is latest; if none appears, the old dialog's message is
        // returned and the assertion fails.
        for (long end = System.currentTimeMillis() + 5000;
                ShadowAlertDialog.getLatestAlertDialog() == before && System.currentTimeMillis() < end; idle()) {
            Thread.sleep(10);
        }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsVersionAndAnswersTheUpdateCheck() throws Exception {
        // Port 0 lets the system pick a free port, read back when building the base URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/experience/download.jsp", exchange -> {
            byte[] body = ("<VersionCode>" + serverCode + "</VersionCode>").getBytes("UTF-8");
            boolean known = "fileName=SmartLifeVersionCode.xml".equals(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        SingletonCommon.getInstance(app).saveAppStringData("UpdateServer", url);
        AboutUsActivity about = start(AboutUsActivity.class).get();
        assertEquals(text(R.string.software_version, "1.0"),
                ((TextView) about.findViewById(R.id.mian_about_us_version_tv)).getText().toString());

        // Server code 1 yields the latest-version message, code 2 without wifi yields the non-wifi
        // notice, and code 2 on wifi offers the update dialog used next.
        assertEquals(text(R.string.is_latest_version), check(about, 1, true));
        assertEquals(text(R.string.current_for_non_wifi_status), check(about, 2, false));
        assertEquals(text(R.string.discover_new_version), check(about, 2, true));
        // Accepting the offer must enqueue a download request whose URI uses the same base URL and
        // asks for the apk file name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(url + "/app/experience/download.jsp?fileName=SmartLife.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
