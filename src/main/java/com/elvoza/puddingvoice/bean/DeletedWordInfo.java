/*
 * Describes one word about to be deleted: its text, its original WordInfo, and whether the deleted
 * words were all unreplaced, built through the nested Builder.
 */
package com.elvoza.puddingvoice.bean;

public class DeletedWordInfo {
    //将要被删除的词是否全为没有替换过的词
    public boolean isAllDeleted = false;

    public WordInfo originWordInfo = new WordInfo();  //原始信息

    public String deletedText = "";

    public static class Builder {
        /**
         * 将要被删除的词是否全为没有替换过的词
         */
        private boolean isAllDeleted;
        private String deletedText;//被删除词的文本

        private WordInfo originWordInfo;//被删除词的原始信息，未替换过的词

        public Builder() {
            super();
        }

        public DeletedWordInfo build() {
            return new DeletedWordInfo(this);
        }

        public Builder deletedText(String text) {
            this.deletedText = text;
            return this;
        }

        public Builder isAllDeleted(boolean isAllDeleted2) {
            this.isAllDeleted = isAllDeleted2;
            return this;
        }

        public Builder originWordInfo(WordInfo info) {
            this.originWordInfo = info;
            return this;
        }
    }

    /**
     * A null builder keeps the field defaults: false, an empty string and a new WordInfo. A
     * non-null builder copies all three fields as they are, so a skipped Builder call leaves
     * deletedText or originWordInfo null.
     */
    public DeletedWordInfo(Builder builder) {
        super();
        if (builder != null) {
            this.isAllDeleted = builder.isAllDeleted;
            this.deletedText = builder.deletedText;
            this.originWordInfo = builder.originWordInfo;
        }
    }

    /**
     * Prints the three fields in brackets, using WordInfo's own toString; a null field prints as
     * null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("isAllDeleted: ");
        sb.append(isAllDeleted);
        sb.append(", ");
        sb.append("deletedText: ");
        sb.append(deletedText);
        sb.append(", ");
        sb.append("originWordInfo: ");
        sb.append(originWordInfo);
        sb.append("]");
        return sb.toString();
    }
}
