/*
 * Caches the three views of one adapter row so a recycled row skips findViewById.
 */
package com.quavoto;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView label;
	ImageView icon;
	ImageView deleteButton;
}
