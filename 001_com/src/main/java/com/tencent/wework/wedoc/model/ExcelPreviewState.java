/*
 * Holds the selection and formatting state of a spreadsheet editor preview, filled by parse from a
 * JSON string. parse first tries to read the value key as nested JSON that carries comment text
 * and a persons list, which it turns into a vid-to-name map. When that fails, it falls back to
 * using the raw value as the text. It then reads the flat formatting keys through two helpers that
 * give null or false for missing keys, and finally derives isRowColSelectMode from the placeholder
 * and the text. Malformed outer JSON is not caught here and reaches the caller.
 */
package com.tencent.wework.wedoc.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wework.common.utils.StringUtil;

import java.util.HashMap;

public class ExcelPreviewState {
    private String placeHolder;
    private String text;
    private String align;//水平对齐方式
    private String verticalAlign;//上下对齐方式
    private String foreColor;//整个单元格字体的颜色
    private String backColor;//整个单元格背景的颜色

    private boolean isDoubleClick;
    private boolean isTitleFocus;
    private boolean canUnDo;
    private boolean canReDo;
    private boolean isBold;
    private boolean isItalic;
    private boolean isStrike;
    private boolean isUnderLine;
    private boolean isTextWrap;
    private boolean isMergecells; //true表示如果当前单元格是已经合并之后的单元格
    private boolean isRowColSelectMode; //是否选中的是整行或者整列
    /**
     * Filled by parse and never cleared, so entries from earlier parses remain; keys are vids
     * parsed as long.
     */
    private HashMap<Long,String> vidToNameMap = new HashMap<Long, String>();
    private boolean isHideToolBar;//是否隐藏toolbar (Excel)

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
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

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isUnderLine() {
        return isUnderLine;
    }

    public void setUnderLine(boolean underLine) {
        isUnderLine = underLine;
    }

    public boolean isTextWrap() {
        return isTextWrap;
    }

    public void setTextWrap(boolean textWrap) {
        isTextWrap = textWrap;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isTitleFocus() {
        return isTitleFocus;
    }

    public void setTitleFocus(boolean titleFocus) {
        isTitleFocus = titleFocus;
    }

    public boolean isDoubleClick() {
        return isDoubleClick;
    }

    public void setDoubleClick(boolean doubleClick) {
        isDoubleClick = doubleClick;
    }

    /**
     * Returns the map itself rather than a copy, so any change the caller makes shows up in this
     * object.
     */
    public HashMap<Long, String> getVidToNameMap() {
        return vidToNameMap;
    }

    public void parse(String bisPreviewData) {

        JsonParser jsonParser = new JsonParser();
        // Not inside the try below: a null or non-object input throws straight to the caller
        // before any field changes.
        JsonObject json = jsonParser.parse(bisPreviewData).getAsJsonObject();

        // Null when the value key is absent; the nested parse then fails, and the catch sets text
        // to null.
        String value = jsonGetString(json, "value");
        try {
            // Succeeds only when value is the text of a JSON object; for a plain string such as
            // "hello", getAsJsonObject throws and the catch sets text to "hello".
            JsonObject obj = jsonParser.parse(value).getAsJsonObject();
            text = jsonGetString(obj, "comments");
            // A missing persons key returns null and the loop throws, so text falls back to the
            // raw value even though comments was already read.
            JsonArray arr = obj.getAsJsonArray("persons");
            for(JsonElement el: arr) {
                JsonObject info = el.getAsJsonObject();
                String vid = jsonGetString(info, "vid");
                String name = jsonGetString(info, "name");
                try {
                    // A later entry with the same vid replaces the earlier name; a vid that is not
                    // a base-10 long is skipped without stopping the loop.
                    vidToNameMap.put(Long.parseLong(vid), name);
                }catch (Exception e){
                    // 忽略无法解析的vid
                }
            }
        }catch (Exception e){
            // Map entries added before the failure stay in the map.
            text = value;
        }

        // From here every key is read directly from the outer object, and each missing key resets
        // its field to null or false.
        placeHolder = jsonGetString(json, "placeholder");
        isTitleFocus = jsonGetBoolean(json, "titleFocus");
        isDoubleClick = jsonGetBoolean(json, "doubleClick");
        canUnDo = jsonGetBoolean(json, "undo");
        canReDo = jsonGetBoolean(json, "redo");
        isBold = jsonGetBoolean(json, "bold");
        isItalic = jsonGetBoolean(json, "italic");
        isStrike = jsonGetBoolean(json, "strike");
        isUnderLine = jsonGetBoolean(json, "underline");
        isTextWrap = jsonGetBoolean(json, "textWrap");
        align = jsonGetString(json, "align");
        verticalAlign = jsonGetString(json, "verticalAlign");
        foreColor = jsonGetString(json, "color");
        backColor = jsonGetString(json, "background");
        // The next step derives isRowColSelectMode: with placeholder "" and value "" both empty it
        // is true, and any placeholder or text makes it false; it reads text after the fallback
        // above.
        isMergecells = jsonGetBoolean(json, "mergecells");
        /*
            当place为空并且text为空时表示为未选择区域或者操作的是选择整行或者整列
         */
        isRowColSelectMode = StringUtil.isNullOrEmpty(placeHolder) && StringUtil.isNullOrEmpty(text);
        isHideToolBar = jsonGetBoolean(json, "hideToolbar");
    }
    public boolean isStrike() {
        return isStrike;
    }

    public void setStrike(boolean strike) {
        isStrike = strike;
    }
    /**
     * A missing key gives null; an explicit JSON null value reaches getAsString and throws.
     */
    private String jsonGetString(JsonObject obj, String key) {
        return obj.get(key) != null ? obj.get(key).getAsString() : null;
    }
    /**
     * A missing key gives false; a present string value is read with Gson's boolean parsing, so
     * "yes" yields false.
     */
    private boolean jsonGetBoolean(JsonObject obj, String key) {
        return (obj.get(key) != null && obj.get(key).getAsBoolean());
    }

    public boolean isHideToolBar() {
        return isHideToolBar;
    }

    @Override
    public String toString() {
        // Summary for logging; align, verticalAlign, underline, mergecells and the vid map are
        // left out.
        return "placeholder:" + placeHolder +
                ";text:" + text +
                ";isTitleFocus:" + isTitleFocus +
                ";doubleClick:" + isDoubleClick +
                ";canUnDo:" + canUnDo +
                ";canReDo:" + canReDo +
                ";isBold:" + isBold +
                ";isItalic:" + isItalic +
                ";strike:" + isStrike +
                ";textWrap:" + isTextWrap +
                ";foreColor:" + foreColor +
                ";backColor:" + backColor +
                ";isRowColSelectMode:" + isRowColSelectMode +
                ";isHideToolBar:" + isHideToolBar + ";";
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public boolean isMergecells() {
        return isMergecells;
    }

    public void setMergecells(boolean mergecells) {
        isMergecells = mergecells;
    }

    public boolean isRowColSelectMode() {
        return isRowColSelectMode;
    }

    public void setRowColSelectMode(boolean rowColSelectMode) {
        isRowColSelectMode = rowColSelectMode;
    }
}
