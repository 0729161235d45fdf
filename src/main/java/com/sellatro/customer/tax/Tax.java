/*
 * Screen that lists tax categories: it reads the company status and current period from the
 * "userInfo" preferences, then routes taps on the three category rows. A tap acts only while
 * Post.flag is true, and Post.disabledView1 is called with that flag after every tap. A status of
 * "0", "1" or "4" shows the matching tips toast, and any other status, including the "-1" default,
 * proceeds. For value-added and income tax, getTaxPeriod sends the category code, and a reply
 * other than "[]" is stored before the report screen opens.
 */
package com.sellatro.customer.tax;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Tax extends BaseActivity implements View.OnClickListener{

	private Button taxBack;//返回
	private Button test;//测试
	private LinearLayout valueAddedTax,consumptionTax,corporateIncomeTax;
	/**
	 * Read once in init, so a status changed in preferences later is not seen until the activity
	 * is created again.
	 */
	private String getStatus;
	private TextView dealPeriod;
	private SharedPreferences sp;
	private Context context;
	private ProgressDialog p;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tax);
		super.onCreate(savedInstanceState);
		// init must run before initEvent, because initEvent attaches listeners to the views that
		// init looks up.
		init();
		initEvent();
	}

	private void init() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		getStatus = sp.getString("companyStatus", "-1");
		context = this;
		p = new ProgressDialog(context);
		p.setMessage(context.getResources().getString(R.string.sjjz));
		p.setCancelable(false);
		dealPeriod = (TextView)findViewById(R.id.dealPeriod);
		dealPeriod.setText(sp.getString("currentPeriod", "bfawaw"));
		taxBack = (Button)findViewById(R.id.taxBack);
		test = (Button)findViewById(R.id.test);
		// Hidden here, so the test case in onClick is reached only if the button is made visible
		// again.
		test.setVisibility(View.GONE);
		valueAddedTax = (LinearLayout)findViewById(R.id.valueAddedTax);
		consumptionTax = (LinearLayout)findViewById(R.id.consumptionTax);
		corporateIncomeTax = (LinearLayout)findViewById(R.id.corporateIncomeTax);
	}
	
	private void initEvent() {
		taxBack.setOnClickListener(this);
		valueAddedTax.setOnClickListener(this);
		consumptionTax.setOnClickListener(this);
		corporateIncomeTax.setOnClickListener(this);
		test.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taxBack:
			Tax.this.finish();
			break;
		case R.id.valueAddedTax:
			// The status checks run only while Post.flag is true, but Post.disabledView1 is called
			// in either case.
			if(Post.flag){//为true时点击生效，否则不生效
			if(getStatus.equals("0")){
				Toast.makeText(context, context.getResources().getString(R.string.tips0), Toast.LENGTH_LONG).show();
			}else if(getStatus.equals("1")){
				Toast.makeText(context, context.getResources().getString(R.string.tips1), Toast.LENGTH_LONG).show();
			}else if(getStatus.equals("4")){
				Toast.makeText(context, context.getResources().getString(R.string.tips4), Toast.LENGTH_LONG).show();
			}else{
				getTaxPeriod(1);
			}
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.consumptionTax:
			if(Post.flag){//为true时点击生效，否则不生效
			if(getStatus.equals("0")){
				Toast.makeText(context, context.getResources().getString(R.string.tips0), Toast.LENGTH_LONG).show();
			}else if(getStatus.equals("1")){
				Toast.makeText(context, context.getResources().getString(R.string.tips1), Toast.LENGTH_LONG).show();
			}else if(getStatus.equals("4")){
				Toast.makeText(context, context.getResources().getString(R.string.tips4), Toast.LENGTH_LONG).show();
			}else{
				// Consumption tax never sends a request, so even a proceeding status only shows
				// this toast.
				Toast.makeText(context, "亲，正在努力制作中！", Toast.LENGTH_LONG).show();
			}
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.corporateIncomeTax:
			if(Post.flag){//为true时点击生效，否则不生效
			if(getStatus.equals("0")){
				Toast.makeText(context, context.getResources().getString(R.string.tips0), Toast.LENGTH_LONG).show();
			}else if(getStatus.equals("1")){
				Toast.makeText(context, context.getResources().getString(R.string.tips1), Toast.LENGTH_LONG).show();
			}else if(getStatus.equals("4")){
				Toast.makeText(context, context.getResources().getString(R.string.tips4), Toast.LENGTH_LONG).show();
			}else{
				// Code 2 selects the income tax branches in the handler of getTaxPeriod.
				getTaxPeriod(2);
			}
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.test:
			if(Post.flag){//为true时点击生效，否则不生效
			startActivity(new Intent(context, Test.class));
			}
			Post.disabledView1(Post.flag);
			break;				
		default:
			break;
		}
	}

	/**
	 * szbz 1 means value-added tax and 2 means income tax; it is sent in the request and also
	 * picks the preference key, the next screen or the empty-report toast in the handler.
	 */
	private void getTaxPeriod(final int szbz) {
		p.show();
		// With no Looper argument the Handler binds to the calling thread, which is the UI thread
		// here because getTaxPeriod is called from onClick, so handleMessage can show toasts and
		// start activities.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					String result = (String) msg.obj;
					// Only the exact text "[]" counts as no report; any other reply is stored as
					// it is.
					if(!result.equals("[]")){
						taxPeriod = result;
					  switch (szbz) {
				        case 1:
				        	// commit writes synchronously, so the period is saved before the next
				        	// screen starts.
				        	sp.edit().putString("zzsPeriod", taxPeriod).commit();
						    startActivity(new Intent(context, ValueAddedTax.class));
							break;
				        case 2:
				        	sp.edit().putString("sdsPeriod", taxPeriod).commit();
							startActivity(new Intent(context, SdsTax.class));
							break;
					}
					}else{
						switch (szbz) {
						case 1:
							Toast.makeText(context, "BOSS，贵公司还没有“增值税”税务报表生成呢！", Toast.LENGTH_LONG).show();
							break;
					    case 2:
					    	Toast.makeText(context, "BOSS，贵公司还没有“所得税”税务报表生成呢！", Toast.LENGTH_LONG).show();
					    	break;
				        }
					}
			}
	    };
	    String url = "https://www.service-host.example:8080/accountant/getTaxRemarks";
	    JSONObject jsonObject = new JSONObject();
		try {
			// The body is for example {"szbz":1}.
			jsonObject.put("szbz", szbz);
			System.out.println(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(context, url, handler, jsonObject.toString(), 1,p,true);
	}
	private String taxPeriod = null;
}
