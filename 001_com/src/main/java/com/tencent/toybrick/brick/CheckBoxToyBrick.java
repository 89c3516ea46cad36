/*
 * Renders a settings-style row with a title, an optional summary line, an optional left icon and
 * an on/off switch. Initial values come from setters or from the summary, checked and icon XML
 * attributes, which handleAttrs routes to the same setters. At bind time onBindView copies that
 * state into the views held by CheckBoxToyBrickHolder, and the switch state is resolved through a
 * when-callback passed to WhenHandler. In the other direction, the holder's switch listener
 * forwards each status change to the CheckAction registered on the brick.
 */
package com.tencent.toybrick.brick;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.ui.widget.MMSwitchBtn;
import com.tencent.mm.uikit.R;
import com.tencent.toybrick.action.CheckAction;
import com.tencent.toybrick.handler.WhenHandler;
import com.tencent.toybrick.holder.ToyBrickViewHolder;
import com.tencent.toybrick.interfaces.IWhen;
import com.tencent.toybrick.ui.BaseToyUI;

public class CheckBoxToyBrick extends VerticalToyBrick<CheckBoxToyBrick, CheckBoxToyBrick.CheckBoxToyBrickHolder> {

  /**
   * Layout inflated for this row; the holder looks up its title, summary, icon and switch views by
   * id inside it.
   */
  public static final int RESOURCE = R.layout.checkbox_toybrick;
  private IWhen.Drawable<CheckBoxToyBrick> OnWhenLeftIcon = null;
  /**
   * Backing value for the default check callback, set from code or from the checked XML attribute.
   */
  private boolean isCheck;
  private CheckAction mCheckAction;
  private CharSequence mSummary;
  private Drawable   mLeftIconDrawable;
  /**
   * The default callback reads isCheck when it is evaluated, so setCheck followed by a rebind
   * moves the switch; once onWhenCheck(...) replaces this callback, isCheck no longer drives the
   * switch.
   */
  private IWhen.Boolean<CheckBoxToyBrick> onWhenCheck = new IWhen.Boolean<CheckBoxToyBrick>() {
    @Override
    public java.lang.Boolean onWhen(CheckBoxToyBrick toyBrick) {
      return isCheck;
    }
  };

  public CheckBoxToyBrick(BaseToyUI toyUI) {
    super(toyUI);
  }

  public CheckBoxToyBrick(BaseToyUI toyUI, AttributeSet attributeSet) {
    super(toyUI, attributeSet);
  }

  @Override
  protected int[] belongAttrs() {
    // Styleable indices that handleAttrs below recognises for this brick.
    return new int[]{R.styleable.toyBrick_summary, R.styleable.toyBrick_checked, R.styleable.toyBrick_icon};
  }

  @Override
  protected void handleAttrs(TypedArray typedArray, int attr) {
    // The parent handles its own attributes first; an index matching none of the three branches is
    // left to the parent alone.
    super.handleAttrs(typedArray, attr);
    if (attr == R.styleable.toyBrick_summary) {
      setSummary(typedArray.getString(attr));
    } else if (attr == R.styleable.toyBrick_checked) {
      // A missing checked attribute reads as false, so the switch starts off.
      setCheck(typedArray.getBoolean(attr, false));
    } else if (attr == R.styleable.toyBrick_icon) {
      setDefaultLeftIcon(typedArray.getDrawable(attr));
    }
  }

  /**
   * A drawable set here takes precedence over any left-icon callback in onBindView; with no
   * callback, passing null hides the icon.
   */
  public CheckBoxToyBrick setDefaultLeftIcon(Drawable drawable) {
    mLeftIconDrawable = drawable;
    return this;
  }

  public boolean isCheck() {
    return isCheck;
  }

  public CheckBoxToyBrick setCheck(boolean isCheck) {
    this.isCheck = isCheck;
    return this;
  }

  public CheckBoxToyBrick onCheckAction(CheckAction checkAction) {
    mCheckAction = checkAction;
    return this;
  }

  /**
   * Read by the switch listener at each status change.
   */
  public CheckAction onCheckAction() {
    return mCheckAction;
  }


