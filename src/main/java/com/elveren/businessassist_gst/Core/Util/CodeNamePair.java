package com.elveren.businessassist_gst.Core.Util;

/**
 * A code with the name it stands for, e.g. a state code and the state's name.
 */
public class CodeNamePair {

    private String code;
    private String name;

    public CodeNamePair(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
