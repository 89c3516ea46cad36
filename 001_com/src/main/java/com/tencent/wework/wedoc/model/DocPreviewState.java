/*
 * Holds the formatting and toolbar state of a document editor preview. The state is filled from a
 * JSON string by parse and read back through getters and setters. parse reads each known key in a
 * fixed order and writes it into the matching field. Some keys keep their old value when absent
 * (author, color, size, globalCommentCount), while the rest are reset to false, null or a default.
 * All parse errors are caught and logged, so a failure partway leaves the fields before it updated
 * and the fields after it unchanged.
 */
package com.tencent.wework.wedoc.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wework.common.utils.Log;

/**
 * 文档预览状态数据类
 */
public class DocPreviewState {

    /**
     * Replaced by parse only when the author key is present; otherwise the value from an earlier
     * parse stays.
     */
    private String  author;
    private String  color;
    private String  header;
    private String  underline;
    private String  strike;
    private String  alignType;
    private String  backColor;
    /**
     * Set by parse to the string of the list key, or to the text "false" when that key is absent;
     * null only before any parse.
     */
    private String listType;
    /**
     * Font size; after any parse that gets past the size step it is never 0, because 0 falls back
     * to 16.
     */
    private int     size;
    private boolean isToDo;
    private boolean isBold;
    private boolean isTitle;
    private boolean canUnDo;
    private boolean canReDo;
    private boolean canComment;
    private boolean isListBullet;
    private boolean showTitle;
    private boolean isItalic;
    private boolean isHideToolBar;//是否隐藏toolbar
    private boolean commentEnabled;//是否有评论功能
    private boolean isShowSearchBar;//是否显示查找替换toolbar
    private boolean showGlobalCommentToolbar;//是否显示评论toolbar
    /**
     * parse keeps the previous count when the key is missing and clamps negative input to 0.
     */
    private int globalCommentCount;//评论数量

    public boolean isShowGlobalCommentToolbar() {
        return showGlobalCommentToolbar;
    }

    public void setShowGlobalCommentToolbar(boolean showGlobalCommentToolbar) {
        this.showGlobalCommentToolbar = showGlobalCommentToolbar;
    }

    public int getGlobalCommentCount() {
        return globalCommentCount;
    }

    public void setGlobalCommentCount(int globalCommentCount) {
        this.globalCommentCount = globalCommentCount;
    }

    public boolean isShowSearchBar() {
        return isShowSearchBar;
    }

    public void setShowSearchBar(boolean showSearchBar) {
        isShowSearchBar = showSearchBar;
    }

    public void setCommentEnabled(boolean enabled) {commentEnabled = enabled;}
    public boolean isCommentEnabled() {return commentEnabled;}

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isToDo() {
        return isToDo;
    }

