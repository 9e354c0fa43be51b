package com.tellavex.electronicworkshop.bean;

/**
 * One row of a course question list: a question (type "0"/"4") or an answer.
 */
public class LessonAskBean {
    private String type;
    private String problem;
    private LessonAnswerBean answer;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public LessonAnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(LessonAnswerBean answer) {
        this.answer = answer;
    }
}
