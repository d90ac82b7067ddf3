/*
 * Shows one banner image: newInstance stores the image URL in the fragment arguments, and
 * onViewCreated reads it back and loads it into the layout's ImageView with Picasso.
 */
package com.prirovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirovan.R;
import com.squareup.picasso.Picasso;

public class BannerFragment extends BaseFragment {
    private static final String URL = "url";

    /**
     * Passing the URL through arguments rather than a field lets the fragment rebuild it after
     * recreation.
     */
    public static BannerFragment newInstance(final String url) {
        final BannerFragment bannerFragment = new BannerFragment();
        final Bundle args = new Bundle();
        args.putString(URL, url);
        bannerFragment.setArguments(args);
        return bannerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        final ImageView imageView = view.findViewById(R.id.imageView);
        // Without arguments no load starts, so the ImageView keeps whatever the layout gives it.
        if (args != null) {
            final String url = args.getString(URL);
            // fit() scales the image to the ImageView's measured size, and the placeholder is
            // shown while the image is loading.
            Picasso.with(activity)
                    .load(url)
                    .fit()
                    .placeholder(activity.getResources().getDrawable(R.drawable.ic_placeholder_banner))
                    .into(imageView);
        }
    }
}
