package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.model.EnterpriseListObject;
import com.obletec.bplusc.util.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: the enterprise list that the start fetches from the portal is offered, and a choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class SelectCustomerTest {

  @Test
  public void choosingAnEnterpriseKeepsItAndRefreshesTheStore() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    TestSupport.idleUntil("the enterprise list", 20_000, () -> ErrorMessages.getEnterpriseList() != null);
    EnterpriseListObject list = ErrorMessages.getEnterpriseList();
    assertEquals(2, list.getEnterprises().size());

    // the personal tab's "switch enterprise" row opens the enterprise list
    main.showPersonalTab();
    assertTrue(LocalMainActivity.settingsPage.findViewById(R.id.switch_enterprise_layout).performClick());
    Intent intent = TestSupport.nextStarted(SelectCustomerActivity.class);
    assertNotNull(intent);
    SelectCustomerActivity screen = Robolectric.buildActivity(SelectCustomerActivity.class, intent).setup().get();
    ListView rows = screen.findViewById(R.id.select_customer_list);
    assertNotNull(rows);
    assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());

    shadowOf(TestSupport.application()).clearBroadcastIntents();
    rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
    // the second enterprise of data.xml (示例书院) has the id 2, kept as the chosen enterprise
    assertEquals("2", AppPrefs.getEnterprisedId());
    assertTrue(screen.isFinishing());
    boolean refreshed = false;
    for (Intent sent : shadowOf(TestSupport.application()).getBroadcastIntents()) {
      refreshed |= "WEB_VIEW_REFRESH_ACTIONcom.evnoto.client".equals(sent.getAction());
    }
    assertTrue("store pages asked to refresh", refreshed);
  }
}
