package com.tencent.wework.wedoc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A comment's @ mentions: deleting a mention's closing marker drops that mention alone. */
@RunWith(RobolectricTestRunner.class)
public class CommentsEditBarHelperTest {

    private static final String AT = CommentsEditBarHelper.Companion.getMESSAGE_EDIT_AT_PREFIX();
    private static final String END = CommentsEditBarHelper.Companion.getMESSAGE_EDIT_SUFFIX();

    private EditText input;

    @Before
    public void commentBox() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        input = new EditText(activity);
        new CommentsEditBarHelper(activity, input).setTextChangedListener(new CommentsEditBarHelper.ICommentsEditState() {
            @Override public void onBeforeAtUserInsert() { }
            @Override public void onAfterAtUserInsert() { }
            @Override public void onEditContentEmpty() { }
            @Override public void onEditContentAppend() { }
        });
    }

    @Test
    public void backspacingAMentionAtTheStartKeepsTheTextAfterIt() {
        input.setText(AT + "42" + END + " thanks");
        input.getText().delete(3, 4);
        assertEquals(" thanks", input.getText().toString());
    }

    @Test
    public void backspacingTheSecondMentionKeepsTheFirst() {
        input.setText("ok " + AT + "1" + END + " and " + AT + "2" + END + " end");
        input.getText().delete(13, 14);
        assertEquals("ok " + AT + "1" + END + " and  end", input.getText().toString());
    }
}
