/*
 * Shows a seven-step progress checklist for one period and lets the user confirm one step. Each
 * time the month text changes, getData posts that period and showData turns the seven returned
 * flags into tick or cross images. The sure button leads, through a dialog, to setStatus, which
 * posts an update and redraws from its reply. Choosing a month stores the shown period as
 * "oldMonth" and opens a popup over a dimmed window.
 */
package com.sellatro.customer.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckProgress extends BaseActivity implements View.OnClickListener{

	private Context context;

	//当前时间段
	private String currentPeriod;
	//上传时间段
	private String  uploadPeriod;
	//Boss指定查看时间段日期选择
	private TextView month;

	private Button checkProgressBack;
	private SharedPreferences sp;
	private ProgressDialog progressDialog;

	private ImageView img1,img2,img3,img4,img5,img6,img7;
	private LinearLayout  chooseMonth;
	private PopupWindow pop;

	private TextView sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.checkprogress);
		super.onCreate(savedInstanceState);
		init();
		initEvent();
		getData();
	}


	private void init(){
		this.context=this;
		this.progressDialog=new ProgressDialog(context);
		this.progressDialog.setCancelable(false);
		this.sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		this.uploadPeriod=sp.getString("uploadPeriod", "2016-08");
		this.currentPeriod=sp.getString("currentPeriod", "2016-08");
		this.checkProgressBack=(Button) findViewById(R.id.checkProgressBack);

		this.img1=(ImageView) findViewById(R.id.img1);
		this.img2=(ImageView) findViewById(R.id.img2);
		this.img3=(ImageView) findViewById(R.id.img3);
		this.img4=(ImageView) findViewById(R.id.img4);
		this.img5=(ImageView) findViewById(R.id.img5);
		this.img6=(ImageView) findViewById(R.id.img6);
		this.img7=(ImageView) findViewById(R.id.img7);

		this.chooseMonth=(LinearLayout) findViewById(R.id.chooseMonth);
		this.month=(TextView) findViewById(R.id.month);
		this.sure=(TextView) findViewById(R.id.sure);

		// Periods are compared as strings, so the later one is picked by lexicographic order. That
		// matches time order only while both share the same fixed-width year-month form.
		if(uploadPeriod.compareTo(currentPeriod)>0){
			this.month.setText(uploadPeriod);
		}else{
			this.month.setText(currentPeriod);
		}
	}

	private void initEvent(){
		this.checkProgressBack.setOnClickListener(this);
		this.chooseMonth.setOnClickListener(this);
		this.sure.setOnClickListener(this);
		// The watcher is attached after init has set month, so that first setText sends no
		// request. The explicit getData in onCreate does the first load, and every later change to
		// month reloads.
		this.month.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				getData();
			}
		});
	}

	/**
	 * The reply arrives through the Handler, which reads msg.obj as the JSON text. The progress
	 * dialog is shown here and handed to sendRequest together with the handler.
	 */
	private void getData(){
		this.progressDialog.setMessage("BOSS，数据加载中，请稍等...");
		this.progressDialog.show();
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String result=(String) msg.obj;
				showData(result);
			}
		};
		String url="https://www.service.example:8080/Customer/getGsmqjd";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("requestPeriod", month.getText().toString());
			sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showData(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			// getString throws when a key is missing, so one absent flag skips every image and
			// button update below.
			String sfscwbqdj=jsonObject.getString("sfscwbqdj");
			String sfclwdjz=jsonObject.getString("sfclwdjz");
			String sfjz=jsonObject.getString("sfjz");
			String sbsfzzwc=jsonObject.getString("sbsfzzwc");
			String sfqrsbbsj=jsonObject.getString("sfqrsbbsj");
			String sfwcsb=jsonObject.getString("sfwcsb");
			String wssbkksfcg=jsonObject.getString("wssbkksfcg");

			setImg(img1, sfscwbqdj);
			setImg(img2, sfclwdjz);
			setImg(img3, sfjz);
			setImg(img4, sbsfzzwc); 
			setImg(img5, sfqrsbbsj);
			setImg(img6, sfwcsb);
			setImg(img7, wssbkksfcg);

			// When this flag is already "1" the button is hidden, so that step cannot be confirmed
			// again from this screen.
			if(sfqrsbbsj.equals("1")){
				sure.setVisibility(View.GONE);
			}else{
				sure.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends flag "5", the shown period and sfwcjd "1". The reply goes to showData, so it needs the
	 * same seven fields as the getData reply for the screen to be redrawn.
	 */
	private void setStatus(){
		this.progressDialog.setMessage("BOSS，处理中，请稍等...");
		this.progressDialog.show();
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(context, "处理成功！", Toast.LENGTH_LONG).show();
				String result=(String) msg.obj;
				showData(result);
			}
		};
		String url="https://www.service.example:8080/Customer/updateGsmqjd";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("flag", "5");
			jsonObject.put("requestPeriod", month.getText().toString());
			jsonObject.put("sfwcjd", "1");
			sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the exact string "1" shows the tick; any other value, such as "0" or "null", shows the
	 * cross.
	 */
	private void setImg(ImageView img,String status){
		if(status.equals("1")){
			img.setImageResource(R.drawable.ok1);
		}else{
			img.setImageResource(R.drawable.no);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// The dialog is built only when Post.flag is true, and setStatus runs only from its
			// positive button.
			if(Post.flag==true){
				new AlertDialog.Builder(context).setCancelable(false)
				.setTitle("温馨提示")
				.setMessage("BOOS，您确认税务申报表的数据无误了吗？")
				.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setStatus();
					}
				})
				.setNegativeButton("还没有", null)
				.show();
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.checkProgressBack:
			finish();
			break;
		case R.id.chooseMonth://BOSS指定时间段查看
			//当前时间与上传时间比较，确定BOSS可以查看哪些时间段的进展情况
			int flag=0;
			// flag is 2 when the upload period is later and 1 otherwise, the same comparison init
			// uses, and it is passed to pop.
			if(uploadPeriod.compareTo(currentPeriod)>0){
				flag=2;
			}else{
				flag=1;
			}
			sp.edit().putString("oldMonth", month.getText().toString()).commit();
			pop=pop(context, month, flag);
			// Dims the window to 60% opacity before the popup is shown at the bottom.
			changeBackGroup(0.6f);
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 改变弹窗背景透明度
	 */
	private void changeBackGroup(float bgAlpha){
		// An alpha below 1 on the activity window's attributes makes the whole window translucent;
		// 1.0 is fully opaque.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=bgAlpha;
		getWindow().setAttributes(lp);
	}
}
