/*
 * Records text the user entered as an action that writes a class tag and the text to JSON and is
 * not handled by visitors.
 */
package com.tencent.moai.capturelib.group.action;

import com.tencent.moai.capturelib.actions.Action;
import com.tencent.moai.capturelib.actions.ActionVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text entered by the user.
 */
public final class TextEnteredAction extends Action {
    // the entered text
    private String text;

    public TextEnteredAction() {
        super(10);
    }

    public final void setText(final String text) {
        this.text = text;
    }

    @Override
    public JSONObject toJSON(JSONObject object) throws JSONException {
        // Writes into the caller's object and returns that same object, so keys already in it
        // remain unless overwritten here.
        object.put("class", "TextEnteredAction");
        object.put("text", text);
        return object;
    }

    /**
     * Not processed by visitors.
     */
    @Override
    public boolean process(ActionVisitor visitor) {
        return false;
    }
}
