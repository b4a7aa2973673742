/*
 * Generated ButterKnife binder that connects MainActivity's nine annotated view fields to their
 * layout ids and clears them again. bind fills each field from the source; unbind sets the same
 * fields back to null. The fields are package-private in MainActivity, so this binder has to stay
 * in the same package.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.view.NoteRadioGroup;

/**
 * Each field is filled in two steps: findRequiredView looks the id up (the quoted text names the
 * field for its error message), then castView converts the view to the declared field type.
 */
public class MainActivity$$ViewBinder<T extends com.zenmeren.yi.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> { @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is stored in its field right away.
    View view;
    view = finder.findRequiredView(source, R.id.rb_home, "field 'mRbHome'");
    target.mRbHome = finder.castView(view, R.id.rb_home, "field 'mRbHome'");
    view = finder.findRequiredView(source, R.id.rb_store, "field 'mRbStore'");
    target.mRbStore = finder.castView(view, R.id.rb_store, "field 'mRbStore'");
    view = finder.findRequiredView(source, R.id.rb_select, "field 'mRbSelect'");
    target.mRbSelect = finder.castView(view, R.id.rb_select, "field 'mRbSelect'");
    view = finder.findRequiredView(source, R.id.rb_cart, "field 'mRbCart'");
    target.mRbCart = finder.castView(view, R.id.rb_cart, "field 'mRbCart'");
    view = finder.findRequiredView(source, R.id.tv_red_point, "field 'mTvRedPoint'");
    target.mTvRedPoint = finder.castView(view, R.id.tv_red_point, "field 'mTvRedPoint'");
    view = finder.findRequiredView(source, R.id.fl_cart, "field 'mFlCart'");
    target.mFlCart = finder.castView(view, R.id.fl_cart, "field 'mFlCart'");
    view = finder.findRequiredView(source, R.id.rb_me, "field 'mRbMe'");
    target.mRbMe = finder.castView(view, R.id.rb_me, "field 'mRbMe'");
    view = finder.findRequiredView(source, R.id.rbg_home_fragment, "field 'mRbgHomeFragment'");
    target.mRbgHomeFragment = finder.castView(view, R.id.rbg_home_fragment, "field 'mRbgHomeFragment'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  /**
   * Clears the same nine fields bind set, so the target no longer holds references to those views.
   */
  @Override public void unbind(T target) {
    target.mRbHome = null;
    target.mRbStore = null;
    target.mRbSelect = null;
    target.mRbCart = null;
    target.mTvRedPoint = null;
    target.mFlCart = null;
    target.mRbMe = null;
    target.mRbgHomeFragment = null;
    target.mContainer = null;
  }
}
