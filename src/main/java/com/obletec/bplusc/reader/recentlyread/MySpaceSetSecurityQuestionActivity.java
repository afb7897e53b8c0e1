/*
 * Screen where the user sets a security question and its answer. onCreate sends a
 * SecurityQuestionPresenter request whose replies arrive at the shared handler, and it wires the
 * submit button to a SaveSecurityQuestionListener. A second layout, holding the completion view
 * with its own title bar, its question and answer labels and a complete button, is inflated
 * off-screen and kept in completeView. The static helpers take the activity as an argument so that
 * listener and handler classes can drive the form through its package-private question, answer and
 * savePresenter fields.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.SecurityQuestionPresenter;
import com.obletec.bplusc.presenter.SetSecurityQuestionPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.HashMap;

public class MySpaceSetSecurityQuestionActivity extends CMActivity {
    LinearLayout setSecurityLayout;
    EditTextWithDel questionEdit;
    EditTextWithDel answerEdit;
    private Button submitButton;
    TextView questionText;
    TextView answerText;
    private Button completeButton;
    View completeView;
    private LoadingDialog progressDialog;
    private LayoutInflater inflater;
    private CMTitleBar titleBar;
    /**
     * Static reference, set in onCreate and cleared in onDestroy.
     */
    private static MySpaceSetSecurityQuestionActivity activityInstance;
    SetSecurityQuestionPresenter savePresenter;
    private SecurityQuestionPresenter questionPresenter;
    boolean loaded = false;
    boolean finished = false;
    /**
     * Both start empty, resetSecurityState sets them back to empty, and submitQuestion sends
     * whatever they hold at that moment.
     */
    String question = "";
    String answer = "";
    
    /**
     * The listener and the handler both get this activity; the handler receives the replies of
     * both presenters.
     */
    View.OnClickListener submitListener = new SaveSecurityQuestionListener(this);
    
    Handler handler = new SecurityQuestionHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);      
        setContentView(R.layout.myspace_set_security_question);
        
        activityInstance = this;
 
        // Created before the network check so that showProgress has a dialog to show; the cancel
        // listener is handed the activity.
        progressDialog = new LoadingDialog(this, false);
        progressDialog.setListener(
        new CancelListener(MySpaceSetSecurityQuestionActivity.this));
        
        // When offline, only a toast is shown and the loading request is skipped, but the form
        // below is still built.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastResource(MySpaceSetSecurityQuestionActivity.this,
                                        R.string.network_error_hint,
                                        Toast.LENGTH_SHORT);
        } else {
            showProgress();
            Bundle header = new Bundle();
            HashMap headerMap = new HashMap();        
            headerMap.put("x-obletec-msisdn", LoginModel.getMsisdn());
            header.putSerializable("hesders", headerMap);
            questionPresenter = new SecurityQuestionPresenter(handler);         
            // The request goes out with a null bundle, and its reply arrives through handler.
            questionPresenter.sendRequest((Bundle) null);
        }

        inflater = LayoutInflater.from(this);
        completeView = inflater.inflate(R.layout.myspace_complete_set_security_question, null);
        titleBar = (CMTitleBar)completeView.findViewById(R.id._title_bar);
        titleBar.setTitleText(R.string.set_security_question);
        
        setTitleBarText(getString(R.string.set_security_question));
        setSecurityLayout = (LinearLayout)findViewById(R.id.set_security_layout);//设置安全问题窗口
        questionEdit = (EditTextWithDel)findViewById(R.id.question);
        answerEdit = (EditTextWithDel)findViewById(R.id.answer);
        
        // Left and right padding use the same dimension, and top and bottom padding are zero.
        questionEdit.setPadding((int)(getResources().getDimension(R.dimen.EditText_Padding_Left)), 0,
        (int)(getResources().getDimension(R.dimen.EditText_Padding_Left)), 0);
        
        answerEdit.setPadding((int)(getResources().getDimension(R.dimen.EditText_Padding_Left)), 0,
        (int)(getResources().getDimension(R.dimen.EditText_Padding_Left)), 0);
        
        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(submitListener);
       
        questionText = (TextView)completeView.findViewById(R.id.question);//完成设置安全问题窗口
        answerText = (TextView)completeView.findViewById(R.id.answer);
       
        completeButton = (Button)completeView.findViewById(R.id.complete);
        completeButton.setOnClickListener(new SecurityQuestionSuccessListener(this));
        
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference and the view fields held by this activity once it is
        // destroyed.
        activityInstance = null;
        progressDialog = null;
        answerEdit = null;
        answerText = null;
        questionEdit = null;
        questionText = null;  
        
        hideProgress();
        
        // Button backgrounds are detached before the references are dropped.
        if(null != completeButton) {
          completeButton.setBackgroundDrawable(null);
          completeButton = null;
        }
       
        if(null != submitButton) {
          submitButton.setBackgroundDrawable(null);
          submitButton = null;
        }

        if(null != setSecurityLayout) {
            setSecurityLayout.removeAllViews();
            setSecurityLayout= null;
        }
        
    }
    
    /**
     * 显示进度窗口
     */
    final void showProgress() {
        // The isShowing check keeps a repeated call from showing the dialog twice, and the null
        // check covers calls made after onDestroy.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    
    /**
     * 隐藏进度窗口
     */
    final void hideProgress() {
        // Dismisses only a dialog that exists and is showing, so calling this twice in a row is
        // harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // The menu key is consumed for both its down and its up events, so no options menu
            // opens; all other keys follow normal dispatch.
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }    
    }
    
    /**
     * 提交安全问题和答案
     */
    static void submitQuestion(MySpaceSetSecurityQuestionActivity activity) {
        // When offline, the error message for code "-2" is shown and no request is made.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(activity, ErrorMessages.getErrorMessage("-2"), Toast.LENGTH_SHORT);
        } else {
            activity.showProgress();
            // An earlier presenter is released before the new one is created, so only the
            // presenter of the latest request is kept.
            if (activity.savePresenter != null) {
                activity.savePresenter.release();
                activity.savePresenter = null;
            }
            activity.savePresenter = new SetSecurityQuestionPresenter(activity.handler);
            Bundle bundle = new Bundle();
            // Both texts pass through StringUtil.encodeText before they go into the request
            // bundle.
            bundle.putString("question", StringUtil.encodeText(activity.question));
            bundle.putString("answer", StringUtil.encodeText(activity.answer));
            activity.savePresenter.sendRequest(bundle);
        }
    }
    
    /**
     * Forgets the typed question and answer.
     */
    static void resetSecurityState(MySpaceSetSecurityQuestionActivity activity) {
        activity.question = "";
        activity.answer = "";
    }

    /**
     * 根据错误码提示错误信息
     */
    static void showErrorToast(MySpaceSetSecurityQuestionActivity activity, String code) {
        String message = ErrorMessages.getErrorMessage(code);
        // A known code shows its own message; an unknown code shows the network hint, then fix2,
        // the raw code and fix3, so code 9999 appears between the two fragments.
        if (message != null) {
            ToastUtil.showToastWithDuration(activity, message, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToastWithDuration(activity,
                    activity.getResources().getString(R.string.network_error_hint)
                    + activity.getResources().getString(R.string.bookabstract_purchase_fix2) + code
                    + activity.getResources().getString(R.string.bookabstract_purchase_fix3), Toast.LENGTH_SHORT);
        }
    }
}
