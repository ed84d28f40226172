/*
 * Callback for a tap or a long press on a view at a list position.
 */
package com.project.ad.mobility.util;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
