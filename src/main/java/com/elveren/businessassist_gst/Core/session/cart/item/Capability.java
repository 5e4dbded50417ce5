/*
 * Holds one capability row as filled by CursorMapper.mapItems; CartRepository reads its module and
 * capability to build the cached JSON.
 */
package com.elveren.businessassist_gst.Core.session.cart.item;

public class Capability {

    /**
     * Package-private, so other classes in this package can read id, position, description and
     * extra, which have no getters.
     */
    int id;
    int position;
    int level;
    String module;
    String capability;
    String description;
    String extra;

    public int getLevel() {
        return level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getCapability() {
        return capability;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
