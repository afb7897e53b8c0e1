/*
 * Final registration screen that shows the security question and answer received in the intent,
 * each prefixed by a label string. A static currentInstance keeps one instance alive. The end
 * button or a back-key release closes the screen.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.evnoto.client.R;

/**
 * 注册结束界面，显示用户设置的密码保护问题和答案
 *
 */
public class WLanRegisterEnd extends CMActivity {
    private static WLanRegisterEnd currentInstance = null;
	private TextView questionText = null;
	private TextView answerText = null;
	private Button endButton;
	private String question;
	private String answer;

	// Active indicator of the current Activity
	private int isActive = 0;

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_register_end);

        // Any other live instance is finished before this one takes its place.
        if (currentInstance != null && currentInstance != this) {
        	currentInstance.finish();
        	currentInstance = null;
        }
        currentInstance = this;

		isActive = 1;

		Intent intent = this.getIntent();
		question = intent.getStringExtra("question");
		// The key "answner" matches the one WLanSetMySecurity writes, so the two must change
		// together.
		answer = intent.getStringExtra("answner");

		setTitleBarText(getString(R.string.user_register_finish));
		questionText = (TextView) findViewById(R.id.security_question);
		answerText = (TextView) findViewById(R.id.security_answer);

		questionText.setText(getString(R.string.register_end_question)
				+ question);
		answerText.setText(getString(R.string.register_end_answer) + answer);

		endButton = (Button) findViewById(R.id.register_endbutton);
		endButton.setOnClickListener(new RegisterEndCloseListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActive = 0;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Finishes on the back key's release, then still passes the event to the superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_UP){
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
