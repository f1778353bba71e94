/*
 * Tests of the self-update path: the welcome screen finds a newer version on the local WebServer,
 * the user confirms, and DownloadService fetches the package. The download runs through
 * Downloader, which splits the file into parts and records each part's progress in
 * PokerVersionDao. updateNow sets storage state and permissions, opens the welcome screen, fires
 * the connectivity broadcast, clicks the dialog's positive button, and builds the service by hand
 * from the intent that click started. Other tests drive Downloader directly against WebServer or a
 * loopback ServerSocket served by answer. They check resuming from records, pausing while a part
 * connects, and the toast for each failure.
 */
package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.syvitia.pokerdeluxe.modules.download.DialogDownloadFinish;
import com.syvitia.pokerdeluxe.modules.download.DownLoadNotification;
import com.syvitia.pokerdeluxe.modules.download.DownloadInfo;
import com.syvitia.pokerdeluxe.modules.download.DownloadService;
import com.syvitia.pokerdeluxe.modules.download.Downloader;
import com.syvitia.pokerdeluxe.modules.download.LoadInfo;
import com.syvitia.pokerdeluxe.modules.download.PokerVersionDao;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Host;
import standin.WebServer;

public class UpdateJobTest extends JobTest {
	private static final String APK = "http://127.0.0.1:" + WebServer.PORT + "/download/pokerdeluxe.apk";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityWelcome welcome;
	/**
	 * Created by updateNow with start id 1; later tests deliver further intents to the same
	 * instance.
	 */
	private ServiceController<DownloadService> service;

