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

    /*
     * The signed-in user is stored through the getters above: itemCount is the user's web id,
     * title the email and description the role. These setters fill those fields.
     */
    public void setEmail(String email) {
        this.title = email;
    }

    public void setRole(String role) {
        this.description = role;
    }

    public void setUserId(int userId) {
        this.itemCount = userId;
    }
}
