/*
 * Lets the user create a delivery address or, when an existing address arrives in the launching
 * intent, edit or delete it, then posts the form to the server and returns the outcome to the
 * caller. The province/city/district data is parsed on a worker thread and handed back to the main
 * thread, where edit mode fills the form and finds the saved city and district in that data.
 * Region picking runs in a popup with three tabs. Each time it opens, its working lists and
 * positions are rebuilt from committed ones, and they are copied back only when a choice reaches a
 * level with no children or the district level. The submit and delete calls both build a parameter
 * map and compute a sign over the business fields, then add the method name and the sign before
 * posting.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.ShengInfo;
import com.example.lib.common.bean.ShiInfo;
import com.example.lib.common.bean.XianInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterChooseArea;
import com.example.ixlera.mall.bean.AreaString;
import com.example.ixlera.mall.bean.ShdizhiBean;
import com.example.ixlera.mall.bean.ShdizhiObjBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is split in two. The m*Position fields and mShengList/mShiList/mXianList are the
 * popup's working selection, while mChoosePositionList, mChooseShiList and mChooseXianList hold
 * the last committed selection that the popup restores when reopened. mCurShengId, mCurShiId and
 * mCurXianId are the ids sent to the server and are set only from a committed selection or from
 * the loaded address.
 */
public class ActivityShdzAddUpdate extends BaseActivity {

    /**
     * Holds the Activity itself so anonymous listeners and callbacks can pass it to the dialog,
     * toast and request helpers.
     */
    private Activity context;

    private EditText mShrEv;
    private EditText mDhEv;
    private EditText mDzEv;

    private LinearLayout mMorenLay;
    private ImageView mMorenImg;

    private TextView mShengshiquTv;
    private TextView mSubTv;

    //选择生市区popup
    private View mPopupBgView;
    private TextView mShengTv;
    private TextView mShiTv;
    private TextView mXianTv;
    private ListView mPopupLv;

    /**
     * Loading dialog created once in initBaseView and shown around the edit-mode prefill and
     * around each network request.
     */
    private Dialog mDialog;
    /**
     * Created lazily on the first open of the region picker and reused afterwards, so its views
     * and listeners are wired only once.
     */
    private PopupWindow mChooseAreaPopup;

    private AdapterChooseArea mPopopAdapter;

    //保存省市区选中位置，用于popup选择filter
    private int[] mChoosePositionList;

    //相应省市区选择数据列表
    private List<ShengInfo> mQuyuList;
    /**
     * Working copies for the popup. mShengList is refilled from mQuyuList. mShiList and mXianList
     * are filled from the committed lists on open and replaced with the children of the item
     * tapped at the level above.
     */
    private List<ShengInfo> mShengList;
    private List<ShiInfo> mShiList;
    private List<XianInfo> mXianList;

    //三级列表都添加完毕后，保存将真实添加的数据列表
    private List<ShiInfo> mChooseShiList;//包含县集合列表
    /**
     * Districts of the committed city; together with mChooseShiList it lets the popup show the
     * city and district tabs again without walking the area tree.
     */
    private List<XianInfo> mChooseXianList;

    private List<AreaString> mPopopDataList;//popup提供给adapter的数据列表

    /**
     * Address passed in under the "shdizhi" extra; non-null means edit mode (title change, delete
     * button, prefill). After a successful submit it is replaced by the address parsed from the
     * response and returned to the caller.
     */
    private ShdizhiBean.ShdizhiInfo mShdzInfo;

    /**
     * An empty string means nothing is chosen at that level; subShdzAdd refuses to submit while
     * mCurShengId is empty.
     */
    private String mCurShengId = "";
    private String mCurShiId = "";
    private String mCurXianId = "";

    /**
     * Toggled by the default-address row and sent as is_default "1" or "0"; in edit mode it is set
     * from the loaded address.
     */
    private boolean isDefalut = false;
    /**
     * Read from the "shdizhiNeedReturn" extra; when true, a successful submit sets RESULT_OK with
     * the "shdizhi" extra even if no address could be parsed from the response.
     */
    private boolean mIsFromAdd = false;