	/** A start that finds a newer version, then "update now", the service started as the system would. */
	private void updateNow(String storage) {
		// The server then reports version 2, which the welcome screen must offer as newer.
		WebServer.latestVersion = 2;
		ShadowEnvironment.setExternalStorageState(storage);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		welcome = Host.show(ActivityWelcome.class, null);
		Host.idle(100);
		// The connectivity broadcast starts the version check; the dialog may take up to 20
		// seconds.
		welcome.sendBroadcast(new Intent(ActivityWelcome.CONNECTIVITY_CHANGE_ACTION));
		Host.idleUntil("the newer-version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		// Robolectric does not run started services itself, so the intent the click queued is used
		// to build and start DownloadService.
		service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	private boolean panelShown() {
		// The login panel counts as shown when welcome_root is visible.
		return welcome.findViewById(R.id.welcome_root).getVisibility() == View.VISIBLE;
	}

	@Test
	public void updateNowDownloadsAndInstalls() throws Exception {
		updateNow(Environment.MEDIA_MOUNTED);
		Host.idleUntil("the download-finished dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogDownloadFinish, 20000);
		assertEquals("Download started.", ShadowToast.getTextOfLatestToast());
		assertTrue(panelShown());
		File apk = new File(StringUtil.getLocalPackageName("pokerdeluxe.apk"));
		// The saved package must match the server's file byte for byte.
		assertArrayEquals(new URL(APK).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
		assertEquals("Download complete. Tap to install.", shadowOf(notification()).getContentText());
		// Notification defaults of 0 turn on none of the default sound, vibration or lights.
		assertEquals(0, notification().defaults);
		// OK starts an ACTION_VIEW intent on the saved file's path and finishes the welcome
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void secondUpdateNowWhileDownloadingOnlySaysSo() throws Exception {
		// The stalled download keeps the service busy while the notification is tapped.
		WebServer.stallDownload = true;
		updateNow(Environment.MEDIA_MOUNTED);
		Host.idleUntil("the download", () -> service.get().isDownloading(), 20000);
		// Tapping the notification sends an intent back to DownloadService, delivered here as
		// start id 2.
		notification().contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), tap.getComponent().getClassName());
		service.withIntent(tap).startCommand(0, 2);
		Host.idle(1000);
		WebServer.stallDownload = false;
		Host.idleUntil("the download-finished dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogDownloadFinish, 20000);
		// Exactly one toast is shown across both starts.
		assertEquals(1, ShadowToast.shownToastCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFinishClose).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Closing the finish dialog dismisses it without finishing the welcome screen.
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void partsSplitTheFileAndResumeFromTheirRecords() throws Exception {
		byte[] file = new URL(APK).openStream().readAllBytes();
		// Asking for 7 parts reads the file size and writes one record per part.
		assertEquals(file.length, new Downloader(APK, "pokerdeluxe.apk", 7, app).getDownloaderInfors().getFileSize());
		PokerVersionDao dao = new PokerVersionDao(app);
		List<DownloadInfo> parts = dao.getInfos(APK);
		assertEquals(7, parts.size());
		byte[] partial = file.clone();
		int next = 0;
		// Parts must be contiguous; each is marked done except its last 100 bytes, which are
		// zeroed in the copy, so a part from 0 to 999 records 900 and bytes 900 to 999 become 0.
		for (DownloadInfo part : parts) {
			assertEquals(next, part.getStartPos());
			next = part.getEndPos() + 1;
			dao.updataInfos(part.getThreadId(), next - part.getStartPos() - 100, APK);
			Arrays.fill(partial, next - 100, next, (byte) 0);
		}
		// The parts together cover exactly the file.
		assertEquals(file.length, next);
		File tmp = new File(StringUtil.getLocalPackageNameTemp("pokerdeluxe.apk"));
		Files.write(tmp.toPath(), partial);
		// Each part's broadcast waits up to a second for the other six, so the seven parts end
		// nearly together.
		CyclicBarrier lastBytes = new CyclicBarrier(7);
		Downloader resumed = new Downloader(APK, "pokerdeluxe.apk", 2, new ContextWrapper(app) {
			@Override
			public void sendBroadcast(Intent intent) {
				try {
					lastBytes.await(1, TimeUnit.SECONDS);
				} catch (Exception e) {
					// the parts did not end together
				}
				super.sendBroadcast(intent);
			}
		});
		AtomicInteger finished = new AtomicInteger();
		resumed.setNotification(status -> finished.addAndGet(status == DownLoadNotification.DOWNLOAD_STATUS.RESULT_FINISH ? 1 : 0));
		// Resuming uses the seven records despite the count of 2: the file length less 7 × 100
		// missing bytes.
		assertEquals(file.length - 700, resumed.getDownloaderInfors().getComplete());
		resumed.download();
		Host.idleUntil("the finish", () -> finished.get() > 0, 10000);
		Host.idle(300);
		// Seven parts ending together must still report finish only once.
		assertEquals(1, finished.get());
		assertArrayEquals(file, Files.readAllBytes(tmp.toPath()));
		// The records remain after the download completes.
		assertTrue(dao.isHasInfors(APK));

		// a server that gives no length: nothing to split
		try (ServerSocket noLength = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> answer(noLength, "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", null)).start();
			// A reply without Content-Length gives no size, so getDownloaderInfors returns null.
			assertNull(new Downloader("http://127.0.0.1:" + noLength.getLocalPort() + "/a.apk", "a.apk", 2, app).getDownloaderInfors());
		}
	}

	@Test
	public void pauseHoldsForAPartStillConnecting() throws Exception {
		CountDownLatch secondPart = new CountDownLatch(1);
		List<DownLoadNotification.DOWNLOAD_STATUS> seen = new CopyOnWriteArrayList<>();
		try (ServerSocket server = new ServerSocket(0, 3, InetAddress.getLoopbackAddress())) {
			// The first connection reports 16384 bytes, which two parts split into 8192 each.
			new Thread(() -> answer(server, "HTTP/1.1 200 OK\r\nContent-Length: 16384\r\nConnection: close\r\n\r\n", null)).start();
			Downloader d = new Downloader("http://127.0.0.1:" + server.getLocalPort() + "/p.apk", "p.apk", 2, app);
			d.setNotification(seen::add);
			LoadInfo info = d.getDownloaderInfors();
			new Thread(() -> answer(server, null, null)).start();
			// The second part's reply is held until the latch opens.
			new Thread(() -> answer(server, null, secondPart)).start();
			d.download();
			Host.idleUntil("the first part", () -> info.getComplete() == 8192, 5000);
			// Pausing after the first part has fully arrived and only then releasing the second
			// part checks that a part still connecting obeys the pause.
			d.pause();
			secondPart.countDown();
			Host.idleUntil("the pause", () -> seen.size() == 2, 5000);
			// The idle gives any late status time to arrive before the list is compared.
			Host.idle(300);
			assertEquals(Arrays.asList(DownLoadNotification.DOWNLOAD_STATUS.RESULT_START, DownLoadNotification.DOWNLOAD_STATUS.RESULT_PAUSE), seen);
		}
	}

	/** Answers one request with head, or else with an 8 KB part, once go (if any) opens. */
	private static void answer(ServerSocket server, String head, CountDownLatch go) {
		try (Socket s = server.accept()) {
			StringBuilder request = new StringBuilder();
			// Reads until the blank line that ends the headers or until the stream ends.
			for (int c; request.indexOf("\r\n\r\n") < 0 && (c = s.getInputStream().read()) != -1; ) {
				request.append((char) c);
			}
			if (go != null) {
				go.await();
			}
			// With no head, a 206 reply carries 8192 zero bytes; a given head is sent with no
			// body.
			s.getOutputStream().write((head != null ? head : "HTTP/1.1 206 Partial Content\r\nContent-Length: 8192\r\nConnection: close\r\n\r\n").getBytes());
			s.getOutputStream().write(new byte[head != null ? 0 : 8192]);
		} catch (Exception e) {
			// the test has ended
		}
	}

	@Test
	public void noStorageEndsInAToast() {
		updateNow(Environment.MEDIA_REMOVED);
		Host.idleUntil("the toast", () -> "No storage card available.".equals(ShadowToast.getTextOfLatestToast()), 20000);
		Host.idleUntil("the login panel", this::panelShown, 5000);
		// Without storage the service stops itself and the login panel returns.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void badDetailEndsInAToast() {
		// With no update file offered the service shows that toast and stops itself.
		WebServer.updateOffered = false;
		updateNow(Environment.MEDIA_MOUNTED);
		Host.idleUntil("the toast", () -> "No update file is offered now.".equals(ShadowToast.getTextOfLatestToast()), 20000);
		Host.idleUntil("the login panel", this::panelShown, 5000);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void failedDownloadEndsInAToast() throws Exception {
		File folder = new File(StringUtil.getSDLocalPath());
		folder.getParentFile().mkdirs();
		// A plain file takes the download folder's path, so the download cannot save and ends in
		// the no-storage toast.
		assertTrue(folder.createNewFile());
		updateNow(Environment.MEDIA_MOUNTED);
		Host.idleUntil("the toast", () -> ShadowToast.showedToast("No storage card available."), 20000);
		assertNotEquals("Download complete. Tap to install.", shadowOf(notification()).getContentText());
		// Destroying the service must unregister its progress receiver.
		service.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(DownloadService.DOWNLOAD_PROGRESS_UPDATE)));
	}

	private Notification notification() {
		// The download notification is posted under id 11.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
	}
}
