// Stand-in for the HyperSnap SDK's document capture settings.
package co.belrabex.hypersnapsdk.objects;

public class HVDocConfig extends HVBaseConfig {

    public enum Document {
        CARD(0.625f);

        private final float aspectRatio;

        Document(float aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        /** Height over width. */
        public float getAspectRatio() {
            return aspectRatio;
        }
    }

    public enum DocumentSide { FRONT, BACK }

    public String ocrEndpoint;
    private Document document = Document.CARD;
    private String suffixForDocument = "";
    private boolean shouldShowFlashIcon;
    private boolean shouldShowReviewScreen;
    private boolean shouldShowInstructionPage;
    private boolean shouldSetPadding;
    private String docReviewTitle;
    private String docReviewDescription;
    private String docCaptureTitle;
    private String docCaptureDescription;
    private String docCaptureSubText;

    public void setDocumentType(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public String getSuffixForDocument() {
        return suffixForDocument;
    }

    public void setShouldShowFlashIcon(boolean shouldShowFlashIcon) {
        this.shouldShowFlashIcon = shouldShowFlashIcon;
    }

    public boolean isShouldShowFlashIcon() {
        return shouldShowFlashIcon;
    }

    public void setShouldShowReviewScreen(boolean shouldShowReviewScreen) {
        this.shouldShowReviewScreen = shouldShowReviewScreen;
    }

    public boolean shouldShowReviewScreen() {
        return shouldShowReviewScreen;
    }

    public void setShouldShowInstructionPage(boolean shouldShowInstructionPage) {
        this.shouldShowInstructionPage = shouldShowInstructionPage;
    }

    public boolean isShouldShowInstructionPage() {
        return shouldShowInstructionPage;
    }

    public boolean isShouldSetPadding() {
        return shouldSetPadding;
    }

    public void setDocReviewTitle(String docReviewTitle) {
        this.docReviewTitle = docReviewTitle;
    }

    public void setDocReviewDescription(String docReviewDescription) {
        this.docReviewDescription = docReviewDescription;
    }

    public void setDocCaptureTitle(String docCaptureTitle) {
        this.docCaptureTitle = docCaptureTitle;
    }

    public void setDocCaptureDescription(String docCaptureDescription) {
        this.docCaptureDescription = docCaptureDescription;
    }

    public void setDocCaptureSubText(String docCaptureSubText) {
        this.docCaptureSubText = docCaptureSubText;
    }
}
