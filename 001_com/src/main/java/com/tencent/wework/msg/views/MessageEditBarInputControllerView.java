/*
 * Input controller on the message edit bar: two image buttons whose icons and visibility follow a
 * button state, and whose clicks move that state. onClick picks the next state from the current
 * state and the clicked button's id. setButtonState then updates the buttons and notifies the
 * registered callbacks with the old and new states. The second button lives in a ViewStub and is
 * inflated lazily by getStateSwitchButton, which also attaches this click listener. Callbacks are
 * held by weak reference, so listeners that have been collected are skipped.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeakReferenceCollection;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class MessageEditBarInputControllerView extends BaseLinearLayout
        implements View.OnClickListener {
    private static final String TAG = "MessageEditBarInputControllerView";
    
    /**
     * State values used by setButtonState and onClick; STATE_MORE has no case of its own in
     * setButtonState.
     */
    public interface ButtonState {
        int STATE_INIT = 0;
        
        int STATE_VOICE = 1;
        
        int STATE_KEYBOARD = 2;
        
        int STATE_MORE = 3;
        
        int STATE_VOICE_AND_RECEIPT = 4;
        
        int STATE_RECEIPTING = 5;
    }
    
    public interface IMessageEditBarInputControllerViewCallback {
        public void onMessageEditBarInputControllerViewStateChanged(
                int oldState, int newState);
    }
    
    private int mButtonState = ButtonState.STATE_INIT;
    
    /**
     * Set by initMultipleStyle; it only takes effect when the enterprise engine reports receipt
     * support.
     */
    private boolean mIsMultipleStyle;
    
    /**
     * Created in initData; addCallback and doCallback depend on it existing.
     */
    private WeakReferenceCollection<IMessageEditBarInputControllerViewCallback> mCallbacks;
    
    private ImageView mButtonStateSwitchButton;
    
    private ImageView mInputSwitchButton;
    
    public MessageEditBarInputControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void initMultipleStyle(boolean style) {
        mIsMultipleStyle = style;
    }
    
    public boolean isMultipleStyle() {
        // 是否开启了消息回执
        if (EnterpriseManagerEngine.isSupportMessageEditBarReceipt()) {
            return mIsMultipleStyle;
        } else {
            return false;
        }
    }
    
    public void addCallback(IMessageEditBarInputControllerViewCallback callback) {
        if (null != callback) {
            mCallbacks.add(callback);
        }
    }
    
    public void setButtonState(int state, boolean fireEvent) {
        // Old state is captured before the check so the callback can report the transition.
        int oldState = mButtonState;
        // Setting the current state again does nothing and fires no callback.
        if (mButtonState == state) {
            return;
        }
        
        mButtonState = state;
        
        switch (mButtonState) {
            case ButtonState.STATE_VOICE:
                ViewUtil.setViewVisible(mInputSwitchButton);
                // Passing false hides the state button only if it was already inflated, never
                // inflating the stub just to hide it.
                ViewUtil.setViewGone(this.getStateSwitchButton(false));
                mInputSwitchButton
                        .setImageResource(R.drawable.message_edit_bar_voice_button);
                break;
            
            case ButtonState.STATE_KEYBOARD:
                ViewUtil.setViewVisible(mInputSwitchButton);
                ViewUtil.setViewGone(this.getStateSwitchButton(false));
                mInputSwitchButton
                        .setImageResource(R.drawable.message_edit_bar_voice2keyboard_btn);
                break;
            
            // Voice plus receipt shows both buttons: the voice icon on the input button and the
            // receipt icon on the state button.
            case ButtonState.STATE_VOICE_AND_RECEIPT:
                ViewUtil.setViewVisible(mInputSwitchButton);
                ViewUtil.setViewVisible(this.getStateSwitchButton(true));
                mInputSwitchButton
                        .setImageResource(R.drawable.message_edit_bar_voice_button);
                getStateSwitchButton(true).setImageResource(
                        R.drawable.message_edit_bar_receipt_button);
                break;
            // While receipting, only the state button is shown.
            case ButtonState.STATE_RECEIPTING:
                ViewUtil.setViewGone(mInputSwitchButton);
                ViewUtil.setViewVisible(this.getStateSwitchButton(true));
                getStateSwitchButton(true).setImageResource(
                        R.drawable.message_edit_bar_receipting_button);
                break;
            // STATE_MORE and any unknown value land here, showing the more button as in
            // STATE_INIT.
            default:
            case ButtonState.STATE_INIT:
                ViewUtil.setViewGone(mInputSwitchButton);
                ViewUtil.setViewVisible(mButtonStateSwitchButton);
                this.getStateSwitchButton(true).setImageResource(
                        R.drawable.message_edit_bar_more_button);
        }
        
        // Callers pass false to update the buttons without notifying listeners.
        if (fireEvent) {
            this.doCallback(oldState, mButtonState);
        }
    }
    
    public int getButtonState() {
        return mButtonState;
    }
    
    private void doCallback(int oldState, int newState) {
        if (null != mCallbacks) {
            Iterator<WeakReference<IMessageEditBarInputControllerViewCallback>> it = mCallbacks.getIterator();
            
            while (it.hasNext()) {
                WeakReference<IMessageEditBarInputControllerViewCallback> refCallback = it.next();
                // Entries whose listener has been collected are skipped.
                if (null != refCallback && null != refCallback.get()) {
                    refCallback.get()
                            .onMessageEditBarInputControllerViewStateChanged(
                                    oldState, newState);
                }
            }
        }
    }
    
    /**
     * Inflates the stub on first use with init true and attaches the click listener once, at
     * creation.
     */
    private ImageView getStateSwitchButton(boolean init) {
        if (mButtonStateSwitchButton == null && init) {
            mButtonStateSwitchButton = (ImageView) ViewUtil.findViewFromViewStub(
                    this, R.id.vs_state_switch_button,
                    R.id.state_switch_button);
            
            mButtonStateSwitchButton.setOnClickListener(this);
        }
        return mButtonStateSwitchButton;
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        
        mCallbacks = new WeakReferenceCollection<IMessageEditBarInputControllerViewCallback>();
    }
    
    @Override
    public View initLayout(LayoutInflater inflater) {
        // Orientation and gravity are set before inflating the row of buttons into this view.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        return inflater.inflate(
                R.layout.message_edit_bar_input_controller_layout, this);
    }
    
    @Override
    public void bindView() {
        super.bindView();
        
        mInputSwitchButton = (ImageView) this
                .findViewById(R.id.input_switch_button);
    }
    
    @Override
    public void initView() {
        // Only the input button is wired here; the state button gets its listener when it is
        // inflated.
        mInputSwitchButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        // Logs the current state and the resource name of the clicked view's id.
        Log.d(TAG,
                "onClick",
                "",
                mButtonState,
                "getResourceEntryName",
                this.getResources().getResourceEntryName(view.getId()));
        
        // The next state depends on both the current state and which button was clicked; clicks on
        // a button that does not apply to the current state leave it unchanged.
        switch (mButtonState) {
            case ButtonState.STATE_KEYBOARD:
                if (view.getId() == R.id.input_switch_button) {
                    // Multiple style sends keyboard to STATE_MORE, which setButtonState draws like
                    // the initial state; otherwise it switches to voice.
                    if (this.isMultipleStyle()) {
                        this.setButtonState(ButtonState.STATE_MORE, true);
                    } else {
                        this.setButtonState(ButtonState.STATE_VOICE, true);
                    }
                }
                break;
            
            case ButtonState.STATE_VOICE_AND_RECEIPT:
                if (view.getId() == R.id.input_switch_button) {
                    this.setButtonState(ButtonState.STATE_KEYBOARD, true);
                } else if (view.getId() == R.id.state_switch_button) {
                    this.setButtonState(ButtonState.STATE_RECEIPTING, true);
                }
                break;
            
            case ButtonState.STATE_RECEIPTING:
                if (view.getId() == R.id.state_switch_button) {
                    // Receipting and more cycle into each other through the state button:
                    // receipting goes to more, and more goes back to voice-and-receipt.
                    this.setButtonState(ButtonState.STATE_MORE, true);
                }
                
                break;
            case ButtonState.STATE_MORE:
                if (view.getId() == R.id.state_switch_button) {
                    this.setButtonState(ButtonState.STATE_VOICE_AND_RECEIPT,
                            true);
                }
                break;
            
            // Unknown states behave like voice and init, switching to keyboard on the input
            // button.
            case ButtonState.STATE_VOICE:
            case ButtonState.STATE_INIT:
            default:
                if (view.getId() == R.id.input_switch_button) {
                    this.setButtonState(ButtonState.STATE_KEYBOARD, true);
                }
                
                break;
        }
    }
}
