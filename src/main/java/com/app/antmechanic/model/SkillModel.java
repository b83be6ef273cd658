package com.app.antmechanic.model;

/**
 * One entry of the user's worker_skill array (the same id/title rows as the skill list).
 */
public class SkillModel {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
}
