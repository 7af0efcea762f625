package com.lorrirex.selfie2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrirex.selfie2.R;

/**
 * Loading footer shown in the share area while a photo uploads.
 */
public class LoadingUploadFooterFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_loading_footer, container, false);
	}
}
