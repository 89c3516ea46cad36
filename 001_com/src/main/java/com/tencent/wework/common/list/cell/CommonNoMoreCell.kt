/*
 * No-more footer that inflates common_no_more_layout. On each bind it passes the config lambda an
 * INoMoreView whose calls change the root view and the noMoreTxt text view of the holder being
 * bound.
 */
package com.tencent.wework.common.list.cell

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.tencent.wework.basemodel.R
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.views.ConfigurableTextView

class CommonNoMoreCell(var config: (INoMoreView) -> Unit) : NoMoreCell() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder =
            inflateLayout(R.layout.common_no_more_layout, parent)

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        super.onBindViewHolder(viewHolder)
        val itemView = viewHolder.itemView
        // A new adapter is made on each bind and captures this viewHolder, so the lambda always
        // edits the view that was just bound.
        config.invoke(object : INoMoreView {
            override fun setVisibility(visibility: Int) {
                viewHolder.getView<View>(R.id.root).visibility = visibility
            }

            override fun setBackground(color: Int) {
                viewHolder.getView<View>(R.id.root).setBackgroundColor(color)
            }

            override fun setContent(text: String, color: Int?, textSizeSp: Int?) {
                itemView.findViewById<ConfigurableTextView>(R.id.noMoreTxt).text = text
                // A null color or size skips that setter and leaves whatever the view already had;
                // for example, setContent("End", null, 12) changes only the text and sets a 12sp
                // size.
                if (color != null) {
                    itemView.findViewById<ConfigurableTextView>(R.id.noMoreTxt)
                            .setTextColor(color)
                }
                if (textSizeSp != null) {
                    itemView.findViewById<ConfigurableTextView>(R.id.noMoreTxt)
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
                }
            }
        })
    }

    fun config(config: (INoMoreView) -> Unit) {
        this.config = config
    }
}
