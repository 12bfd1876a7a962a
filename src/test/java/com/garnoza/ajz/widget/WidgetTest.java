/*
 * Builds a fresh LoginActivity before each test and uses it as context and window for the app's
 * dialogs, popups and custom views. The tests drive these widgets through setters, attribute sets
 * and performClick, then read the results back by view id. Listener lambdas record what they saw
 * in the shared clicks array. JUnit 4 makes a new instance for each test, so the slots start at
 * zero every time. Where a result appears only after posted main-looper work, idle() advances the
 * looper before the asserts.
 */
package com.garnoza.ajz.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnoza.ajz.R;
import com.garnoza.ajz.base.bean.FilterBean;
import com.garnoza.ajz.core.mine.view.LoginActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each widget with its layout and attributes, on a screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private LoginActivity activity;
    /**
     * Lambdas can't assign captured locals, so listeners write into these slots instead; the tests
     * use slots 0 and 1 as counters or to hold a reported position.
     */
    private final int[] clicks = new int[3];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every main-looper task due within the next 400 ms of Robolectric's fake clock; a
        // task posted with a longer delay would still be pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void baseDialogShowsTextsAndRunsBothListenerForms() {
        // The cast only fixes which setTitleText overload takes the null; the title assert below
        // expects the literal text "null", not a hidden or empty title.
        BaseDialog dialog = BaseDialog.create(activity).setTitleText((String) null).setMessage("msg")
                .setConfirmTextColor(R.color.colorPrimary)
                .setConfirmBtn("OK", v -> clicks[0]++)
                .setCancelBtn(R.string.cancel, (d, v) -> d.dismiss());
        dialog.showPopupWindow();
        assertTrue(dialog.isShowing());
        assertEquals("null", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView confirm = (TextView) dialog.findViewById(R.id.btn_confirm);
        assertEquals(activity.getColor(R.color.colorPrimary), confirm.getCurrentTextColor());
        confirm.performClick();
        assertEquals(1, clicks[0]);
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        // The two-argument cancel listener dismisses through the dialog it is handed, so the
        // closed state below shows that this form receives the dialog itself.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomPopupListsActionsAboveCancel() {
        BaseBottomItemPopup popup = BaseBottomItemPopup.create(activity).addAction("A", o -> clicks[0]++).addAction("B", o -> clicks[1]++);
        popup.showPopupWindow();
        LinearLayout items = (LinearLayout) popup.findViewById(R.id.layout_items);
        assertEquals(2, items.getChildCount());
        assertEquals("B", ((TextView) items.getChildAt(1)).getText().toString());
        // Rows keep add order: the second row runs only B's listener, so clicks[1] becomes 1 while
        // clicks[0] stays 0.
        items.getChildAt(1).performClick();
        assertEquals(1, clicks[1]);
        assertEquals(0, clicks[0]);
        popup.findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void listPopupClickTellsPositionAndDismisses() {
        // Storing position + 10 keeps a click at position 0 apart from the untouched 0 in the
        // slot; the click on row 1 should leave 11.
        BaseListPopupWindow popup = BaseListPopupWindow.create(activity).setData(Arrays.asList("x", "y"))
                .setOnItemClickListener((adapter, view, position) -> clicks[0] = position + 10);
        popup.showPopupWindow(activity.getWindow().getDecorView());
        RecyclerView list = (RecyclerView) popup.findViewById(R.id.recycler_view);
        // A RecyclerView creates its row views during layout, so the list is measured and laid out
        // by hand at 400 by 400 px before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        assertEquals("y", text(list.getChildAt(1), R.id.tv_apply_type));
        list.getChildAt(1).performClick();
        assertEquals(11, clicks[0]);
        idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void filterViewAndPickerFollowTheChoice() {
        BaseFilterView filter = new BaseFilterView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.filter_label, "Type").addAttribute(R.attr.filter_text, "All").build());
        assertEquals("Type", text(filter, R.id.tv_label));
        assertEquals("All", text(filter, R.id.tv_text));
        assertEquals("null", text(new BaseFilterView(activity), R.id.tv_text));
        // True adds 1 and false adds 100, so a total of 1 proves one expanding call and no
        // collapsing one.
        filter.setOnSpinnedListener(spinned -> clicks[0] += spinned ? 1 : 100);
        filter.findViewById(R.id.layout_base_filter).performClick();
        assertTrue(filter.isSpinned());
        assertEquals(1, clicks[0]);

        FilterBean bean = new FilterBean();
        bean.title = "Pick";
        bean.filterList = Arrays.asList("a", "b", "c");
        BaseItemPickerView picker = new BaseItemPickerView(activity, filter, bean);
        picker.setSelectedListener(position -> clicks[1] = position);
        picker.show();
        // The dialog content follows the stub OptionsPickerView: child 0 of its root is the header
        // with cancel, title and submit, and child 1 is the NumberPicker. So setValue(2) chooses
        // "c", and header child 2 is submit, which reports index 2 to the picker's listener.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) root.getChildAt(1)).setValue(2);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, bean.selected);
        assertEquals(2, clicks[1]);
        assertEquals("c", text(filter, R.id.tv_text));
        idle();
        assertFalse(filter.isSpinned());
    }

    @Test
    public void progressesCountShowsAndHides() {
        // Calls are counted: two shows need two hides before the dialog closes, and the unmatched
        // third hide must not stop the next show from opening it again.
        QMUIProgress progress = QMUIProgress.create(activity, R.string.downloading);
        progress.showProgress(true);
        progress.showProgress(true);
        progress.showProgress(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        progress.showProgress(false);
        progress.showProgress(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        progress.showProgress(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        BaseProgress base = BaseProgress.create(activity);
        base.showProgress(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        base.showProgress(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void spinnerLayoutReadsAttrsAndTurnsArrow() {
        ItemSpinnerLayout spinner = new ItemSpinnerLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.spinner_text, " Bank ").addAttribute(R.attr.spinner_hint, "Choose").build());
        assertEquals("Bank", spinner.getTypeString());
        assertEquals("Choose", ((TextView) spinner.findViewById(R.id.tv_apply_type)).getHint().toString());
        // Each turnArrow swaps the arrow image, up after the first call and down after the second;
        // getCreatedFromResId tells which mipmap was loaded.
        spinner.turnArrow();
        assertEquals(R.mipmap.ic_arrow_gray_up, shadowOf(((android.widget.ImageView) spinner.getArrowView()).getDrawable()).getCreatedFromResId());
        spinner.turnArrow();
        assertEquals(R.mipmap.ic_arrow_gray_down, shadowOf(((android.widget.ImageView) spinner.getArrowView()).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void passwordEditFillsSixCells() {
        PasswordEdit edit = new PasswordEdit(activity);
        edit.setPasswordEditFinishListener(() -> clicks[0]++);
        // split("") gives seven one-digit strings. The seventh arrives when all six cells are
        // full, so the text stays 123456 and the finish listener fires once.
        for (String digit : "1234567".split("")) edit.addText(digit);
        assertEquals("123456", edit.getText());
        assertEquals(1, clicks[0]);
        edit.delete();
        assertEquals("12345", edit.getText());
        edit.addText("9");
        assertEquals(2, clicks[0]);
        edit.clearPassword();
        edit.addText("7");
        assertEquals("7", edit.getText());
    }

    @Test
    public void roundEditTextAppliesAttrsAndEyeToggles() {
        // Attribute values go in as strings and Robolectric resolves them by type: the inputType
        // flag name, the integer 4 and the boolean true.
        RoundEditText edit = new RoundEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "textPassword").addAttribute(R.attr.ret_hint, "Hint")
                .addAttribute(R.attr.ret_text, "secret").addAttribute(R.attr.ret_label, "Pwd")
                .addAttribute(R.attr.ret_maxLength, "4").addAttribute(R.attr.ret_isEye, "true")
                .addAttribute(R.attr.ret_labelVisible, "false").build());
        TextView field = edit.findViewById(R.id.et_text);
        assertEquals("secret", edit.getText());
        assertEquals("Hint", field.getHint().toString());
        assertEquals("Pwd", text(edit, R.id.tv_label));
        assertEquals(4, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());
        assertEquals(View.GONE, edit.findViewById(R.id.tv_label).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.line).getVisibility());
        View eye = edit.findViewById(R.id.img_btn_eye);
        assertEquals(View.VISIBLE, eye.getVisibility());
        // The field starts masked because of textPassword; the first click on the eye shows plain
        // text and the second masks it again.
        eye.performClick();
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void itemSpaceSplitsSpacingOverThreeColumns() {
        // The child views are never attached or bound, so this subclass reads each one's adapter
        // position from its tag instead.
        RecyclerView parent = new RecyclerView(activity) {
            @Override
            public int getChildAdapterPosition(View child) {
                return (int) child.getTag();
            }
        };
        // left, right, top for positions 0 to 3, with edges then without
        int[][] expected = {{30, 10, 30}, {20, 20, 30}, {10, 30, 30}, {30, 10, 0}, {0, 20, 0}, {10, 10, 0}, {20, 0, 0}, {0, 20, 30}};
        for (int i = 0; i < expected.length; i++) {
            View child = new View(activity);
            child.setTag(i % 4);
            Rect rect = new Rect();
            // Spacing 30 over 3 columns gives a share of 10, with column = position % 3. With
            // edges, left is 30 - 10 × column and right is 10 × (column + 1), so position 1 gets
            // 20 and 20. Without edges, left is 10 × column and right is 20 - 10 × column. i % 4
            // walks positions 0 to 3 twice, and i < 4 picks edge mode for the first four table
            // rows.
            new RecyclerViewItemSpace(3, 30, i < 4).getItemOffsets(rect, child, parent, new RecyclerView.State());
            assertEquals("item " + i, expected[i][0], rect.left);
            assertEquals("item " + i, expected[i][1], rect.right);
            assertEquals("item " + i, expected[i][2], rect.top);
        }
    }
}
