/*
 * Holds the data for one FAQ entry: question, answer, sort order, list position and an id. The
 * question and answer setters turn null into an empty string, so values stored through them are
 * never null.
 */
package com.elveren.businessassist_gst.Core.Faq.Model;

public class FaqItem {
    private int id;
    public String question;
    public String answer;
    public int sortOrder;
    public int position;


    public String getQuestion() {
        return question;
    }
    public String getAnswer() {
        return answer;
    }
    public int getSortOrder() {
        return sortOrder;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws a NullPointerException.
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuestion(String question) {
        this.question = (question == null) ? "" : question;
    }

    public void setAnswer(String answer) {
        this.answer = (answer == null) ? "" : answer;
    }

    public int getQuestionId() {
        return id;
    }
}
