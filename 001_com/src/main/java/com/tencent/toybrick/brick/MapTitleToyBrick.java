/*
 * Renders a title row with an optional right-hand description and an optional summary line,
 * reusing the simple-title holder for the shared views. The right description is resolved at bind
 * time through a when-callback passed to WhenHandler, which by default returns the value given to
 * setRightDesc. The summary is read directly from its field. Both are hidden when null or empty.
 */
package com.tencent.toybrick.brick;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.uikit.R;
import com.tencent.toybrick.handler.WhenHandler;
import com.tencent.toybrick.interfaces.IWhen;
import com.tencent.toybrick.ui.BaseToyUI;

public class MapTitleToyBrick extends VerticalToyBrick<MapTitleToyBrick, MapTitleToyBrick.MapTitleBrickHolder> {

  public static final int RESOURCE = R.layout.map_title_toybrick;

  /**
   * Backing value for the default right-description callback.
   */
  private CharSequence mRightDesc;
  private CharSequence mSummary;

  /**
   * The default callback returns mRightDesc at evaluation time, so setRightDesc followed by a
   * rebind updates the text.
   */
  private IWhen.String<MapTitleToyBrick> OnWhenRightDesc =
      new IWhen.String<MapTitleToyBrick>() {
        @Override
        public CharSequence onWhen(MapTitleToyBrick richTitleToyBrick) {
          return mRightDesc;
        }
      };

  public MapTitleToyBrick(BaseToyUI toyUI) {
    super(toyUI);
  }

  public MapTitleToyBrick(BaseToyUI toyUI, AttributeSet attributeSet) {
    super(toyUI, attributeSet);
  }

  @Override
  public int getLayoutResource() {
    return RESOURCE;
  }

  @Override
  public void onBindView(MapTitleBrickHolder mapTitleBrickHolder) {
    WhenHandler.INSTANCE.handle(mapTitleBrickHolder, this.OnWhenRightDesc, new WhenHandler.IResult<MapTitleBrickHolder, CharSequence>() {
      @Override
      public void onResult(MapTitleBrickHolder richTitleToyBrickHolder, CharSequence result) {
        // Null or empty collapses the view: setRightDesc("") hides it, while
        // setRightDesc("Nearby") makes it visible with that text.
        richTitleToyBrickHolder.rightDescTv.setVisibility(TextUtils.isEmpty(result) ? View.GONE : View.VISIBLE);
        richTitleToyBrickHolder.rightDescTv.setText(result);
      }
    });
    // summaryTv is inherited from SimpleTitleToyBrickHolder; an unset summary removes it from
    // layout.
    if (TextUtils.isEmpty(mSummary)) {
      mapTitleBrickHolder.summaryTv.setVisibility(View.GONE);
    } else {
      mapTitleBrickHolder.summaryTv.setVisibility(View.VISIBLE);
      mapTitleBrickHolder.summaryTv.setText(mSummary);
    }
  }

  @Override
  public MapTitleBrickHolder createViewHolder(View view) {
    return new MapTitleBrickHolder(view);
  }

  public MapTitleToyBrick setSummary(CharSequence summary) {
    mSummary = summary;
    return this;
  }

  public MapTitleToyBrick setRightDesc(CharSequence rightDesc) {
    mRightDesc = rightDesc;
    return this;
  }


  /**
   * Replacing the callback means setRightDesc no longer affects what is shown.
   */
  public MapTitleToyBrick onWhenRightDesc(IWhen.String<MapTitleToyBrick> rightDesc) {
    OnWhenRightDesc = rightDesc;
    return this;
  }

  /**
   * Extends the simple-title holder so the title and summary lookups are shared, and adds only the
   * right description view.
   */
  public class MapTitleBrickHolder extends SimpleTitleToyBrick.SimpleTitleToyBrickHolder {

    TextView rightDescTv;

    public MapTitleBrickHolder(View itemView) {
      super(itemView);
      rightDescTv = (TextView) itemView.findViewById(R.id.right_desc);
    }

  }


}
