/*
 * Shows a detail ledger for one accounting subject over a range of months. It reads the subject
 * name and the month from the launching Intent, then passes the range and the subject code to the
 * inherited sendRequest together with table1. Table.handleMessage rebuilds the table from a JSON
 * string payload: showPeriod adds a header for each period and getdata inflates one row for each
 * entry. Clicking either month or the subject opens an inherited pop or subjectPop picker. The
 * resulting text change fires a TextWatcher that reloads, and the month watchers first move the
 * other month so the range never runs backwards. The entryControl button hides or shows the
 * quantity and unit-price layouts on rows already built, and its own label records which state is
 * current.
 */
package com.sellatro.customer.finance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are inflated with a null parent and then attached through addView with explicit
 * LayoutParams, which is the case the InflateParams suppression covers.
 */
@SuppressLint("InflateParams")
public class DetailAccount extends BaseActivity
{
    private LinearLayout detailAccountLinearLayout, detailAccountTable;
    private TextView startMonth, toMonth;
    private Button detailAccountBack;
    private TextView detailAccountKemu;
    private Context context;
    private ProgressDialog progressDialog;
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /**
     * The button label doubles as the toggle state: hideString shows while the quantity and price
     * layouts are visible, and showString shows while they are hidden.
     */
    private String hideString = "隐藏数量单价";
    private String showString = "显示数量单价";
    private Button entryControl;
    /**
     * Written by Table.handleMessage for each account group, so after a refresh it holds the
     * direction of the last group.
     */
    private String direction;
    private SharedPreferences theSP;
    /**
     * One handler instance serves every reload, so each response rebuilds the same table.
     */
    private Table table1;
    private TextView noDataTips;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.detailaccount);
        super.onCreate(savedInstanceState);

        // The order matters. init must find the views before initData fills them. initData runs
        // before initEvent attaches the TextWatchers, so filling the subject and both months from
        // the Intent fires no request. networkConmunication then issues the first load explicitly,
        // once.
        getSubjectData();
        init();
        initData();
        initEvent();
        networkConmunication();
    }

    private void init()
    {
        context = this;
        theSP = getSharedPreferences("userInfo", MODE_PRIVATE);
        detailAccountLinearLayout = (LinearLayout) findViewById(R.id.detailAccountLinearLayout);
        detailAccountTable = (LinearLayout) findViewById(R.id.detailAccountTable);
        noDataTips = (TextView) findViewById(R.id.noDataTips);
        detailAccountBack = (Button) findViewById(R.id.detailAccountBack);
        detailAccountKemu = (TextView) findViewById(R.id.detailAccountKemu);
        startMonth = (TextView) findViewById(R.id.startMonth);
        toMonth = (TextView) findViewById(R.id.toMonth);
        noDataTips.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("");
        progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
        progressDialog.setCancelable(false);
        entryControl = (Button) findViewById(R.id.entryControl);
        entryControl.setVisibility(View.GONE);
        table1 = new Table();
    }

    private void initData()
    {
        Intent intent = getIntent();
        String kemu = intent.getStringExtra("kemu");
        String monthString = intent.getStringExtra("riqi");
        detailAccountKemu.setText(kemu);
        // Both ends of the range start at the same month, so the first query covers a single
        // period.
        startMonth.setText(monthString);
        toMonth.setText(monthString);
    }

    private void initEvent()
    {
        detailAccountBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        startMonth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Post.flag decides whether the picker opens, while the disabledView1 call after
                // it runs either way.
                if (Post.flag)
                {
                    // The month shown before the picker opens is stored under "oldMonth" in the
                    // userInfo preferences.
                    theSP.edit().putString("oldMonth", startMonth.getText().toString()).commit();
                    PopupWindow startMonthPop = pop(context, startMonth, 1);
                    // Lowers the whole window to 0.6 alpha behind the popup.
                    backGround(0.6f);
                    startMonthPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                Post.disabledView1(Post.flag);
            }
        });

        startMonth.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Months are compared as strings, so this relies on a fixed-width format where
                // text order matches date order, for example "2024-03" < "2024-11". If the new
                // start passes the end, the end is moved up instead of querying. That setText
                // fires the toMonth watcher, which now sees equal months and sends the request, so
                // exactly one request follows. For example, start "2024-05" and end "2024-03"
                // makes the end "2024-05", and then 2024-05 to 2024-05 loads.
                if (startMonth.getText().toString().compareTo(toMonth.getText().toString()) > 0)
                {
                    toMonth.setText(startMonth.getText().toString());
                }
                else
                {
                    networkConmunication();
                }
            }
        });

        toMonth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Post.flag)
                {
                    theSP.edit().putString("oldMonth", toMonth.getText().toString()).commit();
                    PopupWindow toMonthPop = pop(context, toMonth, 1);
                    backGround(0.6f);
                    toMonthPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                Post.disabledView1(Post.flag);
            }
        });

        toMonth.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Mirrors the start watcher: an end month earlier than the start pulls the start
                // back, and the start watcher then sends the single request.
                if (startMonth.getText().toString().compareTo(toMonth.getText().toString()) > 0)
                {
                    startMonth.setText(toMonth.getText().toString());
                }
                else
                {
                    networkConmunication();
                }
            }
        });

        detailAccountLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Post.flag)
                {
                    // The subject shown before the picker opens is stored under "oldSubject".
                    theSP.edit().putString("oldSubject", detailAccountKemu.getText().toString()).commit();
                    PopupWindow subjectPopupWindow = subjectPop(context, detailAccountKemu);
                    backGround(0.6f);
                    subjectPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });

        detailAccountKemu.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any change to the subject text reloads, and the new name is used to look up the
                // subject code.
                networkConmunication();
            }
        });

        entryControl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rows are reached by position. The first child of each table row is expected to
                // hold the occurrence quantity layout at index 2 and the balance quantity layout
                // at index 5. Rows whose first child has exactly three views are skipped.
                if (entryControl.getText().toString().equals(hideString))
                {
                    for (int i = 0; i < detailAccountTable.getChildCount(); i++)
                    {
                        LinearLayout entryLayout = (LinearLayout) detailAccountTable.getChildAt(i);
                        LinearLayout getLayout = (LinearLayout) entryLayout.getChildAt(0);
                        if (getLayout.getChildCount() != 3)
                        {
                            LinearLayout fsSldjLayout = (LinearLayout) getLayout.getChildAt(2);
                            LinearLayout yeSldjLayout = (LinearLayout) getLayout.getChildAt(5);
                            fsSldjLayout.setVisibility(View.GONE);
                            yeSldjLayout.setVisibility(View.GONE);
                        }
                    }
                    // Flipping the label after the loop keeps it in step with the rows that were
                    // just hidden.
                    entryControl.setText(showString);
                }
                else if (entryControl.getText().toString().equals(showString))
                {
                    for (int i = 0; i < detailAccountTable.getChildCount(); i++)
                    {
                        LinearLayout entryLayout = (LinearLayout) detailAccountTable.getChildAt(i);
                        LinearLayout getLayout = (LinearLayout) entryLayout.getChildAt(0);
                        if (getLayout.getChildCount() != 3)
                        {
                            LinearLayout fsSldjLayout = (LinearLayout) getLayout.getChildAt(2);
                            LinearLayout yeSldjLayout = (LinearLayout) getLayout.getChildAt(5);
                            fsSldjLayout.setVisibility(View.VISIBLE);
                            yeSldjLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    entryControl.setText(hideString);
                }
            }
        });
    }

    /**
     * Called once per account group, so the button's visibility follows the sldj of the last
     * group. A value other than "0" also resets the label to hideString, which matches getdata: it
     * builds such rows with the quantity layouts visible.
     */
    private void isHide(String sldj)
    {
        if (sldj.equals("0"))
        {
            entryControl.setVisibility(View.GONE);
        }
        else
        {
            entryControl.setVisibility(View.VISIBLE);
            entryControl.setText(hideString);
        }
    }

    private void networkConmunication()
    {
        // Shown before the request and not dismissed in this method; the same dialog,
        // non-cancelable since init, is passed to sendRequest.
        progressDialog.show();
        String url = "https://www.app-server.example:8080/accountant/getMxZhang";
        JSONObject param = new JSONObject();
        // The subject is sent as a code looked up by its displayed name in
        // Post.subjectName_CodeHashMap. A name missing from the map yields null, and org.json's
        // put with a null value drops the key.
        String getCode = Post.subjectName_CodeHashMap.get(detailAccountKemu.getText().toString());
        try
        {
            param.put("beginPeriod", startMonth.getText().toString());
            param.put("endPeriod", toMonth.getText().toString());
            param.put("subjectCode", getCode);
            // The body is the JSON text holding beginPeriod, endPeriod and subjectCode, and table1
            // is the Handler that turns a string payload into rows.
            sendRequest(context, url, table1, param.toString(), 1, progressDialog, true);
        }
        catch (Exception e1)
        {
            // Exceptions from building the body or from sendRequest are printed and otherwise
            // ignored.
            e1.printStackTrace();
        }
    }

    /**
     * Appends a period header row. Rows show in the order they are added, so this must run before
     * that period's entry rows.
     */
    private void showPeriod(String period)
    {
        View detailPeriodItem = LayoutInflater.from(this).inflate(R.layout.detailperioditem, null);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        detailAccountTable.addView(detailPeriodItem, p1);
        TextView detailPeriod = (TextView) detailPeriodItem.findViewById(R.id.detailPeriod);
        detailPeriod.setText(period);
    }

    /**
     * Inflates one ledger row and appends it to detailAccountTable. Every price and quantity
     * string is read with Double.parseDouble, so callers pass numeric text such as "0" even for
     * unused cells. A value that parses to zero leaves its cell blank rather than showing 0.
     */
    private void getdata(String jzh, String date, String zy, double fs_j, double fs_d, double ye, String direction,
                         String sldj, String jffsUnitPriceString, String jffsAmountString, String dffsUnitPriceString,
                         String dffsAmountString, String yeUnitPriceString, String yeAmountString, String unit)
    {

        LayoutInflater inflater = LayoutInflater.from(this);
        View detailItem = inflater.inflate(R.layout.detailaccountitem, null);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        detailAccountTable.addView(detailItem, p1);
        LinearLayout detailTitle = (LinearLayout) detailItem.findViewById(R.id.detailTitle);
        // Summary rows (opening balance, month total, year total) are added with a null jzh, so
        // only real entries show the voucher number and date title.
        if (jzh != null)
        {
            detailTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            detailTitle.setVisibility(View.GONE);
        }
        TextView detailnumber = (TextView) detailItem.findViewById(R.id.detailnumber);
        detailnumber.setText(jzh);

        TextView detailDate = (TextView) detailItem.findViewById(R.id.detailDate);
        detailDate.setText(date);

        TextView brief = (TextView) detailItem.findViewById(R.id.brief);
        brief.setText(zy);

        TextView jffse = (TextView) detailItem.findViewById(R.id.jffse);
        // Amounts are formatted to two decimals, and an exact zero leaves the cell empty so the
        // unused debit or credit side stays blank.
        if (fs_j != 0)
        {
            jffse.setText(String.format("%.2f", fs_j));
        }
        else
        {
            jffse.setText(null);
        }


        TextView dffse = (TextView) detailItem.findViewById(R.id.dffse);
        if (fs_d != 0)
        {
            dffse.setText(String.format("%.2f", fs_d));
        }
        else
        {
            dffse.setText(null);
        }

        TextView jfye = (TextView) detailItem.findViewById(R.id.jfye);
        TextView dfye = (TextView) detailItem.findViewById(R.id.dfye);

        TextView jfFsUnitPrice = (TextView) detailItem.findViewById(R.id.jfFsUnitPrice);
        // Occurrence prices and quantities are shown exactly as passed, with no reformatting.
        if (Double.parseDouble(jffsUnitPriceString) != 0)
        {
            jfFsUnitPrice.setText(jffsUnitPriceString);
        }
        else
        {
            jfFsUnitPrice.setText(null);
        }

        TextView dfFsUnitPrice = (TextView) detailItem.findViewById(R.id.dfFsUnitPrice);
        if (Double.parseDouble(dffsUnitPriceString) != 0)
        {
            dfFsUnitPrice.setText(dffsUnitPriceString);
        }
        else
        {
            dfFsUnitPrice.setText(null);
        }

        TextView fsUnit = (TextView) detailItem.findViewById(R.id.fsUnit);
        // The same unit from the server labels both the occurrence and the balance quantity
        // headers.
        fsUnit.setText("数量（" + unit + "）");
        TextView jfFsAmount = (TextView) detailItem.findViewById(R.id.jfFsAmount);
        if (Double.parseDouble(jffsAmountString) != 0)
        {
            jfFsAmount.setText(jffsAmountString);
        }
        else
        {
            jfFsAmount.setText(null);
        }

        TextView dfFsAmount = (TextView) detailItem.findViewById(R.id.dfFsAmount);
        if (Double.parseDouble(dffsAmountString) != 0)
        {
            dfFsAmount.setText(dffsAmountString);
        }
        else
        {
            dfFsAmount.setText(null);
        }

        TextView jfYeUnitPrice = (TextView) detailItem.findViewById(R.id.jfYeUnitPrice);
        TextView dfYeUnitPrice = (TextView) detailItem.findViewById(R.id.dfYeUnitPrice);
        TextView yeUnit = (TextView) detailItem.findViewById(R.id.yeUnit);
        yeUnit.setText("数量（" + unit + "）");
        TextView jfYeAmount = (TextView) detailItem.findViewById(R.id.jfYeAmount);
        TextView dfYeAmount = (TextView) detailItem.findViewById(R.id.dfYeAmount);

        // With direction "1", a non-negative balance goes in the debit column and a negative one
        // shows as a positive credit; any other direction mirrors this. For example, direction "1"
        // with ye = -250.5 gives credit "250.50" and an empty debit cell. A zero balance counts as
        // non-negative, so it prints "0.00" on the direction's own side.
        if (direction.equals("1"))
        {
            if (ye >= 0)
            {
                jfye.setText(String.format("%.2f", ye));
                dfye.setText(null);
            }
            else
            {
                dfye.setText(String.format("%.2f", -ye));
                jfye.setText(null);
            }
        }
        else
        {
            if (ye >= 0)
            {
                dfye.setText(String.format("%.2f", ye));
                jfye.setText(null);
            }
            else
            {
                jfye.setText(String.format("%.2f", -ye));
                dfye.setText(null);
            }
        }

        // The balance price and quantity follow the side the balance landed on, and an empty debit
        // balance means the credit side. A negative price string is flipped and reformatted to six
        // decimals, while a non-negative one is shown as passed. The quantity string is never
        // altered here, so its sign comes from the caller.
        if (jfye.getText().toString().isEmpty())
        {
            if (Double.parseDouble(yeUnitPriceString) < 0)
            {
                dfYeUnitPrice.setText(String.format("%.6f", -Double.parseDouble(yeUnitPriceString)));
                jfYeUnitPrice.setText(null);
            }
            else
            {
                dfYeUnitPrice.setText(yeUnitPriceString);
                jfYeUnitPrice.setText(null);
            }
            dfYeAmount.setText(yeAmountString);
            jfYeAmount.setText(null);
        }
        else
        {

            if (Double.parseDouble(yeUnitPriceString) < 0)
            {
                jfYeUnitPrice.setText(String.format("%.6f", -Double.parseDouble(yeUnitPriceString)));
                dfYeUnitPrice.setText(null);
            }
            else
            {
                jfYeUnitPrice.setText(yeUnitPriceString);
                dfYeUnitPrice.setText(null);
            }
            jfYeAmount.setText(yeAmountString);
            dfYeAmount.setText(null);
        }

        LinearLayout fsSldjLayout = (LinearLayout) detailItem.findViewById(R.id.fsSldjLayout);
        LinearLayout yeSldjLayout = (LinearLayout) detailItem.findViewById(R.id.yeSldjLayout);
        // sldj "0" means quantity and price tracking is off, so both layouts start GONE. Otherwise
        // they start visible, which matches the hideString label that isHide sets.
        if (sldj.equals("0"))
        {
            fsSldjLayout.setVisibility(View.GONE);
            yeSldjLayout.setVisibility(View.GONE);
        }
        else
        {
            fsSldjLayout.setVisibility(View.VISIBLE);
            yeSldjLayout.setVisibility(View.VISIBLE);
        }
    }

    // 让布局背后的颜色变暗淡。
    private void backGround(float f)
    {
        // Alpha applies to the whole activity window and takes effect only once the changed
        // attributes are set back on it.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Table is an inner Handler, so handleMessage works directly on this activity's views and on
     * the direction field. It is the only caller of getdata and showPeriod.
     */
    @SuppressLint("HandlerLeak")
    private class Table extends Handler
    {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg)
        {
            double byqcye; // 期初余额
            String entries; // 分录
            double byjffse; // 本月借方发生额
            double bydffse; // 本月贷方发生额
            double byqmye; // 期末余额
            double bnjffse; // 本年借方发生额
            double bndffse; // 本年贷方发生额
            double bnqmye; // 本年期末余额

            String byqcdj; // 本月期初单价
            String byjffssl; // 本月借方发生数量
            String byjfdj; // 本月借方单价
            String bydffssl; // 本月贷方发生数量
            String bydfdj; // 本月贷方单价
            String byqmdj; // 本月期末单价
            String byqmsl; // 本月期末数量

            String bnjffssl; // 本年借方发生数量
            String bnjfdj; // 本年借方单价
            String bndffssl; // 本年贷方发生数量
            String bndfdj; // 本年贷方单价
            String bndj; // 本年期末单价
            String bnqmsl; // 本年期末数量

            double amount; // 发生数量
            double unitPrice; // 单价
            double jfje; // 借方发生额
            double dfje; // 贷方发生额

            double qmsl;// 期末数
            double yue;

            String number; // 凭证号
            String tzrq; // 制单日期
            String brief; // 摘要
            String period; // 记账期间
            JSONArray data2;
            String unit; // 单位

            String sldj; // 启用了数量单价就为非0

            // msg.obj is cast to String and parsed as a JSON array of period groups. Each group
            // carries its own totals and an entries array.
            String data = (String) msg.obj;
            // Because the table is cleared first, a parse failure further down leaves only the
            // rows added before it.
            detailAccountTable.removeAllViews();// 刷新的时候会自动清除原有控件，防止重叠显示
            try
            {
                JSONArray dataArray = new JSONArray(data);
                // An empty array shows the no-data tip. Otherwise the tip is hidden again in case
                // an earlier response showed it.
                if (dataArray.length() == 0)
                {
                    noDataTips.setVisibility(View.VISIBLE);
                }
                else
                {
                    noDataTips.setVisibility(View.GONE);
                }
                for (int j = 0; j < dataArray.length(); j++)
                {
                    JSONObject data1 = dataArray.getJSONObject(j);
                    direction = data1.getString("direction");
                    byqcye = data1.getDouble("byqcye");
                    period = data1.getString("period");
                    // The running balance and quantity restart from each group's opening values,
                    // byqcye and byqcsl, and then change entry by entry.
                    yue = byqcye;
                    entries = data1.getString("entries");
                    data2 = new JSONArray(entries);
                    byjffse = data1.getDouble("byjffse");
                    bydffse = data1.getDouble("bydffse");
                    byqmye = data1.getDouble("byqmye");
                    bnjffse = data1.getDouble("bnjffse");
                    bndffse = data1.getDouble("bndffse");
                    bnqmye = data1.getDouble("bnqmye");

                    sldj = data1.getString("sldj");

                    unit = data1.getString("unit");

                    qmsl = data1.getDouble("byqcsl");

                    // byqcdj is read as a double and turned into text, while the other price and
                    // quantity fields are taken as the server's strings.
                    byqcdj = data1.getDouble("byqcdj") + "";
                    byjffssl = data1.getString("byjffssl");
                    byjfdj = data1.getString("byjfdj");
                    bydffssl = data1.getString("bydffssl");
                    bydfdj = data1.getString("bydfdj");
                    byqmdj = data1.getString("byqmdj");
                    byqmsl = data1.getString("byqmsl");

                    bnjffssl = data1.getString("bnjffssl");
                    bnjfdj = data1.getString("bnjfdj");
                    bndffssl = data1.getString("bndffssl");
                    bndfdj = data1.getString("bndfdj");
                    bndj = data1.getString("bndj");
                    bnqmsl = data1.getString("bnqmsl");
                    // The opening balance row is added only for the first group. It carries zeroed
                    // occurrence columns plus that group's opening price and quantity, and later
                    // groups start straight with their period header.
                    if (j == 0)
                    {
                        getdata(null, null, "期初余额", 0, 0, byqcye, direction, sldj, 0 + "", 0 + "", 0 + "", 0 + ""
                                , byqcdj + "", qmsl + "", unit);
                    }
                    showPeriod(period);
                    for (int i = 0; i < data2.length(); i++)
                    {
                        JSONObject data3 = data2.getJSONObject(i);
                        number = data3.getString("number");
                        tzrq = data3.getString("tzrq");
                        brief = data3.getString("brief");
                        jfje = data3.getDouble("jfje");
                        dfje = data3.getDouble("dfje");
                        amount = data3.getDouble("amount");
                        unitPrice = data3.getDouble("unitPrice");

                        // With direction "1", a debit raises the balance and a credit lowers it.
                        // An entry with no debit amount subtracts its quantity, and any other
                        // entry adds it. For example, opening balance 1000 with quantity 10 and an
                        // entry with jfje 500 and amount 5 gives yue 1500, qmsl 15, balance price
                        // "100.000000" and quantity "15.00".
                        if (direction.equals("1"))
                        {
                            yue = yue + jfje - dfje;
                            if (jfje == 0)
                            {
                                qmsl = qmsl - amount;
                            }
                            else
                            {
                                qmsl = qmsl + amount;
                            }
                            double getsl = qmsl;
                            // Only the displayed quantity is negated when the balance is negative,
                            // and qmsl keeps its sign for the next entry. The price yue / qmsl
                            // stays signed, and getdata shows a negative price as positive.
                            if (yue < 0)
                            {
                                getsl = -getsl;
                            }
                            // A zero running quantity would make yue / qmsl print Infinity or NaN,
                            // so in that case "0.0" is passed for both the balance price and the
                            // quantity.
                            if (qmsl != 0)
                            {
                                // The entry's own price and amount fill the debit occurrence
                                // columns when it has a debit amount, and the credit columns
                                // otherwise.
                                if (jfje != 0)
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, unitPrice + "",
                                            amount + "", 0 + "", 0 + "", String.format("%.6f", yue / qmsl),
                                            String.format("%.2f", getsl), unit);
                                }
                                else
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, 0 + "", 0 + "",
                                            unitPrice + "", amount + "", String.format("%.6f", yue / qmsl),
                                            String.format("%.2f", getsl), unit);
                                }
                            }
                            else
                            {
                                if (jfje != 0)
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, unitPrice + "",
                                            amount + "", 0 + "", 0 + "", 0.0 + "", 0.0 + "", unit);
                                }
                                else
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, 0 + "", 0 + "",
                                            unitPrice + "", amount + "", 0.0 + "", 0.0 + "", unit);
                                }
                            }
                        }
                        else
                        {
                            // Other directions mirror the rule: a credit raises the balance, an
                            // entry with no debit amount adds its quantity, and any other entry
                            // subtracts it. For example, opening balance 800 with quantity 4 and
                            // an entry with dfje 200 and amount 1 gives yue 1000, qmsl 5 and price
                            // "200.000000".
                            yue = yue - jfje + dfje;
                            if (jfje == 0)
                            {
                                qmsl = qmsl + amount;
                            }
                            else
                            {
                                qmsl = qmsl - amount;
                            }
                            double getsl = qmsl;
                            if (yue < 0)
                            {
                                getsl = -getsl;
                            }
                            if (qmsl != 0)
                            {
                                // Here the credit amount picks the side: a non-zero dfje fills the
                                // credit occurrence columns, and the debit columns otherwise.
                                if (dfje != 0)
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, 0 + "", 0 + "",
                                            unitPrice + "", amount + "", String.format("%.6f", yue / qmsl),
                                            String.format("%.2f", getsl), unit);
                                }
                                else
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, unitPrice + "", amount
                                            + "", 0 + "", 0 + "", String.format("%.6f", yue / qmsl),
                                            String.format("%.2f", getsl), unit);
                                }
                            }
                            else
                            {
                                if (dfje != 0)
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, 0 + "", 0 + "",
                                            unitPrice + "", amount + "", 0.0 + "", 0.0 + "", unit);
                                }
                                else
                                {
                                    getdata(number, tzrq, brief, jfje, dfje, yue, direction, sldj, unitPrice + "",
                                            amount + "", 0 + "", 0 + "", 0.0 + "", 0.0 + "", unit);
                                }
                            }
                        }
                    }
                    // Month and year totals use the server's figures, not the running yue and
                    // qmsl, so the entry rows above do not affect them.
                    getdata(null, null, "本月合计", byjffse, bydffse, byqmye, direction, sldj, byjfdj + "",
                            byjffssl + "", bydfdj + "", bydffssl + "", byqmdj + "", byqmsl + "", unit);
                    getdata(null, null, "本年累计", bnjffse, bndffse, bnqmye, direction, sldj, bnjfdj + "",
                            bnjffssl + "", bndfdj + "", bndffssl + "", bndj + "", bnqmsl + "", unit);
                    isHide(sldj);
                }
            }
            catch (JSONException e)
            {
                // A missing or malformed field stops the rebuild at that point, and the failure
                // string shows as a long toast.
                Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
