/*
 * Shows a screen where customers view and edit their personal details. Creation builds the views,
 * wires the buttons and starts loading the profile. The load handler fills in the fields and
 * stores the record id. The finish button runs the validation, then sends the edited fields with
 * that id, and the screen closes once the save handler runs. Both requests go through the
 * inherited sendRequest with the same progress dialog.
 */
package com.sellatro.customer.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfor extends BaseActivity {
	private EditText personalEmail;
	private EditText personalAddress;
	private EditText personalIdcard;
	private EditText personalQq;
	private EditText personalPhone;
	private TextView personalName;
	private TextView personalDjrq;
	private Context context;
	private ProgressDialog progressDialog;
	private ImageButton personalInforBack;
	private Button personalfinish;
	/**
	 * Null until the load handler parses a response; saveInfor sends whatever value it holds at
	 * that moment.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run after the layout is set, because findViewById finds nothing before it;
		// init must also run before getInfor, which uses context and progressDialog.
		setContentView(R.layout.editpersonalinfor);
		super.onCreate(savedInstanceState);
		init();
		initEvent();
		getInfor();
	}

	/**
	 * 初始化
	 */
	private void init() {
		context = PersonalInfor.this;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		personalName = (TextView) findViewById(R.id.personalName);
		personalDjrq = (TextView) findViewById(R.id.personalDjrq);
		personalInforBack = (ImageButton) findViewById(R.id.personalInforBack);
		personalfinish = (Button) findViewById(R.id.personalfinish);
		personalAddress = (EditText) findViewById(R.id.personalAddress);
		personalIdcard = (EditText) findViewById(R.id.personalIdcard);
		personalEmail = (EditText) findViewById(R.id.personalEmail);
		personalQq = (EditText) findViewById(R.id.personalQq);
		personalPhone = (EditText) findViewById(R.id.personalPhone);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		personalInforBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		personalfinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation and saving only happen when Post.flag is true; disabledView1 is still
				// called with the flag on every click.
				if (Post.flag) {
					if (check()) {
						saveInfor();
					}
				}
				Post.disabledView1(Post.flag);
			}
		});
	}

	/**
	 * 输入的内容检测
	 */
	private boolean check() {
		// Checks run in a fixed order and stop at the first failure, which shows one toast and
		// returns false; true only when every check passes.
		boolean flag = false;
		if (personalEmail.getText().toString().isEmpty()) {
			Toast.makeText(
					context,
					"BOSS，您还没有输入电子邮箱呢，"
							+ "为了及时地与您进行有效的沟通，" + "麻烦您输入有效的电子邮箱，" + "以便小师爷为您提供更优质的服务。",
					Toast.LENGTH_LONG).show();
		} else if (personalEmail.getText().toString().length() > 50) {
			Toast.makeText(context,
					"BOSS，您输入的电子邮箱好像有点" + "太长了，" + "小师爷都记不住了呢（少于50字）。", Toast.LENGTH_LONG)
					.show();
		} else if (!personalEmail.getText().toString().contains("@")) {
			Toast.makeText(context,
					"BOSS，您输入的电子邮箱格式好像不太"+"正确呢，" +
					"小师爷可能无法及时地为您反馈信息，" +
					"麻烦您稍作修改。", Toast.LENGTH_LONG)
					.show();
		} else if (personalAddress.getText().toString().isEmpty()) {
			Toast.makeText(context,
					"BOSS，您还没有输入家庭地址呢，" + "为保证您个人的资料完整性，" + "麻烦您输入家庭地址，"
							+ "以便小师爷为您提供更优质的服务。", Toast.LENGTH_LONG).show();
		} else if (personalAddress.getText().toString().length() > 200) {
			Toast.makeText(context,
					"BOSS，您的家庭住址好像有点太详细了，" + "小师爷记录有些吃力呢（少于200字）。", Toast.LENGTH_LONG)
					.show();
		} else if (personalIdcard.getText().toString().isEmpty()) {
			Toast.makeText(context,
					"BOSS，您还没有输入证件信息呢，" + "为保证您个人的资料完整性，" + "麻烦您输入证件信息，" + "以便小师爷为您提供更优质的服务。",
					Toast.LENGTH_LONG).show();
		} else if (personalIdcard.getText().toString().length() > 50) {
			Toast.makeText(context,
					"BOSS，您的证件信息好像有点太长了，" + "小师爷记录有些吃力呢（少于50字）。", Toast.LENGTH_LONG)
					.show();
		} else if (!personalPhone.getText().toString().isEmpty()
				&& personalPhone.getText().toString().length() != 11) {
			Toast.makeText(context,
					"BOSS，您的备用手机号好像不太正确，" + "小师爷无法有效地与您进行沟通呢（11位）。",
					Toast.LENGTH_LONG).show();
		} else if (personalQq.getText().toString().isEmpty()) {
			Toast.makeText(context,
					"BOSS，您还没有输入QQ呢，" + "为了及时地与您进行有效的沟通，" + "麻烦您输入QQ，"
							+ "以便小师爷为您提供更优质的服务。", Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 保存信息
	 */
	private void saveInfor() {
		progressDialog.setMessage("保存中...");
		progressDialog.show();
		// Shows the success message and closes the screen on any message, without looking at its
		// contents.
		Handler mUIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.bccg),
						Toast.LENGTH_LONG).show();
				finish();
			}

		};

		String url = "https://www.customer-service.example:8080/Customer/saveCustomer";
		JSONObject jsonObject = new JSONObject();
		try {
			// Sends the id captured by the load handler, so a save that runs before loading
			// finishes sends null.
			jsonObject.put("id", userId);
			jsonObject.put("address", personalAddress.getText().toString());
			jsonObject.put("identityCard", personalIdcard.getText().toString());
			jsonObject.put("email", personalEmail.getText().toString());
			jsonObject.put("qq", personalQq.getText().toString());
			jsonObject.put("phone", personalPhone.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(jsonObject.toString());
		sendRequest(context, url, mUIHandler,
				jsonObject.toString(),
				1, progressDialog, true);
	}

	/**
	 * 获取信息
	 */
	private void getInfor() {
		progressDialog
				.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.show();
		Handler mUIHandler = new Handler() {
			// Expects msg.obj to hold the profile as a JSON string.
			public void handleMessage(Message msg) {
				String msg1 = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(msg1);
					// All keys are read before any view changes, so a missing key throws before
					// any setText and leaves every field as it was; the catch only prints the
					// trace.
					String address = json.getString("address");
					String djrq = json.getString("djrq");
					String email = json.getString("email");
					String identityCard = json.getString("identityCard");
					String name = json.getString("name");
					String qq = json.getString("qq");
					String phone = json.getString("phone");
					userId = json.getString("id");
					personalName.setText(name);
					// The text "null" means no value and clears the view; any other djrq is read
					// as milliseconds since the epoch and shown as yyyy-MM-dd, so "0" gives a date
					// around 1970-01-01, depending on the time zone.
					if (djrq.equals("null")) {
						personalDjrq.setText(null);
					} else {
						String getDjrq = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date(Long.valueOf(djrq)));
						personalDjrq.setText(getDjrq);
					}
					// The same "null" rule applies to each editable field, so no field shows the
					// literal word.
					if (address.equals("null")) {
						personalAddress.setText(null);
					} else {
						personalAddress.setText(address);
					}
					if (identityCard.equals("null")) {
						personalIdcard.setText(null);
					} else {
						personalIdcard.setText(identityCard);
					}
					if (email.equals("null")) {
						personalEmail.setText(null);
					} else {
						personalEmail.setText(email);
					}
					if (qq.equals("null")) {
						personalQq.setText(null);
					} else {
						personalQq.setText(qq);
					}
					if (phone.equals("null")) {
						personalPhone.setText(null);
					} else {
						personalPhone.setText(phone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		// Passes null as the body, unlike the save request, which sends the JSON built from the
		// edited fields.
		String url = "https://www.customer-service.example:8080/Customer/editCustomer";
		sendRequest(context, url, mUIHandler, null,
				1, progressDialog, true);
	}

}
