/*
 * Loads a company's editable details by its stored id and saves the edited name, address and
 * description back. onCreate reads the id from preferences before getData posts it, and the reply
 * fills the form; start period and type are only displayed. The finish button runs validate and,
 * only when it passes, saveData. The reply handler of saveData stores the new name locally and
 * closes the screen.
 */
package com.sellatro.customer.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCompanyInfor extends BaseActivity implements View.OnClickListener{

	private Context context;
	private SharedPreferences theSP;
	private String companyId;
	private ProgressDialog progressDialog;

	private ImageButton modifyCompanyInforBack;
	private Button finish;

	private EditText companyName,companyAddress,companyDiscription;
	private TextView companyStartPeriod,companyType; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.companyinfor);
		super.onCreate(savedInstanceState);

		init();
		initData();
		initEvent();
		getData();
	}
	/**
	 * 实例化控件
	 */
	private void init(){
		this.theSP=getSharedPreferences("userInfo", MODE_PRIVATE);
		this.context=this;
		this.progressDialog=new ProgressDialog(context);
		this.progressDialog.setCancelable(false);
		this.modifyCompanyInforBack=(ImageButton) findViewById(R.id.modifyCompanyInforBack);
		this.finish=(Button) findViewById(R.id.finish);

		this.companyName=(EditText) findViewById(R.id.companyName);
		this.companyAddress=(EditText) findViewById(R.id.companyAddress);
		this.companyDiscription=(EditText) findViewById(R.id.companyDiscription);
		this.companyStartPeriod=(TextView) findViewById(R.id.companyStartPeriod);
		this.companyType=(TextView) findViewById(R.id.companyType);
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		//公司id
		this.companyId=this.theSP.getString("companyId", "无");
	}
	/**
	 * 初始化事件
	 */
	private void initEvent(){
		this.modifyCompanyInforBack.setOnClickListener(this);
		this.finish.setOnClickListener(this);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyCompanyInforBack:
			finish();
			break;
			//保存公司信息
		case R.id.finish:
			if(validate()){
				saveData();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 获取数据
	 */
	private void getData(){
		this.progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		this.progressDialog.show();
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String result=(String) msg.obj;
				try {
					// getString throws if any of the five keys is missing, so no field is filled
					// at all in that case.
					JSONObject jsonObject=new JSONObject(result);
					String name=jsonObject.getString("name"); 
					String description=jsonObject.getString("description");
					String address=jsonObject.getString("address");
					String startPeriod=jsonObject.getString("startPeriod");
					String type=jsonObject.getString("type");
					// A value of the literal text "null" is shown as an empty field instead of the
					// word.
					if(name.equals("null")){
						companyName.setText("");
					}else{
						companyName.setText(name);
					}
					if(description.equals("null")){
						companyDiscription.setText("");
					}else{
						companyDiscription.setText(description);
					}
					if(startPeriod.equals("null")){
						companyStartPeriod.setText("");
					}else{
						companyStartPeriod.setText(startPeriod);	
					} 
					if(address.equals("null")){
						companyAddress.setText("");
					}else{
						companyAddress.setText(address);
					}
					// "0" and any unexpected value show the first label; only "1" shows the
					// second.
					if(type.equals("0")){
						companyType.setText("小规模纳税人");
					}else if(type.equals("1")){
						companyType.setText("一般纳税人");	
					}else{
						companyType.setText("小规模纳税人");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		String url="https://www.service.example:8080/commons/companyInformation/getEditCompany";
		JSONObject jsonObject=new JSONObject();
		try {
			// The id comes from the "companyId" preference; when none is stored, the literal "无"
			// is sent instead.
			jsonObject.put("id", companyId);
			sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存数据
	 */
	private void saveData(){
		this.progressDialog.setMessage(context.getResources().getString(R.string.bcz));
		this.progressDialog.show();
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The typed name is written to preferences only after the server replies. finish
				// then follows the toast, so the activity closes once saving succeeds.
				theSP.edit().putString("companyName", companyName.getText().toString()).commit();
				Toast.makeText(context, context.getResources().getString(R.string.bccg), Toast.LENGTH_LONG).show();
				finish();
			}
		};
		String url="https://www.service.example:8080/commons/companyInformation/saveEditCompany";
		JSONObject jsonObject=new JSONObject();
		try {
			// Only these four fields are sent; start period and type are not part of the save
			// request.
			jsonObject.put("id", companyId);
			jsonObject.put("name",companyName.getText().toString());
			jsonObject.put("address", companyAddress.getText().toString());
			jsonObject.put("description", companyDiscription.getText().toString());
			sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变弹窗时候窗口背景半透明
	 */
	private void backGroundChange(float bgAlpha){
		// An alpha below 1 on the window attributes makes the whole activity window translucent;
		// 1.0 restores it.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 验证输入数据的合法性
	 */
	private boolean validate(){
		// The checks run in this order and stop at the first failure, showing only its toast:
		// empty name, name over 50 characters, description over 200, empty address, address over
		// 100. An empty description passes. Example: a 51-character name together with an empty
		// address reports only the name length.
		boolean valid=false;
		String companyname=companyName.getText().toString();
		String companydescription=companyDiscription.getText().toString();
		String companyaddress=companyAddress.getText().toString();
		if(companyname.isEmpty()){
			Toast.makeText(context, "BOSS，您的公司名称不可为空呢，请您输入公司名称！", Toast.LENGTH_LONG).show();
		}else if(companyname.length()>50){
			Toast.makeText(context, "BOSS，您输入的公司名称过长了，麻烦您编辑一下再提交(少于50字)！", Toast.LENGTH_LONG).show();
		}else if(companydescription.length()>200){
			Toast.makeText(context, "BOSS，您输入的公司股权结构描述过长了，麻烦您编辑一下再提交(少于200字)！", Toast.LENGTH_LONG).show();
		}else if(companyaddress.isEmpty()){
			Toast.makeText(context, "BOSS，您还没有输入地址呢，为保证公司资料的完善性，以便小帮手更好地为您服务，请您输入公司地址！", Toast.LENGTH_LONG).show();
		}else if(companyaddress.length()>100){
			Toast.makeText(context, "BOSS，您输入的公司地址过长了，麻烦您编辑一下再提交(少于100字)！", Toast.LENGTH_LONG).show();
		}else{
			valid=true;
		}
		return valid;
	}
}