    public void setToDo(boolean isToDo) {
        this.isToDo = isToDo;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public boolean isCanUnDo() {
        return canUnDo;
    }

    public void setCanUnDo(boolean canUnDo) {
        this.canUnDo = canUnDo;
    }

    public boolean isCanReDo() {
        return canReDo;
    }

    public void setCanReDo(boolean canReDo) {
        this.canReDo = canReDo;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public boolean isListBullet() {
        return isListBullet;
    }

    public void setListBullet(boolean isListBullet) {
        this.isListBullet = isListBullet;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
    }

    public String getUnderLine() {
        return underline;
    }

    public void setUnderLine(String underline) {
        this.underline = underline;
    }

    public String getStrike() {
        return strike;
    }

    public void setStrike(String strike) {
        this.strike = strike;
    }

    public String getAlignType() {
        return alignType;
    }

    public void setAlignType(String alignType) {
        this.alignType = alignType;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * @param bisPreviewData 预览状态json串
     */
    public void parse(String bisPreviewData) {
        // One try wraps every step, so an exception at any key stops the rest; fields already
        // written keep their new values and later ones keep their old ones.
        try {
            JsonParser jsonParser = new JsonParser();
            // Input that is null or not a JSON object throws here, leaving every field as it was.
            JsonObject json = jsonParser.parse(bisPreviewData).getAsJsonObject();

            // Gson returns a JsonNull element, not null, for an explicit JSON null value, so such
            // a value reaches getAsString and throws.
            String val = (json.get("author") != null) ? json.get("author").getAsString() : null;
            if(val != null){
                author = val;
            }

            JsonElement value = json.get("color");
            if(value != null){
                if(value.isJsonArray()){//数组时取最后一个颜色值
                    JsonArray colorInfo = value.getAsJsonArray();
                    // The last element wins: for ["a","b"] color becomes "b". An empty array makes
                    // the index -1, which throws and ends the parse at this point.
                    color = colorInfo.get(colorInfo.size() - 1).getAsString();
                }else {
                    String strInfo = value.getAsString();
                    if(strInfo != null){
                        color = value.getAsString();
                    }
                }
            }

            value = json.get("size");
            if(value != null){
                if(value.isJsonArray()){
                    //取最后一组字号
                    JsonArray sizeInfo = value.getAsJsonArray();
                    // Same rule as color: [12,14] gives 14; a missing size key leaves the previous
                    // size in place.
                    size = sizeInfo.get(sizeInfo.size() - 1).getAsInt();
                }else {
                    size = value.getAsInt();
                }
            }

            // Also runs when size is absent, so a fresh object parsed without a size key gets 16,
            // and an input size of 0 is treated as unset.
            if(size == 0){
                size = 16;
            }

            // The value is never read: any task-list key, even false, sets isToDo. A parse without
            // the key resets it to false.
            value = json.get("task-list");
            if(value != null){
                isToDo = true;
            }else {
                isToDo = false;
            }

            // A present list key sets the bullet flag and copies its string; without the key,
            // listType becomes the text "false" rather than null.
            value = json.get("list");
            if(value != null){
                isListBullet = true;
                listType = json.get("list").getAsString();
            }else {
                isListBullet = false;
                listType = "false";
            }

            // From here each boolean is true only when its key is present and true, and each
            // string is null when its key is absent, so unlike author, color and size these fields
            // never carry over from an earlier parse.
            isBold = ((json.get("bold") != null) && json.get("bold").getAsBoolean());
            isItalic = ((json.get("italic") != null) && json.get("italic").getAsBoolean());
            underline = (json.get("underline") != null) ? json.get("underline").getAsString() : null;
            strike = (json.get("strike") != null) ? json.get("strike").getAsString() : null;
            isTitle = ((json.get("title") != null) && json.get("title").getAsBoolean());
            showTitle = ((json.get("showTitle") != null) && json.get("showTitle").getAsBoolean());
            canUnDo = ((json.get("undo") != null) && json.get("undo").getAsBoolean());
            canReDo = ((json.get("redo") != null) && json.get("redo").getAsBoolean());
            alignType = (json.get("align") != null) ? json.get("align").getAsString() : null;
            backColor = (json.get("backColor") != null) ? json.get("backColor").getAsString() : null;
            header = (json.get("header") != null) ? json.get("header").getAsString() :null;

            // canComment is the one flag here that defaults to true when its key is missing.
            canComment = (json.get("canComment") != null)? json.get("canComment").getAsBoolean() : true;

            isHideToolBar = ((json.get("hideToolbar") != null) && json.get("hideToolbar").getAsBoolean());//隐藏界面上的工具栏
            commentEnabled = ((json.get("commentEnabled") != null) && json.get("commentEnabled").getAsBoolean());//是否支持评论功能
            isShowSearchBar = ((json.get("showSearchToolbar") != null) && json.get("showSearchToolbar").getAsBoolean());//是否支持查找替换功能
            showGlobalCommentToolbar = ((json.get("showGlobalCommentToolbar") != null) && json.get("showGlobalCommentToolbar").getAsBoolean());//是否显示评论toolbar
            // A missing count keeps the previous value; the clamp below then keeps it at 0 or
            // above, so -3 becomes 0.
            if(json.get("globalCommentCount") != null){
                globalCommentCount = json.get("globalCommentCount").getAsInt();
            }
            if(globalCommentCount < 0){
                globalCommentCount  = 0;
            }
        }catch (Exception e){
            // The error is logged under the class tag and not rethrown, so callers get no signal
            // that parsing stopped early.
            Log.d("DocPreviewState", e);
        }
    }

    @Override
    public String toString() {
        // Builds a one-line key:value summary for logging; showGlobalCommentToolbar and
        // globalCommentCount are not included.
        return "author:" + author +
                ";color:" + color +
                ";size:" + size +
                ";isToDo:" + isToDo +
                ";isBold:" + isBold +
                ";isItalic:" + isItalic +
                ";isUnderLine:" + underline +
                ";isStrike:" + strike +
                ";canUnDo:" + canUnDo +
                ";canReDo:" + canReDo +
                ";isTitle:" + isTitle +
                ";showTitle:" + showTitle +
                ";canComment:" + canComment +
                ";isListBullet:" + isListBullet +
                ";listType:" + listType +
                ";alignType:" + alignType +
                ";backColor:" + backColor +
                ";header:" + header +
                ";isHideToolBar:" + isHideToolBar +
                ";commentEnabled:" + commentEnabled +
                ";isShowSearchBar:" + isShowSearchBar +
                ";";
    }

    /**
     * Returns the string copied from the list key, or "false" after a parse without that key.
     */
    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public boolean isHideToolBar() {
        return isHideToolBar;
    }

    public void setHideToolBar(boolean hideToolBar) {
        isHideToolBar = hideToolBar;
    }
}