    private int mAreaIndex = 0;// 当前popup显示省市区;0:sheng;1:shi;2:xian

    /**
     * Working positions inside the current lists, with -1 meaning no choice at that level; a new
     * province resets the city and district, and a new city resets the district.
     */
    private int mShengPosition = -1;
    private int mShiPosition = -1;
    private int mXianPosition = -1;


    /**
     * Only inflates the layout; all wiring and data loading happens in initBaseView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shdz_add);
        initBaseView();
    }

    /**
     * Reads the intent extras, creates the lists, wires the title bar and form clicks, and starts
     * the area-data load. The lists created here are afterwards only cleared and refilled, never
     * replaced, so the popup code can keep using the same instances.
     */
    private void initBaseView() {

        context = this;
        mShdzInfo = (ShdizhiBean.ShdizhiInfo) getIntent().getSerializableExtra("shdizhi");
        mIsFromAdd = getIntent().getBooleanExtra("shdizhiNeedReturn", false);
        // All three slots start at -1, so the first popup opens on the province tab with no city
        // or district text.
        mChoosePositionList = new int[3];
        mChoosePositionList[0] = mShengPosition;
        mChoosePositionList[1] = mShiPosition;
        mChoosePositionList[2] = mXianPosition;
        mChooseShiList = new ArrayList<>();
        mChooseXianList = new ArrayList<>();
        mShengList = new ArrayList<>();
        mShiList = new ArrayList<>();
        mXianList = new ArrayList<>();

        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_shdzadd_titlebar);
        mTitleBar
            .setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
                @Override
                public void onRightViewClick(View view) {
                    // The delete action exists only in edit mode; in add mode a tap on the right
                    // title view does nothing.
                    if (mShdzInfo != null) {
                        DialogUtil.showCustomViewDialog(context,
                            "温馨提示！",
                            "删除收货地址？",
                            null,
                            "删除",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteShdz();
                                }
                            },
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    }
                }

                @Override
                public void onLeftViewClick(View view) {
                    finish();
                }
            });

        mShrEv = (EditText) findViewById(R.id.acti_shdzadd_shr_ev);
        mDhEv = (EditText) findViewById(R.id.acti_shdzadd_lxfs_ev);
        mDzEv = (EditText) findViewById(R.id.acti_shdzadd_dz_ev);
        mMorenImg = (ImageView) findViewById(R.id.shdzadd_moren_lay_img);
        mMorenLay = (LinearLayout) findViewById(R.id.acti_shdzadd_moren_lay);
        mShengshiquTv = (TextView) findViewById(R.id.acti_shdzadd_quyu_tv);
        mSubTv = (TextView) findViewById(R.id.acti_shdzadd_sub_tv);

        mMorenLay.setOnClickListener(new ViewClickListener());
        mShengshiquTv.setOnClickListener(new ViewClickListener());
        mSubTv.setOnClickListener(new ViewClickListener());

        //修改地址
        if (mShdzInfo != null) {
            // In edit mode the loading dialog stays up until the handler's message 0 has filled
            // the form, which has to wait for the area data parsed below.
            DialogUtil.showProgressDialog(mDialog);
            mTitleBar.setMyTitleText("编辑收货地址");
            mTitleBar.setMyRightText("删除");
        }

        // The province/city/district data is parsed off the main thread, and the result is posted
        // back through handler, so mQuyuList is assigned and read only on the main thread. Until
        // the data arrives mQuyuList is null and taps on the region field are ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final List<ShengInfo> tmpQuyuList = FileUtil.parsePriCityData(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuyuList = tmpQuyuList;
                        if (mShdzInfo != null) {
                            // Message 0 is sent only after mQuyuList is set, because the prefill
                            // walks that list to find the saved city and district.
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the region picker. The popup is built once; on every open the method restores the
     * working lists and positions from the committed ones, picks the starting tab, sets the three
     * tab labels and refreshes the list.
     */
    private void showChooseAreaPopup() {
        if (mChooseAreaPopup == null) {
            int width = AppConfigUtil.getScreenWidth(); //屏幕全宽
            int height = AppConfigUtil.getScreenHeight() / 2; //屏幕一半高度
            View contentView = getLayoutInflater().inflate(R.layout.popup_choose_area, null);
            // Full screen width and half the screen height, shown at the bottom of the parent
            // layout; focusable so the popup takes key and touch input.
            mChooseAreaPopup = new PopupWindow(contentView, width, height, true);
            mChooseAreaPopup.setOutsideTouchable(true);
            // The background drawable goes together with setOutsideTouchable so that a touch
            // outside the popup dismisses it.
            mChooseAreaPopup.setBackgroundDrawable(new BitmapDrawable());
            mChooseAreaPopup.setAnimationStyle(R.style.popup_areachoose_anim_sty);
            mChooseAreaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // mPopupBgView belongs to the activity layout, not the popup. It is shown as a
            // backdrop while the popup is open and hidden again in the dismiss listener.
            mPopupBgView = findViewById(R.id.acti_shdzadd_popu_bg_view);
            mPopupLv = (ListView) contentView.findViewById(R.id.popup_choose_area_lv);
            mShengTv = (TextView) contentView.findViewById(R.id.popup_choose_area_sheng);
            mShiTv = (TextView) contentView.findViewById(R.id.popup_choose_area_shi);
            mXianTv = (TextView) contentView.findViewById(R.id.popup_choose_area_qu);
            ImageView mClosePopup = (ImageView) contentView.findViewById(R.id.popup_choose_area_close);

            mShengTv.setOnClickListener(new ViewClickListener());
            mShiTv.setOnClickListener(new ViewClickListener());
            mXianTv.setOnClickListener(new ViewClickListener());
            mClosePopup.setOnClickListener(new ViewClickListener());

            mPopopDataList = new ArrayList<>();
            mPopopAdapter = new AdapterChooseArea(context, mPopopDataList);
            mPopupLv.setAdapter(mPopopAdapter);

            mPopupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    setAreaShengshiquName(position);
                }
            });

            mChooseAreaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupBgView.setVisibility(View.GONE);
                }
            });
        }

        mPopupBgView.setVisibility(View.VISIBLE);

        // Discards any uncommitted browsing from a previous open. If the user tapped a new
        // province and then closed the popup without finishing, the committed lists and positions
        // take over again here.
        mShengList.clear();
        mShiList.clear();
        mXianList.clear();
        mShengList.addAll(mQuyuList);
        mShiList.addAll(mChooseShiList);
        mXianList.addAll(mChooseXianList);

        mShengPosition = mChoosePositionList[0];
        mShiPosition = mChoosePositionList[1];
        mXianPosition = mChoosePositionList[2];

        // Chooses the start tab. With committed positions [3, -1, -1], or with nothing chosen, the
        // popup opens on provinces; [3, 5, -1] opens on cities; [3, 5, 2] opens on districts. A
        // province without cities is committed as [p, -1, -1] and so reopens on the province tab.
        if (-1 == mShengPosition
            || -1 == mShiPosition) {
            mAreaIndex = 0;
        } else if (-1 == mXianPosition) {//县没选中
            mAreaIndex = 1;
        } else {
            mAreaIndex = 2;
        }

        String textStr;
        if (mShengPosition != -1) {
            textStr = mShengList.get(mShengPosition).getShengName();
            mShengTv.setText(textStr);
        } else {
            mShengTv.setText("选择省");
        }

        if (mShiPosition != -1) {
            // The size checks leave the label blank instead of indexing past the end of a list
            // that is shorter than the stored position.
            if (mShiList.size() > mShiPosition) {
                textStr = mShiList.get(mShiPosition).getShiName();
                mShiTv.setText(textStr);
            } else {
                mShiTv.setText("");
            }
        } else {
            mShiTv.setText("");
        }

        if (mXianPosition != -1) {
            if (mXianList.size() > mXianPosition) {
                textStr = mXianList.get(mXianPosition).getXianName();
                mXianTv.setText(textStr);
            } else {
                mXianTv.setText("");
            }
        } else {
            mXianTv.setText("");
        }

        DialogUtil.showLogI("testadapter", "position=" + mShengPosition + "," + mShiPosition + "," +
            mXianPosition);
        // resetPopopAdapter fills the list for mAreaIndex and also applies the tab highlight
        // through setCurSsqBg.
        resetPopopAdapter();

        mChooseAreaPopup.showAtLocation((View) findViewById(R.id.acti_shdzadd_parent_lay), Gravity.BOTTOM, 0, 0);
    }

    /**
     * One listener class handles the form buttons and the popup tabs. A new instance is made for
     * each view, but it keeps no state of its own, so every instance acts on the activity's
     * fields.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.acti_shdzadd_moren_lay:

                    isDefalut = !isDefalut;
                    if (isDefalut) {
                        mMorenImg.setImageResource(R.drawable.bg_xuanzhong_selected);
                    } else {
                        mMorenImg.setImageResource(R.drawable.bg_xuanzhong_nomal);
                    }
                    break;

                case R.id.acti_shdzadd_quyu_tv:
                    // Ignored until the background parse has delivered mQuyuList.
                    if (mQuyuList != null) {
                        showChooseAreaPopup();
                    }
                    break;

                case R.id.popup_choose_area_sheng:
                    // Switching tabs only changes which level is listed, not any selection.
                    // resetPopopAdapter then reapplies the highlight and text colours for the
                    // chosen tab.
                    mAreaIndex = 0;
                    mShengTv.setBackgroundResource(R.drawable.bg_bot_border_maincolor);
                    mShiTv.setBackgroundResource(R.drawable.drawable_white_trans);
                    mXianTv.setBackgroundResource(R.drawable.drawable_white_trans);
                    resetPopopAdapter();
                    break;
                case R.id.popup_choose_area_shi:
                    mAreaIndex = 1;
                    mShengTv.setBackgroundResource(R.drawable.drawable_white_trans);
                    mShiTv.setBackgroundResource(R.drawable.bg_bot_border_maincolor);
                    mXianTv.setBackgroundResource(R.drawable.drawable_white_trans);
                    resetPopopAdapter();
                    break;
                case R.id.popup_choose_area_qu:
                    mAreaIndex = 2;
                    mShengTv.setBackgroundResource(R.drawable.drawable_white_trans);
                    mShiTv.setBackgroundResource(R.drawable.drawable_white_trans);
                    mXianTv.setBackgroundResource(R.drawable.bg_bot_border_maincolor);
                    resetPopopAdapter();
                    break;
                case R.id.popup_choose_area_close:
                    mChooseAreaPopup.dismiss();
                    break;

                case R.id.acti_shdzadd_sub_tv:
                    subShdzAdd();
                    break;

            }
        }
    }

    /**
     * Handles a tap on a row of the current tab. The row name comes from mPopopDataList, which
     * resetPopopAdapter built from the same list indexed below, so the position fits both.
     */
    private void setAreaShengshiquName(int position) {
        String xshNameStr = mPopopDataList.get(position).getAreaName();
        switch (mAreaIndex) {
            case 0:
                // A new province drops any city and district choice and loads that province's
                // cities into the working list.
                mShengPosition = position;
                mShiPosition = -1;
                mXianPosition = -1;
                mShengTv.setText(xshNameStr);
                List<ShiInfo> mTmpShiList = mShengList.get(mShengPosition).getShiList();
                mShiList.clear();
                mShiList.addAll(mTmpShiList);

                // If the province has cities, the picker moves to the city tab and shows a prompt.
                // A province with no cities is committed at once with only the province set.
                if (mTmpShiList.size() > 0) {
                    mShiTv.setText("请选择");
                    mXianTv.setText("");
                    mAreaIndex = 1;
                    resetPopopAdapter();
                } else {
                    mShiTv.setText("");
                    mXianTv.setText("");
                    mXianList.clear();
                    setAreaInfoFromPopup();
                }

                break;

            case 1:
                mShiPosition = position;
                mXianPosition = -1;
                List<XianInfo> mTmpXianList = mShiList.get(mShiPosition).getXianList();
                mXianList.clear();
                mXianList.addAll(mTmpXianList);
                // Same pattern one level down. A city with districts moves to the district tab; a
                // city without districts is committed with the district left at -1.
                if (mTmpXianList.size() > 0) {
                    mShiTv.setText(xshNameStr);
                    mXianTv.setText("选择区");
                    mAreaIndex = 2;
                    resetPopopAdapter();
                } else {
                    mShiTv.setText(xshNameStr);
                    mXianTv.setText("");
                    setAreaInfoFromPopup();
                }

                break;

            case 2:
                // Choosing a district always ends the selection and commits it.
                mXianPosition = position;
                mXianTv.setText(xshNameStr);
                setAreaInfoFromPopup();
                break;

        }
    }

    /**
     * Highlights the tab for mAreaIndex with the bordered background and the title colour, and
     * resets the other two tabs to the plain background and the normal text colour.
     */
    private void setCurSsqBg() {
        switch (mAreaIndex) {
            case 0:
                mShengTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bot_border_maincolor));
                mShiTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                mXianTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                mShengTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mShiTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mXianTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                break;

            case 1:
                mShengTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                mShiTv.setBackgroundResource(R.drawable.bg_bot_border_maincolor);
                mXianTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                mShengTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mShiTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mXianTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                break;

            case 2:
                mShengTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                mShiTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                mXianTv.setBackgroundResource(R.drawable.bg_bot_border_maincolor);
                mShengTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mShiTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mXianTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                break;
        }
    }

    //设置地区信息
    private void setAreaInfoFromPopup() {
        // Commits the working selection by copying the working city and district lists and the
        // three positions into the committed state, then derives names and ids. A level that is
        // unset, or whose position is out of range, gives an empty name and an empty id. For
        // example, province 3 with city -1 shows the province name followed by two spaces, and
        // mCurShiId becomes "". The popup is closed at the end.
        mChooseShiList.clear();
        mChooseXianList.clear();
        mChooseShiList.addAll(mShiList);
        mChooseXianList.addAll(mXianList);

        mChoosePositionList[0] = mShengPosition;
        mChoosePositionList[1] = mShiPosition;
        mChoosePositionList[2] = mXianPosition;

        String shengName = "";
        String shiName = "";
        String xianName = "";
        if (mShengPosition != -1) {
            if (mShengList.size() > mShengPosition) {
                ShengInfo tmpShengInfo = mShengList.get(mShengPosition);
                shengName = tmpShengInfo.getShengName();
                mCurShengId = tmpShengInfo.getShengId();
            } else {
                mCurShengId = "";
            }
        } else {
            mCurShengId = "";
        }

        if (mShiPosition != -1) {
            if (mShiList.size() > mShiPosition) {
                ShiInfo tmpShiInfo = mShiList.get(mShiPosition);
                shiName = tmpShiInfo.getShiName();
                mCurShiId = tmpShiInfo.getShiId();
            } else {
                mCurShiId = "";
            }
        } else {
            mCurShiId = "";
        }

        if (mXianPosition != -1) {
            if (mXianList.size() > mXianPosition) {
                XianInfo tmpXianInfo = mXianList.get(mXianPosition);
                xianName = tmpXianInfo.getXianName();
                mCurXianId = tmpXianInfo.getXianId();
            } else {
                mCurXianId = "";
            }
        } else {
            mCurXianId = "";
        }

        mShengshiquTv.setText(shengName + " " + shiName + " " + xianName);
        mChooseAreaPopup.dismiss();
    }

    //设置popup选择filter数据
    private void resetPopopAdapter() {
        // Rebuilds the popup rows for mAreaIndex and marks as selected the row whose index equals
        // the working position at that level. The city tab stays empty until a province is chosen,
        // and the district tab until a city is chosen.
        int mSelectPosition = 0;

        mPopopDataList.clear();
        AreaString tmpAreaString;
        switch (mAreaIndex) {
            case 0:
                mSelectPosition = mShengPosition;
                // The province level is reloaded from the full mQuyuList each time, so it is never
                // empty once the data has loaded.
                mShengList.clear();
                mShengList.addAll(mQuyuList);
                for (int i = 0, len = mShengList.size(); i < len; i++) {
                    tmpAreaString = new AreaString(i == mShengPosition, mShengList.get(i).getShengName());
                    mPopopDataList.add(tmpAreaString);
                }

                break;

            case 1:
                mSelectPosition = mShiPosition;
                if (mShengPosition != -1) {
                    for (int i = 0, len = mShiList.size(); i < len; i++) {
                        tmpAreaString = new AreaString(i == mShiPosition, mShiList.get(i).getShiName());
                        mPopopDataList.add(tmpAreaString);
                    }
                }

                break;

            case 2:
                mSelectPosition = mXianPosition;
                if (mShiPosition != -1) {
                    for (int i = 0, len = mXianList.size(); i < len; i++) {
                        tmpAreaString = new AreaString(i == mXianPosition, mXianList.get(i).getXianName());
                        mPopopDataList.add(tmpAreaString);
                    }
                }

                break;

        }
        mPopopAdapter.notifyDataSetChanged();

        //列表滚动到选中item
        if (mSelectPosition <= 0) {
            // A position of -1 (nothing chosen) is raised to 0, so the list scrolls to the top
            // instead of passing a negative index to setSelection.
            mSelectPosition = 0;
        }

        mPopupLv.setSelection(mSelectPosition);

        setCurSsqBg();
    }

    //删除收货地址
    private void deleteShdz() {
        // Deletes the address being edited. It is reachable only in edit mode, where mShdzInfo is
        // non-null.
        String shdzId = mShdzInfo.getAddress_id();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("address_id", shdzId);
        // The sign is computed over address_id alone, before the method name and the sign itself
        // are put into the map.
        String signStr = RequestHelper.getCheckSign(dataMap);
        String methodStr = "api.member.del_address";
        dataMap.put("method", methodStr);
        dataMap.put("sign", signStr);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, dataMap, "deleteshdz", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // On success the caller receives RESULT_OK with isDeletedAddress set to true. A
                // server-side failure only shows a toast and keeps the screen open.
                if (NetUtil.isReturnOk(result)) {
                    DialogUtil.showToastShort(context, "删除成功！");
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isDeletedAddress", true);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    DialogUtil.showToastShort(context, "删除失败！");
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
            }
        });
    }

    //添加或编辑收货地址
    private void subShdzAdd() {
        // Checks the receiver name, phone, region and detailed address in that order, stops at the
        // first missing one with a prompt dialog, and otherwise sends an add or edit request. The
        // phone is only checked for being non-empty.
        String shrNameStr = mShrEv.getText().toString().trim();
        if ("".equals(shrNameStr)) {
            DialogUtil.showCustomViewDialog(context,
                "温馨提示！",
                "请输入收货人姓名!",
                null,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            return;
        }

        String lxdhStr = mDhEv.getText().toString().trim();
        if ("".equals(lxdhStr)) {
            DialogUtil.showCustomViewDialog(context,
                "温馨提示！",
                "请输入收货人的手机号!",
                null,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            return;
        }

        // A region counts as chosen once a province id is set; the city and district ids may still
        // be empty, for example for a province without cities.
        if ("".equals(mCurShengId)) {
            DialogUtil.showCustomViewDialog(context,
                "温馨提示！",
                "请选择所在区域!",
                null,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            return;
        }

        String ddxqdzStr = mDzEv.getText().toString().trim();
        if ("".equals(ddxqdzStr)) {
            DialogUtil.showCustomViewDialog(context,
                "温馨提示！",
                "请输入详细地址!",
                null,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            return;
        }

        //强制隐藏输入法键盘
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
            .getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the request, using the window token of the detail field
        // in this activity's window.
        imm.hideSoftInputFromWindow(mDzEv.getWindowToken(), 0);

        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("true_name", shrNameStr);
        // mCurShiId is sent as area_id and mCurXianId as city_id. The prefill in handler reads
        // them back the same way, so the two places must stay in step.
        dataMap.put("area_id", mCurShiId);
        dataMap.put("city_id", mCurXianId);
        dataMap.put("address", ddxqdzStr);
        dataMap.put("mob_phone", lxdhStr);
        dataMap.put("is_default", isDefalut ? "1" : "0");

        String methodStr = "";
        // In edit mode address_id is added before signing, so the sign covers it; the method name
        // and the sign are added afterwards.
        if (mShdzInfo != null) {////编辑收货地址
            dataMap.put("address_id", mShdzInfo.getAddress_id());
            methodStr = "api.member.edit_address";
        } else {///添加收货地址
            methodStr = "api.member.add_address";
        }

        String signStr = RequestHelper.getCheckSign(dataMap);
        dataMap.put("method", methodStr);
        dataMap.put("sign", signStr);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, dataMap, "addupdateshdz", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // There are three outcomes: a null body or a non-OK response shows a failure
                // dialog, and an OK response parses the saved address and shows a success dialog.
                if (result != null) {
                    if (NetUtil.isReturnOk(result)) {
                        ShdizhiObjBean tmpObjBean;
                        try {
                            // If parsing fails, mShdzInfo keeps its previous value: null in add
                            // mode, the original address in edit mode.
                            tmpObjBean = AppConfigUtil.getParseGson()
                                .fromJson(result, ShdizhiObjBean.class);
                            mShdzInfo = tmpObjBean.result;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        DialogUtil.showCustomViewDialog(context,
                            "温馨提示！",
                            "提交成功!",
                            null,
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // A result is set when an address is available or when the
                                    // caller asked for one through shdizhiNeedReturn. Either way
                                    // the screen closes once the dialog is confirmed.
                                    if (mShdzInfo != null || mIsFromAdd) {
                                        Intent tmpIntent = new Intent();
                                        tmpIntent.putExtra("shdizhi", mShdzInfo);
                                        setResult(RESULT_OK, tmpIntent);
                                    }

                                    finish();
                                }
                            });
                    } else {
                        String errorMsg = "提交失败！";
                        // The server message replaces the generic failure text only when the
                        // response carries a message that parses and is not empty.
                        if (NetUtil.isReturnMessage(result)) {
                            ResultBean tmpBean;
                            try {
                                tmpBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                                if (!"".equals(StringUtil.convertNull(tmpBean.message))) {
                                    errorMsg = StringUtil.convertNull(tmpBean.message);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        DialogUtil.showCustomViewDialog(context,
                            "温馨提示！",
                            errorMsg,
                            null,
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    }
                } else {
                    DialogUtil.showCustomViewDialog(context,
                        "温馨提示！",
                        "提交失败!",
                        null,
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context,
                    "温馨提示！",
                    getResources().getString(R.string.text_net_error_tips),
                    null,
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            }
        });

    }

    /**
     * Created with the activity on the main thread, so its messages run there and may touch the
     * views. Message 0 prefills the form in edit mode. It finds the saved city by id among all
     * provinces, records the province, city and district positions as the committed selection, and
     * collects the committed city and district lists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                DialogUtil.hideProgress(mDialog);
                //加载地址信息
                //显示基本的数据：收货人，联系电话，地址
                String shrStr = StringUtil.convertNull(mShdzInfo.getTrue_name());
                String dhStr = StringUtil.convertNull(mShdzInfo.getMob_phone());
                String dzStr = StringUtil.convertNull(mShdzInfo.getAddress());
                // Only the string "1" marks the address as default; any other value leaves it
                // unset.
                isDefalut = "1".equals(mShdzInfo.getIs_default());

                mCurShiId = StringUtil.convertNull(mShdzInfo.getArea_id());
                mCurXianId = StringUtil.convertNull(mShdzInfo.getCity_id());
                int mShengSize = mQuyuList.size();
                ShengInfo tManShengInfo;
                ShiInfo tmpShiInfo;
                XianInfo tmpXianInfo;
                String nshengStr = "";
                String shiStr = "";
                String nxianStr = "";
                int mShiSize, mXianSize;
                List<ShiInfo> mShiList;
                // Stops at the first province that contains a city whose id equals the saved
                // area_id, because the outer loop ends once mCurShengId is non-empty. If no city
                // matches, the committed positions stay -1 and the region label shows only the two
                // separating spaces.
                for (int m = 0; m < mShengSize; m++) {
                    tManShengInfo = mQuyuList.get(m);
                    mShiList = tManShengInfo.getShiList();
                    mShiSize = mShiList.size();
                    for (int i = 0; i < mShiSize; i++) {
                        tmpShiInfo = mShiList.get(i);
                        if (mCurShiId.equals(tmpShiInfo.getShiId())) {
                            nshengStr = tManShengInfo.getShengName();
                            shiStr = tmpShiInfo.getShiName();
                            mCurShengId = tManShengInfo.getShengId();
                            mChoosePositionList[0] = m;
                            mChoosePositionList[1] = i;
                            List<XianInfo> mXianList = tmpShiInfo.getXianList();
                            mXianSize = mXianList.size();
                            // Every district of the matched city is added to mChooseXianList so
                            // the district tab can be shown later. Only the district whose id
                            // equals the saved city_id sets the district position.
                            for (int n = 0; n < mXianSize; n++) {
                                tmpXianInfo = mXianList.get(n);
                                mChooseXianList.add(tmpXianInfo);
                                if (mCurXianId.equals(tmpXianInfo.getXianId())) {
                                    nxianStr = tmpXianInfo.getXianName();
                                    mChoosePositionList[2] = n;
                                }
                            }

                            break;
                        }
                    }

                    if (!"".equals(mCurShengId)) {
                        break;
                    }
                }

                //初始化省市区列表
                mShengList.addAll(mQuyuList);
                // The matched province is found again by id, and its cities fill mChooseShiList,
                // the committed cities that the popup restores when it opens.
                for (ShengInfo tmpobj : mShengList) {
                    if (tmpobj.getShengId().equals(mCurShengId)) {
                        mChooseShiList.addAll(tmpobj.getShiList());
                        break;
                    }
                }

                mShrEv.setText(shrStr);
                mDhEv.setText(dhStr);
                mDzEv.setText(dzStr);
                mShengshiquTv.setText(nshengStr + " " + shiStr + " " + nxianStr);

                mShrEv.requestFocus();
                // Puts the cursor at the end of the prefilled receiver name.
                mShrEv.setSelection(shrStr.length() > 0 ? shrStr.length() : 0);

                mMorenImg.setImageResource(isDefalut ? R.drawable.bg_xuanzhong_selected :
                    R.drawable.bg_xuanzhong_nomal);

            }
        }
    };


    /**
     * When the screen is destroyed, cancels any pending submit request tagged "addupdateshdz".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.cancelRequestTag(context, "addupdateshdz");

    }
}
