/*
 * Shows the document groups uploaded for one accounting period and lets the user add photos to a
 * new or existing group, rename or delete a group, switch the viewed period and close the current
 * upload period. onCreate runs init to seed the period and views from the "userInfo" preferences,
 * then initEvent to attach listeners, then getGroupData to fetch the groups for the period shown
 * in choosePeriod. Every server call goes through the inherited sendRequest with a Handler whose
 * msg.obj carries the reply string, and most replies end by calling getGroupData again. The text
 * of choosePeriod, the stored "uploadPeriod" and the "xsyGroup*" preference keys are the shared
 * state that every action reads or writes. BillsAdapter turns billGroupData into list rows.
 */
package com.sellatro.customer.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.download.ImageGridViewAdapter;
import com.sellatro.customer.download.PhotoActivity;
import com.sellatro.customer.download.ShowBigImage;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;
import com.sellatro.customer.main.MainActivity;
import com.sellatro.customer.photo.activity.ChoosePhoto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches on the view id for every button, and per-group actions go through popups
 * that the list rows build when they are tapped.
 */
public class Upload extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * A single dialog is shared by all requests, so each caller resets its message before showing
     * it and hands it to sendRequest.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds "uploadPeriod", the only period that may be changed, plus the
     * xsyGroupId/Type/Note/Name and hasPhotosNumber keys written just before the photo screens
     * start.
     */
    private SharedPreferences sp;
    private LayoutInflater inflater;
    private BillsAdapter adapter;

    private TextView uploadBack;//返回
    private TextView choosePhotos;//选择图片
    private TextView choosePeriod;//选择期间
    private TextView finish;//结束
    private TextView initialBills;//期初单据
    private TextView help;//帮助
    private TextView tips;
    /**
     * tipsText1 and tipsText2 are joined with the upload period between them to form the normal
     * tip.
     */
    private String tipsText1 = "\t\t亲，贵公司的上传期间为";
    private String tipsText2 = "，为保证贵公司在该期间顺利结账，请您在确认该期间上传完毕后点击结束按钮。";
    private ListView billGroups;//单据组
    //获取当前月份
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /**
     * The current calendar month as "yyyy-MM", set in init and compared with the advanced upload
     * period in uploadDone.
     */
    private String period = null;

    /**
     * One map per group, keyed groupId, groupName, groupRemark, groupTime, groupDone, groupBills,
     * voucherId and type, all String values; the list is rebuilt from scratch on every
     * getGroupData reply.
     */
    private ArrayList<HashMap<String, Object>> billGroupData = new ArrayList<HashMap<String, Object>>();//存放单据组数据
    /**
     * Holds the same group names as billGroupData, in the same order, so the choosePhotos branch
     * can find an unused default name.
     */
    private ArrayList<String> groupNames = new ArrayList<String>();
    /**
     * pop is the period picker from the inherited pop(...), menuPop is the menu of the most
     * recently tapped group.
     */
    private PopupWindow pop, menuPop;//选择期间、单据组菜单popupwindow
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.upload);
        super.onCreate(savedInstanceState);
        // init must run first because initEvent and getGroupData use the views and the preferences
        // it sets up, and getGroupData reads the period text that init puts into choosePeriod.
        init();
        initEvent();
        getGroupData();
    }

    private void init() {
        // Pads the month to two digits so period keeps the "yyyy-MM" shape, e.g. month 3 gives the
        // suffix "-03" and month 11 gives "-11"; uploadDone relies on this shape for string
        // ordering.
        if (month < 10) {
            period = year + "-0" + month;
        } else {
            period = year + "-" + month;
        }
        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
        progressDialog.setCancelable(false);
        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(context);

        uploadBack = (TextView) findViewById(R.id.uploadBack);
        choosePhotos = (TextView) findViewById(R.id.choosePhotos);
        choosePeriod = (TextView) findViewById(R.id.choosePeriod);
        finish = (TextView) findViewById(R.id.finish);
        initialBills = (TextView) findViewById(R.id.initialBills);
        tips = (TextView) findViewById(R.id.tips);
        billGroups = (ListView) findViewById(R.id.billGroups);
        help = (TextView) findViewById(R.id.help);
        //帮助设为下划线
        help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        help.getPaint().setAntiAlias(true);
        // The second argument is a fixed fallback used when no upload period is stored.
        tips.setText(tipsText1 + sp.getString("uploadPeriod", "bfawaw") + tipsText2);
        // This text is set before initEvent attaches the TextWatcher, so it does not trigger a
        // reload; onCreate loads the data itself afterwards.
        choosePeriod.setText(sp.getString("uploadPeriod", "bfawaw"));
        adapter = new BillsAdapter();
        billGroups.setAdapter(adapter);
    }

    private void initEvent() {
        uploadBack.setOnClickListener(this);
        choosePeriod.setOnClickListener(this);
        choosePhotos.setOnClickListener(this);
        finish.setOnClickListener(this);
        initialBills.setOnClickListener(this);
        help.setOnClickListener(this);
        //保证周期更改后才请求getGroupData方法请求数据
        choosePeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Photos can only be added while the viewed period equals the upload period, so
                // the button is hidden for any other period.
                if (choosePeriod.getText().toString().equals(sp.getString("uploadPeriod", "bfawaw"))) {
                    choosePhotos.setVisibility(View.VISIBLE);
                } else {
                    choosePhotos.setVisibility(View.GONE);
                }
                // Sets the normal tip first, and the branch below overwrites it when an older
                // period is being viewed.
                tips.setText(tipsText1 + sp.getString("uploadPeriod", "bfawaw") + tipsText2);
                if (sp.getString("uploadPeriod", "bfawaw").compareTo(choosePeriod.getText().toString()) != 0) {
                    tips.setText("BOSS，您" + choosePeriod.getText().toString() + "的单据已经上传完毕了，您可以上传" + sp.getString("uploadPeriod", "bfawaw") + "单据!");
                }
                getGroupData(); //获取单据组信息
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help:
                // getHelp is inherited, and 6 is passed through unchanged to choose its content.
                popupWindow = getHelp(context, 6);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.finish:
                // Each guarded action runs only while Post.flag is true, and Post.disabledView1 is
                // called with that flag after the branch either way.
                if (Post.flag) {
                    // Only the upload period can be closed; for a viewed past period the toast
                    // names the period that can be closed instead.
                    if (choosePeriod.getText().toString().equals(sp.getString("uploadPeriod", "bfawaw"))) {
                        uploadFinish();
                    } else {
                        Toast.makeText(context, "BOSS，您只能结束" + sp.getString("uploadPeriod", "bfawaw") + "的单据上传呢！", Toast.LENGTH_LONG).show();
                    }
                }
                Post.disabledView1(Post.flag);
                break;
            case R.id.uploadBack:
                // CLEAR_TOP returns to an existing MainActivity instead of stacking a new one, and
                // finish drops this screen.
                Intent intent = new Intent(context, MainActivity.class);//返回首页
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.choosePhotos:
                if (Post.flag) {
                    // Group id "0" with an empty note and hasPhotosNumber 0 tells the photo flow
                    // that this is a new group holding no photos yet.
                    sp.edit().putString("xsyGroupId", "0").commit();
                    sp.edit().putString("xsyGroupType", "normal").commit();
                    sp.edit().putString("xsyGroupNote", "").commit();
                    // Default name search starts at size+1 and counts upward while the name is
                    // taken, e.g. groups named 第1组, 第2组, 第4组 start the search at 4, which is
                    // taken, so the result is 第5组.
                    int count = billGroupData.size() + 1;
                    while (groupNames.indexOf("第" + count + "组") != -1) {
                        count++;
                    }
                    sp.edit().putString("xsyGroupName", "第" + count + "组").commit();
                    Intent intent1 = new Intent(context, ChoosePhoto.class);
                    sp.edit().putInt("hasPhotosNumber", 0).commit();
                    startActivity(intent1);
                }
                Post.disabledView1(Post.flag);
                break;
            case R.id.choosePeriod:
                if (Post.flag) {
                    // The text shown before the picker opens is stored under "oldMonth" first; the
                    // picker is given choosePeriod, and any change it makes to the text reloads
                    // through the TextWatcher.
                    sp.edit().putString("oldMonth", choosePeriod.getText().toString()).commit();
                    pop = pop(this, choosePeriod, 2);
                    // Dims the screen behind the picker, and backgroundAlpha(1f) restores it.
                    backgroundAlpha(0.6f);// 屏幕透明度0.0-1.0 1表示完全不透明
                    pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                Post.disabledView1(Post.flag);
                break;
            case R.id.initialBills:
                if (Post.flag) {
                    startActivity(new Intent(context, UploadInitialBills.class));
                }
                break;
            default:
                break;
        }
    }

    //单据组菜单的pop
    private PopupWindow getMenuPop(final String id, final String name, final String remark,
                                   final String groupDone, final String type, final String groupBills) {
        // Builds a new menu for one group each time its menu icon is tapped; each action dismisses
        // the menu before it does anything else.
        View view = inflater.inflate(R.layout.billmenupop, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets a focusable PopupWindow close on outside touches or
        // Back on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView edit = (TextView) view.findViewById(R.id.edit); //修改
        TextView cancle = (TextView) view.findViewById(R.id.cancle); //删除
        TextView add = (TextView) view.findViewById(R.id.add); //继续往组内添加单据
        //修改
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                billGroupEdit(v, name, id, remark);
            }
        });
        //删除
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Delete passes three checks in order: the group is unprocessed ("N"), the viewed
                // period is the upload period, and the customer created the group; each failure
                // has its own toast.
                if (groupDone.equals("N")) {
                    if (choosePeriod.getText().toString().equals(sp.getString("uploadPeriod", "bfawaw"))) {
                        if (type.equals("customer")) {
                            deleteGroup(id);
                        } else {
                            Toast.makeText(context, "BOSS，这个单据组是会计创建的，为不影响会计正常做账，不能删除呢！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "BOSS，您只能处理" + sp.getString("uploadPeriod", "bfawaw") +
                                "的单据组呢，无法再删除！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "BOSS，这组单据已经处理过了呢，无法再删除！", Toast.LENGTH_LONG).show();
                }
            }
        });
        //继续往组内添加单据
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (groupDone.equals("N")) {//只有未处理的组可以往里面添加单据
                    if (choosePeriod.getText().toString().equals(sp.getString("uploadPeriod", "bfawaw"))) { //只有上传期间的单据组可以修改
                        if (type.equals("customer")) {
                            try {
                                // groupBills is the raw JSON array of the group's bills, and its
                                // length is the current photo count.
                                JSONArray jsonArray = new JSONArray(groupBills);
                                // Caps a group at 20 bills, e.g. 20 existing bills refuse the add
                                // while 17 open ChoosePhoto with hasPhotosNumber 17.
                                if (jsonArray.length() >= 20) {
                                    Toast.makeText(context, "BOSS，每组单据只能上传20张呢，无法继续添加了！", Toast.LENGTH_LONG).show();
                                } else {
                                    // Reuses the existing id, note and name so new photos go into
                                    // this group rather than a new one.
                                    sp.edit().putString("xsyGroupId", id).commit();
                                    sp.edit().putString("xsyGroupType", "normal").commit();
                                    sp.edit().putString("xsyGroupNote", remark).commit();
                                    sp.edit().putString("xsyGroupName", name).commit();
                                    Intent intent = new Intent(context, ChoosePhoto.class);
                                    sp.edit().putInt("hasPhotosNumber", jsonArray.length()).commit();
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "BOSS，这个单据组是会计创建的，为不影响会计正常做账，不能继续添加呢！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "BOSS，您只能处理" + sp.getString("uploadPeriod", "bfawaw") +
                                "的单据组呢，无法继续添加！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "BOSS，这组单据已经处理过了呢，不能继续添加！", Toast.LENGTH_LONG).show();
                }
            }
        });
        return popupWindow;
    }


    //单据组修改
    private void billGroupEdit(View v, final String oldName, final String groupId, String getMessage) {
        // Shows a centred editor filled with the group's name and note; saving sends the group to
        // saveGroup as a one-element "billGroups" array.
        View operationView = LayoutInflater.from(this).inflate(
                R.layout.billgroupoperation, null);
        final PopupWindow operationPop = new PopupWindow(operationView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the soft keyboard open over the
        // popup for the name field.
        operationPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        operationPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        operationPop.setFocusable(true);
        operationPop.setOutsideTouchable(true);
        operationPop.setBackgroundDrawable(new BitmapDrawable());
        // Any way of closing the popup, whether Save, Cancel or an outside touch, restores full
        // opacity, undoing the dimming applied after it is shown.
        operationPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);// 屏幕透明度0.0-1.0 1表示完全不透明
            }
        });

        //弹出框4个对象
        final TextView message = (TextView) operationView.findViewById(R.id.message);//原备注
        // The note comes from org.json getString, which yields the text "null" for a JSON null, so
        // that value is shown as empty.
        if (getMessage.equals("null")) {
            message.setText(null);
        } else {
            message.setText(getMessage);
        }
        final EditText billGroupNameEdit = (EditText) operationView.findViewById(R.id.billGroupNameEdit);//输入组名
        billGroupNameEdit.setText(oldName);
        Button billGroupEditSure = (Button) operationView.findViewById(R.id.sure);//保存
        Button billGroupEditCancel = (Button) operationView.findViewById(R.id.cancle);//取消

        operationPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.6f);// 屏幕透明度0.0-1.0 1表示完全不透明

        billGroupEditCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operationPop.dismiss();
            }
        });
        billGroupEditSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the popup open and sends nothing.
                if (billGroupNameEdit.getText().toString().isEmpty()) {
                    Toast.makeText(context, "BOSS，组名不可为空呢，请您输入组名！", Toast.LENGTH_LONG).show();
                } else {
                    operationPop.dismiss();
                    progressDialog.setMessage(context.getResources().getString(R.string.bcz));
                    progressDialog.show();
                    // The reply content is ignored: any message counts as saved, and the list is
                    // reloaded to show the change.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Toast.makeText(context, context.getResources().getString(R.string.bccg), Toast.LENGTH_LONG).show();
                            getGroupData(); //获取单据组数据刷新界面
                        }
                    };
                    String url = "https://www.upload-server.example:8080/Customer/saveGroup";
                    JSONObject jsonObject = null;
                    JSONArray billGroups = null;
                    JSONObject billGroup = null;
                    try {
                        billGroups = new JSONArray();
                        billGroup = new JSONObject();
                        billGroup.put("name", billGroupNameEdit.getText().toString()); //新组名
                        billGroup.put("note", message.getText().toString());//新备注
                        // Without an id the object carries only name and note; the menu always
                        // passes the id it read from the group data.
                        if (groupId != null) {
                            billGroup.put("id", groupId); //组ID
                        }
                        billGroups.put(billGroup);
                        jsonObject = new JSONObject();
                        jsonObject.put("billGroups", billGroups);
                        sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //删除单据组
    private void deleteGroup(final String groupId) {
        // The request goes out only after the user confirms; "取消" closes the dialog with no
        // action.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("BOSS,您确认删除这组单据吗，删除后将无法恢复！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.setMessage(context.getResources().getString(R.string.deletez));
                        progressDialog.show();
                        Handler deleteHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // The reply is a status string: "-1" means the group was created
                                // by the accountant, "-2" means it does not exist, and any other
                                // value counts as deleted and triggers a reload.
                                String result = (String) msg.obj;
                                if (result.equals("-1")) {
                                    Toast.makeText(context, "BOSS，这个组是会计创建的呢，无法删除，带来不便，请您谅解！", Toast.LENGTH_LONG).show();
                                } else if (result.equals("-2")) {
                                    Toast.makeText(context, "BOSS，这个组好像不存在呢，无法删除，带来不便，请您谅解！", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.deletecg), Toast.LENGTH_LONG).show();
                                    getGroupData();
                                }
                            }
                        };
                        String url = "https://www.upload-server.example:8080/Customer/deleteGroup";
                        JSONObject deleteJsonObject = new JSONObject();
                        try {
                            deleteJsonObject.put("id", groupId); //组ID
                            sendRequest(context, url, deleteHandler, deleteJsonObject.toString(), 1, progressDialog, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    //结束上传
    private void uploadFinish() {
        // With no groups for the period, the user must confirm twice, first that nothing was
        // uploaded and then that the period will close; otherwise one confirmation is enough. Both
        // paths end in uploadDone.
        if (billGroupData.isEmpty()) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("BOSS，您" + choosePeriod.getText().toString() + "还没有上传单据呢，是否继续？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("BOSS，结束上传后，" + choosePeriod.getText().toString() + "就不能继续上传单据，是否继续？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            uploadDone();
                                        }
                                    }).setNegativeButton("取消", null)
                                    .show();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("BOSS，结束上传后，" + choosePeriod.getText().toString() + "就不能继续上传单据，是否继续？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadDone();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    //上传结束
    private void uploadDone() {
        // Calls getNextPeriod with no body, and on any reply moves the stored upload period
        // forward by one month on the client.
        progressDialog.setMessage("BOSS，正在结束" + choosePeriod.getText().toString() + "的单据上传，结束后将自动跳转到下一个月...");
        progressDialog.show();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context,
                        "BOSS，您的" + sp.getString("companyName", "没有这个公司") + "公司本月单据已经上传完毕，云账房和您的财务总监正加紧完本月的账务和税务处理，敬请期待。",
                        Toast.LENGTH_LONG).show();

                // Reads the stored "yyyy-MM": characters 0-4 are the year and 5-7 the month.
                int year = Integer.parseInt(sp.getString("uploadPeriod", "bfawaw").substring(0, 4));
                int month = Integer.parseInt(sp.getString("uploadPeriod", "bfawaw").substring(5, 7));
                // December rolls over to January of the next year, e.g. "Y-12" becomes "(Y+1)-01",
                // and other months just add one, keeping the zero padding.
                if (month == 12) {
                    month = 1;
                    year = year + 1;
                } else {
                    month = month + 1;
                }
                if (month < 10) {
                    sp.edit().putString("uploadPeriod", year + "-0" + month).commit();
                } else {
                    sp.edit().putString("uploadPeriod", year + "-" + month).commit();
                }
                // Setting the text fires the TextWatcher, which sets its own tip; the lines below
                // run after it and decide the final tip.
                choosePeriod.setText(sp.getString("uploadPeriod", "dwhadbjaw"));
                // Zero-padded "yyyy-MM" strings sort in date order, so a negative compareTo means
                // the upload period has moved past the current calendar month and every period up
                // to the current one is done.
                if (period.compareTo(sp.getString("uploadPeriod", "dwhadbjaw")) < 0) {
                    tips.setText("BOSS，您" + period + "及之前的单据都已经上传完毕了，云账房会尽快为您处理，请您耐心等待！");
                } else {
                    tips.setText(tipsText1 + sp.getString("uploadPeriod", "bfawaw") + tipsText2);
                }
                getGroupData();
            }
        };
        String url = "https://www.upload-server.example:8080/Customer/getNextPeriod";
        sendRequest(context, url, handler, null, 1, progressDialog, true);
    }

    //获取单据组数据
    private void getGroupData() {
        // Fetches the groups for the period shown in choosePeriod; the reply string is a JSON
        // array of group objects.
        progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
        progressDialog.show();
        Handler billsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String getBills = (String) msg.obj;
                // Both lists are cleared before parsing so stale groups never remain, and the
                // catch branch still notifies the adapter so the cleared or partly filled list is
                // drawn.
                billGroupData.clear();
                groupNames.clear();
                try {
                    JSONArray billGroupArray = new JSONArray(getBills);
                    // Walks the array backwards, so the last group in the reply becomes the first
                    // row.
                    for (int i = billGroupArray.length() - 1; i >= 0; i--) {
                        JSONObject billGroupObject = billGroupArray.getJSONObject(i);
                        // getString throws on any missing key, which stops the loop; groups parsed
                        // before that point stay in the list.
                        String groupId = billGroupObject.getString("id");//组ID
                        String groupName = billGroupObject.getString("name");//组名
                        String groupDone = billGroupObject.getString("done");//是否已处理
                        String groupBills = billGroupObject.getString("bills");//组图片
                        String voucherId = billGroupObject.getString("voucherId");//凭证ID
                        String createDate = billGroupObject.getString("createDate");//创建时间
                        String message = billGroupObject.getString("note");//备注
                        String type = billGroupObject.getString("type");//类型:customer-代表客户创建的组
                        groupNames.add(groupName);
                        HashMap<String, Object> group = new HashMap<String, Object>();
                        group.put("groupId", groupId);
                        group.put("groupName", groupName);
                        group.put("groupRemark", message);
                        group.put("groupTime", createDate);
                        group.put("groupDone", groupDone);
                        group.put("groupBills", groupBills);
                        group.put("voucherId", voucherId);
                        group.put("type", type);
                        billGroupData.add(group);
                    }
                    adapter.notifyDataSetChanged();
                    // Only a reply that parsed fully and held no groups shows this prompt to
                    // upload.
                    if (billGroupData.isEmpty()) {
                        Toast.makeText(context, "BOSS，" + choosePeriod.getText().toString() + "还没有上传单据呢，赶快上传吧~", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        String url = "https://www.upload-server.example:8080/Customer/getGroupList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestPeriod", choosePeriod.getText().toString());
            sendRequest(context, url, billsHandler, jsonObject.toString(), 1, progressDialog, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //返回键返回主界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity the same way as the back button; the repeat-count check
        // ignores auto-repeat events while the key is held.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //单据组列表适配器
    class BillsAdapter extends BaseAdapter {
        public int getCount() {
            return billGroupData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.billsitem, null);//单据组item布局
            ImageView menu = (ImageView) convertView.findViewById(R.id.menu);//组菜单
            TextView name = (TextView) convertView.findViewById(R.id.name);//单据组名
            TextView remark = (TextView) convertView.findViewById(R.id.remark);//单据组备注
            TextView time = (TextView) convertView.findViewById(R.id.time);//单据组时间
            TextView done = (TextView) convertView.findViewById(R.id.done);//单据组处理状态
            TextView count = (TextView)convertView.findViewById(R.id.count);//各组单据数量
            GridView thumbnails = (GridView) convertView.findViewById(R.id.thumbnails);//各组的所有单据图片
            Button more = (Button) convertView.findViewById(R.id.more);//全部按钮

            // All map values were stored as Strings by getGroupData, so these casts match what was
            // put in.
            final String groupId = (String) billGroupData.get(position).get("groupId");
            final String groupName = (String) billGroupData.get(position).get("groupName");
            final String groupRemark = (String) billGroupData.get(position).get("groupRemark");
            String groupTime = (String) billGroupData.get(position).get("groupTime");
            final String groupDone = (String) billGroupData.get(position).get("groupDone");
            final String groupBills = (String) billGroupData.get(position).get("groupBills");
            final String voucherId = (String) billGroupData.get(position).get("voucherId");
            final String type = (String)billGroupData.get(position).get("type");

            final ArrayList<String> images = new ArrayList<String>();//该单据组内单据图片地址的集合
            final ArrayList<String> smallImages = new ArrayList<String>();//该单据组内图片地址的集合，最多显示9张
            final ArrayList<String> imageNames = new ArrayList<String>();//该单据组内单据文件名的集合
            final ArrayList<String> billsIdList = new ArrayList<String>();//该单据组内单据ID的集合
            // billsUrl_id is keyed by base + filename + "/" + period with no "/png/" part, so its
            // keys differ from the URLs in images; billsId_msg maps each bill id to its note.
            final HashMap<String,String> billsUrl_id = new HashMap<String,String>();
            final HashMap<String,String> billsId_msg = new HashMap<String,String>();

            //解析图片信息
            try {
                String baseUrl = "https://www.upload-server.example:8080/Customer/getBillImage/";
                JSONArray jsonArray = new JSONArray(groupBills);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String filename = jsonObject.getString("filename");//单据文件名
                    String billId = jsonObject.getString("id");//单据ID
                    String message = jsonObject.getString("message");//单据备注
                    // Each bill yields a URL of the form base + filename + "/png/" + viewed
                    // period, e.g. filename "a.jpg" gives base + "a.jpg/png/" + period.
                    String url = baseUrl + filename + "/png/" + choosePeriod.getText().toString(); //单据图片地址
                    imageNames.add(filename);//获取图片文件名存入集合中
                    billsIdList.add(billId);//获取单据ID存入集合中
                    images.add(url);//获取图片地址存入集合中
                    // smallImages is a prefix of images with at most 9 entries, so a thumbnail
                    // position is also the right index into the full list.
                    if (i < 9) {
                        smallImages.add(url);//获取图片地址存入集合中，最多只存9个地址
                    }
                    billsUrl_id.put(baseUrl + filename + "/" + choosePeriod.getText().toString(),billId);
                    billsId_msg.put(billId,message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //最多只显示9个图片
            ImageGridViewAdapter adapter = new ImageGridViewAdapter(context, thumbnails, smallImages, sp, billsUrl_id,billsId_msg);
            thumbnails.setAdapter(adapter);
            thumbnails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list", images);
                    bundle.putStringArrayList("billsId", billsIdList);
                    bundle.putStringArrayList("billsNameList", imageNames);
                    bundle.putInt("position", position);
                    // "cancle" is true only when the viewed period is the upload period, the group
                    // is not done and the customer created it; every other case opens the viewer
                    // with it false.
                    if (!choosePeriod.getText().toString().equals(sp.getString("uploadPeriod", "bfawaw"))) { //只能处理上传期间的单据
                        bundle.putBoolean("cancle", false);
                    } else {
                        if (groupDone.equals("Y")) {//该组单据已处理完毕，无法删除单据
                            bundle.putBoolean("cancle", false);
                        } else {
                            if (type.equals("customer")) {
                                bundle.putBoolean("cancle", true);
                            } else {
                                bundle.putBoolean("cancle", false);
                            }
                        }
                    }
                    bundle.putString("type", "normal");
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            //单据张数
            if (images.size() == 0) {
                count.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.VISIBLE);
                count.setText("共"+images.size()+"张");
            }
            //大于9张单据显示全部按钮
            if (images.size() > 9) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the same group preference keys as the add action, so PhotoActivity
                    // sees this group as current.
                    sp.edit().putString("xsyGroupId", groupId).commit();
                    sp.edit().putString("xsyGroupType", "normal").commit();
                    sp.edit().putString("xsyGroupNote", groupRemark).commit();
                    sp.edit().putString("xsyGroupName", groupName).commit();
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoActivity.class);
                    intent.putExtra("billGroup", groupBills);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("groupName", groupName);
                    intent.putExtra("voucherId", voucherId);
                    // type is "check" for a processed group, "upload" for an unprocessed customer
                    // group in the upload period, and "null" in every other case.
                    if (groupDone.equals("N")) {
                        if (choosePeriod.getText().toString().equals(sp.getString("uploadPeriod", "bfawaw"))) {
                            if (type.equals("customer")) {
                                intent.putExtra("type", "upload");
                            } else {
                                intent.putExtra("type", "null");
                            }
                        } else {
                            intent.putExtra("type", "null");
                        }
                    } else {
                        intent.putExtra("type", "check");
                    }
                    intent.putExtra("groupPeriod",choosePeriod.getText().toString());
                    startActivity(intent);
                }
            });
            name.setText(groupName); //设置组名
            //设置备注
            if (groupRemark.equals("null") || groupRemark == null || groupRemark.equals("")) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setVisibility(View.VISIBLE);
                remark.setText(groupRemark);
            }
            // createDate is converted by the inherited timeStamp2Date before it is shown.
            String getTime = timeStamp2Date(groupTime);//设置时间
            time.setText(getTime);
            //已处理和未处理
            if (groupDone.equals("Y")) {
                done.setText("已处理");
                done.setTextColor(Color.GREEN);
            } else {
                done.setText("未处理");
                done.setTextColor(Color.RED);
            }
            //组菜单
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPop = getMenuPop(groupId, groupName, groupRemark,groupDone,type,groupBills);
                    menuPop.showAsDropDown(v);
                }
            });
            return convertView;
        }
    }
}
