/*
 * Holds one question with its id, its text and a list of LessonAnswerBean answers, plus an
 * is_all_video value kept as a string. The answer list is a public field, so code can read or
 * replace it directly, bypassing the accessors.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class AnswerQuestionBean {
    private String is_all_video;
    private String problem_id;
    private String problem;
    public ArrayList<LessonAnswerBean> answer;

    public String getIs_all_video() {
        return is_all_video;
    }

    public void setIs_all_video(String is_all_video) {
        this.is_all_video = is_all_video;
    }

    public String getProblem_id() {
        return problem_id;
    }

    public void setProblem_id(String problem_id) {
        this.problem_id = problem_id;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public ArrayList<LessonAnswerBean> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<LessonAnswerBean> answer) {
        this.answer = answer;
    }
}
