/*
 * Order prompt screen for one book. onCreate reads the book id from the CONTENT_ID_TAG extra,
 * derives bookUrl from it and wires the prompt button to an OpenReaderClickListener. The live
 * instance is kept in a static field for getInstance and cleared in onDestroy. sendOrderRequest
 * packs the book id, source, invoke type and request headers into a Bundle for
 * AddInvokeMiguReaderParameterPresenter. Both the back key and the title-bar back action set
 * result code 1.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginModel;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.AddInvokeMiguReaderParameterPresenter;
import com.obletec.bplusc.util.DeviceInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

import java.util.HashMap;

/**
 * 订购提示页
 */
public class OrderPromptActivity extends CMActivity
{
    /** OrderPromptActivity实例 */
    private static OrderPromptActivity instance;
    /** 书籍ID */
    String bookId;
    /** 书籍详情页地址 */
    String bookUrl;
    /** 提示页按钮 */
    private Button orderPromptButton;
    /** clickListener */
    private View.OnClickListener clickListener = new OpenReaderClickListener(this);
    /** handler */
    public Handler handler = new OrderPromptHandler(this);

    /**
     * 携带书籍ID、调用来源和请求头发起订购请求
     */
    static void sendOrderRequest(OrderPromptActivity activity, int invokeType)
    {
        Bundle bundle = new Bundle();
        // The id is added only when it is non-empty, so a null or empty id leaves the key absent
        // rather than blank.
        if (activity.bookId != null && activity.bookId.length() > 0)
        {
            bundle.putString("bookId", activity.bookId);
        }
        // The source is the fixed value 8, while invokeType comes from the caller and is converted
        // to text.
        bundle.putString("invokeSource", "8");
        bundle.putString("invokeType", String.valueOf(invokeType));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
        headers.put("User-Agent", ErrorMessages.getUserAgent());
        headers.put("x-obletec-login-type",
                    String.valueOf(LoginModel.getInstance(ErrorMessages.getContext()).getLoginType()));
        // Any reader of this bundle must use this exact key spelling to get the headers.
        bundle.putSerializable("hesders", headers);
        new AddInvokeMiguReaderParameterPresenter().sendRequest(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_prompt_layout);
        // Published here so getInstance returns this screen until onDestroy clears it.
        instance = this;
        bookId = getIntent().getStringExtra("CONTENT_ID_TAG");
        // A missing extra leaves bookId null, and string concatenation then appends the text null
        // to the URL.
        bookUrl = "http://wap.bookstore.example/r/viewbook.a?type=1&bid=" + bookId;
        setTitleBarText(getString(R.string.order_prompt_title));
        orderPromptButton = (Button)(findViewById(R.id.order_prompt_btn));
        orderPromptButton.setOnClickListener(clickListener);
    }

    public static OrderPromptActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onDestroy()
    {
        orderPromptButton = null;
        clickListener = null;
        if (instance != null)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The menu key is consumed and does nothing. The back key sets result 1 and falls through
        // to the default handling, which normally finishes the activity.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
            {
                setResult(1);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClickListener()
    {
        setResult(1);
        super.onBackClickListener();
    }

    public static String getEmptyString()
    {
        return "";
    }
}
