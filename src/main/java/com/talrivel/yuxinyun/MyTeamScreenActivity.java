/*
 * Shows a filter form for the user's team: a name field, a level picked from a two-item popup, and
 * a start and end date picked with a wheel date picker. Clicks arrive in onViewClicked. The search
 * button reads the four fields and checkInfo validates them; when they pass, it posts a
 * MyTeamScreenResult through the default EventBus and closes the activity. The clickLevel and
 * levelState fields are shared between onViewClicked and the keyboard listener set up in initView,
 * and they hold back the level popup while the keyboard opened from the name field is still
 * closing.
 */
package com.talrivel.yuxinyun;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.yescpu.keyboardchangelib.KeyboardChangeListener;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.MyTeamScreenResult;
import com.talrivel.utils.ConstantUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MyTeamScreenActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.inject in onCreate and stay null until then.
     */
    @InjectView(R.id.texttitles)
    TextView texttitles;
    @InjectView(R.id.cancelDialog)
    ImageView cancelDialog;
    @InjectView(R.id.dialog_name)
    TextView dialogName;
    @InjectView(R.id.edit_name)
    EditText editName;
    @InjectView(R.id.dialog_level)
    TextView dialogLevel;
    @InjectView(R.id.text_level)
    TextView textLevel;
    @InjectView(R.id.dialog_join_time)
    TextView dialogJoinTime;
    @InjectView(R.id.text_enter_time_start)
    TextView textEnterTimeStart;
    @InjectView(R.id.text_enter_time_end)
    TextView textEnterTimeEnd;
    @InjectView(R.id.dialog_search)
    ImageView dialogSearch;
    @InjectView(R.id.my_team_group)
    RelativeLayout myTeamGroup;

    /**
     * levelPop, text_one and text_two are created together on the first showGradePop call and
     * reused afterwards.
     */
    private PopupWindow levelPop;
    private TextView level;
    private TextView text_one;
    private TextView text_two;
    /**
     * This is 1 after the name field is tapped, and 0 again after a date field is tapped, the
     * keyboard hides or the deferred pop opens.
     */
    private int clickLevel = 0;//接受第一次点击edittext
    //软键盘监听
    private int levelState;
    /**
     * Rebuilt by initTimePicker on every date tap, so it is non-null only after the first one.
     */
    private TimePickerView pvTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_screen);
        // Must come after setContentView, since the injected views are looked up in the content
        // view that call installs.
        ButterKnife.inject(this);
    }

    @Override
    public void initView() {
        // Trace of the deferred popup: tapping the name field sets clickLevel to 1, and the
        // keyboard opening sets levelState to 1. Tapping the level then hides the keyboard, sets
        // levelState to 2 and skips the popup. The keyboard's hide event then meets clickLevel 1
        // and levelState 2 and opens it. If the keyboard closes another way, such as the back key,
        // levelState is still 1, the last branch clears clickLevel, and the next level tap opens
        // the popup at once.
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                Log.i("yeyeye", "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
                if (isShow) {//打开软键盘
                    levelState = 1;
                } else if (!isShow && clickLevel == 1 && levelState == 2) {//关闭软键盘，弹出pop
                    // Clearing clickLevel here means later hide events, with levelState still 2,
                    // fall to the last branch instead of opening the popup again.
                    showGradePop(textLevel);
                    clickLevel = 0;
                } else {//软键盘已关闭(如按返回键)，之后点击等级直接弹出pop
                    clickLevel = 0;
                }

            }
        });

    }


    @Override
    public void addOnClick() {
    }


    @OnClick({R.id.cancelDialog, R.id.edit_name, R.id.dialog_level, R.id.text_level, R.id.text_enter_time_start, R.id.text_enter_time_end, R.id.dialog_search})
    public void onViewClicked(View view) {
        // Ids without a case below pass through the switch with no effect.
        switch (view.getId()) {
            case R.id.cancelDialog:
                finish();
                break;
            case R.id.edit_name:
                clickLevel=1;//软键盘显示控制
                break;
            case R.id.text_level:
                // The popup opens now only when clickLevel is 0, meaning the name field was not
                // tapped since the keyboard last closed; otherwise the keyboard listener opens it
                // once the keyboard is hidden.
                closeKeyboard(textLevel);
                levelState = 2; //当前软键盘隐藏状态为2  打开pop状态
                if (clickLevel == 0) {//当首次点击时
                    showGradePop(textLevel);
                }
                break;
            case R.id.text_enter_time_start:
                // Resets clickLevel so the keyboard hide caused by this tap falls to the
                // listener's last branch and does not open the level popup.
                clickLevel = 0;
                closeKeyboard(textEnterTimeStart);
                // A fresh picker is built before each show. show receives the tapped field, and
                // the select callback gets that view back to decide which field to fill.
                initTimePicker();
                pvTime.show(textEnterTimeStart);
                break;
            case R.id.text_enter_time_end:
                clickLevel = 0;
                closeKeyboard(textEnterTimeEnd);
                initTimePicker();
                pvTime.show(textEnterTimeEnd);
                break;
            case R.id.dialog_search:
                getScreenResult();
                break;
        }
    }

    //关闭键盘事件
    public void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the window token of the given view; flag 0 adds no extra
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void getScreenResult() {
        // Values are trimmed, so whitespace-only input counts as empty in checkInfo.
        String screenName = editName.getText().toString().trim();
        String screenLevel = textLevel.getText().toString().trim();
        String startTime = textEnterTimeStart.getText().toString().trim();
        String endTime = textEnterTimeEnd.getText().toString().trim();
        checkInfo(screenName, screenLevel, startTime, endTime);
    }

    // 校验参数
    private void checkInfo(String screenName, String screenLevel, String startTime, String endTime) {
        // Checks run in order and stop at the first failure: all four empty, then start without
        // end, then end without start, then start after end. For example, start 2020-05-02 and end
        // 2020-05-01 fail the last check, while equal dates pass. A name or level alone passes
        // with both dates empty.
        if (TextUtils.isEmpty(screenName) && TextUtils.isEmpty(screenLevel) && TextUtils.isEmpty(startTime)
                && TextUtils.isEmpty(endTime)) {
            ConstantUtils.showMsg(this, "请至少选择一项检索条件");
        } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            ConstantUtils.showMsg(this, "请选择检索结束时间");
        } else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            ConstantUtils.showMsg(this, "请选择检索开始时间");
        } else if (!isDate2Bigger(startTime, endTime)) {
            ConstantUtils.showMsg(this, "检索结束时间必须大于开始时间");
        } else {
            // Criteria left blank are posted as empty strings, and the activity closes right after
            // posting.
            EventBus.getDefault().post(new MyTeamScreenResult(screenName, screenLevel, startTime, endTime));
            finish();
        }
    }

    /*
        * 判断两个日期哪个日期大
        *startDate 等于endDate  返回true;
        * */
    private boolean isDate2Bigger(String startTime, String endTime) {

        // From checkInfo this is reached with both dates empty or both filled, so an empty start
        // means no dates were chosen and the comparison is skipped with true.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(startTime)) {
            return true;
        }
        boolean isBigger = false;
        // The pattern matches getTime, so dates written by the picker parse back here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(startTime);
            endDate = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal times give true, so a range of a single day is accepted.
        if (startDate.getTime() > endDate.getTime()) {
            isBigger = false;
        } else if (startDate.getTime() <= endDate.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }

    private void showGradePop(View v) {
        // Built on the first call and reused afterwards. Being focusable and outside-touchable
        // with a background set, it closes when the user taps outside it.
        if (levelPop == null) {
            View view = View.inflate(this, R.layout.grade_pop, null);
            text_one = (TextView) view.findViewById(R.id.level_one);
            text_two = (TextView) view.findViewById(R.id.level_two);
            levelPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            levelPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            levelPop.setOutsideTouchable(true);
            levelPop.setFocusable(true);//是否获取焦点
        }
        //设置pop
        levelPop.showAsDropDown(v);
        // The item listeners are set again on every show, replacing the previous ones. Each writes
        // its level label into textLevel and closes the popup.
        text_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textLevel.setText("一级");
                levelPop.dismiss();
            }
        });
        text_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textLevel.setText("二级");
                levelPop.dismiss();
            }
        });
    }

    /**
     * Builds a picker showing only the year, month and day wheels. It starts at the current date,
     * is limited to the range from getRangeStart to getRangeEnd, and is drawn inside myTeamGroup.
     */
    private void initTimePicker() {
        /**
         * 因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
         */
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Log.i("yeyeye", "date----" + getTime(date));
                // v is the field passed to show; the text is set, in yyyy-MM-dd form, only when v
                // is one of the two date fields.
                if (v.equals(textEnterTimeStart)) {
                    ((TextView) v).setText(getTime(date));
                } else if (v.equals(textEnterTimeEnd)) {
                    ((TextView) v).setText(getTime(date));
                }
            }
        })//年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "点", "分", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setSubmitColor(0xFF88C222)
                .setCancelColor(0xFF88C222)
                .setContentSize(15)
                .setDate(Calendar.getInstance())
                .setRangDate(getRangeStart(), getRangeEnd())
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(myTeamGroup)
                .build();
    }

    /**
     * 时间转换
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // Produces the same yyyy-MM-dd form that isDate2Bigger parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //起始时间
    private Calendar getRangeStart() {
        Calendar startDate = Calendar.getInstance();
        // Month 1 - 1 = 0 is January, so the earliest pickable date is 2010-01-23. The time of day
        // stays that of the moment of the call.
        startDate.set(2010, 1 - 1, 23);
        return startDate;
    }

    //最大时间
    private Calendar getRangeEnd() {
        Calendar endDate = Calendar.getInstance();
        // Month 12 - 1 = 11 is December, giving 2030-12-28 as the latest pickable date.
        endDate.set(2030, 12 - 1, 28);
        return endDate;
    }

}
