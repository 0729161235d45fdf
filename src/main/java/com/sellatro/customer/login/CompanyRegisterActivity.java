/*
 * A screen for creating a company. It collects a name, a description, an address and a start
 * period in "year-month" form, and checks their lengths. If the chosen period is not the current
 * month it asks the user to confirm. It then posts the four values as JSON to the saveCompany
 * endpoint through the inherited sendRequest, and the reply handler opens ChooseCompany and closes
 * this screen. Each text field has a clear button that appears only while the field has text,
 * driven by both a TextWatcher and the focus listener. onCreate must run init, initData and
 * initEvent in that order, because the later two rely on the views found first.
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建公司页面
 * CompanyRegisterActivity.java
 */
@SuppressLint("InflateParams")
public class CompanyRegisterActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    private ImageButton companyBack;
    private ImageButton companyNameClean;
    private ImageButton companyAddressClean;
    private ImageButton companyDescriptionClean;
    private Button companyRegister;
    private EditText companyName;
    private EditText companyDescription;
    private EditText companyAddress;
    private Context context;
    private TextView help;
    private ProgressDialog progressDialog;
    /**
     * Read from the period view when Register is tapped, then handed to cplogin and, through the
     * dialog callback, to the request.
     */
    private String startPeriod;
    /**
     * Captured once when the activity is built, so a screen left open past midnight on a month or
     * year boundary keeps the earlier year.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private TextView getStartPeriod;
    /**
     * The "userInfo" preferences; this screen only writes the "oldMonth" key, just before the
     * period popup opens.
     */
    private SharedPreferences theSP;
    /**
     * The "yyyy-MM" period at build time. A picked period is compared to it to decide whether the
     * confirmation dialog is needed.
     */
    private String curruentPeriod;
    private PopupWindow popupWindow;
    /**
     * Built once in initData and reused on every tap of the period view.
     */
    private PopupWindow periodPop;
    /**
     * Calendar.MONTH counts from zero, so the +1 gives 1 to 12; January reads 0 and becomes 1.
     */
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companyregister);
        // init must come first: initData writes into getStartPeriod and initEvent attaches
        // listeners, and both would hit null views if the order changed.
        init();
        initData();
        initEvent();
    }

    private void init() {
        context = this;
        theSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("");
        progressDialog.setMessage("BOSS，正在拼命为您创建公司中，请稍候......");
        // Not cancelable, so the user cannot dismiss it with Back while the request started from
        // onClick is running; it is handed to sendRequest along with the handler.
        progressDialog.setCancelable(false);
        companyBack = (ImageButton) findViewById(R.id.companyBack);
        companyName = (EditText) findViewById(R.id.companyName);
        companyDescription = (EditText) findViewById(R.id.companyDescription);
        companyAddress = (EditText) findViewById(R.id.companyAddress);
        companyRegister = (Button) findViewById(R.id.companyRegister);
        getStartPeriod = (TextView) findViewById(R.id.startPeriodBtn);
        companyNameClean = (ImageButton) findViewById(R.id.companyNameClean);
        companyAddressClean = (ImageButton) findViewById(R.id.companyAddressClean);
        companyDescriptionClean = (ImageButton) findViewById(R.id.companyDescriptionClean);
        help = (TextView) findViewById(R.id.help);
        // The UNDERLINE flag draws the help text as a link; anti-aliasing keeps the underline
        // smooth.
        help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        help.getPaint().setAntiAlias(true);
        // All clear buttons start hidden because every field starts empty.
        companyAddressClean.setVisibility(View.GONE);
        companyDescriptionClean.setVisibility(View.GONE);
        companyNameClean.setVisibility(View.GONE);
    }

    private void initData() {
        // Pads one-digit months so the string matches the picker's format: month 3 gives "-03",
        // while month 11 gives "-11" with no padding.
        if (month<10) {
            this.curruentPeriod = String.valueOf(year) + "-0" + month;
        } else {
            this.curruentPeriod = String.valueOf(year) + "-" + month;
        }
        getStartPeriod.setText(curruentPeriod);
        // The popup is tied to the period view and created only once, so later taps show this same
        // instance.
        periodPop = pop(CompanyRegisterActivity.this, getStartPeriod, 0);
    }

    private void initEvent() {
        companyBack.setOnClickListener(this);
        companyNameClean.setOnClickListener(this);
        companyDescriptionClean.setOnClickListener(this);
        companyAddressClean.setOnClickListener(this);
        getStartPeriod.setOnClickListener(this);
        companyRegister.setOnClickListener(this);
        help.setOnClickListener(this);
        companyName.setOnFocusChangeListener(this);
        companyDescription.setOnFocusChangeListener(this);
        companyAddress.setOnFocusChangeListener(this);
        // The first check shows the button for any change and the second hides it again when the
        // field is empty, so the net effect is visible only if there is text. This also covers
        // clearing by setText(null).
        companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    companyNameClean.setVisibility(View.VISIBLE);
                }
                if (companyName.getText().toString().isEmpty()) {
                    companyNameClean.setVisibility(View.GONE);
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
        companyDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    companyDescriptionClean.setVisibility(View.VISIBLE);
                }
                if (companyDescription.getText().toString().isEmpty()) {
                    companyDescriptionClean.setVisibility(View.GONE);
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
        companyAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    companyAddressClean.setVisibility(View.VISIBLE);
                }
                if (companyAddress.getText().toString().isEmpty()) {
                    companyAddressClean.setVisibility(View.GONE);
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The button shows only when the field has focus and is not empty, and losing focus always
        // hides it. The TextWatcher can show it again while the field is unfocused if its text
        // changes.
        switch (v.getId()) {
            case R.id.companyName:
                if (hasFocus && !companyName.getText().toString().isEmpty()) {
                    companyNameClean.setVisibility(View.VISIBLE);
                } else {
                    companyNameClean.setVisibility(View.GONE);
                }
                return;
            case R.id.companyAddress:
                if (hasFocus && !companyAddress.getText().toString().isEmpty()) {
                    companyAddressClean.setVisibility(View.VISIBLE);
                } else {
                    companyAddressClean.setVisibility(View.GONE);
                }
                return;
            case R.id.companyDescription:
                if (hasFocus
                        && !companyDescription.getText().toString().isEmpty()) {
                    companyDescriptionClean.setVisibility(View.VISIBLE);
                } else {
                    companyDescriptionClean.setVisibility(View.GONE);
                }
                return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A new help popup is created on each tap and stored in popupWindow, replacing the
            // earlier reference.
            case R.id.help:
                this.popupWindow = getHelp(context, 1);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.companyBack:
                finish();
                break;
            case R.id.companyRegister:
                // Registration runs only while Post.flag is true. Post.disabledView1 below is
                // still called with the flag on every tap of this button, whether or not a request
                // started.
                if (Post.flag) {
                    // Copied into finals so the dialog's callback can use them; they hold the text
                    // as it was at tap time, not as it is when the dialog is confirmed.
                    final String cpname = companyName.getText().toString();
                    final String cpdescription = companyDescription.getText()
                            .toString();
                    final String cpaddress = companyAddress.getText()
                            .toString();
                    startPeriod = getStartPeriod.getText().toString();
                    if (validate()) {
                        // A plain string comparison: if the current period is Y-05 and the user
                        // picked Y-04, the dialog appears. Its null negative listener just
                        // dismisses the dialog, so nothing is sent.
                        if (!startPeriod.equals(curruentPeriod)) {
                            new AlertDialog.Builder(context).setTitle("提示")
                                    .setMessage("BOSS，您选择的建账时间非本月，请您谨慎选择，是否继续注册？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressDialog.show();
                                            cplogin(cpname,cpdescription,cpaddress,startPeriod);
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else {
                            progressDialog.show();
                            cplogin(cpname,cpdescription,cpaddress,startPeriod);
                        }

                    }
                }
                Post.disabledView1(Post.flag);
                break;
            case R.id.companyNameClean:
                // Clearing fires the TextWatcher, which sees empty text and hides this button.
                companyName.setText(null);
                break;
            case R.id.companyDescriptionClean:
                companyDescription.setText(null);
                break;
            case R.id.companyAddressClean:
                companyAddress.setText(null);
                break;
            case R.id.startPeriodBtn:
                // Saves the period currently shown under "oldMonth" before the picker opens.
                // commit writes synchronously, so the value is stored before the popup appears.
                theSP.edit().putString("oldMonth", getStartPeriod.getText().toString()).commit();
                // Dims the whole window to 60 % opacity behind the bottom popup.
                backGroundChange(0.6f);
                periodPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Builds the reply handler and the JSON body, then passes both to sendRequest with the
     * progress dialog. The handler does not read msg; any message it receives triggers the success
     * toast and the navigation.
     */
    @SuppressLint("HandlerLeak")
    private void cplogin(final String name, final String description, final String address,
                         final String startPeriod) {
        final Handler cphandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The toast reads the name from the field at reply time, not from the name
                // argument.
                Toast.makeText(
                        context,
                        "BOSS，您的公司“"
                                + companyName.getText().toString()
                                + "”已注册完毕，有请BOSS您立即上传您的“"
                                + companyName.getText().toString()
                                + "”公司的初始化资料，示例助手海量的社会专业会计资源时刻为您服务。",
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, ChooseCompany.class);
                // CLEAR_TOP removes any activities stacked above an existing ChooseCompany, and
                // finish() then removes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };
        String url = "https://www.customer-service.example:8080/Customer/saveCompany";
        // The keys name, description, address and startPeriod form the request body, sent as one
        // JSON string.
        JSONObject param = new JSONObject();
        try {
            param.put("name", name);
            param.put("description", description);
            param.put("address", address);
            param.put("startPeriod", startPeriod);
            sendRequest(context, url, cphandler, param.toString(), 1,
                    progressDialog, true);
        } catch (JSONException e) {
            // Only logs the exception, so no request is sent when building the body fails.
            e.printStackTrace();
        }
    }

    /**
     * 判断公司信息输入合法性
     *
     * @return 返回true，通过判断。
     */
    private boolean validate() {
        // Checks run in order and stop at the first failure, showing one toast and returning
        // false. The limits are: name 1 to 50 characters, description 0 to 200 (it may be empty),
        // address 1 to 100. A 51-character name fails, while 50 passes.
        boolean valid = false;
        String companyname = companyName.getText().toString();
        String companydescription = companyDescription.getText().toString();
        String companyaddress = companyAddress.getText().toString();
        if (companyname.isEmpty()) {
            Toast.makeText(context, "BOSS，您的公司名称不可为空呢，请您输入公司名称！",
                    Toast.LENGTH_LONG).show();
        } else if (companyname.length() > 50) {
            Toast.makeText(context, "BOSS，您输入的公司名称过长了，麻烦您编辑一下再提交(少于50字)！",
                    Toast.LENGTH_LONG).show();
        } else if (companydescription.length() > 200) {
            Toast.makeText(context, "BOSS，您输入的公司股权结构描述过长了，麻烦您编辑一下再提交(少于200字)！",
                    Toast.LENGTH_LONG).show();
        } else if (companyaddress.isEmpty()) {
            Toast.makeText(
                    context,
                    "BOSS，您还没有输入地址呢，为保证公司资料的完善性，以便示例助手更好地为您服务，请您输入公司地址！",
                    Toast.LENGTH_LONG).show();
        } else if (companyaddress.length() > 100) {
            Toast.makeText(context, "BOSS，您输入的公司地址过长了，麻烦您编辑一下再提交(少于100字)！",
                    Toast.LENGTH_LONG).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param acount
     *            取值【0，1】
     */
    private void backGroundChange(float acount) {
        // Changes the alpha of the whole activity window; nothing in this method restores it, so a
        // caller must pass 1.0f to undo the dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = acount;
        getWindow().setAttributes(lp);
    }
}
