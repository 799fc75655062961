/*
 * Callback for a click inside a list item, given the item's adapter position.
 */
package com.qualarel.nocroppics.adpater.inf;

import android.view.View;

public interface MyItemClickListener {
    public void OnItemClick(View view, int position);
}
