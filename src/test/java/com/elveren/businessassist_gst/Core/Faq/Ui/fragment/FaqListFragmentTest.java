/*
 * Checks how the FAQ list lays out and folds its rows, on a fixed 360 by 640 dp xxhdpi screen so
 * widths and line counts come from a known size. MainActivity is started in touch mode, entries
 * are added through the Add New Question form, then the list is opened by its title. The search
 * test opens the search menu item, types into edtSearch in the action bar's custom view, and waits
 * for the list's child count after each change, since the filtered rows are not checked at once.
 */
package com.elveren.businessassist_gst.Core.Faq.Ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The FAQ list ("Add New Answer"): each question reads across the list, and tapping it folds its answer out and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FaqListFragmentTest {

    @Test
    public void aQuestionFillsItsRowAndTappingItFoldsTheAnswer() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        View form = AppTestSupport.open(main, "Add New Question", null).getView();
        AppTestSupport.type(form, R.id.et_add_que, "Do you deliver on Sundays?");
        AppTestSupport.type(form, R.id.et_add_ans, "Yes, before noon.");
        AppTestSupport.tap(form, R.id.tv_save);

        RecyclerView list = (RecyclerView) AppTestSupport.open(main, "Add New Answer", null).getView().findViewById(R.id.rv_faq_list);
        View row = list.getChildAt(0);
        // The row spans the list's inner width (width less left and right padding), not just the
        // width of its content.
        assertEquals(list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), row.getWidth());
        TextView question = (TextView) row.findViewById(R.id.tv_faq_que_adapter);
        assertEquals("Do you deliver on Sundays?", question.getText().toString());
        // A single line shows the question has room across the row, at this screen size, rather
        // than being squeezed into a narrow column.
        assertEquals(1, question.getLineCount());
        View answer = row.findViewById(R.id.et_faq_ans_adapter);
        // The answer starts folded away.
        assertFalse(answer.isShown());

        // Tapping the question's container unfolds the answer; the second tap below folds it
        // again.
        AppTestSupport.tap(row, R.id.ll_faq_que);
        assertTrue(answer.isShown());
        assertEquals("Yes, before noon.", ((TextView) answer).getText().toString());
        AppTestSupport.tap(row, R.id.ll_faq_que);
        assertFalse(answer.isShown());
    }

    @Test
    public void clearingASearchListsEveryQuestionAgain() throws Exception {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        // Only the second question holds the search text, and it holds it in capitals, so the
        // one-row result below expects a case-insensitive match.
        for (String question : new String[]{"Do you deliver on Sundays?", "Can I pay by UPI?"}) {
            View form = AppTestSupport.open(main, "Add New Question", null).getView();
            AppTestSupport.type(form, R.id.et_add_que, question);
            AppTestSupport.type(form, R.id.et_add_ans, "Yes.");
            AppTestSupport.tap(form, R.id.tv_save);
        }
        RecyclerView list = (RecyclerView) AppTestSupport.open(main, "Add New Answer", null).getView().findViewById(R.id.rv_faq_list);
        shadowOf(main).clickMenuItem(R.id.search);
        View bar = main.getSupportActionBar().getCustomView();
        AppTestSupport.type(bar, R.id.edtSearch, "upi");
        // waitFor keeps checking until the filtered list has settled to a single row.
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);

        // Clearing the search must bring both questions back, not leave the last filter applied.
        AppTestSupport.type(bar, R.id.edtSearch, "");
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        // A TreeSet sorts the questions, so the check does not depend on row order; "Can…" sorts
        // before "Do…".
        java.util.Set<String> shown = new java.util.TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_faq_que_adapter)).getText().toString());
        }
        assertEquals("[Can I pay by UPI?, Do you deliver on Sundays?]", shown.toString());
    }
}
