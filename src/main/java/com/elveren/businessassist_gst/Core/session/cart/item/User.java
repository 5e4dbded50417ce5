package com.elveren.businessassist_gst.Core.session.cart.item;

/**
 * Summary row holding module and item counts with a title and description. Filled from
 * CursorMapper.mapSummary.
 */
public class User {

    private int itemCount;
    private int moduleCount;
    private String title;
    private String description;

    public int getItemCount() {
        return itemCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getModuleCount() {
        return moduleCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModuleCount(int moduleCount) {
        this.moduleCount = moduleCount;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The login's user id is the web_id: insertUserDetail stores it from itemCount and
     * updateUserDetail matches it on moduleCount, so both carry it.
     */
    public void setUserId(int userId) {
        this.itemCount = userId;
        this.moduleCount = userId;
    }

    /**
     * Stored in email_id, which insertUserDetail reads through getTitle.
     */
    public void setEmail(String email) {
        this.title = email;
    }

    public String getEmail() {
        return title;
    }

    /**
     * Stored in role_name, which insertUserDetail reads through getDescription.
     */
    public void setRole(String role) {
        this.description = role;
    }
}
