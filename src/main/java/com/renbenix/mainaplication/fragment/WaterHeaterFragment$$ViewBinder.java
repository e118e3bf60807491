/*
 * Looks up the required gridView view in the given source, casts it and stores it in the
 * fragment's gridView field on bind, then clears that field on unbind.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class WaterHeaterFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.WaterHeaterFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
        target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    }

    @Override public void unbind(T target) {
        // Runs through ButterKnife.unbind in the fragment's onDestroyView.
        target.gridView = null;
    }
}
