/*
 * Renders a title row with a left icon, a right icon inside a container, two right-side prospect
 * images, a right description, a summary line and a right arrow. Each piece comes either from a
 * stored value (set in code or from the XML attributes in belongAttrs) or from a when-callback
 * that WhenHandler resolves. In onBindView, fixed values take precedence over callbacks for the
 * icons. The prospect images and the description are always resolved through callbacks, and those
 * callbacks default to hidden or to the stored description. Every setter returns this so calls can
 * be chained.
 */
package com.tencent.toybrick.brick;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.uikit.R;
import com.tencent.toybrick.handler.WhenHandler;
import com.tencent.toybrick.interfaces.IWhen;
import com.tencent.toybrick.ui.BaseToyUI;

public class RichTitleToyBrick extends VerticalToyBrick<RichTitleToyBrick, RichTitleToyBrick.RichTitleToyBrickHolder> {

  public static final int RESOURCE = R.layout.rich_title_toybrick;
  private Drawable mLeftIconDrawable;
  private Drawable mRightIconDrawable;
  private boolean  mRightArrowEnable;
  private CharSequence mRightDesc;
  private CharSequence mSummary;
  private IWhen.Drawable<RichTitleToyBrick> OnWhenLeftIcon = null;
  /**
   * Both icon callbacks start null, so unless one is set the stored drawable decides, or the view
   * is hidden.
   */
  private IWhen.Drawable<RichTitleToyBrick> OnWhenRightIcon = null;
  /**
   * The default callback returns mRightDesc when evaluated; onWhenRightDesc(...) replaces it,
   * after which setRightDesc has no visible effect.
   */
  private IWhen.String<RichTitleToyBrick> OnWhenRightDesc =
      new IWhen.String<RichTitleToyBrick>() {
        @Override
        public CharSequence onWhen(RichTitleToyBrick richTitleToyBrick) {
          return mRightDesc;
        }
      };
  /**
   * Both prospect callbacks default to false, so the two prospect images stay hidden until
   * onWhenRightCenterProspect or onWhenRightProspect supplies a callback that returns true.
   */
  private IWhen<Boolean, RichTitleToyBrick> onWhenRightCenterProspect
      = new IWhen.Boolean<RichTitleToyBrick>() {
    @Override
    public java.lang.Boolean onWhen(RichTitleToyBrick richTitleToyBrick) {
      return false;
    }
  };
  private IWhen<Boolean, RichTitleToyBrick> onWhenRightProspect
      = new IWhen.Boolean<RichTitleToyBrick>() {
    @Override
    public java.lang.Boolean onWhen(RichTitleToyBrick richTitleToyBrick) {
      return false;
    }
  };

  public RichTitleToyBrick(BaseToyUI toyUI) {
    super(toyUI);
  }

  public RichTitleToyBrick(BaseToyUI toyUI, AttributeSet attributeSet) {
    super(toyUI, attributeSet);
  }

  @Override
  protected int[] belongAttrs() {
    // Styleable indices that handleAttrs maps onto the setters below.
    return new int[]{R.styleable.toyBrick_icon, R.styleable.toyBrick_rightIcon, R.styleable.toyBrick_rightArrowEnable,
        R.styleable.toyBrick_rightDesc, R.styleable.toyBrick_summary};
  }

  @Override
  protected void handleAttrs(TypedArray typedArray, int attr) {
    // Parent attributes are handled first; indices outside the five branches are left to the
    // parent.
    super.handleAttrs(typedArray, attr);
    if (attr == R.styleable.toyBrick_icon) {
      setLeftIcon(typedArray.getDrawable(attr));
    } else if (attr == R.styleable.toyBrick_rightIcon) {
      setRightDrawable(typedArray.getDrawable(attr));
    } else if (attr == R.styleable.toyBrick_rightArrowEnable) {
      // A missing attribute reads as false, which hides the arrow.
      setRightArrowEnable(typedArray.getBoolean(attr, false));
    } else if (attr == R.styleable.toyBrick_rightDesc) {
      setRightDesc(typedArray.getString(attr));
    } else if (attr == R.styleable.toyBrick_summary) {
      setSummary(typedArray.getString(attr));
    }
  }

  @Override
  public int getLayoutResource() {
    return RESOURCE;
  }

