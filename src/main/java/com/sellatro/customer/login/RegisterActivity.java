/*
 * Screen that either registers a new account or resets a password, chosen by the "flag" intent
 * extra. The user types an 11-character phone number, asks for an SMS code, then submits phone,
 * password and code. A successful code request stores a session id in sid, and the submit sends it
 * back as a JSESSIONID cookie. Network work runs off the UI thread and reports back through
 * Handlers that update the widgets. A countdown thread and tipHandler share the time field to
 * relabel the code button each second, and the username watcher stops the countdown by setting
 * time to -1.
 */
package com.sellatro.customer.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private EditText username, pwd, authcode;
	private Button btn_register, register_backbtn;
	private ImageButton register_pwdClean, register_usernameClean;
	private TextView register;
	private Context context;
	/**
	 * Stays null until a code request succeeds, and is cleared again before each new request;
	 * register() always sends it as the cookie value.
	 */
	private String sid = null;
	private Handler tipHandler;
	private ProgressDialog progressDialog;
	private Button btn_getauthcode;
	/**
	 * "register" selects the registration texts, SMS type and endpoint; any other value selects
	 * password reset.
	 */
	private String flag;
	/**
	 * Seconds left on the code button. tipThread reads and decrements it, the SMS handler resets
	 * it to 59, and the username watcher sets it to -1 to end the loop.
	 */
	private int time = 59; // 时间

	/**
	 * init must run first because initEvent attaches listeners to the views it finds; initData
	 * then fills the username, which fires the watcher.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
		initEvent();
		initData();
	}

	private void init() {
		context = RegisterActivity.this;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		username = (EditText) findViewById(R.id.register_username);
		pwd = (EditText) findViewById(R.id.register_pwd);
		authcode = (EditText) findViewById(R.id.register_authcode);
		register_pwdClean = (ImageButton) findViewById(R.id.register_pwdClean);
		register_usernameClean = (ImageButton) findViewById(R.id.register_usernameClean);
		btn_getauthcode = (Button) findViewById(R.id.register_getauthcode);
		btn_register = (Button) findViewById(R.id.register_register);
		register_backbtn = (Button) findViewById(R.id.register_backbtn);
		register = (TextView) findViewById(R.id.register);
		tipHandler = new tipHandler();
	}

	private void initEvent() {
		// 获取验证码不可用
		btn_getauthcode.setEnabled(false);
		register_backbtn.setOnClickListener(this);
		register_usernameClean.setVisibility(View.GONE);
		register_pwdClean.setVisibility(View.GONE);
		register_usernameClean.setOnClickListener(this);
		register_pwdClean.setOnClickListener(this);
		username.setOnFocusChangeListener(this);
		pwd.setOnFocusChangeListener(this);
		btn_register.setOnClickListener(this);
		btn_getauthcode.setOnClickListener(this);
		// onTextChanged keeps the latest text in temp so afterTextChanged can check its length.
		username.addTextChangedListener(new TextWatcher() {
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				if (s != null) {
					register_usernameClean.setVisibility(View.VISIBLE);
				}
				if (username.getText().toString().isEmpty()) {
					register_usernameClean.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a length of exactly 11 enables the code button. For example, typing the
				// 11th digit enables it, and deleting one digit disables it again.
				if (temp.length() == 11) {
					btn_getauthcode.setBackgroundResource(R.drawable.shape3);
					btn_getauthcode.setEnabled(true);
				} else {
					// Setting time to -1 makes a running tipThread stop at its next check, so the
					// label reset here is not overwritten by later countdown ticks.
					time = -1;
					btn_getauthcode.setText("获取");
					btn_getauthcode.setBackgroundResource(R.drawable.shape2);
					btn_getauthcode.setEnabled(false);
				}
			}
		});

		pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					register_pwdClean.setVisibility(View.VISIBLE);
				}
				if (pwd.getText().toString().isEmpty()) {
					register_pwdClean.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		String getUserName = intent.getStringExtra("userName");
		if (flag.equals("register")) {
			register.setText("用户注册");
			btn_register.setText("注册");
		} else {
			register.setText("修改密码");
			btn_register.setText("修改");
		}
		// The literal text "null" is treated the same as having no stored name.
		if (getUserName.equals("null")) {
			username.setText(null);
		} else {
			username.setText(getUserName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回事件
		case R.id.register_backbtn:
			finish();
			break;
		// username清空事件
		case R.id.register_usernameClean:
			// Clearing the phone number also clears the password.
			username.setText(null);
			pwd.setText(null);
			break;
		// 密码清空事件
		case R.id.register_pwdClean:
			pwd.setText(null);
			break;
		case R.id.register_register:
			// While Post.flag is false, taps on the submit button are ignored.
			if (!Post.flag) {
				return;
			}
			// 获取用户名和密码
			String name = username.getText().toString();
			String password = pwd.getText().toString();
			// validate shows a toast for the first check that fails, so the dialog and request
			// start only when every field passes.
			if (validate()) {
				if (flag.equals("register")) {
					progressDialog.setMessage("BOSS，正在为您创建账号，请稍等！");
				} else {
					progressDialog.setMessage("BOSS，正在为您修改密码，请稍等！");
				}
				progressDialog.show();
				register(name, password);
			}
			break;
		case R.id.register_getauthcode:
			// 获取验证码
			sid = null;
			sendmsg();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.register_username:
			// 内容为空时，清空按钮不可见
			if (hasFocus && !username.getText().toString().isEmpty()) {
				register_usernameClean.setVisibility(View.VISIBLE);
			} else {
				register_usernameClean.setVisibility(View.GONE);
			}
			break;
		case R.id.register_pwd:
			// 内容为空时，清空按钮不可见
			if (hasFocus && !pwd.getText().toString().isEmpty()) {
				register_pwdClean.setVisibility(View.VISIBLE);
			} else {
				register_pwdClean.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void sendmsg() {
		progressDialog.setMessage("BOSS，验证码获取中，请稍等...");
		progressDialog.show();
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				String message = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(message);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						Toast.makeText(context,
								"BOSS，验证码获取成功，请留意您的最新短信！", Toast.LENGTH_LONG)
								.show();

						// 获取session，并在之后的post中使用
						sid = jsonObject.getString("sid");

						// Restarts the countdown at 59 and disables the button; tipThread counts
						// down to 0, and tipHandler then re-enables the button.
						time = 59;
						btn_getauthcode.setBackgroundResource(R.drawable.shape2);
						btn_getauthcode.setEnabled(false);
						tipThread thread = new tipThread();
						thread.start();

					} else {
						Toast.makeText(
								context,
								"BOSS，获取验证码失败了呢，可能是快帮手平台出了点小问题，请您稍候再试或者联系快帮手客服，望您谅解！",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
				}
			};
		};

		String url = "https://www.customer-app.example:8080/aliyun/smscode";
		JSONObject jsonObject = new JSONObject();
		try {
			// The SMS type follows the screen mode: "register" or "resetpwd".
			if (flag.equals("register")) {
				jsonObject.put("type", "register");
			} else {
				jsonObject.put("type", "resetpwd");
			}
			jsonObject.put("tel", username.getText().toString());
			jsonObject.put("msg", "register");
			sendRequest(context, url, handler, jsonObject.toString(), 0,
					progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 判断信息的完整性
	private boolean validate() {
		// Checks run in order: phone not empty, password not empty, password length from 6 to 12
		// inclusive, auth code not empty. A 5-character password fails and a 12-character one
		// passes; the phone length is not checked here.
		boolean valid = false;
		if (username.getText().toString().equals("")) {
			Toast.makeText(context, "BOSS,您还没有输入手机号呢，麻烦您输入您注册用的手机号！",
					Toast.LENGTH_LONG).show();
		} else {
			String password = pwd.getText().toString();
			if (password.equals("")) {
				Toast.makeText(context, "BOSS,您还没有输入密码呢，麻烦您输入密码（6~12位字母或数字）！",
						Toast.LENGTH_LONG).show();
			} else {
				if (password.length() < 6 || password.length() > 12) {
					Toast.makeText(context,
							"BOSS，您输入的密码位数不太符合规范呢，麻烦您输入正确的密码位数（6~12位）",
							Toast.LENGTH_LONG).show();
				} else {
					String authcodeText = authcode.getText().toString();
					System.out.println(authcodeText);
					if (authcodeText.equals("")) {
						Toast.makeText(context,
								"BOSS，您还没有输入验证码呢，注册的时候快帮手无法识别是否为您本人，请输入验证码！",
								Toast.LENGTH_LONG).show();
					} else {
						valid = true;
					}
				}
			}
		}
		return valid;
	}

	/**
	 * Posts name, pwd and the auth code (sent as "salt") on a background thread to the endpoint
	 * chosen by flag. The handler gets what=1 with the body on HTTP 200, -1 on a connect timeout
	 * and 0 otherwise.
	 */
	@SuppressLint("HandlerLeak")
	private void register(final String name, final String pwd) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The progress dialog is dismissed first, whatever the outcome.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (msg.what) {
				case -1:
					Toast.makeText(context,
							context.getResources().getString(R.string.timeout),
							Toast.LENGTH_LONG).show();
					break;
				case 0:
					if (flag.equals("register")) {
						Toast.makeText(
								context,
								"BOSS，十分抱歉，注册失败了呢，请您联系快帮手客服，竭诚为您服务！",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								context,
								"BOSS，十分抱歉，您的密码修改失败了，请您联系快帮手客服，竭诚为您服务！",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						String getMsg = jsonObject.getString("msg");
						switch (code) {
						// 成功
						case 1000:
							// Server code 1000 means success; the toast text depends on the mode.
							if (flag.equals("register")) {
								Toast.makeText(context,
										context.getResources().getString(R.string.zccg),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context,
										"BOSS，您的密码已经修改成功，请妥善保管您的密码，现在您可以用新密码进行登录了",
										Toast.LENGTH_LONG).show();
							}
							// Returns the phone number to the caller with RESULT_OK, then closes
							// the screen.
							Intent intent = new Intent();
							intent.putExtra("userName", username.getText()
									.toString());
							setResult(RESULT_OK, intent);
							finish();
							break;
						// Code 1001 is handled by showDiolag instead of a toast.
						case 1001:
							showDiolag(context);
							break;
						// 失败
						default:
							// Any other code is shown raw, together with the server's msg text.
							Toast.makeText(context,
									code + "," + getMsg, Toast.LENGTH_LONG)
									.show();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				String url;
				if (flag.equals("register")) {
					url = "https://www.customer-app.example:8080/register/customer";
				} else {
					url = "https://www.customer-app.example:8080/resetpwd/customer";
				}
				// Taken before the request; its what starts at 0, so any path that never sets it
				// is reported as a failure.
				Message requestMessage = handler.obtainMessage();
				HttpClient httpClient = new DefaultHttpClient();
				try {
					JSONObject param = new JSONObject();
					param.put("name", name);
					param.put("pwd", pwd);
					param.put("salt", authcode.getText().toString());
					HttpPost request = new HttpPost(url);
					request.addHeader("Accept", "application/json");
					request.addHeader("Content-Type", "application/json");
					// Sends the session id from the SMS step so the server can match the code.
					request.setHeader("Cookie", "JSESSIONID=" + sid);
					request.setParams(Post.getHttpParams(
							30000, 30000));
					request.setEntity(new StringEntity(param.toString(),
							"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(request);

					// A non-200 status is turned into what=0 and the body is dropped, even though
					// the body is still read and logged.
					int code = httpResponse.getStatusLine().getStatusCode();
					System.out.println(code);
					String result = EntityUtils.toString(httpResponse
							.getEntity());
					Log.i("============", result);

					if (code == 200) {
						requestMessage.obj = result;
						requestMessage.what = 1;
					} else {
						requestMessage.what = 0;
					}
				} catch (ClientProtocolException e) {
					requestMessage.what = 0;
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					requestMessage.what = -1;
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					requestMessage.what = 0;
					e.printStackTrace();
				} catch (JSONException e) {
					requestMessage.what = 0;
					e.printStackTrace();
				} finally {
					// The client is shut down in finally, so its connections are released on both
					// the success and the error paths.
					if (httpClient != null
							&& httpClient.getConnectionManager() != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
				// Sent after cleanup, so the UI always hears back exactly once per request.
				handler.sendMessage(requestMessage);
			}
		}.start();
	}

	/**
	 * Created in init on the main thread, so it updates the button there. what=0 restores the "获取"
	 * label and enables the button; any other value shows that many seconds.
	 */
	@SuppressLint("HandlerLeak")
	class tipHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				btn_getauthcode.setText("获取");
				btn_getauthcode.setBackgroundResource(R.drawable.shape3);
				btn_getauthcode.setEnabled(true);

			} else {
				btn_getauthcode.setText(msg.what + "s后获取");
			}
		};

	}

	/**
	 * Sends time, then decrements it, about once a second, and stops when time is negative.
	 * Starting at 59, it sends 59 down to 0, about 60 messages in all.
	 */
	class tipThread extends Thread {
		@Override
		public void run() {
			while (true) {
				if (time >= 0) {
					Message tipmsg = tipHandler.obtainMessage();
					tipmsg.what = time;
					tipHandler.sendMessage(tipmsg);
					time--;
				} else {
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
