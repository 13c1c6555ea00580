/*
 * API model pairing a LicenseName with the license's full text. The full name is not stored but
 * read from the enum on demand.
 */
package com.obbevia.api.data.evidence;

import com.obbevia.api.data.HATEOASApiModel;

public class LicenseModel extends HATEOASApiModel {

    private static final long serialVersionUID = 2L;

    private LicenseName name;
    private String fullName;
    private String fullText;

    public static LicenseModel fromLicense(LicenseName name, String fullText) {
        LicenseModel model = new LicenseModel();
        model.setName(name);
        model.setFullText(fullText);

        return model;
    }

    public LicenseName getName() {
        return name;
    }

    public void setName(LicenseName name) {
        this.name = name;
    }

    /**
     * Derived from the enum on each call, so it throws NullPointerException while name is null,
     * for example on a default-constructed model.
     */
    public String getFullName() {
        return name.getFullName();
    }


    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }


}
