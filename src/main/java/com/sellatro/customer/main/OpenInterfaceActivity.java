/*
 * Decides on launch whether to show a three-page swipe guide or a timed splash image, and then
 * opens LoginActivity. onCreate binds the views and the "userInfo" preferences and builds the
 * guide pages. It then wires the pager, radio dots and action label so each keeps the others in
 * step. Finally it compares the current version code with the stored one to pick a mode. It also
 * sends a version-check request whose handler writes newVerName, newVerCode and appSize into the
 * same preferences.
 */
package com.sellatro.customer.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.login.LoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类功能：开机第一次进入定向到这里，然后跳转到Loginactivit.java
 */
@SuppressWarnings("deprecation")
public class OpenInterfaceActivity extends BaseActivity {

    private ViewPager welcomePager;
    private RadioGroup radioGroup1;
    private TextView tips;
    private ImageView single;
    private RelativeLayout multiple;
    private Context context;
    private SharedPreferences theSP;

    // 图片
    private int[] imgResIDs = {R.drawable.hy1, R.drawable.hy2,
            R.drawable.hy3,};
    /**
     * Dot ids by page index; this needs at least as many entries as imgResIDs, because
     * onPageSelected indexes it with the page position.
     */
    private int[] radioButtonID = {R.id.radio0, R.id.radio1, R.id.radio2};

