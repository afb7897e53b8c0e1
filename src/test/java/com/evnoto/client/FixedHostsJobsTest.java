package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.layout.NonMobileUserRetrievePassword;
import com.obletec.bplusc.layout.PasswordSecurityQuestionValidate;
import com.obletec.bplusc.layout.SMSCodeRetrievePassword;
import com.obletec.bplusc.layout.SetPassword;
import com.obletec.bplusc.layout.WLanRegister;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.reader.LocalBookDistribution;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.web.BPlusCWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs whose requests go to host names fixed in the code; the wap_host setting (TestSupport.startPortal)
 * sends them to the stand-in portal server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the link to registration has the size of its words
public class FixedHostsJobsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Starts the app and opens registration the way the login screen does: an account without a password
   * (the data file's 13900000007, which no test registers) gets 7073, whose dialog links to WLanRegister.
   */
  static WLanRegister openRegister() throws Exception {
    LoginActivity login = TestSupport.openLogin();
    TestSupport.submit(login, "13900000007", "anything1");
    TextView[] text = new TextView[1];
    TestSupport.idleUntil("the 7073 dialog", 20_000, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
        && (text[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.alert_offline_text)) != null);
    TestSupport.fingerTapLink(text[0]);
    return TestSupport.open(WLanRegister.class);
  }

  /** J4: the user name check goes through, and registering by user name gives an account that logs in. */
  @Test
  public void registerByUserNameThenLogIn() throws Exception {
    WLanRegister register = openRegister();
    int logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(register.findViewById(R.id.register_by_username_button));
    ((EditText) register.findViewById(R.id.register_username)).setText("newreader01");
    ((EditText) register.findViewById(R.id.register_password)).setText("newpass01");
    // the user reads the captcha image; the stand-in logs its text
    ((EditText) register.findViewById(R.id.register_verification_code_edittext))
        .setText(TestSupport.loggedSince(logged, "captcha for .*: (\\d+)"));
    TestSupport.fingerTap(register.findViewById(R.id.agreement_checkbox));
    TestSupport.fingerTap(register.findViewById(R.id.immediately_register));
    TestSupport.idleUntil("registration", 20_000, () -> register.isFinishing());
    assertTrue(TestSupport.portalLog().substring(logged).contains("chkAccountInUse -> 0"));
    assertTrue(TestSupport.portalLog().substring(logged).contains("register -> 0"));

    TestSupport.logIn("newreader01", "newpass01");
  }

  /** J4: a password pasted with spaces and symbols on the register page loses them in one rewrite of the field. */
  @Test
  public void pastedRegisterPasswordIsCleanedInOneRewrite() throws Exception {
    WLanRegister register = openRegister();
    TestSupport.fingerTap(register.findViewById(R.id.register_by_username_button));
    EditText password = register.findViewById(R.id.register_password);
    int[] rewrites = TestSupport.rewrites(password);
    password.setText("n e w p a s s - 0 1 !");
    assertEquals("newpass01", password.getText().toString());
    // the paste, then the cleaned text
    assertEquals(2, rewrites[0]);
  }

  /** J5: a registered number on the register page leads to the reset by SMS code; the new password logs in. */
  @Test
  public void passwordResetBySmsCode() throws Exception {
    WLanRegister register = openRegister();
    ((EditText) register.findViewById(R.id.register_phonenumber)).setText("13900000005");
    ((EditText) register.findViewById(R.id.register_password)).setText("whatever1");
    TestSupport.fingerTap(register.findViewById(R.id.agreement_checkbox));
    TestSupport.fingerTap(register.findViewById(R.id.register_button));
    TestSupport.idleUntil("the number's check", 20_000, () -> resetOffered());
    assertTrue(TestSupport.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        TestSupport.text(R.string.button_reset_password)));
    SMSCodeRetrievePassword retrieve = TestSupport.open(SMSCodeRetrievePassword.class);
    int logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(retrieve.findViewById(R.id.find_password_button));
    TestSupport.idleUntil("the code page", 20_000, () -> retrieve.findViewById(R.id.finish_register_button) != null);
    ((EditText) retrieve.findViewById(R.id.register_phonenumber))
        .setText(TestSupport.loggedSince(logged, "SMS verify code for 13900000005: (\\d+)"));
    TestSupport.fingerTap(retrieve.findViewById(R.id.finish_register_button));
    ((EditText) retrieve.findViewById(R.id.reset_password)).setText("phone2016");
    ((EditText) retrieve.findViewById(R.id.confirm_new_password)).setText("phone2016");
    TestSupport.fingerTap(retrieve.findViewById(R.id.reset_password_button));
    TestSupport.idleUntil("the reset", 20_000, () -> retrieve.isFinishing());
    TestSupport.logIn("13900000005", "phone2016");
  }

  /** J5: a taken user name on the register page leads to the reset by security question; the new password logs in. */
  @Test
  public void passwordResetBySecurityQuestion() throws Exception {
    offerResetByQuestion();
    assertTrue(TestSupport.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        TestSupport.text(R.string.button_reset_password)));
    NonMobileUserRetrievePassword byName = TestSupport.open(NonMobileUserRetrievePassword.class);
    ((EditText) byName.findViewById(R.id.user_name_edittext)).setText("shuyou2015");
    TestSupport.fingerTap(byName.findViewById(R.id.confirm_button));
    PasswordSecurityQuestionValidate question = TestSupport.open(PasswordSecurityQuestionValidate.class);
    assertTrue(TestSupport.showsText(question.getWindow().getDecorView(), "我的家乡在哪里"));
    ((EditText) question.findViewById(R.id.answer_edittext)).setText("山城");
    TestSupport.fingerTap(question.findViewById(R.id.confirm_button));
    SetPassword set = TestSupport.open(SetPassword.class);
    assertEquals(set.getString(R.string.toast_input_new_password), ((EditText) set.findViewById(R.id.new_code_edittext)).getHint().toString());
    ((EditText) set.findViewById(R.id.new_code_edittext)).setText("shuyou2016");
    // the user taps the field and types (Robolectric's activity reports focus only when told)
    shadowOf(set).setCurrentFocus(set.findViewById(R.id.new_code_twice_edittext));
    ((EditText) set.findViewById(R.id.new_code_twice_edittext)).setText("shuyou2016");
    TestSupport.fingerTap(set.findViewById(R.id.confirm_button));
    TestSupport.idleUntil("the reset", 20_000, () -> set.isFinishing());
    TestSupport.logIn("shuyou2015", "shuyou2016");
  }

  /** The reset by security question, opened and left with the back key, gives back the login it found. */
  @Test
  public void backFromResetByQuestionKeepsTheLogin() throws Exception {
    offerResetByQuestion();
    String msisdn = LoginModel.getMsisdn();
    String password = LoginModel.getPassword();
    assertTrue(TestSupport.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        TestSupport.text(R.string.button_reset_password)));
    NonMobileUserRetrievePassword byName = TestSupport.open(NonMobileUserRetrievePassword.class);
    TestSupport.press(byName, KeyEvent.KEYCODE_BACK);
    assertEquals(msisdn, LoginModel.getMsisdn());
    assertEquals(password, LoginModel.getPassword());
  }

  /** A taken user name on the register page: the page offers to reset the password. */
  static void offerResetByQuestion() throws Exception {
    WLanRegister register = openRegister();
    TestSupport.fingerTap(register.findViewById(R.id.register_by_username_button));
    ((EditText) register.findViewById(R.id.register_username)).setText("shuyou2015");
    TestSupport.fingerTap(register.findViewById(R.id.immediately_register));
    TestSupport.idleUntil("the name's check", 20_000, () -> resetOffered());
  }

  /** Whether the latest dialog offers to reset the password (the name or number is taken). */
  static boolean resetOffered() {
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    return d != null && d.isShowing() && TestSupport.showsText(d.getWindow().getDecorView(),
        d.getContext().getString(R.string.button_reset_password));
  }

  /** J35: the store page's coin rain posts to goldrain.jsp and shows the server's result. */
  @Test
  public void coinRainShowsTheServersResult() throws Exception {
    BPlusCWebView web = TestSupport.storePage();
    int logged = TestSupport.portalLog().length();
    TestSupport.callPage(web, "startGoldRainPage", "{\"URL\":\"/r/p/goldrain.jsp?vt=3\"}");
    View[] shown = new View[1];
    TestSupport.idleUntil("the coin rain's result", 20_000, () -> shadowOf(TestSupport.application()).getShownToasts()
        .stream().anyMatch(t -> t.getView() != null && (shown[0] = t.getView().findViewById(R.id.first_txt)) != null));
    // CoinRainView's message view draws the text it keeps (CMTextView.setDisplayText)
    Field text = shown[0].getClass().getDeclaredField("text");
    text.setAccessible(true);
    // the answer the stand-in logged, to the request that carries the signed-in user's number
    String answer = TestSupport.loggedSince(logged, " POST /r/p/goldrain\\.jsp\\?vt=3&msisdn=13900000001&.*?(\\{.*)");
    assertEquals("{\"resultDesc\":\"" + text.get(shown[0]) + "\"}", answer);
    assertTrue(answer.contains("13900000001"));
  }

  /** J30/J22: a PDF without its plugin opens the plugin page; "下载" fetches plugin 0203's package from the stand-in. */
  @Test
  public void pdfPluginDownloadGetsItsPackage() throws Exception {
    TestSupport.sdCardWithRoom();
    AppStartTest.startApp();
    File pdf = tmp.newFile("doc.pdf");
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf));
    view.setClass(TestSupport.application(), LocalBookDistribution.class);
    Robolectric.buildActivity(LocalBookDistribution.class, view).setup();
    PluginInfo page = TestSupport.open(PluginInfo.class);
    assertEquals("0203", page.getIntent().getStringExtra("PLUGIN_ID_TAG"));
    // where the download queue saves what the fixed list's URL for 0203 brings
    File saved = new File(StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/"
        + HttpUtils.hashOf("http://wap.reader.example/r/f/cldl?clversion=CMREADBC_pdf_0203_1.0_20131009") + ".zip");
    saved.delete();
    // the page takes the package's URL from the plugin list it loads: the user taps 下载 once the list is there
    Field list = PluginInfo.class.getDeclaredField("pluginList");
    list.setAccessible(true);
    TestSupport.idleUntil("the plugin list", 10_000, () -> {
      try {
        return list.get(page) != null;
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
    });
    int logged = TestSupport.portalLog().length();
    try {
      TestSupport.fingerTap(page.findViewById(R.id.plugin_info_uninstall));
      TestSupport.idleUntil("the package", 30_000, () -> {
        try (ZipFile zip = new ZipFile(saved)) {
          return zip.getEntry("pdf/libfpdfembedsdk.so") != null;
        } catch (Exception notYet) {
          return false;
        }
      });
      assertTrue(TestSupport.portalLog().substring(logged).contains("GET /r/f/cldl?clversion=CMREADBC_pdf_0203_1.0_20131009"));
    } finally {
      saved.delete();
    }
  }
}
