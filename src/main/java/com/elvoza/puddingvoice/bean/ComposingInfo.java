/*
 * Mutable record of one composition's state. It holds an alignment string, error positions, chosen
 * words, an emoji flag, cursor values, and the source, type, version and confidence of suggested
 * words.
 */
package com.elvoza.puddingvoice.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComposingInfo {
    private String alignInfo = "";
    private final ArrayList<ErrorInfo> errorInfos = new ArrayList<>();
    /**
     * Copy-on-write list, so a loop over it never sees a change made during the loop and never
     * throws ConcurrentModificationException.
     */
    private final List<String> selectedList = new CopyOnWriteArrayList<>();

    private boolean isEmoji = false;

    /**
     * -1 is the starting value here and for cloudSource, wordSource and wordType until a setter is
     * called.
     */
    private int cursorMoveModel = -1;//光标移动模式

    private int cursorSelection = 0;

    private int cloudSource = -1;//云候选词来源

    private String cloudVersion = "";//云候选词返回的版本号

    //智能推荐词来源
    private int wordSource = -1;

    private int wordType = -1;

    private String wordConfidence = "";//置信度


    /**
     * Resets the text, both lists, the emoji flag and the cursor selection. It keeps
     * cursorMoveModel, the cloud fields and the word source, type and confidence as they were.
     */
    public void clear() {
        alignInfo = "";
        errorInfos.clear();
        selectedList.clear();
        isEmoji = false;
        cursorSelection = 0;
    }

    public String getAlignInfo() {
        return alignInfo;
    }

    public int getCloudSource(){
        return cloudSource;
    }

    public String getCloudVersion(){
        return cloudVersion;
    }
    public int getCursorMoveModel(){
        return cursorMoveModel;
    }
    public int getCursorSelection(){
        return cursorSelection;
    }

    /**
     * Returns the live list, so callers that add to it or clear it change this object.
     */
    public ArrayList<ErrorInfo> getErrorInfos() {
        return errorInfos;
    }

    public List<String> getSelectedList() {
        return selectedList;
    }

    public String getWordConfidence(){
        return wordConfidence;
    }

    public int getWordSource(){
        return wordSource;
    }

    public int getWordType(){
        return wordType;
    }

    public boolean isEmoji() {
        return isEmoji;
    }

    public void setAlignInfo(String alignInfo) {
        this.alignInfo = alignInfo;
    }


    public void setCloudSource(int src){
        cloudSource = src;
    }

    public void setCloudVersion(String ver){
        cloudVersion = ver;
    }

    public void setCursorMoveModel(int model){
        cursorMoveModel = model;
    }

    public void setCursorSelection(int selection){
        cursorSelection = selection;
    }

    public void setEmoji(boolean emoji) {
        isEmoji = emoji;
    }

    public void setWordConfidence(String wordConfidence){
        this.wordConfidence = wordConfidence;
    }

    public void setWordSource(int src){
        wordSource = src;
    }

    public void setWordType(int type){
        wordType = type;
    }

    @NonNull
    public String toString() {
        return "(alignInfo='" + alignInfo + "', errorInfos=" + errorInfos + ", selectedList=" + selectedList + ")";
    }

    /**
     * Copies only alignInfo and cursorSelection; the new object starts with empty lists and the
     * default values of every other field.
     */
    public ComposingInfo clone(){
        ComposingInfo newInfo = new ComposingInfo();
        newInfo.alignInfo = alignInfo;
        newInfo.cursorSelection = cursorSelection;
        return newInfo;
    }
}
