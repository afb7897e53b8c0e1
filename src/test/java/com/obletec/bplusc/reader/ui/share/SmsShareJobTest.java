/*
 * Tests SMS sharing from the read tab: the page's shareApp call with shareType 1 opens
 * ShareSMSActivity, which is built from the captured intent. The first test feeds it a
 * contact-picker result and removes one contact. It then sends, runs the started SendSMSService,
 * fires the sent broadcasts the service registered and waits for the toast and the portal report.
 * The second test checks the limit on typed length. Both need a logged-in user first.
 */
package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.internal.telephony.ISms;
import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.web.BPlusCWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** J34 by SMS: a store page shares the app to two picked contacts; all sent ends with the success toast and the report. */
@RunWith(RobolectricTestRunner.class)
public class SmsShareJobTest {

  /**
   * Builds a ContactInfo on the test application with only the name and phone set, the two fields
   * the picker result carries here.
   */
  private static ContactInfo contact(String name, String phone) {
    ContactInfo c = new ContactInfo(TestSupport.application());
    c.setName(name);
    c.setPhone(phone);
    return c;
  }

  /**
   * The proxy registered below answers every ISms call with 0 for int, false for boolean, a fresh
   * Binder for IBinder and null otherwise, so the send path finds a service to call.
   */
  @Test
  public void smsToTwoContactsEndsWithSuccessToastAndReport() throws Exception {
    // Robolectric has no SMS service: one that answers with defaults (ShadowSmsManager records the sending)
    ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
        new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 0
            : method.getReturnType() == boolean.class ? false
            : method.getReturnType() == android.os.IBinder.class ? new android.os.Binder() : null));
    LoginTest.login();
    BPlusCWebView web = TestSupport.readTab();
    TestSupport.callPage(web, "shareApp", "{\"shareType\":\"1\",\"description\":\"推荐一个好用的读书客户端\"}");
    Intent open = TestSupport.nextStarted(ShareSMSActivity.class);
    assertNotNull(open);
    ShareSMSActivity sms = Robolectric.buildActivity(ShareSMSActivity.class, open).setup().get();

    // the contact picker answers with two contacts
    TestSupport.fingerTap(sms.findViewById(R.id.select_contact));
    // The tap on select_contact must have started ContactsActivity for a result; the intent is
    // taken from the shadow so the result can be delivered against it.
    Intent pick = shadowOf(sms).getNextStartedActivityForResult().intent;
    assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
    ArrayList<ContactInfo> chosen = new ArrayList<>();
    chosen.add(contact("张三", "13900000011"));
    chosen.add(contact("李四", "13900000012"));
    // A third contact is picked only to be removed below, which leaves two recipients; this is why
    // the sent loop runs twice.
    chosen.add(contact("王五", "13900000013"));
    shadowOf(sms).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result", chosen));
    // the last one shown is taken off again with its ×
    ViewGroup rows = sms.findViewById(R.id.contact_selected_layout);
    // The last child of contact_selected_layout is the last row, and that row's last child holds
    // the last contact shown together with its remove control.
    ViewGroup row = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
    TestSupport.fingerTap(row.getChildAt(row.getChildCount() - 1).findViewById(R.id.remove_contact));
    // the text field has the focus, as after typing (Robolectric keeps the activity's focus apart)
    shadowOf(sms).setCurrentFocus(sms.findViewById(R.id.content_edittext));
    // Only log text written after this point is searched below, so requests made during login
    // cannot satisfy the wait for the report.
    int logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(sms.findViewById(R.id.share_sms_send));
    // the share link comes from the portal, then the screen hands the text to SendSMSService and closes
    TestSupport.idleUntil("the hand-off to the send service", 20_000, sms::isFinishing);
    // The activity only starts the service; running it here is what makes SendSMSService send and
    // create its pending intents.
    TestSupport.runStartedServices();
    // the radio reports each message sent (request code = recipient index)
    for (int i = 0; i < 2; i++) {
      Intent sent = new Intent(SendSMSService.ACTION_SMS_SENT).setPackage(sms.getPackageName());
      // FLAG_NO_CREATE returns an existing pending intent only, so this fails if the service made
      // none for request codes 0 and 1. Sending each one with RESULT_OK acts as the radio's
      // success.
      PendingIntent.getBroadcast(sms, i, sent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE)
          .send(sms, Activity.RESULT_OK, null);
      TestSupport.idleFor(100);
    }
    assertTrue(TestSupport.toastShown(sms.getString(R.string.share_sms_send_success_toast)));
    TestSupport.idleUntil("the report at the portal", 20_000, () -> TestSupport.portalLog().substring(logged).contains("feedbackReccommend"));
  }

  /** A message typed past 40 characters is cut at the 40th, keeping the spaces typed before it. */
  @Test
  public void longMessageIsCutKeepingItsSpaces() throws Exception {
    LoginTest.login();
    TestSupport.callPage(TestSupport.readTab(), "shareApp", "{\"shareType\":\"1\",\"description\":\"推荐一个好用的读书客户端\"}");
    ShareSMSActivity sms = Robolectric.buildActivity(ShareSMSActivity.class, TestSupport.nextStarted(ShareSMSActivity.class)).setup().get();
    android.widget.EditText field = sms.findViewById(R.id.content_edittext);
    TestSupport.fingerTap(field);
    field.setText("读书 使人 充实，".repeat(7));
    // Each unit is nine characters, two of them spaces, so seven units make 63. The kept 51
    // characters hold 40 that are not spaces: five units give 35 and the tail 读书 使人 充 gives 5
    // more.
    assertEquals("读书 使人 充实，".repeat(5) + "读书 使人 充", field.getText().toString());
    assertTrue(TestSupport.toastShown(sms.getString(R.string.share_content_limited)));
  }
}