    /**
     * Page views built once by initAllItems and reused by the adapter; its size is the page count.
     */
    private ArrayList<View> items = new ArrayList<View>();
    /**
     * Current version code, read in judge and written back to preferences there.
     */
    private int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open);
        // Order matters: init must bind the views and theSP before initEvent and judge use them,
        // and initAllItems must fill items before the adapter set in initEvent reports its count.
        init();
        initAllItems();
        initEvent();
        judge();
        getVersion();
    }

    private void init() {
        context = this;
        theSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        single = (ImageView) findViewById(R.id.single);
        multiple = (RelativeLayout) findViewById(R.id.multiple);
        welcomePager = (ViewPager) findViewById(R.id.welcomePager);
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        tips = (TextView) findViewById(R.id.tips);
    }

    private void initEvent() {
        // 选中的圆点改变时，切换到对应的页面
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Selecting a dot moves the pager. When the pager's own listener checks the dot
                // already shown, the page does not change, so the two listeners settle instead of
                // looping.
                switch (checkedId) {
                    case R.id.radio0:
                        welcomePager.setCurrentItem(0);
                        tips.setText("下一步");
                        break;
                    case R.id.radio1:
                        welcomePager.setCurrentItem(1);
                        tips.setText("下一步");
                        break;
                    case R.id.radio2:
                        welcomePager.setCurrentItem(2);
                        tips.setText("立即体验");
                        break;
                }
            }
        });

        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a Next button: pages 0 and 1 advance one page, and on the last page it
                // opens LoginActivity and finishes this activity.
                if (welcomePager.getCurrentItem() == 0) {
                    welcomePager.setCurrentItem(1);
                } else if (welcomePager.getCurrentItem() == 1) {
                    welcomePager.setCurrentItem(2);
                } else {
                    Intent intent = new Intent(context,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // 填充页面集合，类似 ListView 的 Adapter
        welcomePager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(View container, int position) {
                // With getCount equal to items.size(), positions run 0..2 and the modulo leaves
                // them unchanged. Each view is attached to the pager and returned as the key that
                // isViewFromObject compares by identity.
                View layout = items.get(position % items.size());
                welcomePager.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                View layout = items.get(position % items.size());
                welcomePager.removeView(layout);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });

        // Initial state: first page, first dot and the Next label.
        welcomePager.setCurrentItem(0);
        radioGroup1.check(radioButtonID[0]);
        tips.setText("下一步");

        welcomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                // Keeps the dot and label in step when the user swipes; the last position (2 of 3
                // pages) shows the finish label, and any other position shows Next.
                int postion = arg0 % items.size();
                welcomePager.setCurrentItem(postion);
                radioGroup1.check(radioButtonID[postion]);
                if (postion == items.size() - 1) {
                    tips.setText("立即体验");
                } else {
                    tips.setText("下一步");
                }
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void judge() {
        // 判断此时应进入单页面还是多层面
        code = Common.getVerCode(this);
        // The default -1 means no code was ever stored, so this is the first launch. Example:
        // stored 3 and current 5 gives the guide, while stored 5 and current 5 gives the splash.
        // Every branch stores the current code, so the guide shows once per version increase.
        int oldCode = theSP.getInt("code", -1);
        if (oldCode == -1) { // 第一次进入
            System.out.println("老版本" + oldCode + "        新版本" + code);
            theSP.edit().putInt("code", code).commit();
            multiplePage();
        } else { // 非第一次启动本应用
            if (code > oldCode) { // 此时应进入多层面
                System.out.println("老版本" + oldCode + "        新版本" + code);
                theSP.edit().putInt("code", code).commit();
                multiplePage();

            } else { // 进入单页面
                System.out.println("老版本" + oldCode + "        新版本" + code);
                theSP.edit().putInt("code", code).commit();
                singelPage();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void singelPage() {
        single.setVisibility(View.VISIBLE);
        multiple.setVisibility(View.GONE);
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread during onCreate. handleMessage therefore runs on the UI thread even though the
        // message comes from the worker below.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 此时直接进入loginActivity
                Intent intent = new Intent(context,
                        LoginActivity.class);
                startActivity(intent);
                finish();
            }
        };

        new Thread() {
            public void run() {

                try {
                    // 让应用睡眠指定时间
                    Thread.sleep(4000);
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void multiplePage() {
        single.setVisibility(View.GONE);
        multiple.setVisibility(View.VISIBLE);
    }

    private void initAllItems() {
        for (int i = 0; i < imgResIDs.length; i++) {
            items.add(initPagerItem(imgResIDs[i]));
        }
    }

    @SuppressLint("InflateParams")
    private View initPagerItem(int resID) {
        // 给ViewPager加载一个页面
        View layout = this.getLayoutInflater().inflate(R.layout.tuijian_header, null);
        ImageView imageView = (ImageView) layout
                .findViewById(R.id.tuijian_header_img);
        imageView.setImageResource(resID);

        return layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are not passed to super.onKeyDown; all other keys are.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取应用更新信息
     */
    private void getVersion() {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 首先获取自身的版本信息
                int vercode = Common.getVerCode(getApplicationContext());
                String verName = Common.getVerName(getApplicationContext());
                String getResult = (String) msg.obj;
                // The handler expects msg.obj to be a String. A literal "null" reply, or JSON
                // missing a field, stores the app's own version name and code with size 0, so the
                // stored latest version then equals the installed one.
                if (getResult.equals("null")) {
                    theSP.edit().putString("newVerName", verName).commit();
                    theSP.edit().putLong("newVerCode", vercode).commit();
                    theSP.edit().putLong("appSize", 0).commit();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(getResult);
                        String m_newVerName = jsonObject.getString("versionName");
                        Long m_newVerCode = jsonObject.getLong("versionCode");
                        Long appSize = jsonObject.getLong("appSize");

                        theSP.edit().putString("newVerName", m_newVerName).commit();
                        theSP.edit().putLong("newVerCode", m_newVerCode).commit();
                        theSP.edit().putLong("appSize", appSize).commit();
                    } catch (JSONException e) {
                        theSP.edit().putString("newVerName", verName).commit();
                        theSP.edit().putLong("newVerCode", vercode).commit();
                        theSP.edit().putLong("appSize", 0).commit();
                        e.printStackTrace();
                    }

                }
            }
        };
        try {
            JSONObject jsonObject = new JSONObject();
            // Request body {"os":"0","type":"1"}; any exception thrown while building or sending
            // it is swallowed.
            jsonObject.put("os", "0");
            jsonObject.put("type", "1");
            sendRequest(context, "https://www.app.example:8080/download/app/getTheLatestVersion", handler, jsonObject.toString(), 0, null, true);
        } catch (Exception e) {
        }

    }


}
