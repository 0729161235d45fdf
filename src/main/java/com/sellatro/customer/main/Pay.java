/*
 * Runs the recharge screen: it shows the stored balance, filters the amount typed in yuan,
 * converts it to fen and asks the server for a payment charge, which Pingpp.createPayment then
 * carries out. A PaymentTask posts the charge request off the UI thread and detaches the Next
 * listener while it runs. onActivityResult restores that listener and branches on the pay_result
 * string. On success getMyAmount fetches the new balance, stores it under "amount" in fen and
 * finishes with RESULT_OK.
 */
package com.sellatro.customer.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;
import com.sellatro.customer.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类功能：充值模块，用于接入ping++充值
 */
@SuppressWarnings("all")
public class Pay extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the amount in fen once onClick has run, a whole number kept in a double;
     * doInBackground sends it cast to int.
     */
    private double amount = 1.0;

    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_BFB = "bfb";
    private static final String CHANNEL_UPACP = "upacp";
    private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
    /**
     * Chosen channel, "alipay" by default from initData. It is the channel sent to the server and
     * it picks the wording of the not-installed message.
     */
    private String getPaymentMethod;
    private static String URL = "https://www.app.example:8080/pingpp/charge";
    private ImageButton balanceBack;
    private TextView balance, instruction;
    private EditText moneyEdit;
    private RadioGroup paymentMethod;
    private Button nextStep;
    private SharedPreferences theSP;
    private Context context;
    /**
     * Read from preferences in init, falling back to 1, and sent as uid.
     */
    private int userId = 1;
    /**
     * Shown while the balance is re-fetched after a successful payment; the user cannot cancel it.
     */
    private ProgressDialog p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.accountbalance);
        super.onCreate(savedInstanceState);
        // init binds the views and loads stored values, initData sets defaults and disables Next,
        // and initEvent then attaches listeners, so every view exists before its listener is set.
        init();
        initData();
        initEvent();
    }

    private void init() {
        context = this;
        theSP = getSharedPreferences("userInfo", 0);
        userId = theSP.getInt("userId", 1);
        p = new ProgressDialog(context);
        p.setMessage("BOSS,充值成功，正在为您检查余额，请稍等...");
        p.setCancelable(false);
        // 开启Pingpp调试日志
        PingppLog.DEBUG = true;
        balanceBack = (ImageButton) findViewById(R.id.balanceBack);
        balance = (TextView) findViewById(R.id.balance);
        // 分：String->double->String
        theSP.getString("amount", "0.00");
        // The balance is stored in fen as a string. The literal "null" shows 0.0. Anything else
        // must be parseable by Double.parseDouble, e.g. "12345" or "12345.0" shows 123.45元.
        String amount = theSP.getString("amount", "0.00");
        if (amount.equals("null")) {
            amount = "0.0";
        } else {
            double getAmount = Double.parseDouble(amount) / 100;
            amount = String.format("%.2f", getAmount);
        }

        balance.setText(amount + "元");
        moneyEdit = (EditText) findViewById(R.id.moneyEdit);
        nextStep = (Button) findViewById(R.id.nextStep);
        instruction = (TextView) findViewById(R.id.instruction);
        paymentMethod = (RadioGroup) findViewById(R.id.paymentMethod);
    }

    private void initEvent() {
        balanceBack.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        instruction.setOnClickListener(this);

        //输入实时监听(防止输入有误)
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 统计小数点个数
                int number = 0;
                for (int i = 0; i < s.toString().length(); i++) {
                    if (s.toString().charAt(i) == '.') {
                        number = number + 1;
                    }
                }
                if (number > 1) {
                    // With two or more dots, the last one is removed by scanning from the end,
                    // e.g. "1.2." becomes "1.2"; index 0 is never scanned.
                    for (int j = s.toString().length() - 1; j > 0; j--) {
                        if (s.toString().charAt(j) == '.') {
                            String getString = s.toString().subSequence(0, j) + s.toString().substring(j + 1, s.toString().length());
                            moneyEdit.setText(getString);
                            moneyEdit.setSelection(getString.length());
                            break;
                        }
                    }
                } else if (number == 1) {
                    // A leading dot becomes "0." with the cursor placed after the dot.
                    if (s.toString().startsWith(".")) {
                        // 输入:.
                        s = "0" + s;
                        moneyEdit.setText(s);
                        moneyEdit.setSelection(2);
                    } else {
                        // 最多保留两位小数
                        if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            moneyEdit.setText(s);
                            moneyEdit.setSelection(s.length());
                        }
                    }
                }

                // 首位为0，则第二位必为.  否则只保留首位的0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyEdit.setText(s.subSequence(0, 1));
                        moneyEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next stays disabled while the field is empty, so an empty string is not parsed
                // in onClick.
                if (s.toString().isEmpty()) {
                    nextStep.setBackgroundResource(R.drawable.shape5);
                    nextStep.setEnabled(false);
                } else {
                    nextStep.setBackgroundResource(R.drawable.shape3);
                    nextStep.setEnabled(true);
                }

            }
        });

        paymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the zfb and wx buttons change the channel; any other id keeps the previous
                // value.
                switch (checkedId) {
                    case R.id.zfb:// 支付宝支付
                        getPaymentMethod = "alipay";
                        break;
                    case R.id.wx:// 微信支付
                        getPaymentMethod = "wx";
                        break;
                }
            }

        });

    }

    private void initData() {
        getPaymentMethod = "alipay";
        nextStep.setBackgroundResource(R.drawable.shape5);
        nextStep.setEnabled(false);
        instruction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        instruction.getPaint().setAntiAlias(true);// 抗锯齿
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balanceBack:
                finish();
                break;
            case R.id.nextStep:
                // 元转换为分
                amount = Math.round(Double.parseDouble(moneyEdit.getText().toString()) * 100);
                new PaymentTask().execute(new PaymentRequest(CHANNEL_JDPAY_WAP, amount));
                break;
            case R.id.instruction:
                Intent intent = new Intent(context, Instruction.class);
                startActivity(intent);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener removed in onPreExecute is put back here, whatever the result.
        nextStep.setOnClickListener(this);// 恢复下一步按钮的点击监听
        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // pay_result is one of success, fail, cancel or invalid. invalid means the chosen
                // payment app is not installed, so the message depends on getPaymentMethod.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                System.out.println(errorMsg + ">>>>" + extraMsg);
                if (result.equals("success")) {
                    // 充值成功
                    getMyAmount();
                } else if (result.equals("fail")) {
                    // 充值失败
                    showMsg("充值失败！", "系统繁忙，请稍后重试！");
                } else if (result.equals("cancel")) {
                    // 充值取消
                    showMsg("充值失败！", "您取消了本次支付！");
                } else if (result.equals("invalid")) {
                    // app 未安装
                    if (getPaymentMethod.equals("alipay")) {
                        showMsg("充值失败！", "BOSS,您尚未安装支付宝，请下载安装！");
                    } else if (getPaymentMethod.equals("wx")) {
                        showMsg("充值失败！", "BOSS,您尚未安装微信，请下载安装！");
                    }
                }
            }
        }
    }

    private void getMyAmount() {
        p.show();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The reply is expected as a String holding a JSON object whose amount is in fen.
                // It is shown divided by 100 to two decimals and stored as the double's text, e.g.
                // "12345.0", which init parses back.
                String result = (String) msg.obj;
                try {
                    JSONObject myamount = new JSONObject(result);
                    double amount = myamount.getDouble("amount");

                    Toast.makeText(context,
                            "BOSS，您账户上新充值" + moneyEdit.getText().toString() + "元成功，余额" + String.format("%.2f", (double) (amount / 100))
                                    + "元，创业不易，示例应用确保会仔细管好和用好您的每一分钱。", Toast.LENGTH_LONG)
                            .show();

                    theSP.edit().putString("amount", amount + "").commit();
                    Intent intent = new Intent(context, MainActivity.class);
                    // The result is set before finish so the caller receives RESULT_OK.
                    Pay.this.setResult(Activity.RESULT_OK, intent);
                    Pay.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        String url = "https://www.app.example:8080/Customer/editCustomer";
        // The progress dialog p is handed to sendRequest together with the handler, and the
        // request has no body.
        sendRequest(context, url, handler, null, 1, p, true);
    }


    public void showMsg(String title, String msg1) {
        // 充值结果：成功/失败
        String str = title;
        // Title and detail are joined with a newline into one message; the dialog title is fixed,
        // and OK with a null listener just closes it.
        str += "\n" + msg1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(str);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    class PaymentRequest {
        /**
         * Channel and fen amount for one charge request.
         */
        String channel;
        double amount;

        public PaymentRequest(String channel, double amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            // Next is detached while the request is in flight, so repeated taps cannot start a
            // second charge.
            nextStep.setOnClickListener(null);
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // The body uses the activity's amount field, cast to int fen, and its getPaymentMethod
            // field. The session cookie comes from the "sid" preference and uid comes from userId.
            PaymentRequest paymentRequest = pr[0];
            String data = null;

            try {
                HttpPost httpPost = new HttpPost(URL);
                httpPost.addHeader("Accept", "application/json");
                httpPost.addHeader("Content-Type", "application/json");
                httpPost.setHeader("Cookie", "JSESSIONID=" + theSP.getString("sid", "null"));
                JSONObject param = new JSONObject();
                try {
                    param.put("amount", (int) amount);
                    param.put("order_no", "123456789");
                    param.put("channel", getPaymentMethod);
                    param.put("client_ip", "203.0.113.1");
                    param.put("subject", "示例应用充值");
                    param.put("body", "示例应用充值");
                    param.put("role", 1);
                    param.put("platform", 1);
                    param.put("uid", userId);
                    Log.i("===========", param.toString());
                    httpPost.setEntity(new StringEntity(param.toString(), "UTF-8"));
                    System.out.println(System.currentTimeMillis() + "&&&&&&&&&&&");
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    System.out.println(System.currentTimeMillis() + "%%%%%%%%%%%");
                    // The status code is only printed and the body is read whatever the status;
                    // any exception leaves data null.
                    int code = httpResponse.getStatusLine().getStatusCode();
                    System.out.println(code);
                    data = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("============", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // null means the request threw. A non-null body is treated as the charge and handed to
            // Pingpp, whose result comes back through onActivityResult.
            if (data == null) {
                showMsg("请求出错！", context.getResources().getString(R.string.timeout));
            } else {
                // 将服务端返回的charge交给Pingpp发起支付
                Log.d("charge", data);
                Pingpp.createPayment(Pay.this, data);
            }
        }

    }

}
