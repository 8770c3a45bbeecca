/*
 * Shows one full-size picture in a zoomable image view. onCreateView reads the picture info from
 * the "data" argument and starts loading it, hiding the progress bar once loading ends, whether it
 * succeeded or failed. A tap on the image goes to the TouchCallback registered through
 * setTouchCallback, which may be called before or after the view exists.
 */
package com.tallavex.blch.simple.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.news.bean.BigPicListInfo;
import com.tallavex.blch.simple.view.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class BigImageFragment extends Fragment {
    private TouchImageView imageView;
    private BigPicListInfo info;
    private TouchCallback touchCallback;
    private ProgressBar loadingBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bit_view, container, false);
        imageView = (TouchImageView) view.findViewById(R.id.big_view_img);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        if (getArguments() != null) {
            info = (BigPicListInfo) getArguments().getSerializable("data");
            fillView();
        }
        // The listener reads the touchCallback field at click time, so a callback set after the
        // view is created still receives taps.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchCallback != null) {
                    touchCallback.onTouch();
                }
            }
        });
        return view;
    }

    private void fillView() {
        if (info != null) {
            try {
                // The two memory policies keep the full-size bitmap out of Picasso's memory cache:
                // it is neither looked up there nor stored, so every page decodes afresh. The same
                // gray drawable stands in while loading and on failure.
                Picasso.with(getActivity()).load(info.getImg())
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .placeholder(R.drawable.news_default_image_gray).error(R.drawable.news_default_image_gray)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                loadingBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                loadingBar.setVisibility(View.GONE);
                            }
                        });
            } catch (OutOfMemoryError op) {
                System.gc();
                System.runFinalization();
            }
        }
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
        // Before onCreateView the view is null, so only the field is stored here; the listener set
        // in onCreateView picks the callback up later.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BigImageFragment.this.touchCallback != null) {
                        BigImageFragment.this.touchCallback.onTouch();
                    }
                }
            });
        }
    }

    public interface TouchCallback {
        void onTouch();
    }

}
