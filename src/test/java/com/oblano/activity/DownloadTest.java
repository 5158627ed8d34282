/*
 * Checks downloads started from the page bridge against the test server. A good download shows a
 * progress dialog, then a MaterialDialog titled 系统提示, and leaves a byte-for-byte copy of the
 * served file. Its positive button opens the file for viewing as text/html. Bad names, missing
 * pages and unreachable hosts only toast 下载失败.
 */
package com.oblano.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.oblano.utils.Constants;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DownloadTest extends AppTest {

    @Test
    public void downloadedFileOpensInViewerTwice() throws Exception {
        openMain();
        File file = new File(Constants.FILE_PATH + "index.html");
        for (int i = 0; i < 2; i++) {
            // The file is deleted before each of two rounds, which proves the second download
            // rewrites the file and reopens it just like the first.
            file.delete();
            bridge().downloadFile(server.url() + "index.html", "index.html");
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("系统提示", shadowOf(done).getTitle());
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/index.html").toPath()), Files.readAllBytes(file.toPath()));
            done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent viewer = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + Uri.fromFile(file) + "text/html", viewer.getAction() + viewer.getData() + viewer.getType());
        }
    }

    @Test
    public void failedDownloadsToastAndLeaveNoFile() {
        openMain();
        // A name reaching out of FILE_PATH is toasted as a failure straight away, and nothing is
        // written at the resolved path.
        bridge().downloadFile(server.url() + "index.html", "../x");
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Constants.FILE_PATH + "../x").exists());
        for (String url : new String[]{server.url() + "missing", "http://127.0.0.1:1/"}) {
            ShadowToast.reset();
            // The missing page fails through a non-success status and port 1 through a connection
            // failure. The call runs off the main thread, and the progress dialog must be gone
            // afterwards.
            new Thread(() -> bridge().downloadFile(url, "y")).start();
            await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
