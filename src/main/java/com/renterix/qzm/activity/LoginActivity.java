/*
 * Logs the user in by running a LoginManager on the application's executor, either with typed
 * credentials or, on a launcher start, with the stored access token. LoginManager answers on
 * loginHandler. what 1 saves the typed password, starts UpopenIdService and replaces this screen
 * with MainActivity; what 2 shows the server's errorMessage. The passWord field carries the
 * button's password over to that later answer.
 */
package com.renterix.qzm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renterix.hz.R;
import com.renterix.qzm.common.BaseActivity;
import com.renterix.qzm.manager.LoginManager;
import com.renterix.qzm.manager.UpopenIdService;
import com.renterix.qzm.utils.StringUtils;

import java.util.Map;

/**
 * The launcher. Logs in with account and password; started from the launcher with the token of
 * an earlier login, it logs in with that token.
 */
public class LoginActivity extends BaseActivity {
	private EditText account, password;
	/** The password typed for the running login; null for a token login. */
	private String passWord;

	private Handler loginHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// passWord stays null unless the button was pressed, so a token login leaves the
				// stored password as it was.
				if (passWord != null) {
					ultraApplication.getConfig().setPassWord(passWord);
				}
				// Started after every successful login, whether by password or by token.
				startService(new Intent(LoginActivity.this, UpopenIdService.class));
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				// Finishing removes the login screen, so going back from MainActivity does not
				// return here.
				finish();
				break;
			case 2:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				Toast.makeText(LoginActivity.this, String.valueOf(map.get("errorMessage")),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		account = (EditText) findViewById(R.id.login_account_auto);
		password = (EditText) findViewById(R.id.login_password_et);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				passWord = password.getText().toString();
				ultraApplication.runOnOtherThread(new LoginManager(account.getText().toString(),
						passWord, loginHandler, ultraApplication));
			}
		});
		String token = ultraApplication.getConfig().getAssessToken();
		// Only a start with ACTION_MAIN tries the token, so other starts always show the form; a
		// null or empty token also skips it.
		if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && StringUtils.isNotEmpty(token)) {
			ultraApplication.runOnOtherThread(new LoginManager(token, loginHandler, ultraApplication));
		}
	}
}