  public CheckBoxToyBrick onWhenCheck(IWhen.Boolean<CheckBoxToyBrick> when) {
    this.onWhenCheck = when;
    return this;
  }

  private IWhen.Boolean<CheckBoxToyBrick> onWhenCheck() {
    return onWhenCheck;
  }

  public CharSequence getSummary() {
    return mSummary;
  }

  public CheckBoxToyBrick setSummary(CharSequence summary) {
    mSummary = summary;
    return this;
  }

  @Override
  public int getLayoutResource() {
    return RESOURCE;
  }

  @Override
  public void onBindView(CheckBoxToyBrickHolder checkBoxToyBrickHolder) {
    checkBoxToyBrickHolder.titleTv.setText(getTitle());
    // TextUtils.isEmpty covers both null and "", so an unset or empty summary removes the summary
    // line from layout with GONE.
    if (TextUtils.isEmpty(getSummary())) {
      checkBoxToyBrickHolder.summaryTv.setVisibility(View.GONE);
    } else {
      checkBoxToyBrickHolder.summaryTv.setVisibility(View.VISIBLE);
      checkBoxToyBrickHolder.summaryTv.setText(getSummary());
    }
    // Priority: the explicit drawable first, then the when-callback, otherwise the icon is removed
    // from layout.
    if (mLeftIconDrawable != null) {
      checkBoxToyBrickHolder.leftIconIv.setImageDrawable(mLeftIconDrawable);
      checkBoxToyBrickHolder.leftIconIv.setVisibility(View.VISIBLE);
    } else if (this.OnWhenLeftIcon != null) {
      WhenHandler.INSTANCE.handleDrawable(checkBoxToyBrickHolder, this.OnWhenLeftIcon, checkBoxToyBrickHolder.leftIconIv);
    } else {
      checkBoxToyBrickHolder.leftIconIv.setVisibility(View.GONE);
    }

    // The check state goes through WhenHandler with a result callback that sets the switch; the
    // value comes from onWhenCheck(), which by default is the stored isCheck.
    WhenHandler.INSTANCE.handle(checkBoxToyBrickHolder, onWhenCheck(),
        new WhenHandler.IResult<CheckBoxToyBrickHolder, Boolean>() {
          @Override
          public void onResult(CheckBoxToyBrickHolder checkBoxToyBrickHolder, Boolean result) {
            checkBoxToyBrickHolder.checkbox.setCheck(result);
          }
        });
  }

  @Override
  public CheckBoxToyBrickHolder createViewHolder(View view) {
    return new CheckBoxToyBrickHolder(view);
  }

  /**
   * Declared as a non-static inner class so the switch listener can reach the enclosing brick and
   * its current CheckAction.
   */
  public class CheckBoxToyBrickHolder extends ToyBrickViewHolder {

    public TextView titleTv;
    public ImageView leftIconIv;
    public TextView textProspectTv;
    public ImageView imageProspectIv;
    public TextView summaryTv;
    public MMSwitchBtn checkbox;

    public CheckBoxToyBrickHolder(View itemView) {
      super(itemView);
      titleTv = (TextView) itemView.findViewById(android.R.id.title);
      leftIconIv = (ImageView) itemView.findViewById(R.id.left_icon);
      textProspectTv = (TextView) itemView.findViewById(R.id.text_prospect);
      imageProspectIv = (ImageView) itemView.findViewById(R.id.image_prospect);
      summaryTv = (TextView) itemView.findViewById(R.id.summary);
      checkbox = (MMSwitchBtn) itemView.findViewById(R.id.checkbox);
      // The listener looks up the action at each change instead of capturing it here, so an action
      // registered after the holder is built still gets the event; with no action set, nothing
      // more happens in this listener.
      checkbox.setSwitchListener(new MMSwitchBtn.ISwitch() {
        @Override
        public void onStatusChange(boolean status) {
          CheckAction checkAction = onCheckAction();
          if (checkAction != null) {
            checkAction.onCheck(status, CheckBoxToyBrick.this);
          }
        }
      });
    }
  }
}
