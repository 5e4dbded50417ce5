/*
 * RecyclerView adapter that lists FAQ entries with answers the user can expand, edit and delete
 * buttons, and a text filter. It keeps two lists: allFaqItems holds every entry passed to the
 * constructor, and faqItems holds the entries currently shown. filter collects the matches from
 * allFaqItems on a background thread and swaps them into faqItems on the UI thread through
 * MainActivity.instance. The edit and delete buttons go to the adapter's own onClick,
 * which finds the row's holder through the view tag set in bindItem. Delete asks for confirmation,
 * removes the entry from the database and from both lists; edit opens the "Add New Question"
 * screen with the entry's data in a Bundle.
 */
package com.elveren.businessassist_gst.Core.Faq.Ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * The entries currently displayed; getItemCount, binding and clicks all index into this list.
     */
    private ArrayList<FaqItem> faqItems;
    /**
     * The full set, used as the source whenever filter runs.
     */
    private ArrayList<FaqItem> allFaqItems;
    private Context context;
    private BusinessDatabaseHelper dbHelper;
    private AppUtils appHelper;





    /**
     * Holds the views of one adapter_faq row, looked up once when the holder is created.
     */
    public class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView answerText;
        TextView questionText;
        LinearLayout questionRow;
        LinearLayout answerContainer;

        ImageView arrowImage;
        RelativeLayout questionDetailLayout;
        ImageButton editButton;
        ImageButton deleteButton;
        TextInputLayout answerInputLayout;

        public FaqViewHolder(View v) {
            super(v);
            questionText = (TextView) v.findViewById(R.id.tv_faq_que_adapter);
            answerText = (TextView) v.findViewById(R.id.et_faq_ans_adapter);
            answerInputLayout =(TextInputLayout) v.findViewById(R.id.txt_ans_layout);
            questionRow = (LinearLayout) v.findViewById(R.id.ll_faq_que);
            answerContainer = (LinearLayout) v.findViewById(R.id.ll_faq_ans);
            questionDetailLayout =(RelativeLayout) v.findViewById(R.id.rl_faq_que_detail);
            arrowImage = (ImageView) v.findViewById(R.id.iv_faq_right_arrow);
            deleteButton = (ImageButton) v.findViewById(R.id.btn_delete_faq);
            editButton = (ImageButton) v.findViewById(R.id.btn_edit_faq);

        }
    }

    /**
     * Both lists are new ArrayLists, so adding to or removing from the caller's list later does
     * not change either of them.
     */
    public FaqAdapter(Context context, ArrayList<FaqItem> faqItems) {
        this.context = context;
        appHelper = new AppUtils(context);
        dbHelper = new BusinessDatabaseHelper(context);
        setItems(faqItems);
        allFaqItems= new ArrayList<>();
        allFaqItems.addAll(faqItems);
    }

    private void setItems(ArrayList<FaqItem> items) {
        this.faqItems = new ArrayList<FaqItem>();
        this.faqItems.addAll(items);
    }

    /**
     * Both showAnswer and hideAnswer set the same gray background, so only the answer's visibility
     * changes when the row is toggled.
     */
    private void showAnswer(LinearLayout questionRow, LinearLayout answerContainer) {
        answerContainer.setVisibility(LinearLayout.VISIBLE);
        questionRow.setBackgroundResource(R.color.gray_color);
    }

    /**
     * Builds the delete confirmation. The positive button deletes the FAQ row by rowId and the
     * answer row by the id of the item at position; it then updates the list or shows a failure
     * toast. The dialog can be closed only through its buttons.
     */
    private AlertDialog createDeleteDialog(String question, final Integer rowId,final int position) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setMessage(context.getResources().getString(R.string.dialog_delete_text));
        dialog.setIcon(R.drawable.delete_1);

        dialog.setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dbHelper = new BusinessDatabaseHelper(context);

                        // Exactly one deleted row counts as success; a result of 0, or of more
                        // than 1, shows the failure toast.
                        long result = dbHelper.deleteFaq(rowId);
                        dbHelper = new BusinessDatabaseHelper(context);
                        // Read before removeItem runs, because removing shifts the positions of
                        // later items.
                        Integer id= faqItems.get(position).getId();
                        Log.d("ab_row",""+result);
                        if (result == 1) {
                            // The answer is deleted only when the question row was deleted.
                            dbHelper.deleteFaqAnswer(id);
                            Toast.makeText(context, context.getString(R.string.faq_deleted), Toast.LENGTH_SHORT).show();
                            removeItem(position);

                        }
                        else {
                            Toast.makeText(context,context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }


                        dialog.dismiss();
                    }
                }
        );

        dialog.setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();



            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    private void hideAnswer(LinearLayout questionRow, LinearLayout answerContainer) {
        answerContainer.setVisibility(LinearLayout.GONE);
        questionRow.setBackgroundResource(R.color.gray_color);
    }

    /**
     * Each view carries its holder as a tag, so onClick can get back from the clicked view to the
     * row's position.
     */
    private void setViewTags(FaqViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.editButton.setTag(holder);
        holder.questionRow.setTag(holder);
    }

    /**
     * Edit and delete go to this adapter's onClick; the question row gets its own toggle listener
     * in bindItem instead.
     */
    private void setClickListeners(FaqViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return faqItems.size();
    }

    /**
     * The row takes its root layout parameters from the RecyclerView without being attached,
     * since the RecyclerView adds the view itself.
     */
    public FaqViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_faq, parent, false);

        FaqViewHolder viewHolder = new FaqViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FaqViewHolder h = (FaqViewHolder) holder;
        bindItem(h,position);

    }

    /**
     * A new toggle listener is attached on every bind; the answer's expanded state lives in the
     * row views, not in the FaqItem.
     */
    public void bindItem(final FaqViewHolder holder,final int position){
        holder.questionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is attached only to questionRow, which was found by
                // R.id.ll_faq_que, so this check passes for every click it receives.
                if (v.getId() == R.id.ll_faq_que) {
                    if (holder.answerContainer.getVisibility() == LinearLayout.VISIBLE) {
                        hideAnswer(holder.questionRow, holder.answerContainer);
                    } else {
                        showAnswer(holder.questionRow, holder.answerContainer);
                    }
                }

            }
        });

        holder.questionText.setText(faqItems.get(position).getQuestion());

        holder.answerText.setText(faqItems.get(position).getAnswer());

        setViewTags(holder);
        setClickListeners(holder);
    }


    // Searches run one after another, so the last keystroke's result is the one shown.
    private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * An empty or null text restores every entry; otherwise an entry stays when its trimmed,
     * lower-cased question contains the lower-cased text. For example, "GST" keeps "What is gst?
     * ". Entries with a null question are skipped.
     */
    public void filter(final String text){
        SEARCHES.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FaqItem> found = new ArrayList<>();
                synchronized (allFaqItems) {
                if (TextUtils.isEmpty(text)) {
                    found.addAll(allFaqItems);

                } else {
                    for(FaqItem faqItem:allFaqItems){


                        if(faqItem.getQuestion()!=null && faqItem.getQuestion()!="") {
                            if (faqItem.getQuestion().trim().toLowerCase().contains(text.toLowerCase())) {
                                found.add(faqItem);
                            }
                        }

                    }
                }
                }
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing loses nothing, because the list is rebuilt from allFaqItems.
                        faqItems.clear();
                        faqItems.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        final int id = v.getId();
        FaqViewHolder holder = (FaqViewHolder) v.getTag();
        // The value returned by the holder is the index into faqItems for both actions.
        final int position = holder.getAdapterPosition();

        switch (id) {
            case R.id.btn_delete_faq:
            AlertDialog alertDialog = createDeleteDialog(faqItems.get(position).getQuestion(), faqItems.get(position).getId(),position);
            alertDialog.show();
            break;
            case R.id.btn_edit_faq:
                String question = faqItems.get(position).getQuestion();
                String answer = faqItems.get(position).getAnswer();
                bundle = new Bundle();
                bundle.putString("question_no", question);
                // A null answer, an empty answer, or the literal text "null" is all sent as an
                // empty string.
                answer=(answer==null || answer.equals("")|| answer.equals("null") )?  "" : answer;
                    bundle.putString("answer", answer);
                bundle.putInt("id", faqItems.get(position).getId());
                bundle.putString("flag","Update");
                // The Bundle keys "question_no", "answer", "id" and "flag" set to "Update" are
                // what the "Add New Question" screen receives.
                appHelper.openScreen("Add New Question", bundle);
                break;

            default:
                break;
        }
    }




    private void removeItem(int position) {
        // The item is removed by index from the shown list and by object from the full list;
        // remove(Object) finds a match through equals.
        FaqItem removedItem = faqItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, faqItems.size());

        // The filtered list may not share positions with the full list
        synchronized (allFaqItems) {
            allFaqItems.remove(removedItem);
        }
        // An empty shown list opens the "Add New Answer" screen; a filter that hides every
        // remaining entry counts as empty here.
        if(faqItems.size() == 0){
            appHelper.openScreen("Add New Answer", null);
        }
    }


}
