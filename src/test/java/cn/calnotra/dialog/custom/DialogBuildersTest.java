package cn.calnotra.dialog.custom;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.view.switchbutton.SwitchButton;
import cn.taltafen.oapro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 对话框构造器显示内容并按按钮回调；开关按钮只有setChecked通知监听
 */
@RunWith(RobolectricTestRunner.class)
public class DialogBuildersTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void textDialogShowsTextAndTwoButtonListenerMapsCancelAndConfirm() {
        final List<String> calls = new ArrayList<>();
        TextDialogBuilder dialog = new TextDialogBuilder(activity);
        dialog.withTitle("提示").withMessageText("确定删除吗?");
        dialog.withButton1Text("取消");
        dialog.withButton2Text("确定");
        dialog.setOnClickDialogListener(new IDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("确定删除吗?", ((TextView) dialog.findViewById(R.id.base_dialog_custom_text_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_divider).getVisibility());

        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void stringArrayItemRunsItsListenerAndCloses() {
        final List<String> clicked = new ArrayList<>();
        StringArrayDailogBuilder dialog = new StringArrayDailogBuilder(activity);
        dialog.withItems(new StringArrayDailogBuilder.StringItem("复制文字", () -> clicked.add("copy")));
        dialog.withItems(new StringArrayDailogBuilder.StringItem("删除", () -> clicked.add("delete")));
        dialog.show();
        assertEquals(2, dialog.getItemSize());
        LinearLayout items = (LinearLayout) dialog.mFrameLayoutCustomView.getChildAt(0);
        items.getChildAt(1).performClick();
        assertEquals("[delete]", clicked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsOnCreationAndSwitchNotifiesOnlyOnSetChecked() {
        LoadingProgressDialogBuilder loading = new LoadingProgressDialogBuilder(activity);
        assertTrue(loading.isShowing());

        final List<Boolean> changes = new ArrayList<>();
        SwitchButton switchButton = new SwitchButton(activity);
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> changes.add(isChecked));
        switchButton.setCheckedNoAnimate(true);
        switchButton.setChecked(true);
        switchButton.performClick();
        assertFalse(switchButton.isChecked());
        assertEquals("[false]", changes.toString());
    }
}
