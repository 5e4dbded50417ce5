/*
 * An answer text and the id of the FAQ question it belongs to (osc_faq_answer).
 */
package com.elveren.businessassist_gst.Core.faq.data.model;

public class FaqAnswer {

    private String answer;
    private int questionId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
