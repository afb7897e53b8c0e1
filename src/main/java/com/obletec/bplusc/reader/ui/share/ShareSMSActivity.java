/*
 * Lets the user share content by SMS. Recipients come either from ContactsActivity or from a
 * number typed into the contact field, and the message text can be edited. At send time the input
 * is validated. Share object "10" appends the link suffix and starts SendSMSService at once. Other
 * share objects first ask the server for a share link through ShareLinkPresenter, whose results go
 * to shareHandler. The static handleShareLink copies the response's tracking fields and link into
 * this activity. Many fields are package-private so that helper listeners and handlers in this
 * package can read and write them. Starting the service also saves the last three recipients to
 * shared preferences and finishes the screen.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.presenter.media.ShareLinkParser;
import com.obletec.bplusc.presenter.model.recommendTran;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSMSActivity extends CMActivity implements View.OnClickListener {
    
    private ImageButton selectContactButton;

    private ImageButton sendButton;

    EditTextWithDel contactInput;

    EditText contentInput;

    /**
     * The typed number. At send time a non-empty value must be all digits and at least 11
     * characters long. When it is null or empty, dispatchKeyEvent lets the delete key remove chips
     * instead.
     */
    String contactNumber;

    /**
     * Shows the message length followed by a fixed label.
     */
    TextView countText;

    // 选择的发送对象列表
    ArrayList<ContactInfo> selectedContacts;
    
    //最近联系人列表
    private ArrayList recentContacts; //ContactInfo(String, String)

    // 查询结果列表
    LinearLayout searchListLayout;

    /**
     * Search results appear inside searchListLayout. The back key hides that layout before it
     * would leave the screen.
     */
    ListView searchListView;

    SmsSearchAdapter searchAdapter;

    LinearLayout selectedLayout;
    
    private RelativeLayout contactEditLayout;

    /**
     * Loading dialog shown while the share-link request runs; it is dismissed through dismissPopup
     * and in onDestroy.
     */
    LoadingDialog popup;

    Thread worker;

    /**
     * Created with this activity at construction, before onCreate runs.
     */
    Handler recentHandler = new SearchResultHandler(this);

    /**
     * Request code used for ContactsActivity and matched in onActivityResult.
     */
    final static int REQUEST_PICK_RECIPIENT = 1;
    
    //分享服务
    private ShareLinkPresenter shareRequest;
    
    //分享内容
    private String shareObj;
    
    String contentId;
    
    private String chapterId;
    
    private String rtid;
    
    private String ppid;
    
    private String std;
    
    private String contentType;
    
    //短链接后缀
    String shareLinkSuffix = null;

    //SMS需要的参数
    String transId = null;
    
    /**
     * Like transId, this is set from the share-link response by handleShareLink and passed to
     * SendSMSService as an extra.
     */
    String recommendTime = null;
    
    String recommendType = null;
    
    /**
     * Starts as "1" and is overwritten whenever handleShareLink builds a transaction object.
     */
    String recommendWay = "1";  //默认为主动
    
    /**
     * Sent to SendSMSService unchanged and filled only from the response.
     */
    String portalType = null;  //入口类型
    
    String catalogId = null;
    
    String shareContent = null;
    
    /**
     * Taken from the launch intent, and replaced by the response's status when one is parsed.
     */
    String status;
    
    /**
     * Link parsed from the server response. It is appended to the message only when there is no
     * shareLinkSuffix.
     */
    String shortLink = "";
    
    /**
     * Length of the initial message, shown in the counter when the screen opens.
     */
    int contentLength = 0;
    
    private String extend;

    /**
     * Read from top_title_height and used both as the height of each chip row and as the unit for
     * the contact area height.
     */
    private int titleBarHeight = 0;

    /**
     * Starts at 3 and is recalculated from the screen width on every call to
     * renderSelectedContacts.
     */
    private int contactsPerRow = 3;

    /**
     * Set to true only through markContactsLoaded, and reset to false each time sendShare starts a
     * request.
     */
    boolean contactsLoaded = false;
    
    /**
     * Set when DEL goes down on an empty number field and consumed when the same key goes up.
     */
    private boolean deletePending = false;
    
    boolean keyHandled = false;
    
    /**
     * Receives the results of the ShareLinkPresenter created in sendShare.
     */
    private Handler shareHandler = new SendResultHandler(this);

    /**
     * Static so that classes holding only a reference to this activity can set the flag. It always
     * returns true.
     */
    static boolean markContactsLoaded(ShareSMSActivity activity) {
        activity.contactsLoaded = true;
        return true;
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called after onDestroy has
     * cleared popup.
     */
    static void dismissPopup(ShareSMSActivity activity) {
        if (activity.popup != null && activity.popup.isShowing()) {
            activity.popup.dismiss();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because a window feature must
        // be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_sms_layout);

        // Both lists start empty here. onActivityResult may replace them, and onDestroy clears
        // them and sets them to null.
        selectedContacts = new ArrayList();
        
        recentContacts = new ArrayList();

        // 获取传递过来的分享内容
        Intent intentVar = this.getIntent();
        shareContent = intentVar.getStringExtra(IntentKeys.content);
        contentId = intentVar.getStringExtra("contentID");
        chapterId = intentVar.getStringExtra("chapterID");
        shareObj = intentVar.getStringExtra(IntentKeys.shareObj);
        rtid = intentVar.getStringExtra(IntentKeys.rtid);
        ppid = intentVar.getStringExtra(IntentKeys.ppid);
        std = intentVar.getStringExtra(IntentKeys.std);
        contentType = intentVar.getStringExtra(IntentKeys.type);
        shareLinkSuffix = intentVar.getStringExtra(IntentKeys.url);
        status = intentVar.getStringExtra(IntentKeys.status);
        extend = intentVar.getStringExtra(IntentKeys.extend);

        if (shareContent != null) {
            // Incoming text is cut to its first 40 characters; for example, a 55-character string
            // keeps characters 0 to 39.
            if (shareContent.length() > 40) {
                shareContent = shareContent.substring(0, 40);
            }
        }

        popup = new LoadingDialog(this, false);
        // The cancel listener is given this activity so that cancelling the dialog can act on it.
        popup.setListener(new ShareSMSCancelListener(this));

        titleBarHeight = this.getResources().getDimensionPixelSize(R.dimen.top_title_height);

        contactInput = (EditTextWithDel) findViewById(R.id.contact_edittext);
        contactInput.setDrawables(null, false);
        contentInput = (EditText)findViewById(R.id.content_edittext);
        selectContactButton = (ImageButton)findViewById(R.id.select_contact);
        sendButton = (ImageButton)findViewById(R.id.share_sms_send);
        countText = (TextView)findViewById(R.id.number);
        searchListLayout = (LinearLayout)findViewById(R.id.sms_search_listview_layout);
        searchListView = (ListView)findViewById(R.id.sms_search_listview);
        selectedLayout = (LinearLayout)findViewById(R.id.contact_selected_layout);
        contactEditLayout = (RelativeLayout) findViewById(R.id.contact_edit_layout);

        searchListLayout.setVisibility(View.GONE);
        this.setTitleBarText(getString(R.string.share_sms_title));

        selectContactButton.setOnClickListener(this);

       
        // 待发送号码设置
        contactInput.setPadding((int)this.getResources().getDimension(R.dimen.share_sms_content_padding_left),
                0, (int)this.getResources().getDimension(
                        R.dimen.share_sms_content_padding_left), 0);
        // 停用回车键换行
        contactInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The key listener and the text watcher both get this activity so they can update
        // contactNumber and the search list.
        contactInput.setOnKeyListener(new SmsEnterKeyListener(this));
        contactInput.addTextChangedListener(new PhoneNumberWatcher(this));
        
        searchAdapter = new SmsSearchAdapter(this.getBaseContext());
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new SmsContactClickListener(this));
        // Search results use the application's base context, and clicks and scrolls are reported
        // back to this activity.
        searchListView.setOnScrollListener(new SearchListScrollListener(this));

        // 分享内容
        contentInput.setText(shareContent);
        // With null content, the field stays empty, the counter starts at 0 and the cursor is not
        // moved.
        if (null != shareContent) {
            contentLength = shareContent.length();
            contentInput.setSelection(shareContent.length());
        }
        // The watcher is added after the initial setText, so filling in the starting text does not
        // trigger it.
        contentInput.addTextChangedListener(new SmsContentWatcher(this));

        // The count is plain text and the label is wrapped in a black font tag. Html.fromHtml
        // turns the string into styled text, so for example 40 is shown before the black label.
        String str = contentLength
                + "<font color='#000000'>"
                + this.getResources().getString(R.string.share_sms_total_text_size) + "</font>";
        countText.setText(Html.fromHtml(str));

        sendButton.setOnClickListener(this);

        contactInput.requestFocus();
    }

    /**
     * Activity销毁时调用
     */
    @Override
    protected void onDestroy() {

        // The loading dialog is closed and the in-flight share request is cancelled. The lists are
        // cleared, the containers are emptied, and the view fields are set to null.
        super.onDestroy();
        
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
        
        //停掉分享请求
        if (shareRequest != null) {
            
            shareRequest.cancel();
            shareRequest = null;
        }
        
        if (null != selectedContacts) {
            selectedContacts.clear();
            selectedContacts = null;
        }
        
        if (null != recentContacts) {
            recentContacts.clear();
            recentContacts = null;
        }

        if (null != searchListLayout) {
            searchListLayout.removeAllViews();
            searchListLayout = null;
        }

        if (null != selectedLayout) {
            selectedLayout.removeAllViews();
            selectedLayout = null;
        }
        
        if (null != contactEditLayout) {
            contactEditLayout.removeAllViews();
            contactEditLayout = null;
        }

        if (null != searchListView) {
            // The adapter is detached before the list reference is set to null.
            searchListView.setAdapter(null);
        }

        searchListView = null;
        searchAdapter = null;
        contactInput = null;
        contentInput = null;
        selectContactButton = null;
        sendButton = null;
        countText = null;
    }

    /**
     * Draws each recipient in the list as a named chip with a delete button, grouped into
     * horizontal rows inside selectedLayout. It also resizes the contact area to fit. The callers
     * empty selectedLayout first, because this method only adds rows.
     */
    final void renderSelectedContacts(ArrayList recipients) {

        LayoutInflater inflater = (LayoutInflater)this.getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Chips per row = (screen width − (icon right margin + 2 × item left margin)) / chip
        // width, cut to an int. For example, (720 − (60 + 2 × 10)) / 200 = 3.2, which gives 3.
        contactsPerRow = (int)((dm.widthPixels - (this.getResources().getDimension(R.dimen.share_sms_select_icon_margin_right) + this.getResources().getDimension(R.dimen.share_sms_contact_select_item_margin_left) * 2)) 
                                   / this.getResources().getDimension(R.dimen.share_sms_contact_selected_width));

        int rows = 0;

        // This is a ceiling division. For example, 7 contacts at 3 per row give 7 % 3 = 1, so 7 /
        // 3 + 1 = 3 rows, while 6 contacts give exactly 2.
        if (recipients.size() % contactsPerRow == 0)
        {
            rows = recipients.size() / contactsPerRow;
        }
        else {
            rows = recipients.size() / contactsPerRow + 1;
        }

        LinearLayout rowLayout = null;
        ViewGroup.LayoutParams contactEditLayoutparams = contactEditLayout.getLayoutParams();
        // The dimension is cut to an int before the 6/5 scaling; for example, 10.5 becomes 10 and
        // then 10 * 6 / 5 = 12.
        int contactEditBgHeight = (int) this.getResources().getDimension(
                R.dimen.share_sms_contact_edit_bg_margin_bottom) * 6 / 5;
        // The area grows by one title-bar height per row, plus one more for the input line, up to
        // four heights. For example, 2 rows give 3 heights, 0 rows give 1, and 5 rows are capped
        // at 4.
        if (rows > 3) {
            contactEditLayoutparams.height = titleBarHeight * 4 + contactEditBgHeight;
        } else {
            contactEditLayoutparams.height = (titleBarHeight * (rows + 1))
                    + contactEditBgHeight;
        }
        contactEditLayout.setLayoutParams(contactEditLayoutparams);
        for (int i = 0; i < recipients.size(); i++) {
            // Only indexes 0 to 50 are drawn, so at most 51 chips appear. Any further contacts
            // stay in the list but get no view.
            if( i > 50)
                break ;

                // A new row starts at each multiple of contactsPerRow; for example, with 3 per row
                // that is indexes 0, 3 and 6.
                if (i % contactsPerRow == 0) {
                    rowLayout = new LinearLayout(this.getBaseContext());

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(

                    ViewGroup.LayoutParams.FILL_PARENT, titleBarHeight);

                    rowLayout.setLayoutParams(params);

                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                }

                LinearLayout relationLayout = (LinearLayout)inflater.inflate(R.layout.contact_selected,
                        null, false);
                TextView contactName = (TextView)relationLayout.findViewById(R.id.contact_name);
                ImageView deleteButton = (ImageView)relationLayout.findViewById(R.id.remove_contact);
                contactName.setText(((ContactInfo)recipients.get(i)).getName());
                // The tag holds the ContactInfo itself, so the shared remove listener can tell
                // which recipient to drop.
                deleteButton.setTag(recipients.get(i));
                deleteButton.setOnClickListener(new RecipientRemoveListener(this));

                LinearLayout.LayoutParams lpNameTextView = new LinearLayout.LayoutParams((int)this
                        .getResources().getDimension(R.dimen.share_sms_contact_selected_width),
                        (int)this.getResources()
                                .getDimension(R.dimen.share_sms_contact_selected_height));
                lpNameTextView.setMargins(
                        (int)this.getResources().getDimension(
                                R.dimen.share_sms_contact_select_item_margin_left), 0, 0, 0);
                lpNameTextView.gravity = Gravity.BOTTOM;
                // Each chip gets a fixed width and height and a left margin, and is aligned to the
                // bottom of its row.
                rowLayout.addView(relationLayout, lpNameTextView);   

                // 行满、最后一个或达到上限时添加该行
                if ((i % contactsPerRow == contactsPerRow - 1) || i == recipients.size() - 1 || i == 50) {
                    selectedLayout.addView(rowLayout);
                }
        }
        selectedLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The container is redrawn after all rows have been added.
        selectedLayout.invalidate();
    }

    /**
     * 分享短信至指定号码，提交分享信息至服务器
     */
    final void sendShare() {
        // Each call resets contactsLoaded, shows the loader and creates a new presenter. The new
        // presenter replaces the previous reference that onDestroy would cancel.
        contactsLoaded = false;
        popup.show();
        Bundle reqParams = new Bundle();
        shareRequest = new ShareLinkPresenter(shareHandler);
        
        //分享请求参数
        if (shareObj.equalsIgnoreCase("6")) {
            reqParams.putString("actionType", "2");
        }
        else {
            reqParams.putString("actionType", "1");
        }
        reqParams.putString("shareObj", shareObj);
        reqParams.putString("bid", contentId);
        reqParams.putString("cid", chapterId);
        reqParams.putString("rtid", rtid);
        reqParams.putString("ppid", ppid);
        reqParams.putString("std", std);
        reqParams.putString("type", contentType);
        // shareType is always "1" in this request, whatever the content type.
        reqParams.putString("shareType", "1");
        reqParams.putString("extend", extend);
        
        // The response arrives on shareHandler, not here.
        shareRequest.sendRequest(reqParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_PICK_RECIPIENT with RESULT_OK changes state; cancelled picks and other
        // codes are ignored.
        switch (requestCode) {
            
            case REQUEST_PICK_RECIPIENT:
                switch (resultCode) {
                    // 从联系人选择页面返回
                    case RESULT_OK: {
                        if (null != selectedContacts) {
                            selectedContacts.clear();
                        }
                        // The picker's "result" list replaces the current selection entirely. It
                        // may be null if the extra is missing, which the checks below handle.
                        selectedContacts = data.getParcelableArrayListExtra("result");
                        // The recent list is replaced only when the picker returns one, so an
                        // earlier list is kept otherwise.
                        if (data.getParcelableArrayListExtra("recent") != null) {
                            recentContacts = data.getParcelableArrayListExtra("recent");
                        }

                        if (null != selectedContacts) {
                            if (selectedLayout != null) {
                                // Old chip rows are removed before redrawing, because
                                // renderSelectedContacts only appends rows.
                                if (selectedLayout != null && selectedLayout.getChildCount() > 0) {
                                    selectedLayout.removeAllViews();
                                }
                                if (selectedContacts != null) {
                                    renderSelectedContacts(selectedContacts);
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
                
            default:
                break;
        }
    }

    // 存储联系人
    private void saveRecentContacts() {
        if (selectedContacts != null && selectedContacts.size() > 0) {
            if (recentContacts != null && recentContacts.size() > 0) {
                for (int i = 0; i < selectedContacts.size(); i ++) {
                    boolean hasSame = false;
                    int index = 0;
                    for (int j = 0; j < recentContacts.size(); j ++) {
                        // Two contacts count as the same when both name and phone match, ignoring
                        // case. A name or phone that is null in the recent list would throw here.
                        if (((ContactInfo)recentContacts.get(j)).getName().equalsIgnoreCase(selectedContacts.get(i).getName())
                                && ((ContactInfo)recentContacts.get(j)).getPhone().equalsIgnoreCase(selectedContacts.get(i).getPhone())) {
                            index = j;
                            hasSame = true;
                            break;
                        }
                    }
                    
                    if (hasSame) {
                        // The earlier copy is removed and the contact is appended again, which
                        // moves a repeated contact to the end as the most recent.
                        recentContacts.remove(index);
                    }
                    
                    recentContacts.add(selectedContacts.get(i));
                }
            }
            else {
                // With no earlier recents, the selection list itself becomes the recent list.
                recentContacts = selectedContacts;
            }
        }
        
        if (recentContacts != null && recentContacts.size() != 0) {
            // Only the last three entries are kept. For example, with 5 entries the indexes taken
            // are 5−3, 5−2 and 5−1, that is 2, 3 and 4, in that order.
            if (recentContacts.size() > 3 ) {
                int contactSize = recentContacts.size();
                ArrayList tmpContactArrayList = new ArrayList();
                for (int i = 0; i < 3; i ++) {
                    tmpContactArrayList.add(recentContacts.get(contactSize - (3 - i)));
                }
                
                recentContacts.clear();
                recentContacts = tmpContactArrayList;
            }
            
            SharedPreferences sp = getSharedPreferences("recent_contacts", Context.MODE_PRIVATE);
            SharedPreferences.Editor preEdit = sp.edit();

            JSONObject jsonObject = null;
            String jString = null;
            try {
                JSONArray jsonArray = new JSONArray();
                jsonObject = new JSONObject();
                for (int i = 0, size = recentContacts.size(); i <  size; i ++) {
                    ContactInfo info = (ContactInfo) recentContacts.get(i);
                    String name = info.getName();
                    String phone = info.getPhone();
                    JSONObject obj = new JSONObject();
                    obj.put("name", name);
                    obj.put("phone", phone);
                    jsonArray.put(obj);
                }
                jsonObject.put("recents", jsonArray);
                jString = jsonObject.toString();
            } 
            catch (JSONException e) {
                e.printStackTrace();
                jString = null;
            }

            // clear() removes every key in this preferences file before the new value is written.
            preEdit.clear();
            preEdit.putString("recent", jString);
            // commit writes the change synchronously, before the activity finishes.
            preEdit.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 选择联系人
            case R.id.select_contact:
                // The current selection and page_from 1 go to the picker, which returns the new
                // list to onActivityResult.
                Intent intent = new Intent(this.getBaseContext(), ContactsActivity.class);
                intent.putParcelableArrayListExtra("selected", selectedContacts);
                intent.putExtra("page_from", 1);
                this.startActivityForResult(intent, REQUEST_PICK_RECIPIENT);
                break;

            case R.id.share_sms_send:
                //内容
                shareContent = contentInput.getText().toString();

                //联系人非空
                if (selectedContacts != null && selectedContacts.size() == 0
                        && (null == contactNumber || (null != contactNumber && contactNumber.length() <= 0))) {
                    ToastUtil.showToastWithDuration(this.getBaseContext(), this
                            .getResources().getString(R.string.share_sms_no_receiver), Toast.LENGTH_LONG);
                    break;
                }
                //手机格式合法
                Pattern pattern = Pattern.compile("[0-9]*");
                if ((null != contactNumber) && !contactNumber.equalsIgnoreCase("")) {
                    Matcher m = pattern.matcher(contactNumber);
                    
                    if (!m.matches() || contactNumber.length() < 11) {
                        ToastUtil.showToastWithDuration(this.getBaseContext(), this
                                .getResources().getString(R.string.share_sms_wrong_receiver), Toast.LENGTH_LONG);
                        break;
                    }
                }
                //内容非空
                if (shareContent == null || shareContent.length() == 0) {
                    ToastUtil.showToastWithDuration(this.getBaseContext(), this.getResources()
                            .getString(R.string.share_sms_no_share_content), Toast.LENGTH_LONG);
                    break;
                }

                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                View view = this.getCurrentFocus();
                // The keyboard is hidden using whichever view currently has focus.
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Share object "10" skips the server request: the suffix is appended and the
                // service starts at once. Every other value goes through sendShare first.
                if (shareObj.equalsIgnoreCase("10"))
                {
                    //赠阅短信
                    shareContent = shareContent + shareLinkSuffix;
                    startSendService();
                } else {
                    //正常的SMS分享
                    sendShare();
                }
                break;
        }
    }

    /**
     * 启动发送短信服务 并存储联系人到最近联系人列表
     */
    final void startSendService() {

        // Passes the tracking fields, message, selected recipients and shareObj to SendSMSService.
        // The typed number is added as "contact" only when it is non-null.
        Intent si = new Intent(this, SendSMSService.class);
        si.putExtra("transId", transId);
        si.putExtra("recommendTime", recommendTime);
        si.putExtra("recommendType", recommendType);
        si.putExtra("recommendWay", recommendWay); 
        si.putExtra("status", status);
        si.putExtra("portalType", portalType);
        si.putExtra("contentId", contentId);
        si.putExtra("catalogId", catalogId);
        si.putExtra("shareContent",shareContent);
        si.putParcelableArrayListExtra("result", selectedContacts);
        si.putExtra("shareObj", shareObj);
        if (contactNumber != null) {
            si.putExtra("contact", contactNumber);
        }
        this.startService(si);
        
        //存储最近联系人
        saveRecentContacts();
        
        // The activity closes right away, and sending continues in the service, which reports
        // results through its own receiver.
        this.finish();
    }
    
    /**
     * DEL on an empty number field removes the last recipient chip. The decision is made on key
     * down and the removal happens on key up, so one press removes one chip. BACK first hides the
     * search list if it is visible. Every other key, and any case not handled here, goes to the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        boolean isDown = true;
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (e.getAction() == KeyEvent.ACTION_DOWN) {
                // The number counts as empty when it is null or has length 0. Any other state
                // clears the flag, so a stale key-down cannot remove a chip.
                if (contactInput.hasFocus()
                        && ((contactNumber != null && contactNumber.length() == 0) || contactNumber == null)
                        && selectedContacts != null) {
                    // 号码为空时按删除键，删除最后一个发送对象
                    deletePending = true;
                } else {
                    deletePending = false;
                }
            } else if (KeyEvent.ACTION_UP == e.getAction() && deletePending && selectedContacts.size() > 0) {
                // The last chip is dropped and every row is redrawn from the updated list.
                selectedContacts.remove(selectedContacts.size() - 1);
                selectedLayout.removeAllViews();
                renderSelectedContacts(selectedContacts);
                deletePending = false;
                // Returning true consumes the key-up, so the edit field does not also handle it.
                return isDown;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchListLayout.getVisibility() == View.VISIBLE) {
                searchListLayout.setVisibility(View.GONE);
                // Consuming BACK here keeps the screen open while only the search list is closed.
                return isDown;
            }
        }
        isDown = super.dispatchKeyEvent(e);
        return isDown;
    }

    // 解析分享链接响应，并将链接拼接到分享内容
    static void handleShareLink(ShareSMSActivity activity, ResponseData data) {
        new ShareLinkParser();
        recommendTran tran = null;
        if (data != null) {
            tran = new recommendTran();
            // Only the first matching node is read, and only the first value of each child is
            // used.
            if (data.getNodes("Response.GetShareLinkRsp.recommendTrand") != null) {
                ResponseNode node = data.getNodes("Response.GetShareLinkRsp.recommendTrand")
                        .get(0);
                if (node != null) {
                    if (node.getChildren("transId") != null) {
                        tran.setTransId(node.getChildren("transId").get(0).getValue());
                    }
                    if (node.getChildren("recommender") != null) {
                        tran.setRecommender(node.getChildren("recommender").get(0).getValue());
                    }
                    if (node.getChildren("recommended") != null) {
                        tran.setRecommended(node.getChildren("recommended").get(0).getValue());
                    }
                    if (node.getChildren("recommendTime") != null) {
                        tran.setRecommendTime(node.getChildren("recommendTime").get(0).getValue());
                    }
                    if (node.getChildren("recommendType") != null) {
                        tran.setRecommendType(node.getChildren("recommendType").get(0).getValue());
                    }
                    if (node.getChildren("recommendWay") != null) {
                        tran.setRecommendWay(node.getChildren("recommendWay").get(0).getValue());
                    }
                    if (node.getChildren("status") != null) {
                        tran.setStatus(node.getChildren("status").get(0).getValue());
                    }
                    if (node.getChildren("portalType") != null) {
                        tran.setPortalType(node.getChildren("portalType").get(0).getValue());
                    }
                    if (node.getChildren("contentId") != null) {
                        tran.setContentId(node.getChildren("contentId").get(0).getValue());
                    }
                    if (node.getChildren("catalogId") != null) {
                        tran.setCatalogId(node.getChildren("catalogId").get(0).getValue());
                    }
                }
            }
        }
        // tran exists whenever data is non-null, even if the node is missing. In that case all
        // eight fields are overwritten with whatever the new object's getters return.
        if (tran != null) {
            activity.transId = tran.getTransId();
            activity.recommendTime = tran.getRecommendTime();
            activity.recommendType = tran.getRecommendType();
            activity.recommendWay = tran.getRecommendWay();
            activity.status = tran.getStatus();
            activity.portalType = tran.getPortalType();
            activity.contentId = tran.getContentId();
            activity.catalogId = tran.getCatalogId();
        }
        activity.shortLink = ShareLinkParser.parseShareUrl(data);
        // For example, a suffix of "abc" turns the message "text" into "textabc", and the short
        // link is then ignored.
        if (activity.shareLinkSuffix != null && !activity.shareLinkSuffix.equalsIgnoreCase("")) {
            activity.shareContent = activity.shareContent + activity.shareLinkSuffix;
        } else if (activity.shortLink != null && !activity.shortLink.equalsIgnoreCase("")) {
            activity.shareContent = activity.shareContent + activity.shortLink;
        } else {
            ToastUtil.showToastWithDuration(activity.getBaseContext(),
                    activity.getResources().getString(R.string.share_sms_get_short_link_failed), Toast.LENGTH_SHORT);
        }
    }
}
