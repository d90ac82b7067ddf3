// Stand-in for the HyperSnap SDK's shared capture settings: the error review screen's texts and
// fonts. Zero fonts and null texts keep the layout's own.
package co.belrabex.hypersnapsdk.objects;

import java.io.Serializable;

public class HVBaseConfig implements Serializable {

    protected int errorReviewScreenTitleTypeface;
    protected int errorReviewScreenDescTypeface;
    protected int errorReviewScreenRetakeButtonTypeface;
    protected String errorReviewTitle;
    protected String errorReviewRetakeButton;

    public int getErrorReviewScreenTitleTypeface() {
        return errorReviewScreenTitleTypeface;
    }

    public int getErrorReviewScreenDescTypeface() {
        return errorReviewScreenDescTypeface;
    }

    public int getErroReviewScreenRetakeButtonTypeface() {
        return errorReviewScreenRetakeButtonTypeface;
    }

    public String getErrorReviewTitle() {
        return errorReviewTitle;
    }

    public String getErrorReviewRetakeButton() {
        return errorReviewRetakeButton;
    }
}
