/*
 * Fragment base that holds tab metadata (icon, label, layoutId, order), which subclass
 * constructors set through setTabFaceModel, and that caches the UltraApplication singleton in
 * onCreate, so ultraApplication is null before then.
 */
package com.renterix.qzm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renterix.qzm.common.UltraApplication;

public class BaseFragment extends Fragment {
	public int label, order, layoutId, icon;
	public UltraApplication ultraApplication;

	public BaseFragment() {
		super();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ultraApplication = UltraApplication.getInstance();
	}

	/**
	 * Three-argument form leaves icon at 0.
	 */
	public void setTabFaceModel(int label, int id, int order) {
		this.layoutId = id;
		this.label = label;
		this.order = order;
	}

	public void setTabFaceModel(int icon,int label, int id, int order) {
		this.icon = icon;
		this.label = label;
		this.order = order;
		this.layoutId = id;
	}
	
}
