/*
 * Shows a step-by-step guide, each step a text paired with a screenshot, for one phone brand or
 * phone-cleaner tool, chosen by the "type" string in the launching Intent. initData builds lists
 * of HelpItem from parallel static arrays: one array of step texts and one of drawable IDs,
 * matched by index. initRecycler binds those lists to one or two RecyclerViews through TipAdapter,
 * then calls updateDes to set the section headings. The calls depend on that order: initRecycler
 * reads the lists initData built, and updateDes needs both the views initRecycler looks up and the
 * type from onCreate. Only the "huawei" type fills the second list, so the second list and its
 * heading show only for that type.
 */
package com.taltedex.weather;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import adapter.TipAdapter;

import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpDetailActivity extends AppCompatActivity {

    /**
     * Chooses both the step arrays in initData and the headings in updateDes. It must be non-null,
     * because a switch on a null String throws NullPointerException; any non-null value with no
     * matching case falls to the default guide.
     */
    private String type;
    /**
     * Raw page title from the Intent; initView strips its line breaks before showing it.
     */
    private String title;
    private TextView description;//说明
    private TextView description1;//说明1

    /**
     * Shows data, the first guide for every type.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Shows data1, which stays empty unless type is "huawei", so this view is normally GONE.
     */
    private RecyclerView recyclerView1;

    /**
     * Rebuilt by each call to initData; each item holds one step's text and its screenshot.
     */
    private List<HelpItem> data;

    /**
     * Filled only for "huawei", with the steps for newer systems.
     */
    private List<HelpItem> data1;


    /***************vivo********************/
    private static String[] vivoTitle = {
            "需要开启权限：应用自启动、忽略电池优化、开启通知栏\n\n" +
                    "一、设置开启应用自启动\n" +
                    "自带i管家-权限管理-自启动-列表找到“玛雅天气”-允许自启动\n" +
                    "1.启动vivo自带i管家，点击权限管理"
            ,
            "2.权限管理列表中点击“自启动”"
            ,
            "3.自启动列表找到“玛雅天气”，选择为开启状态"
            ,
            "二、设置忽略电池优化\n" +
                    "设置-电池-后台高耗电-列表中找到“玛雅天气”并允许\n" +
                    "1.设置页面列表中找到“电池”并点击"
            ,
            "2.列表中点击“后台高耗电”"
            ,
            "3.应用列表中找到“玛雅天气”，选择为允许状态"
            ,
            "三、设置状态栏与通知\n" +
                    "手机设置-状态栏与通知-列表中找到“玛雅天气”-修改状态允许通知\n" +
                    "1.手机设置页面找到“状态栏与通知”并点击"
            ,
            "2.进入通知应用列表中找到“玛雅天气”选择为开启"
            ,
            "3.玛雅天气通知状态修改为允许通知"
    };
    /**
     * Index-aligned with vivoTitle: 9 texts and 9 drawables, so step i shows vivoTitle[i] with
     * vivoContent[i].
     */
    private static int[] vivoContent = {
            R.drawable.vivo_1,
            R.drawable.vivo_2,
            R.drawable.vivo_3,
            R.drawable.vivo_4,
            R.drawable.vivo_5,
            R.drawable.vivo_6,
            R.drawable.vivo_7,
            R.drawable.vivo_8,
            R.drawable.vivo_9
    };

    /*****************oppo*******************/
    private static String[] oppoTitle = {
            "需要开启的权限：应用自启动、忽略电池优化保护、通知栏与状态栏\n\n" +
                    "一、设置应用自启动\n" +
                    "手机管家-权限隐私-自启动管理-列表中找到“玛雅天气”-允许自启动\n" +
                    "1.打开手机自带手机管家，点击权限隐私"
            ,
            "2.列表中点击“自启动管理”"
            ,
            "3.自启动列表中找到“玛雅天气”，修改为允许"
            ,
            "二、设置忽略电池优化保护\n" +
                    "手机设置-电池-耗电保护-列表中找到“玛雅天气”-关闭后台冻结耗电优化和深度睡眠\n" +
                    "1.手机设置列表中找到并点击“电池”"
            ,
            "2.电池管理列表中点击“耗电保护”"
            ,
            "3.耗电保护应用列表中找到并点击“玛雅天气”"
            ,
            "4.弹出列表中关闭以下三项"
            ,
            "三、开启通知\n" +
                    "手机设置-通知与状态栏-通知管理-列表中找到“玛雅天气”-选择为允许通知\n" +
                    "1.手机设置列表中点击“通知与状态栏”"
            ,
            "2.进入后点击列表顶部“通知管理”"
            ,
            "3.通知管理列表中找到“玛雅天气”，点击开启允许"
            ,
            "4.修改玛雅天气通知为允许状态"
    };
    /**
     * Index-aligned with oppoTitle, 11 entries each. The drawables are not in numeric order:
     * oppo_8 to oppo_11 fill positions 3 to 6 and pair with the battery section's texts, and
     * oppo_4 to oppo_7 fill positions 7 to 10 and pair with the notification section.
     */
    private static int[] oppoContent = {
            R.drawable.oppo_1,
            R.drawable.oppo_2,
            R.drawable.oppo_3,
            R.drawable.oppo_8,
            R.drawable.oppo_9,
            R.drawable.oppo_10,
            R.drawable.oppo_11,
            R.drawable.oppo_4,
            R.drawable.oppo_5,
            R.drawable.oppo_6,
            R.drawable.oppo_7
    };

    /********************小米**************************/
    private static String[] xiaomiTitle = {
            "需要的权限：应用自启动、忽略电池优化、优化加速锁定应用\n\n" +
                    "一、设置应用自启动\n" +
                    "安全中心-应用管理-权限-自启动管理-找到“玛雅天气”选择开启\n\n" +
                    "1.启动手机自带的安全中心，点击“应用管理”"
            ,
            "2.进入应用管理页面后，点击“权限”"
            ,
            "3.权限管理页面选择“自启动管理”"
            ,
            "4.自启动管理列表中找到“玛雅天气”并开启"
            ,
            "二、设置忽略电池优化\n" +
                    "安全中心-点击电量-应用智能省电-找到玛雅天气-修改配置为无限制\n" +
                    "1.安全中心点击选择“电量”"
            ,
            "2.列表中选择“应用智能省电”"
            ,
            "3.智能省电列表中找到并点击“玛雅天气”"
            ,
            "4.进入后台配置列表选择“无限制”模式"
            ,
            "三、优化加速并锁定任务\n" +
                    "优化加速-右上角设置-锁定任务-开启玛雅天气\n\n" +
                    "1.安全中心页面点击“优化加速”"
            ,
            "2.加速完成后点击右上角“设置”按钮"
            ,
            "3.设置列表中点击“锁定任务”"
            ,
            "4.未锁定任务列表中找到“玛雅天气”改为开启状态"
    };
    /**
     * Index-aligned with xiaomiTitle: 12 entries, i.e. three sections of four steps each.
     */
    private static int[] xiaomiContent = {
            R.drawable.xiaomi_1,
            R.drawable.xiaomi_2,
            R.drawable.xiaomi_3,
            R.drawable.xiaomi_4,
            R.drawable.xiaomi_5,
            R.drawable.xiaomi_6,
            R.drawable.xiaomi_7,
            R.drawable.xiaomi_8,
            R.drawable.xiaomi_9,
            R.drawable.xiaomi_10,
            R.drawable.xiaomi_11,
            R.drawable.xiaomi_12
    };

    /**********************华为 7.0及以下******************************/
    private static String[] huawei7Title = {
            "需要手机权限：应用自启动、锁屏清理应用、受保护应用、忽略电池优化、内存加速白名单\n\n\n" +
                    "一、设置应用自启管理\n" +
                    "手机管家-自启动管理-列表中找到玛雅天气并开启\n\n" +
                    "1.华为手机管家找到自启动管理点击进入"
            ,
            "2.进入后找到“玛雅天气”选择开启自启动"
            ,
            "二、设置保护应用（同理其它版本的锁屏清理应用功能）\n" +
                    "手机管家-右上角点击设置-受保护应用-列表中找到“玛雅天气”并开启\n\n" +
                    "1.启动手机管家点击右上角设置按钮"
            ,
            "2.点击\"受保护应用\""
            ,
            "3.保护列表中找到\"玛雅天气\"，选择为允许"
            ,
            "三、忽略电池优化\n" +
                    "手机设置-应用管理-下方高级按钮-忽略电池优化-允许所有应用-列表中找到\"玛雅天气\"并修改状态为\"允许\"\n\n" +
                    "1.手机设置列表中点击\"应用管理\""
            ,
            "2.进入管理界面点击最下方的\"高级\"设置按钮"
            ,
            "3.配置应用设置列表中点击\"忽略电池优化\""
            ,
            "4.进入忽略电池优化后点击\"允许\""
            ,
            "5.弹出列表中点击\"所有应用\""
            ,
            "6.应用列表中找到并点击\"玛雅天气\""
            ,
            "7.弹出界面选择\"允许\""
            ,
            "四、内存加速白名单手机管家-清理加速-右上角设置按钮-内存加速白名单-列表中开启\"玛雅天气\"\n\n" +
                    "1.启动手机管家点击\"清理加速\""
            ,
            "2.进入清理加速页面点击右上角\"设置按钮\""
            ,
            "3.设置列表中点击\"内存加速白名单\""
            ,
            "4.白名单应用列表中选择开启\"玛雅天气\""
    };
    /**
     * Index-aligned with huawei7Title: 16 entries, from huawei7_0 to huawei7_15, giving sections
     * of 2, 3, 7 and 4 steps.
     */
    private static int[] huawei7Desc = {
            R.drawable.huawei7_0,
            R.drawable.huawei7_1,
            R.drawable.huawei7_2,
            R.drawable.huawei7_3,
            R.drawable.huawei7_4,
            R.drawable.huawei7_5,
            R.drawable.huawei7_6,
            R.drawable.huawei7_7,
            R.drawable.huawei7_8,
            R.drawable.huawei7_9,
            R.drawable.huawei7_10,
            R.drawable.huawei7_11,
            R.drawable.huawei7_12,
            R.drawable.huawei7_13,
            R.drawable.huawei7_14,
            R.drawable.huawei7_15
    };

    /***********************华为 8.0及以上******************************/
    private static String[] huawei8Title = {
            "需要开启权限：应用自启动、后台活动、忽略电池优化\n\n" +
                    "一、设置应用自启动和后台活动\n" +
                    "手机管家-启动管理-列表中找到\"玛雅天气\"选择为手动管理-开启自启动后台活动；\n" +
                    "1.启动手机管家，点击启动管理；",
            "2.进入列表找到“玛雅天气”，自动管理选择关闭；",
            "3.弹出手动管理界面中，图下三项全部选择开启；",
            "二、设置忽略电池优化\n" +
                    "手机设置-应用和通知-应用管理-下方设置按钮-特殊访问权限-忽略电池优化-选择允许所有应用-找到“玛雅天气”选择“允许”\n" +
                    "1.手机设置页面点击“应用和通知”",
            "2.进入后选择“应用管理”",
            "3.最下方点击“设置”按钮",
            "4.配置应用中选择最下方“特殊访问权限”",
            "5.列表当中点击“忽略电池优化”",
            "6.点击允许，选择所有应用",
            "7.应用列表中找到“玛雅天气”并点击进入修改为允许",
            "8.点击弹出界面选择为“允许”"
    };
    /**
     * Index-aligned with huawei8Title, 11 entries each. huawei8_9 is skipped, so position 8 holds
     * huawei8_10 and pairs with the eighth step of the second section.
     */
    private static int[] huawei8Desc = {
            R.drawable.huawei8_1,
            R.drawable.huawei8_2,
            R.drawable.huawei8_3,
            R.drawable.huawei8_4,
            R.drawable.huawei8_5,
            R.drawable.huawei8_6,
            R.drawable.huawei8_7,
            R.drawable.huawei8_8,
            R.drawable.huawei8_10,
            R.drawable.huawei8_11,
            R.drawable.huawei8_12
    };

    /***************************360*********************************************/
    private static String[] t360Title = {
            "1.启动360手机卫士，找到\"清理加速\"点击进入",
            "2.扫描完后，点击右上角设置按钮",
            "3.在清理加速设置页面，点击内存加速忽略名单",
            "4.点击添加内存忽略名单，添加玛雅天气即可"
    };
    /**
     * Each of the shorter guides below pairs a 4-entry (or, for liebao, 3-entry) text array with a
     * drawable array of the same length.
     */
    private static int[] t360Desc = {
            R.drawable.qingli_360,
            R.drawable.setting_360,
            R.drawable.baimingdan_360,
            R.drawable.neicun_360
    };

    /*************************百度******************************************/
    private static String[] baiduTitle = {
            "1.启动百度手机卫士，点击手机加速",
            "2.点击右上角的设置选项",
            "3.选择白名单选项",
            "4.进入白名单后，将玛雅天气加入白名单"
    };

    private static int[] baiduDesc = {
            R.drawable.baidu_jiasu,
            R.drawable.baidu_menu,
            R.drawable.baidu_baimingdan,
            R.drawable.baidu_move
    };


    /*****************LBE安全大师***********************************************/
    private static String[] lbeTitle = {
            "1.启动LBE安全大师，在首页找到手机加速",
            "2.点击进入手机加速，选择智能加速",
            "3.进入智能加速页面，选择白名单任务",
            "4.将玛雅天气添加进白名单"
    };

    private static int[] lbeDesc = {
            R.drawable.lbe_jiasu,
            R.drawable.lbe_zineng,
            R.drawable.lbe_baimingdan,
            R.drawable.lbe_mingdan
    };


    /***************猎豹清理大师********************/
    private static String[] liebaoTitle = {
            "1.启动猎豹清理大师，点击手机加速",
            "2.进入手机加速页面，点击设置按钮，选择进程白名单",
            "3.白名单页面，点击右上角+，将玛雅天气加入进程白名单"
    };

    private static int[] liebaoContent = {
            R.drawable.liebao_jiasu,
            R.drawable.liebao_baimingdan,
            R.drawable.liebao_mingdan
    };


    /*********************默认**********************************************************/
    private static String[] defaultTitle = {
            "1.启动腾讯手机管家，点击右上角头像",
            "2.进入页面后，点击右上角设置按钮",
            "3.进入设置页面，选择清理加速保护名单",
            "4.选择加速保护名单，将玛雅天气添加进保护名单即可"
    };
    private static int[] defaultDesc = {
            R.drawable.tx_denglu,
            R.drawable.tx_setting,
            R.drawable.tx_qingli,
            R.drawable.tx_jiasu
    };



    /**
     * Runs setup in a fixed order: read the extras, find the header views, build the lists, then
     * bind the lists and set the headings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 8-digit hex is ARGB, so alpha 0x50 (80 of 255) gives a black status bar about 31%
        // opaque.
        AppUtils2.setStatusBarColor(HelpDetailActivity.this,
                Color.parseColor("#50000000"));
        setContentView(R.layout.help_detail_layout);
        // getStringExtra returns null when the extra is absent; type is later switched on, so the
        // caller must supply it.
        this.type = getIntent().getStringExtra("type");
        this.title = getIntent().getStringExtra("title");
        initView();
        initData();
        initRecycler();
    }

    /**
     * Binds data to the first list and, only when data1 has items, data1 to the second. Then it
     * looks up the heading TextViews and fills them through updateDes.
     */
    private void initRecycler() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        TipAdapter adapter = new TipAdapter(this, data);
        recyclerView = findViewById(R.id.recycler_view);
        // With a fixed size set, changes to the adapter's content do not make the RecyclerView
        // re-measure itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView1 = findViewById(R.id.recycler_view1);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(layoutManager1);
        // After initData, data1 is never null. This check therefore comes down to the size test,
        // which passes only for "huawei" (11 items), so every other type hides the second list.
        if (null != data1 && data1.size() > 0){
            recyclerView1.setVisibility(View.VISIBLE);
            TipAdapter adapter1 = new TipAdapter(this, data1);
            recyclerView1.setAdapter(adapter1);
        }else {
            recyclerView1.setVisibility(View.GONE);
        }
        // The heading views are assigned here, not in initView, so updateDes must not be called
        // before these two lookups.
        description = findViewById(R.id.des);
        description1 = findViewById(R.id.des1);
        updateDes();
    }

    /**
     * Loops over each drawable array's length and indexes the matching text array with the same i.
     * Each text array must therefore be at least as long as its drawable array, or an
     * ArrayIndexOutOfBoundsException is thrown; extra texts would be left out. For example, "vivo"
     * yields 9 items in data and none in data1.
     */
    private void initData() {
        data = new ArrayList<>();
        data1 = new ArrayList<>();

        switch (type){
            // The only case that fills both lists: 16 items for older systems into data and 11 for
            // newer ones into data1.
            case "huawei":
                for (int i = 0; i < huawei7Desc.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(huawei7Desc[i]);
                    item.setText(huawei7Title[i]);
                    data.add(item);
                }

                for (int i = 0; i < huawei8Desc.length; i++) {
                    HelpItem item1 = new HelpItem();
                    item1.setImageResId(huawei8Desc[i]);
                    item1.setText(huawei8Title[i]);
                    data1.add(item1);
                }

                break;
            case "oppo":
                for (int i = 0; i < oppoContent.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(oppoContent[i]);
                    item.setText(oppoTitle[i]);
                    data.add(item);
                }

                break;
            case "xiaomi":
                for (int i = 0; i < xiaomiContent.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(xiaomiContent[i]);
                    item.setText(xiaomiTitle[i]);
                    data.add(item);
                }
                break;
            case "vivo":
                for (int i = 0; i < vivoContent.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(vivoContent[i]);
                    item.setText(vivoTitle[i]);
                    data.add(item);
                }
                break;
            case "lbe":
                for (int i = 0; i < lbeDesc.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(lbeDesc[i]);
                    item.setText(lbeTitle[i]);
                    data.add(item);
                }
                break;
            case "baidu":
                for (int i = 0; i < baiduDesc.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(baiduDesc[i]);
                    item.setText(baiduTitle[i]);
                    data.add(item);
                }
                break;

            case "liebao":
                for (int i = 0; i < liebaoContent.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(liebaoContent[i]);
                    item.setText(liebaoTitle[i]);
                    data.add(item);
                }
                break;

            case "t360":
                for (int i = 0; i < t360Desc.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(t360Desc[i]);
                    item.setText(t360Title[i]);
                    data.add(item);
                }
                break;

            // Any type not listed above, such as "tencent" or "", gets the default 4-step guide.
            default:
                for (int i = 0; i < defaultDesc.length; i++) {
                    HelpItem item = new HelpItem();
                    item.setImageResId(defaultDesc[i]);
                    item.setText(defaultTitle[i]);
                    data.add(item);
                }
                break;
        }
    }


    /**
     * Wires the header's back button and shows the page title. Its title TextView is a local
     * variable that shadows the title field, so this.title is needed to reach the Intent value.
     */
    private void initView() {
        TextView back = findViewById(R.id.help_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the out_anim/enter_anim transition, which differs from the pair
                // used by the system back key in onBackPressed.
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        TextView title = findViewById(R.id.title);
        // When StringUtils reports the title empty, the text set by the layout stays as it is.
        if (!StringUtils.isEmpty(this.title)) {
            // Removes line breaks so a title passed with "\n" shows on one line; for example
            // "A\nB" becomes "AB".
            title.setText(this.title.replace("\n", ""));
        }
    }

    /**
     * Sets the headings above the lists. It first hides the second heading so that only the
     * "huawei" case can show it again. For "huawei", the first heading's visibility is left as the
     * layout sets it. Other types with no case here hide both headings.
     */
    private void updateDes() {
        description1.setVisibility(View.GONE);
        switch (type) {
            case "huawei":
                description.setText("一.华为用户7.0及以下系统手机参考");
                // Matches initRecycler's rule, so the second heading shows exactly when the second
                // list does.
                if (null != data1 && data1.size() != 0) {
                    description1.setVisibility(View.VISIBLE);
                    description1.setText("二.华为用户8.0及以上系统手机参考");
                } else{
                    description1.setVisibility(View.GONE);
                }
                break;
            case "xiaomi":
                description.setText("  小米手机用户");
                description.setVisibility(View.VISIBLE);
                break;
            case "vivo":
                description.setText("  vivo手机用户");
                description.setVisibility(View.VISIBLE);
                break;
            case "oppo":
                description.setText("  OPPO手机用户");
                description.setVisibility(View.VISIBLE);
                break;
            default:
                description.setVisibility(View.GONE);
                description1.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Holds one guide step: the text shown for it and the drawable resource ID of its screenshot.
     * As a non-static inner class, each instance keeps a reference to the enclosing activity.
     */
    public class HelpItem {

        String text;

        int imageResId;

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Uses the enter_activity/return_activity transition for the system back key, unlike the
     * header button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
