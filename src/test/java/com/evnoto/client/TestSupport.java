package com.evnoto.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.evnoto.client.httpservice.aidl.NativeService;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.BookItemLayout;
import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.bookshelf.LocalBookShelfView;
import com.obletec.bplusc.bookshelf.LocalFileActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.settings.SettingActivity;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.web.BPlusCWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Shared test support: the stand-in portal server (stubs/server, one child process per JVM on a free
 * port), pointing the app at it, MainService bound for AbsPresenter, and idling the main looper.
 */
public final class TestSupport {
  private static final String PORT_PROPERTY = "evnoto.test.portal.port";

  private TestSupport() {
  }

  /** The project root (where pom.xml is), found from user.dir. */
  public static File projectRoot() {
    File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
    while (dir != null && !new File(dir, "stubs/server/PortalServer.java").isFile()) {
      dir = dir.getParentFile();
    }
    if (dir == null) {
      throw new IllegalStateException("project root not found from " + System.getProperty("user.dir"));
    }
    return dir;
  }

  /** Starts the stand-in portal server once per JVM and returns its port. */
  public static synchronized int portalPort() throws Exception {
    // a system property, not a static field: the sandbox class loader may load this class again
    String known = System.getProperty(PORT_PROPERTY);
    if (known != null) {
      return Integer.parseInt(known);
    }
    int port;
    try (ServerSocket probe = new ServerSocket(0)) {
      port = probe.getLocalPort();
    }
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    final Process server = new ProcessBuilder(java, "stubs/server/PortalServer.java", String.valueOf(port),
        "stubs/server/data.xml").directory(projectRoot()).redirectErrorStream(true)
        .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "portal-server-" + port + ".log"))
        .start();
    Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    long end = System.currentTimeMillis() + 60_000;
    while (true) {
      try (Socket s = new Socket("127.0.0.1", port)) {
        break;
      } catch (Exception notYet) {
        if (!server.isAlive() || System.currentTimeMillis() > end) {
          throw new IllegalStateException("portal server did not start on port " + port);
        }
        Thread.sleep(100);
      }
    }
    System.setProperty(PORT_PROPERTY, String.valueOf(port));
    return port;
  }

  /** What the stand-in portal server has logged so far (one line per request: method, action, result). */
  public static String portalLog() {
    try {
      File log = new File(System.getProperty("java.io.tmpdir"), "portal-server-" + portalPort() + ".log");
      return new String(java.nio.file.Files.readAllBytes(log.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Waits (at most 20 s) until what the portal logged since the mark `from` (a length of portalLog()) matches the
   * pattern; the first group of its last match.
   */
  public static String loggedSince(int from, String pattern) {
    String[] found = new String[1];
    idleUntil(pattern + " in the portal's log", 20_000, () -> {
      java.util.regex.Matcher match = java.util.regex.Pattern.compile(pattern).matcher(portalLog().substring(from));
      while (match.find()) {
        found[0] = match.group(1);
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Before a test that starts the app: the server runs, the app points at it, and binding
   * MainService (as AbsPresenter does) hands over the service's own NativeService binder.
   */
  public static Application startPortal() throws Exception {
    int port = portalPort();
    Application app = RuntimeEnvironment.getApplication();
    // the app's classes stay loaded from test to test: start from the login state of a new process
    Class<?> login = Class.forName("com.obletec.bplusc.login.LoginModel");
    setStatic(login, "instance", null);
    setStatic(login, "loggedIn", false);
    setStatic(login, "msisdn", null);
    setStatic(login, "password", null);
    ErrorMessages.enterpriseId = "";
    ErrorMessages.setTokenId(null);
    Class<?> storage = Class.forName("com.obletec.bplusc.util.StorageUtil");
    setStatic(storage, "receiverRegistered", false);
    setStatic(storage, "storageReceiver", null);
    setStatic(Class.forName("com.obletec.bplusc.upgrade.UpgradeDialog"), "isActive", false);
    setStatic(Class.forName("com.obletec.bplusc.bookshelf.LocalBookShelfUtil"), "lastStartTime", 0L);
    // the DAOs' shared connection belongs to the app (and database folder) of the test that opened it
    Class<?> dao = Class.forName("com.obletec.bplusc.database.BaseDao");
    for (String name : new String[] {"db", "database", "context", "helper"}) {
      setStatic(dao, name, null);
    }
    ErrorMessages.init(app);
    ErrorMessages.setPortalHost("127.0.0.1", port);
    // the hosts fixed in the code go to the stand-in too
    ErrorMessages.setWapHost("127.0.0.1:" + port);
    bindMainService(app);
    return app;
  }

  /** Makes bindService(MainService) under Robolectric connect to a created MainService. */
  public static MainService bindMainService(Application app) throws Exception {
    Intent intent = new Intent(NativeService.class.getName());
    intent.setClass(app, MainService.class);
    MainService service = Robolectric.buildService(MainService.class, intent).create().get();
    IBinder binder = service.onBind(intent);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
        new ComponentName(app, MainService.class), binder);
    // AbsPresenter binds once per class loader: forget a binding made for an earlier test's app
    Class<?> presenter = Class.forName("com.obletec.bplusc.presenter.AbsPresenter");
    setStatic(presenter, "sConnection", null);
    setStatic(presenter, "sNativeService", null);
    ((List<?>) getStatic(presenter, "sPendingRequests")).clear();
    ((List<?>) getStatic(presenter, "sPendingCallbacks")).clear();
    return service;
  }

  /** Runs the main looper (advancing its clock) until the condition holds, at most timeoutMs of real time. */
  public static void idleUntil(String what, long timeoutMs, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for: " + what);
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        fail("interrupted waiting for: " + what);
      }
    }
  }

  public static Application application() {
    return RuntimeEnvironment.getApplication();
  }

  /** Takes started activities off Robolectric's list until one for the class comes; null if none. */
  public static Intent nextStarted(Class<?> activity) {
    Intent intent;
    while ((intent = shadowOf(application()).getNextStartedActivity()) != null) {
      if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
        return intent;
      }
    }
    return null;
  }

  /** Waits (at most 20 s) until the app starts the activity, then creates it. */
  public static <T extends android.app.Activity> T open(Class<T> type) {
    Intent[] intent = new Intent[1];
    idleUntil(type.getSimpleName() + " started", 20_000, () -> (intent[0] = nextStarted(type)) != null);
    return Robolectric.buildActivity(type, intent[0]).setup().get();
  }

  /** The app's string of the id. */
  public static String text(int id) {
    return application().getString(id);
  }

  /** Text of the latest toast, also for the app's custom toast views (ToastUtil: R.id.toast_text). */
  public static String latestToastText() {
    android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
    if (toast == null) {
      return null;
    }
    if (toast.getView() != null) {
      android.view.View text = toast.getView().findViewById(R.id.toast_text);
      if (text instanceof android.widget.TextView) {
        return ((android.widget.TextView) text).getText().toString();
      }
    }
    return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
  }

  /** The first view of the type in the tree under root (depth first), or null. */
  public static <T extends android.view.View> T findView(android.view.View root, Class<T> type) {
    if (type.isInstance(root)) {
      return type.cast(root);
    }
    if (root instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        T found = findView(group.getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Whether a TextView under root shows text containing the given text. */
  public static boolean showsText(android.view.View root, String text) {
    if (root instanceof android.widget.TextView
        && ((android.widget.TextView) root).getText().toString().contains(text)) {
      return true;
    }
    if (root instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (showsText(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * What a page's script does: B2C.callBackClient(action, json, token) on the web view's bridge
   * object (BPlusCWebView's addJavascriptInterface), then the main looper runs the action.
   */
  public static void callPage(android.webkit.WebView web, String action, String json) throws Exception {
    Object bridge = shadowOf(web).getJavascriptInterface("B2C");
    java.lang.reflect.Method call = bridge.getClass().getDeclaredMethod("callBackClient", String.class,
        String.class, String.class);
    call.setAccessible(true);
    call.invoke(bridge, action, json, ErrorMessages.getTokenId());
    idleFor(100);
  }

  /**
   * Robolectric only records startService: start each recorded service intent the way Android
   * would (create once, then onStartCommand). Returns how many intents were delivered.
   */
  @SuppressWarnings("unchecked")
  public static int runStartedServices() {
    if (startedFor != application()) {
      // services of an earlier test's app are not this app's
      STARTED.clear();
      startedFor = application();
    }
    int delivered = 0;
    Intent intent;
    while ((intent = shadowOf(application()).getNextStartedService()) != null) {
      Class<? extends android.app.Service> type;
      try {
        type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
      } catch (ClassNotFoundException e) {
        throw new AssertionError(e);
      }
      android.app.Service service = STARTED.get(type);
      if (service == null) {
        service = Robolectric.buildService(type, intent).create().get();
        STARTED.put(type, service);
      }
      service.onStartCommand(intent, 0, ++delivered);
    }
    return delivered;
  }

  /** Whether the content's download is recorded finished, once the started services (the download service) have run. */
  public static boolean downloadFinished(String contentId) {
    runStartedServices();
    DownloadItem item = DownloadFascicleDao.getInstance().getDownload(contentId);
    return item != null && item.status == DownloadState.DOWNLOAD_FINISH.ordinal();
  }

  /** Runs the download service and the main looper until the content's download record is finished; that record. */
  public static DownloadItem finishedDownload(String contentId) {
    idleUntil("the download of " + contentId, 30_000, () -> downloadFinished(contentId));
    return DownloadFascicleDao.getInstance().getDownload(contentId);
  }

  /** The store page's download of the content (json as a page hands it to the bridge), run until it finishes; its record. */
  public static DownloadItem downloadFromStore(android.webkit.WebView web, String json) throws Exception {
    callPage(web, "download", json);
    return finishedDownload(new org.json.JSONObject(json).getString("contentID"));
  }

  /** Logs in as "reader", opens the read tab and returns its store page's web view. */
  public static BPlusCWebView storePage() throws Exception {
    LoginTest.login();
    return readTab();
  }

  /** Logs in, and the store page's action (with its JSON) starts the screen; returns it, built. */
  public static <T extends android.app.Activity> T storeOpens(String action, String json, Class<T> type) throws Exception {
    callPage(storePage(), action, json);
    return open(type);
  }

  /** Starts the app and opens the login screen that the welcome page asks for. */
  public static com.obletec.bplusc.layout.LoginActivity openLogin() throws Exception {
    AppStartTest.startApp();
    Intent login = nextStarted(com.obletec.bplusc.layout.LoginActivity.class);
    org.junit.Assert.assertNotNull(login);
    return Robolectric.buildActivity(com.obletec.bplusc.layout.LoginActivity.class, login).setup().get();
  }

  /** Types account and password into the login screen's fields and presses its login button. */
  public static void submit(com.obletec.bplusc.layout.LoginActivity activity, String account, String password) {
    List<android.view.View> views = new java.util.ArrayList<>();
    collect(activity.getWindow().getDecorView(), views);
    List<android.widget.EditText> shown = new java.util.ArrayList<>();
    android.widget.Button loginButton = null;
    for (android.view.View v : views) {
      if (v instanceof android.widget.EditText && v.getVisibility() == android.view.View.VISIBLE) {
        shown.add((android.widget.EditText) v);
      } else if (v instanceof android.widget.Button && "登录".contentEquals(((android.widget.Button) v).getText())) {
        loginButton = (android.widget.Button) v;
      }
    }
    // the visible fields in order: enterprise code, account, password
    org.junit.Assert.assertEquals(3, shown.size());
    shown.get(1).setText(account);
    shown.get(2).setText(password);
    org.junit.Assert.assertNotNull(loginButton);
    org.junit.Assert.assertTrue(loginButton.isEnabled());
    fingerTap(loginButton);
  }

  /**
   * Types account and password into the login screen, presses its login button, and waits (at most 20 s) until the
   * user's session is valid and the screen closes.
   */
  public static void logIn(com.obletec.bplusc.layout.LoginActivity login, String account, String password) {
    submit(login, account, password);
    idleUntil("login as " + account, 20_000,
        () -> com.obletec.bplusc.login.LoginModel.isSessionValid() && login.isFinishing());
  }

  /** Opens the login screen in the running app and logs in there (logIn). */
  public static void logIn(String account, String password) {
    logIn(Robolectric.buildActivity(com.obletec.bplusc.layout.LoginActivity.class,
        new Intent(application(), com.obletec.bplusc.layout.LoginActivity.class)).setup().get(), account, password);
  }

  private static void collect(android.view.View v, List<android.view.View> out) {
    out.add(v);
    for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
      collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
  }

  /** Opens the read tab (a finger on its tab) for the user signed in and returns its store page's web view. */
  public static BPlusCWebView readTab() {
    LocalMainActivity main = LocalMainActivity.getInstance();
    fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_READ"));
    idleFor(500);
    BPlusCWebView web = findView(main.webPage, BPlusCWebView.class);
    org.junit.Assert.assertNotNull(web);
    return web;
  }

  /** The device has a mounted SD card with room for downloads (Robolectric's StatFs reports 0 by default). */
  public static void sdCardWithRoom() {
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    org.robolectric.shadows.ShadowStatFs.registerStats(com.obletec.bplusc.util.StorageUtil.sdcardRoot, 1 << 20, 1 << 19, 1 << 19);
  }

  /** A file of the name on the SD card (its folder made), holding the text in UTF-8. */
  public static File sdCardFile(String name, String text) throws java.io.IOException {
    File file = new File(android.os.Environment.getExternalStorageDirectory(), name);
    file.getParentFile().mkdirs();
    java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    return file;
  }

  private static final java.util.Map<Class<?>, android.app.Service> STARTED = new java.util.HashMap<>();
  private static Application startedFor;

  /**
   * The eye-protection mask (ColorMaskOverlay) is a process-wide singleton holding two views and a
   * window manager. A test that turns the mask on leaves them attached to that test's app; before a
   * test that turns it on or off, point the singleton at this test's app with nothing shown.
   */
  public static void freshMaskOverlay() throws Exception {
    Object mask = com.obletec.bplusc.reader.overlay.ColorMaskOverlay.getInstance();
    Class<?> c = mask.getClass();
    set(c, mask, "shown", false);
    set(c, mask, "windowManager", application().getSystemService(android.content.Context.WINDOW_SERVICE));
    set(c, mask, "topView", new android.widget.TextView(application()));
    set(c, mask, "bottomView", new android.widget.TextView(application()));
  }

  private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(target, value);
  }

  /** Whether a toast with this text was shown (plain text, or the app's own toast layout). */
  public static boolean toastShown(String text) {
    if (org.robolectric.shadows.ShadowToast.showedToast(text)) {
      return true;
    }
    for (android.widget.Toast toast : shadowOf(application()).getShownToasts()) {
      if (hasText(toast.getView(), text)) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasText(android.view.View v, String text) {
    if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
      return true;
    }
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A finger's tap: a layout pass of the view's window, then ACTION_DOWN and ACTION_UP at the view's centre through
   * the window's root view. Fails when the view has no size or is not shown, or when the touch is taken by a view
   * that is neither the control nor inside it (another view lies over it).
   */
  public static void fingerTap(android.view.View v) {
    idleFor(100);
    reachable(v);
    fingerTapAt(v, v.getWidth() / 2f, v.getHeight() / 2f);
  }

  /** A finger's tap at (x, y) of the view, as fingerTap: through the window's root after a layout pass, taken by the view. */
  public static void fingerTapAt(android.view.View v, float x, float y) {
    android.view.View root = layoutWindow(v);
    int[] at = new int[2];
    v.getLocationInWindow(at);
    x += at[0];
    y += at[1];
    long t = android.os.SystemClock.uptimeMillis();
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    android.view.View taker = touchTaker(root);
    // a row of a list or grid: the list takes the touch and clicks the row under it
    android.view.View start = taker instanceof android.widget.AdapterView && v.getParent() == taker ? v : taker;
    for (android.view.View p = start; p != v; p = p.getParent() instanceof android.view.View ? (android.view.View) p.getParent() : null) {
      if (p == null) {
        fail("the touch at (" + x + ", " + y + ") on " + v + " is taken by " + taker);
      }
    }
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    // a list clicks its row once the row has shown its pressed state
    idleFor(start != taker ? 500 : 100);
  }

  /** A finger's tap on the text view's first link (ClickableSpan), on the middle character of its words. */
  public static void fingerTapLink(android.widget.TextView text) {
    layoutWindow(text);
    android.text.Spanned shown = (android.text.Spanned) text.getText();
    android.text.style.ClickableSpan link = shown.getSpans(0, shown.length(), android.text.style.ClickableSpan.class)[0];
    int middle = (shown.getSpanStart(link) + shown.getSpanEnd(link) - 1) / 2;
    android.text.Layout layout = text.getLayout();
    int line = layout.getLineForOffset(middle);
    fingerTapAt(text, text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(middle) + layout.getPrimaryHorizontal(middle + 1)) / 2,
        text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
  }

  /** A layout pass of the view's window (at the screen's size when it has none yet), as a frame does; returns its root. */
  public static android.view.View layoutWindow(android.view.View v) {
    android.view.View root = v.getRootView();
    if (root.getWidth() == 0 || root.isLayoutRequested()) {
      android.util.DisplayMetrics dm = v.getResources().getDisplayMetrics();
      int w = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
      int h = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
      root.measure(android.view.View.MeasureSpec.makeMeasureSpec(w, android.view.View.MeasureSpec.EXACTLY),
          android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.EXACTLY));
      root.layout(0, 0, w, h);
    }
    return root;
  }

  /** A finger on the activity's window: down at (x, y), held for holdMs, moved in steps to (toX, toY), up. */
  public static void touch(android.app.Activity screen, float x, float y, long holdMs, float toX, float toY) {
    long t = android.os.SystemClock.uptimeMillis();
    screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    idleFor(holdMs);
    for (int i = 1; i <= 10; i++) {
      screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMs + i * 20, android.view.MotionEvent.ACTION_MOVE,
          x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
    }
    screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMs + 300, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
    idleFor(500);
  }

  /**
   * A finger held on the view's centre past the long-press time (a list counts it from a tap's time), after a layout
   * pass of its window, then lifted.
   */
  public static void longPress(android.view.View v) {
    reachable(v);
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f;
    float y = at[1] + v.getHeight() / 2f;
    android.content.Context c = v.getContext();
    while (!(c instanceof android.app.Activity)) {
      c = ((android.content.ContextWrapper) c).getBaseContext();
    }
    touch((android.app.Activity) c, x, y,
        android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout() + 100, x, y);
  }

  /** A layout pass of the view's window; fails when the view has no size or is not shown. Returns the window's root. */
  private static android.view.View reachable(android.view.View v) {
    android.view.View root = layoutWindow(v);
    if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
      fail("a finger can't reach " + v + ": " + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? "" : ", not shown"));
    }
    return root;
  }

  /** The first shown text view under root (depth first, with a height) whose text contains the text, or null. */
  public static android.view.View shown(android.view.View root, String text) {
    if (root instanceof android.widget.TextView && root.isShown() && root.getHeight() > 0
        && ((android.widget.TextView) root).getText().toString().contains(text)) {
      return root;
    }
    for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
      android.view.View found = shown(((android.view.ViewGroup) root).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The button with the text among the views under root that take a touch (a tool bar's, a dialog's). */
  public static android.widget.Button button(android.view.View root, String text) {
    for (android.view.View v : root.getTouchables()) {
      if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) {
        return (android.widget.Button) v;
      }
    }
    throw new AssertionError("no button " + text);
  }

  /** A reader's page shown (its field currentPage: BookReader, LocalBookReader), or null. */
  public static com.obletec.bplusc.reader.page.Page currentPage(android.app.Activity reader) {
    try {
      Field page = reader.getClass().getDeclaredField("currentPage");
      page.setAccessible(true);
      return (com.obletec.bplusc.reader.page.Page) page.get(reader);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** A key pressed and let go on the screen (a reader's volume, back or menu key). */
  public static void press(android.app.Activity screen, int key) {
    screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
    screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, key));
  }

  /** The text of the reader's page shown. */
  public static String pageText(android.app.Activity reader) {
    return currentPage(reader).getPageContent().getPageCharacterContent();
  }

  /** The reader the app started (the latest start for its class), run until its first page is laid out. */
  public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> openReader(
      Class<T> reader) {
    return openReader(reader, nextStarted(reader));
  }

  /** The reader the app started with the intent, run until its first page is laid out. */
  public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> openReader(
      Class<T> reader, Intent start) {
    org.junit.Assert.assertNotNull(reader.getSimpleName() + " started", start);
    org.robolectric.android.controller.ActivityController<T> read = Robolectric.buildActivity(reader, start).setup();
    idleUntil("the first page", 30_000,
        () -> currentPage(read.get()) != null && currentPage(read.get()).getPageContent() != null);
    return read;
  }

  /**
   * A finger on the 书架 tab (when another tab shows), then on the shelf's cell showing the title, again and again (the
   * shelf drops an open within a second of real time of the last one it took) until the activity starts; its intent.
   */
  public static Intent tapShelfCellUntilStarted(LocalMainActivity main, String title,
      java.util.function.Supplier<Intent> started) {
    if (main.getCurrentTab() != 0) {
      fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF"));
    }
    android.view.View root = main.getWindow().getDecorView();
    Intent[] start = new Intent[1];
    idleUntil(title + " opened from the shelf", 10_000, () -> {
      android.view.View cell = cell(layoutWindow(root), title);
      if (cell != null) {
        fingerTap(cell);
      }
      return (start[0] = started.get()) != null;
    });
    return start[0];
  }

  /** The shelf cell that shows the title. */
  public static BookItemLayout cell(android.view.View root, String title) {
    if (root instanceof BookItemLayout && showsText(root, title)) {
      return (BookItemLayout) root;
    }
    if (root instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
        BookItemLayout found = cell(((android.view.ViewGroup) root).getChildAt(i), title);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The shelf cell that shows the title, once a layout pass of the window shows it. */
  public static BookItemLayout shownCell(android.view.View root, String title) {
    idleUntil(title + " on the shelf", 10_000, () -> layoutWindow(root) != null && cell(root, title) != null);
    return cell(root, title);
  }

  /** Runs a started view animation to its end as frames would. */
  public static void endAnimation(android.view.View view) {
    android.view.animation.Animation animation = view.getAnimation();
    if (animation == null) {
      return; // already run to its end
    }
    long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
    animation.getTransformation(now, new android.view.animation.Transformation());
    animation.getTransformation(now + animation.computeDurationHint() + 1, new android.view.animation.Transformation());
    idleFor(50);
  }

  /** The shelf view's item of the book file, or null. */
  public static <T extends ShelfItem> T find(LocalBookShelfView view, Class<T> type, File book) {
    for (ShelfItem item : items(view)) {
      if (item instanceof LocalBookItem && book.getAbsolutePath().equals(((LocalBookItem) item).bookInfo.localPath)) {
        return type.cast(item);
      }
    }
    return null;
  }

  /** The items the shelf view holds. */
  @SuppressWarnings("unchecked")
  public static List<ShelfItem> items(LocalBookShelfView view) {
    return (List<ShelfItem>) field(view, "bookItems");
  }

  /** A finger on the first shown text view under root whose text is the text; whether there was one. */
  public static boolean click(android.view.View root, String text) {
    if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())
        && root.isShown()) {
      fingerTap(root);
      return true;
    }
    if (root instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
        if (click(((android.view.ViewGroup) root).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /** The field of the object, as its class declares it. */
  public static Object field(Object owner, String name) {
    try {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The shelf menu (menu key) and its item with the action code. */
  public static android.view.View menuItem(LocalMainActivity main, int code) {
    main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
    android.view.View menu = (android.view.View) field(main.bookshelfView, "popupMenu");
    org.junit.Assert.assertNotNull("menu not shown", menu);
    android.view.View item = menu.findViewWithTag(code);
    org.junit.Assert.assertNotNull("no menu item " + code, item);
    return item;
  }

  /** The shelf menu's settings item (action 4) opens SettingActivity with the settings page in it. */
  public static SettingCustomer openSettings(LocalMainActivity main) {
    fingerTap(menuItem(main, 4));
    SettingActivity settings = open(SettingActivity.class);
    return findView(settings.findViewById(R.id.simple_page_content_frameLayout), SettingCustomer.class);
  }

  /** The page shows the title in the app's title bar, and a finger on the bar's 返回 closes it. */
  public static void titleBarGoesBack(android.app.Activity page, String title) {
    android.widget.TextView text = page.findViewById(R.id.titlebar_text);
    org.junit.Assert.assertTrue(text.isShown());
    org.junit.Assert.assertEquals(title, text.getText().toString());
    fingerTap(page.findViewById(R.id.titlebar_level_2_back_button));
    org.junit.Assert.assertTrue(page.isFinishing());
  }

  /** Shelf menu (menu key) -> 本地导入 (39) -> tap the file in the storage listing; returns that screen. */
  public static LocalFileActivity importThroughMenu(LocalMainActivity main, File book) {
    fingerTap(menuItem(main, 39));
    LocalFileActivity files = open(LocalFileActivity.class);
    idleUntil("the storage listing", 10_000, () -> ((List<?>) field(files, "items")).contains(book));

    android.widget.ListView list = findView(files.getWindow().getDecorView(), android.widget.ListView.class);
    int position = ((List<?>) field(files, "items")).indexOf(book);
    // a finger drags the listing up to the book's row, then taps the row
    layoutWindow(list);
    int[] at = new int[2];
    list.getLocationInWindow(at);
    touch(files, list.getWidth() / 2f, at[1] + list.getHeight() - 10, 0, list.getWidth() / 2f, at[1] + 10);
    layoutWindow(list);
    fingerTap(list.getChildAt(position - list.getFirstVisiblePosition()));
    idleUntil("the import", 10_000, () -> BookFileUtils.isImported(book.getAbsolutePath()));
    files.finish();
    return files;
  }

  /** The deepest view holding the touch that went down (ViewGroup's own touch-target chain). */
  private static android.view.View touchTaker(android.view.View v) {
    try {
      Field first = android.view.ViewGroup.class.getDeclaredField("mFirstTouchTarget");
      first.setAccessible(true);
      Field child = first.getType().getDeclaredField("child");
      child.setAccessible(true);
      while (v instanceof android.view.ViewGroup) {
        Object target = first.get(v);
        if (target == null) {
          return v;
        }
        v = (android.view.View) child.get(target);
      }
      return v;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A device's web view is laid out in its place and takes the touches on it; Robolectric's gets no frame and takes none. */
  @Implements(android.webkit.WebView.class)
  public static class DeviceWebView extends ShadowWebView {
    @RealObject android.webkit.WebView web;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
      web.setLeft(left);
      web.setTop(top);
      web.setRight(right);
      web.setBottom(bottom);
      return true;
    }

    @Implementation(methodName = "onTouchEvent")
    protected boolean takeTouch(android.view.MotionEvent event) {
      return true;
    }
  }

  /** Counts the changes of the field's text from now on; the count is the array's one element. */
  public static int[] rewrites(android.widget.TextView field) {
    int[] count = {0};
    field.addTextChangedListener(new android.text.TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int before, int after) { }
      @Override public void onTextChanged(CharSequence s, int start, int before, int after) { count[0]++; }
      @Override public void afterTextChanged(android.text.Editable s) { }
    });
    return count;
  }

  /** Advances the main looper's clock by ms, running what falls due. */
  public static void idleFor(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private static Object getStatic(Class<?> c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(null);
  }

  private static void setStatic(Class<?> c, String name, Object value) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }
}
