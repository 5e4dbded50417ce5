/*
 * Adds FAQ entries through the Add New Question form of a started MainActivity, then reads them
 * back from the FAQ list or the database. AppTestSupport.open switches to a screen by its title,
 * type fills a field and tap clicks a view, so each test drives the form the way a user would.
 */
package com.elveren.businessassist_gst.Core.Faq.Ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FAQ: a question and answer saved on "Add New Question" are shown on the FAQ list ("Add New Answer"). */
@RunWith(RobolectricTestRunner.class)
public class AddFaqFragmentTest {

    @Test
    public void anAddedQuestionIsFoundInTheList() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Add New Question", null).getView();
        AppTestSupport.type(form, R.id.et_add_que, "Do you deliver on Sundays?");
        AppTestSupport.type(form, R.id.et_add_ans, "Yes, before noon.");
        AppTestSupport.tap(form, R.id.tv_save);

        RecyclerView list = (RecyclerView) AppTestSupport.open(main, "Add New Answer", null).getView().findViewById(R.id.rv_faq_list);
        // One saved pair gives exactly one adapter item, so the test expects the FAQ store to
        // start empty in each run.
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is created and bound by hand through the adapter, so the check does not depend
        // on the list having been laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Do you deliver on Sundays?", ((TextView) row.itemView.findViewById(R.id.tv_faq_que_adapter)).getText().toString());
        assertEquals("Yes, before noon.", ((TextView) row.itemView.findViewById(R.id.et_faq_ans_adapter)).getText().toString());
    }

    @Test
    public void anEmptyQuestionIsNotSaved() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Add New Question", null).getView();
        // With both fields left blank, save must keep the form on screen and write no answer row
        // to the database.
        AppTestSupport.tap(form, R.id.tv_save);
        assertTrue(AppTestSupport.shown(main) instanceof AddFaqFragment);
        assertTrue(new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(main).getFaqAnswers().isEmpty());
    }
}
