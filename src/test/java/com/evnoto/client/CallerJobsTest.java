package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack;
import com.evnoto.client.httpservice.aidl.RemoteService;
import com.igexin.sdk.SdkMainService;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.util.StorageUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** J37: MainService's remote API, the server's push switch and the storage receiver. */
@RunWith(RobolectricTestRunner.class)
public class CallerJobsTest {

  /** Binds MainService the way another app does: with the RemoteService action. */
  private static IBinder bindRemote() {
    // The action is the AIDL interface name, as in a remote caller's intent; setClass makes it
    // resolve to MainService.
    Intent intent = new Intent(RemoteService.class.getName());
    intent.setClass(TestSupport.application(), MainService.class);
    // The service is created and bound in process, so the returned binder is the service's own
    // object, which lets a test cast it to RemoteService.
    return Robolectric.buildService(MainService.class, intent).create().get().onBind(intent);
  }

  /** Transaction 2 (isConnected) through the binder, as a remote caller's proxy sends it. */
  private static boolean remoteIsConnected(IBinder binder) throws Exception {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // An AIDL stub compares this token with its descriptor before running the call.
      data.writeInterfaceToken(RemoteService.class.getName());
      assertTrue(binder.transact(2, data, reply, 0));
      // readException rethrows any exception the service wrote into the reply, so a failing call
      // fails here instead of returning a wrong value.
      reply.readException();
      // AIDL sends a boolean as an int, 1 for true.
      return reply.readInt() == 1;
    } finally {
      // Parcels come from a pool and are returned even when an assertion fails.
      data.recycle();
      reply.recycle();
    }
  }

  @Test
  public void remoteServiceTellsTheSessionAndLogsInForOtherApps() throws Exception {
    AppStartTest.startApp();
    IBinder binder = bindRemote();
    // Right after start only the visitor sign-in exists, which isConnected must report as false.
    assertFalse(remoteIsConnected(binder));

    LoginTest.login();
    assertTrue(remoteIsConnected(binder));
    // let the requests that follow a login finish first
    long quiet = System.currentTimeMillis() + 3_000;
    // idleUntil keeps running the main looper while it polls, so this lets post-login work run for
    // about 3 s of wall time.
    TestSupport.idleUntil("a quiet moment", 10_000, () -> System.currentTimeMillis() > quiet);

    // a new session (as after a restart) logs in again with the saved account when another app asks
    TestSupport.startPortal();
    // The holders let the callback pass its values to the polling lambda below.
    AtomicReference<Boolean> status = new AtomicReference<>();
    AtomicReference<Integer> result = new AtomicReference<>();
    IRemoteLoginCallBack callback = new IRemoteLoginCallBack() {
      @Override public void onLogin(String a, String b, boolean c, String d) { }
      // result is set before status, so once the wait sees status, the code is already there for
      // the failure message.
      @Override public void onLoginStatus(boolean ok, int code) { result.set(code); status.set(ok); }
      @Override public IBinder asBinder() { return null; }
    };
    // The cast calls login on the service object directly, with no transaction; it must return
    // true and then report through the callback.
    assertTrue(((RemoteService) binder).login(callback));
    TestSupport.idleUntil("the remote login result", 20_000, () -> status.get() != null);
    assertTrue("remote login result " + result.get(), status.get());
    // signed in as the saved user, not as a visitor
    assertTrue(com.obletec.bplusc.login.LoginModel.isSessionValid());
    assertEquals("reader", com.obletec.bplusc.login.LoginModel.getMsisdn());
  }

  @Test
  public void remoteCallerRunsARequestByItsName() throws Exception {
    AppStartTest.startApp();
    IBinder binder = bindRemote();
    // The log's current length marks where this test's lines start; later checks search only the
    // text after it.
    int logged = TestSupport.portalLog().length();
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // transaction 1, execute(RemoteRequest{data, extras}), as another app's proxy writes it
      data.writeInterfaceToken(RemoteService.class.getName());
      // 1 marks a non-null RemoteRequest, as AIDL writes it before a Parcelable; the fields then
      // follow in the order the reader expects: the request name, the extras Bundle, then a null
      // callback binder.
      data.writeInt(1);
      data.writeString("feedback");
      data.writeBundle(new Bundle());
      data.writeStrongBinder(null);
      assertTrue(binder.transact(1, data, reply, 0));
      reply.readException();
    } finally {
      data.recycle();
      reply.recycle();
    }
    // The request runs asynchronously, so the test waits for the portal's log line for the
    // feedback request with result 0.
    TestSupport.idleUntil("the request at the portal", 20_000, () -> TestSupport.portalLog().substring(logged).contains(" feedback -> 0"));
  }

  @Test
  public void serverSwitchTurnsPushOffAtStart() throws Exception {
    AppStartTest.startApp();
    // data.xml: pub_client_msg_push_switch = 0
    TestSupport.idleUntil("the push service to be stopped", 20_000, () -> {
      Intent stopped;
      // Each call removes the entry it returns, so the loop drains every stop recorded since the
      // last poll and looks for the push service among them.
      while ((stopped = shadowOf(TestSupport.application()).getNextStoppedService()) != null) {
        if (SdkMainService.class.getName().equals(stopped.getComponent().getClassName())) {
          return true;
        }
      }
      return false;
    });
  }

  @Test
  public void storageFollowsTheSdCard() throws Exception {
    // Set before start, so the new install already sees the card when it picks where to keep its
    // books.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    AppStartTest.startApp();
    // a new install with the card mounted keeps its books on the card
    assertTrue(StorageUtil.getBooksDir(), StorageUtil.getBooksDir().startsWith(Environment.getExternalStorageDirectory().getPath()));
    assertEquals("sdcard", AppPrefs.getStorePosition());
    // The short idle lets the broadcast receiver run before the setting is checked.
    TestSupport.application().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///sdcard")));
    TestSupport.idleFor(100);
    assertEquals("phone", AppPrefs.getStorePosition());
    assertTrue(StorageUtil.getBooksDir(), StorageUtil.getBooksDir().startsWith("/data/data/"));
    TestSupport.application().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
    TestSupport.idleFor(100);
    assertEquals("sdcard", AppPrefs.getStorePosition());
  }
}
