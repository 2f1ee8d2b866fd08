/*
 * Base for fragments that hold a SlidingDrawer; each subclass implements hideSlidingContent.
 */
package com.dalvizo;

import android.widget.SlidingDrawer;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class MOFragmentSlidingAbstract extends SherlockFragment {

  protected SlidingDrawer mSlidingDrawer;

  public abstract void hideSlidingContent();
}