  @Override
  public void onBindView(RichTitleToyBrickHolder richTitleToyBrickHolder) {
    richTitleToyBrickHolder.titleTv.setText(getTitle());

    // Order: explicit left drawable, then the callback, otherwise the icon is removed from layout.
    if (mLeftIconDrawable != null) {
      richTitleToyBrickHolder.leftIconIv.setImageDrawable(mLeftIconDrawable);
      richTitleToyBrickHolder.leftIconIv.setVisibility(View.VISIBLE);
    } else if (this.OnWhenLeftIcon != null) {
      WhenHandler.INSTANCE.handleDrawable(richTitleToyBrickHolder, this.OnWhenLeftIcon, richTitleToyBrickHolder.leftIconIv);
    } else {
      richTitleToyBrickHolder.leftIconIv.setVisibility(View.GONE);
    }

    // The container rightRl is shown in the first two branches. In the callback branch, the icon's
    // own visibility is left to handleDrawable. When neither a drawable nor a callback is present,
    // the icon and its container are both removed from layout.
    if (mRightIconDrawable != null) {
      richTitleToyBrickHolder.rightRl.setVisibility(View.VISIBLE);
      richTitleToyBrickHolder.rightIconIv.setVisibility(View.VISIBLE);
      richTitleToyBrickHolder.rightIconIv.setImageDrawable(mRightIconDrawable);

    } else if (this.OnWhenRightIcon != null) {
      richTitleToyBrickHolder.rightRl.setVisibility(View.VISIBLE);
      WhenHandler.INSTANCE.handleDrawable(
          richTitleToyBrickHolder, this.OnWhenRightIcon, richTitleToyBrickHolder.rightIconIv);
    } else {
      richTitleToyBrickHolder.rightIconIv.setVisibility(View.GONE);
      richTitleToyBrickHolder.rightRl.setVisibility(View.GONE);
    }

    // isShow is auto-unboxed in the ternary, so a prospect callback must yield a non-null Boolean.
    WhenHandler.INSTANCE.handle(richTitleToyBrickHolder, this.onWhenRightCenterProspect, new WhenHandler.IResult<RichTitleToyBrickHolder, Boolean>() {
      @Override
      public void onResult(RichTitleToyBrickHolder richTitleToyBrickHolder, Boolean isShow) {
        richTitleToyBrickHolder.rightCenterProspect.setVisibility(isShow ? View.VISIBLE : View.GONE);
      }
    });

    WhenHandler.INSTANCE.handle(richTitleToyBrickHolder, this.onWhenRightProspect, new WhenHandler.IResult<RichTitleToyBrickHolder, Boolean>() {
      @Override
      public void onResult(RichTitleToyBrickHolder richTitleToyBrickHolder, Boolean isShow) {
        richTitleToyBrickHolder.rightProspectIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
      }
    });

    WhenHandler.INSTANCE.handle(richTitleToyBrickHolder, this.OnWhenRightDesc, new WhenHandler.IResult<RichTitleToyBrickHolder, CharSequence>() {
      @Override
      public void onResult(RichTitleToyBrickHolder richTitleToyBrickHolder, CharSequence result) {
        // Null or empty text hides the description; for example, the default callback with no
        // setRightDesc call yields null, so the view is GONE.
        richTitleToyBrickHolder.rightDescTv.setVisibility(TextUtils.isEmpty(result) ? View.GONE : View.VISIBLE);
        richTitleToyBrickHolder.rightDescTv.setText(result);
      }
    });

    // A summary that is null or "" is removed from layout instead of showing an empty line.
    if (TextUtils.isEmpty(mSummary)) {
      richTitleToyBrickHolder.summaryTv.setVisibility(View.GONE);
    } else {
      richTitleToyBrickHolder.summaryTv.setVisibility(View.VISIBLE);
      richTitleToyBrickHolder.summaryTv.setText(mSummary);
    }

    // Read from the stored flag on every bind, so setRightArrowEnable takes effect at the next
    // rebind.
    richTitleToyBrickHolder.rightArrow.setVisibility(mRightArrowEnable ? View.VISIBLE : View.GONE);

  }

  @Override
  public RichTitleToyBrickHolder createViewHolder(View view) {
    return new RichTitleToyBrickHolder(view);
  }

  public RichTitleToyBrick setSummary(CharSequence summary) {
    mSummary = summary;
    return this;
  }

  public RichTitleToyBrick setRightDesc(CharSequence rightDesc) {
    mRightDesc = rightDesc;
    return this;
  }


  public RichTitleToyBrick onWhenRightDesc(IWhen.String<RichTitleToyBrick> rightDesc) {
    OnWhenRightDesc = rightDesc;
    return this;
  }

  public RichTitleToyBrick setLeftIcon(Drawable drawable) {
    mLeftIconDrawable = drawable;
    return this;
  }

  /**
   * A drawable set here takes precedence over onWhenRightIcon in onBindView.
   */
  public RichTitleToyBrick setRightDrawable(Drawable drawable) {
    mRightIconDrawable = drawable;
    return this;
  }

  public RichTitleToyBrick setRightArrowEnable(boolean rightArrowEnable) {
    mRightArrowEnable = rightArrowEnable;
    return this;
  }

  public RichTitleToyBrick onWhenRightCenterProspect(IWhen.Boolean<RichTitleToyBrick> onWhenRightCenterProspect) {
    this.onWhenRightCenterProspect = onWhenRightCenterProspect;
    return this;
  }

  public RichTitleToyBrick onWhenRightProspect(IWhen.Boolean<RichTitleToyBrick> onWhenRightProspect) {
    this.onWhenRightProspect = onWhenRightProspect;
    return this;
  }

  public RichTitleToyBrick onWhenRightIcon(IWhen.Drawable<RichTitleToyBrick> rightIcon) {
    OnWhenRightIcon = rightIcon;
    return this;
  }

  /**
   * Adds the right-side views to the inherited title and summary lookups; rightRl is the container
   * whose visibility onBindView switches together with the right icon.
   */
  public class RichTitleToyBrickHolder extends SimpleTitleToyBrick.SimpleTitleToyBrickHolder {

    ImageView rightIconIv;
    TextView rightDescTv;
    ImageView rightProspectIv;
    View rightRl;
    ImageView rightArrow;
    ImageView rightCenterProspect;

    public RichTitleToyBrickHolder(View itemView) {
      super(itemView);
      rightIconIv = (ImageView) itemView.findViewById(R.id.image_right_iv);
      rightDescTv = (TextView) itemView.findViewById(R.id.right_desc);
      rightProspectIv = (ImageView) itemView.findViewById(R.id.right_prospect);
      rightRl = itemView.findViewById(R.id.right_rl);
      rightArrow = (ImageView) itemView.findViewById(R.id.right_arrow);
      rightCenterProspect = (ImageView) itemView.findViewById(R.id.right_center_prospect);

    }
  }


}
