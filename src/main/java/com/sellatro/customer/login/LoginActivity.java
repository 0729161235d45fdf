/*
 * Runs the customer sign-in screen. It reads a name and a password, checks that neither is empty,
 * and posts them as a JSON body to the server's customer login endpoint. On a reply it can parse,
 * it stores session and profile values in the "userInfo" preferences and then opens ChooseCompany.
 * onCreate binds the views, then the listeners, then tries an automatic login from saved
 * credentials. The login and register taps share the static Post.flag gate, which ignores a repeat
 * tap for two seconds, and saved credentials are written or wiped only after a successful login,
 * in turn.
 */
package com.sellatro.customer.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private Context context;
	private EditText usernameEt;// 用戶名輸入框
	private EditText passwordEt;// 密碼輸入框
	private ImageButton userNameEtClean, loginPwdClean;// 名稱輸入框清空，密碼輸入框清空
	private Button loginButton;// 登錄按鈕
	private TextView registerButton;// 注冊按鈕
	private TextView findPassword;// 忘記密碼
	private CheckBox cb_auto_login;// 自動登錄
	/**
	 * The "userInfo" preferences: judge reads the auto-login flag and credentials from it, turn
	 * writes them, and login stores the session fields in it.
	 */
	private SharedPreferences theSP;
	/**
	 * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
	 * press always shows the hint rather than exiting.
	 */
	private long exitTime = 0;
	/**
	 * Created once in init and not cancelable; it is shown before each login request and handed to
	 * sendRequest along with the handler.
	 */
	private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Order matters: initEvent attaches listeners to the views that init looks up, and judge
		// needs theSP and progressDialog from init.
		init();
		initEvent();
		judge();
	}
	
	private void init() {
		context = this;
		theSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		userNameEtClean = (ImageButton) findViewById(R.id.userNameClean);
		loginPwdClean = (ImageButton) findViewById(R.id.loginPwdClean);
		cb_auto_login = (CheckBox) findViewById(R.id.login_auto);
		loginButton = (Button) findViewById(R.id.login_loginbutton);
		usernameEt = (EditText) findViewById(R.id.login_userName);
		passwordEt = (EditText) findViewById(R.id.login_pwd);
		registerButton = (TextView) findViewById(R.id.login_registerbutton);
		registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registerButton.getPaint().setAntiAlias(true);
		findPassword = (TextView) findViewById(R.id.retrieve_password);
		findPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPassword.getPaint().setAntiAlias(true);
		// Clear buttons start hidden and appear only through the text watchers or the focus
		// listener when a field holds text.
		userNameEtClean.setVisibility(View.GONE);
		loginPwdClean.setVisibility(View.GONE);
	}
	
	private void initEvent() {
		loginButton.setOnClickListener(this);
		loginPwdClean.setOnClickListener(this);
		userNameEtClean.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		findPassword.setOnClickListener(this);
		usernameEt.setOnFocusChangeListener(this);
		passwordEt.setOnFocusChangeListener(this);
		// Any change to the name shows its clear button, which is hidden again if the field is now
		// empty; s is non-null in practice, so the empty check is what decides.
		usernameEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					userNameEtClean.setVisibility(View.VISIBLE);
				}
				if (usernameEt.getText().toString().isEmpty()) {
					userNameEtClean.setVisibility(View.GONE);
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		passwordEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					loginPwdClean.setVisibility(View.VISIBLE);
				}
				if (passwordEt.getText().toString().isEmpty()) {
					loginPwdClean.setVisibility(View.GONE);
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Runs only when an earlier successful login with the box checked left "auto" true. It fills
	 * both fields from the saved values and follows the same validated login path as the button,
	 * but without the click gate.
	 */
	private void judge() {
		if (theSP.getBoolean("auto", false)) {
			usernameEt.setText(theSP.getString("name", ""));
			passwordEt.setText(theSP.getString("password", ""));
			// Setting the text fires the watchers, which show the clear buttons, so they are
			// hidden again here.
			userNameEtClean.setVisibility(View.GONE);
			loginPwdClean.setVisibility(View.GONE);
			cb_auto_login.setChecked(true);
			String name = usernameEt.getText().toString().trim();
			String password = passwordEt.getText().toString().trim();
			// validate reads the fields again, so a saved empty name or password stops the
			// automatic attempt with a toast.
			if (validate()) {
				progressDialog.setMessage("BOSS，正在拼命登录中，请您稍作等待！");
				progressDialog.show();
				login(name, password);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.userNameClean: // 用戶名清空
				// Clearing the name clears the password as well.
				usernameEt.setText(null);
				passwordEt.setText(null);
				break;
			case R.id.loginPwdClean: // 密碼清空
				passwordEt.setText(null);
				break;
			case R.id.login_loginbutton: // 登錄
				// Only the first tap in a two-second window logs in; disabledView1 then sets
				// Post.flag false and resets it after 2000 ms. When the flag is already false the
				// call does nothing, so repeat taps neither log in nor extend the wait.
				if (Post.flag == true) {
					String name = usernameEt.getText().toString().trim();
					String password = passwordEt.getText().toString().trim();
					if (validate()) {
						progressDialog.setMessage("BOSS，正在拼命登录中，请您稍作等待！");
						progressDialog.show();
						login(name, password);
					}
				}
				Post.disabledView1(Post.flag);
				break;
			case R.id.login_registerbutton: // 注冊
				if (Post.flag == true) {
					Intent intent1 = new Intent();
					intent1.setClass(context, RegisterActivity.class);
					// Mode "register" is sent with the literal string "null" as userName, the same
					// marker the reset branch uses when no name is typed.
					intent1.putExtra("flag", "register");
					intent1.putExtra("userName", "null");
					startActivityForResult(intent1, 1);
				}
				Post.disabledView1(Post.flag);
				break;
			// Unlike login and register, this is not gated by Post.flag; the typed name is passed
			// untrimmed.
			case R.id.retrieve_password: // 找回密碼
				Intent intent2 = new Intent();
				intent2.setClass(context, RegisterActivity.class);
				intent2.putExtra("flag", "reset");
				if (!usernameEt.getText().toString().isEmpty()) {
					intent2.putExtra("userName", usernameEt.getText().toString());
				} else {
					intent2.putExtra("userName", "null");
				}
				startActivityForResult(intent2, 1);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.login_userName:
				if (hasFocus && !usernameEt.getText().toString().isEmpty()) {
					userNameEtClean.setVisibility(View.VISIBLE);
				} else {
					userNameEtClean.setVisibility(View.GONE);
				}
				break;
			case R.id.login_pwd:
				if (hasFocus && !passwordEt.getText().toString().isEmpty()) {
					loginPwdClean.setVisibility(View.VISIBLE);
				} else {
					loginPwdClean.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Register and reset both use request code 1, so either result arrives here, and a result
		// with no intent data changes nothing. Otherwise the returned name replaces the field, the
		// password is cleared and auto-login is unchecked.
		if (requestCode == 1 && data != null) {
			String name = data.getExtras().getString("userName");
			usernameEt.setText(name);
			passwordEt.setText(null);
			cb_auto_login.setChecked(false);
		}
	}
	
	// 校驗用戶名和密碼是否為空
	private boolean validate() {
		// The name is checked first, so only one toast shows when both fields are empty; the
		// checks use the untrimmed text, so a field of spaces passes.
		boolean result = true;
		if (usernameEt.getText().toString().equals("")) {
			result = false;
			Toast.makeText(context, "BOSS,您还没有输入用户名呢，小师爷无法为找到您的账号呢，请您输入用户名！", Toast.LENGTH_LONG).show();
		} else if (passwordEt.getText().toString().equals("")) {
			result = false;
			Toast.makeText(context, "BOSS，您还没有输入密码呢，小师爷无法确认是您本人登录呢，请输入密码！", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Example: a press at time t shows the hint and records t. A second press at t+1500
			// finds 1500 ≤ 2000 and exits, while one at t+2500 shows the hint again and restarts
			// the window. Back is consumed in both cases.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				exitApp();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 退出应用
	 */
	private void exitApp() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// This method does not finish the activity itself; any exit depends on receivers
		// registered for this action.
		intent.setAction("net.loonggg.exitapp"); // 发送退出广播
		sendBroadcast(intent);
	}
	
	@SuppressLint("HandlerLeak")
	private void login(String name, String pwd) {
		// The handler is built on the main thread, so handleMessage runs there and may touch
		// views; msg.obj must be the response body as a String.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String sid = jsonObject.getString("sid");
					String user = jsonObject.getString("user");
					// "user" is read as a string and then parsed again as its own JSON object.
					JSONObject userObject = new JSONObject(user);
					int id = userObject.getInt("id");
					int unReadNums = userObject.getInt("unReadNums");
					String amount = userObject.getString("amount");
					String email = userObject.getString("email");
					String djrq = userObject.getString("djrq");
					String tempMsg = userObject.getString("tempMsg");
					String dataFormat = "yyyy-MM";
					SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
					// djrq must be a millisecond timestamp in text form; only its year and month,
					// in the device time zone, are stored.
					String getDjrq = sdf.format(new Date(Long.valueOf(djrq)));
					// 登录成功，存储信息
					Toast.makeText(context, "登陆成功", Toast.LENGTH_LONG).show();
					// All values are read before anything is written, so nothing is stored unless
					// every field above parsed.
					theSP.edit().putString("djrq", getDjrq).commit();
					theSP.edit().putString("email", email).commit();
					theSP.edit().putInt("userId", id).commit();
					theSP.edit().putString("sid", sid).commit();
					theSP.edit().putString("amount", amount).commit();
					theSP.edit().putInt("unReadNums", unReadNums).commit();
					// A tempMsg of the text "null" means there is no notice. Any other text shows
					// a dialog that only its button dismisses, and navigation waits until that
					// button is pressed.
					if (!tempMsg.equals("null")) {
						new AlertDialog.Builder(context).setCancelable(false).setTitle("温馨提示").setMessage(tempMsg)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										turn();
									}
								}).show();
					} else {
						turn();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// 传递json参数
		String url = Post.ip + "/login/customer";
		JSONObject params = new JSONObject();
		try {
			params.put("name", name);
			params.put("pwd", pwd);
			// The handler receives the reply, and the dialog the caller already showed is handed
			// over with it.
			sendRequest(context, url, handler, params.toString(), 0, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void turn() {
		System.out.println(theSP.getBoolean("auto", false));
		// Reached only after a successful login. A checked box saves the credentials for judge's
		// next automatic attempt; an unchecked box wipes them and turns auto-login off.
		if (cb_auto_login.isChecked()) {
			System.out.println("自动登录已选中");
			theSP.edit().putBoolean("auto", true).commit();
			theSP.edit().putString("name", usernameEt.getText().toString()).commit();
			theSP.edit().putString("password", passwordEt.getText().toString()).commit();
		} else {
			System.out.println("自动登录没有选中");
			theSP.edit().putString("name", "").commit();
			theSP.edit().putString("password", "").commit();
			theSP.edit().putBoolean("auto", false).commit();
		}
		// 跳转界面
		Intent intent = new Intent(context, ChooseCompany.class);
		// This activity is not finished, so it stays on the back stack beneath ChooseCompany.
		startActivity(intent);
	}
	
}
