/*
 * Lets the user create a new FAQ question with its answer, or edit an existing one, writing
 * through BusinessDatabaseHelper. onCreateView sets up the action bar, binds the views and then
 * reads the arguments. A bundle with "question_no" switches the screen to edit mode: it stores the
 * question, answer, flag and id, prefills both fields and relabels the save button. Tapping save
 * goes through onSaveClicked, which checks the trimmed question against stored questions. It then
 * calls addQuestion or the update methods, and each of these pops the back stack on success.
 */
package com.elveren.businessassist_gst.Core.Faq.Ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class AddFaqFragment extends Fragment implements View.OnClickListener {
    private TextView tvQuestion;
    private TextView tvAnswer;
    private EditText etQuestion;
    private EditText etAnswer;
    private TextInputLayout tilQuestion;
    private TextInputLayout tilAnswer;
    private TextView tvSave;
    BusinessDatabaseHelper db;
    View rootView;
    private AppUtils sessionHelper;
    /**
     * The question text, answer text, flag and faqId are filled only in edit mode. flag stays null
     * when adding, and that null is what sends onSaveClicked down the insert branch.
     */
    private String questionNo;
    private String answerText;
    private String flag = null;
    private int faqId;

    private void setupViews() {
        bindViews();
        bindListeners();
    }

    /**
     * Arguments without the "question_no" key change nothing, so the screen keeps the add title
     * that onCreateView set. setupViews must run first, because fillFields and tvSave use the
     * bound views.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("question_no")) {
                questionNo = args.getString("question_no");
                answerText = args.getString("answer");
                flag = args.getString("flag");
                faqId = args.getInt("id");
                fillFields();
                tvSave.setText(getActivity().getString(R.string.update));
                android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.edit_question));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_question));
            }
        } else {
            android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.add_faq));
            MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_faq));
        }
    }

    private void fillFields() {
        etQuestion.setText(questionNo);
        etAnswer.setText(answerText);
    }

    private void bindViews() {
        tvQuestion = (TextView) rootView.findViewById(R.id.tv_que);
        tvAnswer = (TextView) rootView.findViewById(R.id.tv_ans);
        etQuestion = (EditText) rootView.findViewById(R.id.et_add_que);
        etAnswer = (EditText) rootView.findViewById(R.id.et_add_ans);
        tilQuestion = (TextInputLayout) rootView.findViewById(R.id.txt_que);
        tilAnswer = (TextInputLayout) rootView.findViewById(R.id.txt_ans);
        tvSave = (TextView) rootView.findViewById(R.id.tv_save);
    }

    private void bindListeners() {
        tvSave.setOnClickListener(this);
    }

    private void onSaveClicked() {
        String toastMessage = null;
        // A question that is empty after trimming blocks both adding and updating.
        if (etQuestion.getText().toString().trim().equals("")) {
            toastMessage = getString(R.string.faq_question);
            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();

        } else if (flag != null) {
            // A question that matches an existing one is accepted only when it belongs to this FAQ
            // (questionId == faqId). The check and the id lookup both use the trimmed text.
            if (flag.equals("Update")) {
                Boolean isQuestionExists = db.isFaqQuestionExists(etQuestion.getText().toString().trim());
                long questionId = db.getFaqQuestionId(etQuestion.getText().toString().trim());
                // Worked case: when editing FAQ 5, a typed question stored under id 5 rewrites
                // both parts, and one stored under id 7 shows the toast and changes nothing. A
                // non-null flag other than "Update" saves nothing and shows no message.
                if (!isQuestionExists) {
                    updateQuestion();
                } else if (questionId == faqId) {
                    updateQuestion();
                    updateAnswer();
                } else {
                    Toast.makeText(getActivity(), "que and ans unable to update", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            // Add mode refuses a question whose trimmed text is already stored.
            Boolean isQuestionExists = db.isFaqQuestionExists(etQuestion.getText().toString().trim());
            if (!isQuestionExists) {
                addQuestion();
            } else {
                toastMessage = getString(R.string.que_exist);
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inserts the question first and uses the returned row id to link the answer. A non-positive
     * id skips the answer insert, leaves the screen open and shows nothing. The answer row is
     * written even when it is blank; only the toast text depends on whether it is empty. The long
     * id is narrowed to int for FaqItem.
     */
    private void addQuestion() {
        ArrayList<FaqItem> faqArrayList = new ArrayList<>();
        FaqItem data = new FaqItem();
        data.setQuestion(etQuestion.getText().toString().trim());
        faqArrayList.add(data);
        long faqQuestionId = db.insertFaqQuestions(faqArrayList);
        ArrayList<FaqItem> faqAnswerList = new ArrayList<>();
        if (faqQuestionId > 0) {
            data = new FaqItem();
            data.setAnswer(etAnswer.getText().toString().trim());
            data.setId((int) faqQuestionId);
            faqAnswerList.add(data);
            db.insertFaqAnswers(faqAnswerList);
            getActivity().getSupportFragmentManager().popBackStack();
            if (!etAnswer.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), getString(R.string.faq_added_successfully), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.que_added), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * faqId travels in the sort-order field of the item handed to updateFaqQuestion, while
     * updateAnswer passes it as the id. Only a result above zero updates the answer, closes the
     * screen and shows the success toast. Otherwise the screen stays open with no message.
     */
    private void updateQuestion() {
        FaqItem data = new FaqItem();
        data.setQuestion(etQuestion.getText().toString().trim());
        data.setSortOrder(faqId);
        int result = db.updateFaqQuestion(data);
        if (result > 0) {
            updateAnswer();
            getActivity().getSupportFragmentManager().popBackStack();
            Toast.makeText(getActivity(), getString(R.string.faq_updated_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAnswer() {
        FaqItem data = new FaqItem();
        data.setAnswer(etAnswer.getText().toString().trim());
        data.setId(faqId);
        db.updateFaqAnswer(data);

    }

    /**
     * Only the save label is registered with this listener, so any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                onSaveClicked();
                break;
        }
    }

    /**
     * The database helper must exist before loadArguments runs. When the arguments ask for
     * editing, the edit title replaces the add title set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        db = new BusinessDatabaseHelper(getActivity());
        sessionHelper = new AppUtils(getActivity());
        sessionHelper.isNetworkAvailable(getActivity());
        setHasOptionsMenu(true); //to make options menu show on toolbar
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.add_faq));

        setupViews();
        loadArguments();
        return rootView;
    }

    /**
     * Logs the analytics event on every resume, in add and edit mode alike.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logEvent("Add New Question");
    }
}
