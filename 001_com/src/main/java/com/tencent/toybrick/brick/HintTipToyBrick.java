/*
 * Renders a hint row that shows only the brick's title text, using the hint_tip layout. It also
 * overrides getType to report Type.HINT.
 */
package com.tencent.toybrick.brick;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.uikit.R;
import com.tencent.toybrick.holder.ToyBrickViewHolder;
import com.tencent.toybrick.ui.BaseToyUI;

public class HintTipToyBrick extends VerticalToyBrick<HintTipToyBrick, HintTipToyBrick.HintTipToyBrickHolder> {

  public static final int RESOURCE = R.layout.hint_tip_toybrick;

  public HintTipToyBrick(BaseToyUI toyUI) {
    super(toyUI);
  }

  public HintTipToyBrick(BaseToyUI toyUI, AttributeSet attributeSet) {
    super(toyUI, attributeSet);
  }

  @Override
  public int getLayoutResource() {
    return RESOURCE;
  }

  /**
   * Overrides the type reported by the parent with HINT; the other bricks in this package do not
   * override getType.
   */
  @Override
  public Type getType() {
    return Type.HINT;
  }

  @Override
  public void onBindView(HintTipToyBrickHolder hintTipToyBrickHolder) {
    hintTipToyBrickHolder.hintTitleView.setText(getTitle());
  }

  @Override
  public HintTipToyBrickHolder createViewHolder(View view) {
    return new HintTipToyBrickHolder(view);
  }

  public class HintTipToyBrickHolder extends ToyBrickViewHolder {

    /**
     * Package-private field, looked up under the platform id android.R.id.title and filled with
     * getTitle() on each bind.
     */
    TextView hintTitleView;

    public HintTipToyBrickHolder(View itemView) {
      super(itemView);
      hintTitleView = (TextView) itemView.findViewById(android.R.id.title);
    }
  }
}
